// Stand-in for AndroidX's SplashScreen (before API 31): keeps the first frame from drawing while
// the keep-on-screen condition holds.
package A;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

public class j_2 {
    public final Activity activity;

    public j_2(Activity activity) {
        this.activity = activity;
    }

    /** Installs the splash screen. The app has no splash theme to switch from, so nothing changes. */
    public void y() {
    }

    public void K(H.e_2 condition) {
        View content = activity.findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (condition.b()) {
                    return false;
                }
                content.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }
}
