package app.task;

import android.content.Context;

import java.util.Collections;
import java.util.Map;

/** New-user mode: requests present the device as a new user. */
public class NewUserModeManager {
    private static final NewUserModeManager INSTANCE = new NewUserModeManager();

    /** Query params that win over every other one while the mode is on. */
    public final Map<String, String> params = Collections.singletonMap("new_user_mode", "1");

    public static NewUserModeManager getInstance(Context context) {
        return INSTANCE;
    }
}
