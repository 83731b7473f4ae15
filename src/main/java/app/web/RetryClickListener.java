/*
 * Retry button handler that hides the error placeholder, shows the WebView again and reloads its
 * current page. The next onPageFinished restores the progress bar, spinner and pull guard state.
 */
package app.web;

import android.view.View;
import android.webkit.WebView;

import space.sydarel.app.MainActivity;

public final class RetryClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public final WebView webView;

    public RetryClickListener(MainActivity mainActivity, WebView webView) {
        this.activity = mainActivity;
        this.webView = webView;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        View view2 = mainActivity.placeholderView;
        if (view2 != null) {
            view2.setVisibility(View.GONE);
        }
        WebView webView = this.webView;
        webView.setVisibility(View.VISIBLE);
        webView.reload();
    }
}
