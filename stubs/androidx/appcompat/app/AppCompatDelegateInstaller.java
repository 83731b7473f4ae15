// Stand-in for AppCompatActivity's context-available listener, which installs the AppCompat
// delegate. There is no delegate here, so it has nothing to set up.
package androidx.appcompat.app;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public final class AppCompatDelegateInstaller implements OnContextAvailableListener {
    public final AppCompatActivity activity;

    public AppCompatDelegateInstaller(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onContextAvailable(Context context) {
    }
}
