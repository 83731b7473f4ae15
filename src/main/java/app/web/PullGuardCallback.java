/*
 * Stores the result of the page-height probe on the activity, so canChildScrollUp can tell whether
 * the page can scroll at all.
 */
package app.web;

import android.webkit.ValueCallback;

import kotlin.jvm.internal.Intrinsics;
import space.sydarel.app.MainActivity;

/** Receives whether the page content is taller than the viewport. */
public final class PullGuardCallback implements ValueCallback {
    public final MainActivity activity;

    public PullGuardCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        String str = (String) obj;
        // evaluateJavascript returns JSON text, so a script result of true arrives as the string
        // true. A null, false or any other value stores false.
        this.activity.pageTallerThanWindow = Intrinsics.areEqual(str, "true");
    }
}
