// Stand-in for AppCompatActivity's context-available listener, which installs the AppCompat
// delegate. There is no delegate here, so it has nothing to set up.
package f;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public final class g implements OnContextAvailableListener {
    public final h activity;

    public g(h activity) {
        this.activity = activity;
    }

    @Override
    public void onContextAvailable(Context context) {
    }
}
