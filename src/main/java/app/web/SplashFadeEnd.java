/*
 * Holds the overlay view and the activity. For kind 4 it sets the overlay GONE, stops and destroys
 * the splash web view, and clears the activity's reference so no later code reaches the destroyed
 * view.
 */
package app.web;

import android.view.View;
import android.webkit.WebView;

import space.sydarel.app.MainActivity;

/** Kind 4 ends the splash fade: the overlay is gone and the splash web view is torn down. */
public final class SplashFadeEnd implements Runnable {
    public final View view;

    public final int kind;

    public final MainActivity activity;

    public SplashFadeEnd(View view, int kind, MainActivity mainActivity) {
        this.view = view;
        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 4:
                this.view.setVisibility(View.GONE);
                WebView splashWv = this.activity.splashWebView;
                if (splashWv != null) {
                    splashWv.stopLoading();
                    splashWv.destroy();
                }
                // Cleared even when it was already null; StartTest expects splashWebView to be
                // null once the splash is over.
                this.activity.splashWebView = null;
                return;
            default:
                return;
        }
    }
}
