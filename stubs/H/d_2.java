// Stand-in for AndroidX's SplashScreen from API 31; it keeps the first frame the same way.
package H;

import android.app.Activity;

public final class d_2 extends A.j_2 {
    public d_2(Activity activity) {
        super(activity);
    }
}
