package core;

import android.content.Context;

public final class AppEnv {
    private static Context context;

    /** Called once by the app's start with the application context. */
    public static void setContext(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
