// Stand-in for AndroidX's ActivityResultLauncher: starts an intent for a result under its own
// request code; AppCompatActivity hands the result back to the callback.
package androidx.activity.result;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContracts;

public final class ActivityResultLauncher {
    public final Activity activity;
    public final int requestCode;
    public final ActivityResultContracts.StartActivityForResult contract;
    public final ActivityResultCallback callback;

    public ActivityResultLauncher(Activity activity, int requestCode, ActivityResultContracts.StartActivityForResult contract, ActivityResultCallback callback) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.contract = contract;
        this.callback = callback;
    }

    /** Throws ActivityNotFoundException when no activity can handle the intent. */
    public final void launch(Intent input) {
        // Starts on the activity directly; AndroidX routes this through the activity's result
        // registry.
        activity.startActivityForResult(contract.createIntent(input), requestCode);
    }
}
