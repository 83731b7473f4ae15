// Stand-in for AndroidX's ActivityResultLauncher: starts an intent for a result under its own
// request code; f.h hands the result back to the callback.
package b;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.D_2;

public final class g {
    public final Activity activity;
    public final int requestCode;
    public final D_2 contract;
    public final b_2 callback;

    public g(Activity activity, int requestCode, D_2 contract, b_2 callback) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.contract = contract;
        this.callback = callback;
    }

    /** Throws ActivityNotFoundException when no activity can handle the intent. */
    public final void a0(Intent input) {
        activity.startActivityForResult(contract.createIntent(input), requestCode);
    }
}
