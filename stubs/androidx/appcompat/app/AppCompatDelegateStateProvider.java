// Stand-in for AppCompatActivity's saved-state provider, which saves the AppCompat delegate's
// state. There is no delegate here, so it saves an empty bundle.
package androidx.appcompat.app;

import android.os.Bundle;

import androidx.savedstate.SavedStateRegistry;

public final class AppCompatDelegateStateProvider implements SavedStateRegistry.SavedStateProvider {
    public final AppCompatActivity activity;

    public AppCompatDelegateStateProvider(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public Bundle saveState() {
        return new Bundle();
    }
}
