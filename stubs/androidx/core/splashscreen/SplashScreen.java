// Stand-in for AndroidX's SplashScreen: its implementations before (Impl) and from API 31 (Impl31)
// keep the first frame from drawing while the keep-on-screen condition holds.
package androidx.core.splashscreen;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

public final class SplashScreen {
    private SplashScreen() {
    }

    public interface KeepOnScreenCondition {
        boolean shouldKeepOnScreen();
    }

    /**
     * No setOnExitAnimationListener here, unlike AndroidX's Impl.
     */
    public static class Impl {
        public final Activity activity;

        public Impl(Activity activity) {
            this.activity = activity;
        }

        /** Installs the splash screen. The app has no splash theme to switch from, so nothing changes. */
        public void install() {
        }

        public void setKeepOnScreenCondition(KeepOnScreenCondition condition) {
            View content = activity.findViewById(android.R.id.content);
            content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (condition.shouldKeepOnScreen()) {
                        return false;
                    }
                    content.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        }
    }

    /** From API 31; it keeps the first frame the same way. */
    public static final class Impl31 extends Impl {
        public Impl31(Activity activity) {
            super(activity);
        }
    }
}
