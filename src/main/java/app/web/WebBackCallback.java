/*
 * Registered enabled from the start, it steps the activity's web view back one page per press. The
 * press falls through to the activity only when there is no web view or no earlier page.
 */
package app.web;

import android.webkit.WebView;

import androidx.activity.OnBackPressedCallback;

import space.sydarel.app.MainActivity;

/** The back key walks the web view's history; with none left the default back finishes. */
public final class WebBackCallback extends OnBackPressedCallback {
    public final MainActivity activity;

    public WebBackCallback(MainActivity mainActivity) {
        super(true);
        this.activity = mainActivity;
    }

    @Override
    public final void handleOnBackPressed() {
        WebView webView = this.activity.webView;
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        // Disabled for the one press, so the dispatcher falls through to the default back.
        setEnabled(false);
        this.activity.getOnBackPressedDispatcher().onBackPressed();
        // Re-enabled at once, so the next press comes here again.
        setEnabled(true);
    }
}
