// Stand-in for AppCompatActivity's saved-state provider, which saves the AppCompat delegate's
// state. There is no delegate here, so it saves an empty bundle.
package d0;

import android.os.Bundle;

import androidx.savedstate.SavedStateRegistry;

public final class a_2 implements SavedStateRegistry.SavedStateProvider {
    public final f.h activity;

    public a_2(f.h activity) {
        this.activity = activity;
    }

    @Override
    public Bundle saveState() {
        return new Bundle();
    }
}
