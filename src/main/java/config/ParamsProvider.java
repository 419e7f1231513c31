package config;

import com.bytedance.applog.Level;

import java.util.Map;

/** Extra query params for request URLs at a level; they fill only keys still absent. */
public interface ParamsProvider {
    Map<String, String> getParams(Level level);
}
