// Stand-in for AndroidX's OnBackPressedDispatcher: a back press goes to the newest enabled
// callback, or to the default back when none is enabled.
package androidx.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public final class OnBackPressedDispatcher {
    private final Runnable fallback;
    private final List<OnBackPressedCallback> callbacks = new ArrayList<>();

    public OnBackPressedDispatcher(Runnable fallback) {
        this.fallback = fallback;
    }

    /** The owner is the activity this dispatcher belongs to; both live and end together. */
    public void addCallback(Activity owner, OnBackPressedCallback callback) {
        // The owner is ignored; AndroidX ties the callback to the owner's lifecycle and removes it
        // on destroy.
        callbacks.add(callback);
    }

    public void onBackPressed() {
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            OnBackPressedCallback callback = callbacks.get(i);
            if (callback.isEnabled()) {
                callback.handleOnBackPressed();
                return;
            }
        }
        fallback.run();
    }
}
