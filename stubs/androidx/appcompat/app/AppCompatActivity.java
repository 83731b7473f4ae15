// Stand-in for AndroidX's AppCompatActivity (with ComponentActivity beneath it): the saved-state
// registry, context-available listeners, activity-result launchers and the back dispatcher.
package androidx.appcompat.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.activity.OnBackPressedDispatcher;
import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.savedstate.SavedStateRegistry;

import java.util.ArrayList;
import java.util.List;

public class AppCompatActivity extends Activity {
    private final SavedStateRegistry savedStateRegistry = new SavedStateRegistry();
    private final List<OnContextAvailableListener> contextListeners = new ArrayList<>();
    private final SparseArray<ActivityResultLauncher> launchers = new SparseArray<>();
    private final OnBackPressedDispatcher backDispatcher = new OnBackPressedDispatcher(() -> super.onBackPressed());

    public final SavedStateRegistry getSavedStateRegistry() {
        return savedStateRegistry;
    }

    public final void addOnContextAvailableListener(OnContextAvailableListener listener) {
        // Never called if added after onCreate; AndroidX calls it at once when the context exists.
        contextListeners.add(listener);
    }

    /** Registers a launcher; its results come back through onActivityResult under its own code. */
    public final ActivityResultLauncher registerForActivityResult(ActivityResultContracts.StartActivityForResult contract, ActivityResultCallback callback) {
        // Codes count up from 0x10000; AndroidX draws random ones.
        ActivityResultLauncher launcher = new ActivityResultLauncher(this, 0x10000 + launchers.size(), contract, callback);
        launchers.put(launcher.requestCode, launcher);
        return launcher;
    }

    public final OnBackPressedDispatcher getOnBackPressedDispatcher() {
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
        savedStateRegistry.performSave(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs even for launcher codes; AndroidX calls super only for results no launcher takes.
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultLauncher launcher = launchers.get(requestCode);
        if (launcher != null) {
            launcher.callback.onActivityResult(launcher.contract.parseResult(resultCode, data));
        }
    }

    @Override
    public void onBackPressed() {
        backDispatcher.onBackPressed();
    }
}
