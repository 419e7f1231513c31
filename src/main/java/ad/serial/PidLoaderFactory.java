package ad.serial;

import pid.PidLoader;
import settings.AdConfig;

public interface PidLoaderFactory {
    /** The loader for a pid, or null when its platform has none. */
    PidLoader create(AdConfig.Pid pid);
}
