// Stand-in for AndroidX's AppCompatActivity (with ComponentActivity beneath it): the saved-state
// registry, context-available listeners, activity-result launchers and the back dispatcher.
package f;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.activity.OnBackPressedDispatcher;
import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.fragment.app.D_2;
import androidx.savedstate.SavedStateRegistryController;

import java.util.ArrayList;
import java.util.List;

public class h extends Activity {
    public final SavedStateRegistryController d = new SavedStateRegistryController();

    private final List<OnContextAvailableListener> contextListeners = new ArrayList<>();
    private final SparseArray<b.g> launchers = new SparseArray<>();
    private final OnBackPressedDispatcher backDispatcher = new OnBackPressedDispatcher(() -> super.onBackPressed());

    public final void h(OnContextAvailableListener listener) {
        contextListeners.add(listener);
    }

    /** Registers a launcher; its results come back through onActivityResult under its own code. */
    public final b.g j(D_2 contract, b.b_2 callback) {
        b.g launcher = new b.g(this, 0x10000 + launchers.size(), contract, callback);
        launchers.put(launcher.requestCode, launcher);
        return launcher;
    }

    public final OnBackPressedDispatcher i() {
        return backDispatcher;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        for (OnContextAvailableListener listener : contextListeners) {
            listener.onContextAvailable(this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        d.b.performSave(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        b.g launcher = launchers.get(requestCode);
        if (launcher != null) {
            launcher.callback.a(launcher.contract.parseResult(resultCode, data));
        }
    }

    @Override
    public void onBackPressed() {
        backDispatcher.onBackPressed();
    }
}
