/*
 * Swaps the main web view for the placeholder view. Each view is null-checked separately, so
 * either change still happens when the other view is missing. Any other kind value returns without
 * effect.
 */
package app.web;

import android.view.View;
import android.webkit.WebView;

import space.sydarel.app.MainActivity;

/** Kind 2 shows the error screen: the placeholder in place of the web view. */
public final class MessageTask implements Runnable {
    public final MainActivity activity;

    public final int kind;

    public MessageTask(MainActivity mainActivity, int kind) {
        this.activity = mainActivity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 2:
                View placeholder = mainActivity.placeholderView;
                if (placeholder != null) {
                    placeholder.setVisibility(View.VISIBLE);
                }
                WebView webView = mainActivity.webView;
                if (webView != null) {
                    // GONE rather than INVISIBLE, so the web view leaves the layout as well as the
                    // screen.
                    webView.setVisibility(View.GONE);
                }
                return;
            default:
                return;
        }
    }
}
