// Stand-in for androidx.core.splashscreen.SplashScreen.
package androidx.core.splashscreen;

import android.app.Activity;

public class SplashScreen {
    /**
     * Returns a new object and does nothing to the activity, unlike AndroidX, which installs the
     * splash screen on it.
     */
    public static SplashScreen installSplashScreen(Activity activity) {
        return new SplashScreen();
    }
}
