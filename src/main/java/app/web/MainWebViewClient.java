/*
 * Main WebViewClient that tracks page loads, routes every link choice through
 * MainActivity.handleNavigation and shows an error state. Starting a load shows the progress bar.
 * Finishing a load hides the bar, spinner and placeholder, shows the WebView, marks startup ready,
 * installs the touch guard script and measures the page height for the pull guard. Main-frame
 * errors and SSL errors stop the loading UI and post MessageTask kind 2 to the UI thread.
 */
package app.web;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;
import space.sydarel.app.MainActivity;

/*
 *  The main web view client to manage the URL loading
 *  in the WebView and provide error handling for SSL errors and
 *  any errors that occur during loading
 * */

public final class MainWebViewClient extends WebViewClient {

    public final MainActivity activity;

    /**
     * The WebView this client shows and scripts, held apart from mainActivity.webView, which
     * onPageFinished also reads.
     */
    public final WebView webView;

    public MainWebViewClient(MainActivity mainActivity, WebView webView) {
        this.activity = mainActivity;
        this.webView = webView;
    }

    public final void onPageFinished(@NotNull WebView view, @NotNull String url) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(url, "url");

        super.onPageFinished(view, url);
        MainActivity mainActivity = this.activity;
        // Runs on every finished load, including reloads and later navigations, and not only on
        // the first page.
        mainActivity.markStartupReady();

        View view2 = mainActivity.progressBar;
        if (view2 != null) {
            view2.setVisibility(View.GONE);
        }

        SwipeRefreshLayout swipeRefreshLayout = mainActivity.swipeRefresh;
        if (swipeRefreshLayout != null) {
            // Stops the spinner that a pull-to-refresh reload started.
            swipeRefreshLayout.setRefreshing(false);
        }

        // Together with the next two lines, this undoes the error state that RetryClickListener
        // also clears.
        View view3 = mainActivity.placeholderView;
        if (view3 != null) {
            view3.setVisibility(View.GONE);
        }

        WebView webView = this.webView;
        webView.setVisibility(View.VISIBLE);

        // Adds a capturing touchstart listener once per document, guarded by
        // window.__sydarelPullGuard. It walks up from the touched element and reports blocked when
        // any ancestor scrolls vertically with more than 2px hidden. It reports only if
        // SydarelNative exists.
        webView.evaluateJavascript(
            "\n            (function () {\n              if (window.__sydarelPullGuard) return;\n              window.__sydarelPullGuard = 1;\n              document.addEventListener('touchstart', function (e) {\n                var el = e.target, blocked = false;\n                while (el && el.nodeType === 1) {\n                  var s = getComputedStyle(el);\n                  if ((s.overflowY === 'auto' || s.overflowY === 'scroll') &&\n                      el.scrollHeight > el.clientHeight + 2) { blocked = true; break; }\n                  el = el.parentElement;\n                }\n                if (window.SydarelNative) SydarelNative.setPullTouchBlocked(blocked);\n              }, true);\n            })();\n        ", null);
        WebView webView2 = mainActivity.webView;
        if (webView2 != null) {
            // Reads mainActivity.webView, not this.webView. The boolean result reaches
            // PullGuardCallback as the JSON text true or false.
            webView2.evaluateJavascript("(function(){var d=document.documentElement,b=document.body||d;return Math.max(d.scrollHeight,b.scrollHeight)>window.innerHeight+4;})()", new PullGuardCallback(mainActivity));
        }
    }

    public final void onPageStarted(@NotNull WebView view, @NotNull String url, @Nullable Bitmap favicon) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(url, "url");

        super.onPageStarted(view, url, favicon);

        View view2 = this.activity.progressBar;
        if (view2 != null) {
            view2.setVisibility(View.VISIBLE);
        }
    }

    public final void onReceivedError(@NotNull WebView view, @NotNull WebResourceRequest request, @NotNull WebResourceError error) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(request, "request");
        Intrinsics.checkNotNullParameter(error, "error");

        super.onReceivedError(view, request, error);
        // Only handle errors for the main frame, not sub-resources
        if (request.isForMainFrame()) {
            MainActivity mainActivity = this.activity;
            // An error ends the loading phase just as a finish does, but the placeholder and
            // WebView visibility stay as they are.
            mainActivity.markStartupReady();
            View view2 = mainActivity.progressBar;
            if (view2 != null) {
                view2.setVisibility(View.GONE);
            }

            SwipeRefreshLayout swipeRefreshLayout = mainActivity.swipeRefresh;
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }

            // The SSL error path below posts the same MessageTask kind 2.
            mainActivity.runOnUiThread(new MessageTask(mainActivity, 2));
        }
    }

    public final void onReceivedSslError(@NotNull WebView view, @NotNull SslErrorHandler handler, @NotNull SslError error) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(handler, "handler");
        Intrinsics.checkNotNullParameter(error, "error");

        // Cancelling refuses the certificate, so the page does not load over that connection, and
        // the user is offered no way to proceed.
        handler.cancel();
        MainActivity mainActivity = this.activity;
        mainActivity.markStartupReady();
        View view2 = mainActivity.progressBar;
        if (view2 != null) {
            view2.setVisibility(View.GONE);
        }

        mainActivity.runOnUiThread(new MessageTask(mainActivity, 2));
    }

    public final boolean shouldOverrideUrlLoading(@NotNull WebView view, @NotNull WebResourceRequest request) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(request, "request");
        Uri url = request.getUrl();
        Intrinsics.checkNotNullExpressionValue(url, "getUrl(...)");
        // The boolean that handleNavigation returns is passed straight back. True stops the
        // WebView from loading the URL, and false lets it load.
        return MainActivity.handleNavigation(this.activity, url);
    }

    /**
     * Older String overload, called by WebViews before API 24. It parses the URL to a Uri so that
     * both overloads share handleNavigation.
     */
    public final boolean shouldOverrideUrlLoading(@NotNull WebView view, @NotNull String url) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(url, "url");
        Uri parse = Uri.parse(url);
        Intrinsics.checkNotNullExpressionValue(parse, "parse(...)");
        return MainActivity.handleNavigation(this.activity, parse);
    }
}
