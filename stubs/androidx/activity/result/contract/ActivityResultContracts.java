// Stand-in for AndroidX's ActivityResultContracts.StartActivityForResult: the intent is started as
// given and the result comes back as an ActivityResult.
package androidx.activity.result.contract;

import android.content.Intent;

import androidx.activity.result.ActivityResult;

public final class ActivityResultContracts {
    private ActivityResultContracts() {
    }

    public static final class StartActivityForResult {
        /**
         * Takes no Context, unlike AndroidX's createIntent(context, input).
         */
        public Intent createIntent(Intent input) {
            return input;
        }

        public ActivityResult parseResult(int resultCode, Intent data) {
            return new ActivityResult(resultCode, data);
        }
    }
}
