/*
 * Runnable for the activity that does one of two jobs, chosen by kind. Kind 0 is a one-shot check
 * that sends a signed-in user away from the signup page. Every other kind re-measures whether the
 * page is taller than the window and reposts itself after one second, feeding PullGuardCallback so
 * the pull-to-refresh guard stays current.
 */
package app.web;

import android.webkit.WebView;

import kotlin.text.StringsKt;
import space.sydarel.app.MainActivity;

public final class DelayedTask implements Runnable {
    public final int kind;

    public final MainActivity activity;

    public DelayedTask(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0:
                // Only with an auth cookie, and when the current URL contains "/signup", the page is
                // sent to "/dashboard".
                if (MainActivity.checkAuthCookie()) {
                    WebView webView = mainActivity.webView;
                    if (webView != null) {
                        String url = webView.getUrl();
                        // A case-sensitive substring match, so any URL that contains /signup
                        // anywhere triggers the redirect.
                        if (url != null && StringsKt.contains(url, "/signup", false)) {
                            WebView webView2 = mainActivity.webView;
                            if (webView2 != null) {
                                webView2.loadUrl(MainActivity.buildUrl("/dashboard"));
                            }
                        }
                    }
                }
                break;
            default:
                WebView webView = mainActivity.webView;
                if (webView != null) {
                    // The same height probe that MainWebViewClient.onPageFinished runs. It is true
                    // only when the content exceeds the viewport by more than 4px: 1200 against
                    // 800 gives true, and 803 against 800 gives false.
                    webView.evaluateJavascript("(function(){var d=document.documentElement,b=document.body||d;return Math.max(d.scrollHeight,b.scrollHeight)>window.innerHeight+4;})()", new PullGuardCallback(mainActivity));
                }
                // Reposts even when webView is null, so the measurement repeats about once per
                // second for as long as the task stays posted.
                mainActivity.mainHandler.postDelayed(this, 1000L);
                return;
        }
    }
}
