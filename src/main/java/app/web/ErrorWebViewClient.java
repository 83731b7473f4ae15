/*
 * WebViewClient that releases the splash screen. A finished page, or a failed main-frame load,
 * sets pageReady and asks the activity to schedule hiding the splash.
 */
package app.web;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;
import space.sydarel.app.MainActivity;

/**
 * Marks the page as ready once the main frame finishes or fails to load.
 */
public final class ErrorWebViewClient extends WebViewClient {

    public final MainActivity activity;

    public ErrorWebViewClient(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public final void onPageFinished(@NotNull WebView view, @NotNull String url) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(url, "url");

        super.onPageFinished(view, url);

        // Only the finish path records splashStartTime. The error path below leaves the previous
        // value in place.
        this.activity.splashStartTime = System.currentTimeMillis();
        this.activity.pageReady = true;
        this.activity.scheduleSplashHide();
    }

    public final void onReceivedError(@NotNull WebView view, @NotNull WebResourceRequest request, @NotNull WebResourceError error) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(request, "request");
        Intrinsics.checkNotNullParameter(error, "error");
        super.onReceivedError(view, request, error);

        // Failures of sub-resources such as images are ignored, so only a failed document load
        // releases the splash early.
        if (request.isForMainFrame()) {
            this.activity.pageReady = true;
            this.activity.scheduleSplashHide();
        }
    }
}
