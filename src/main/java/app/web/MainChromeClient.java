/*
 * Chrome client that answers the page's permission and file-chooser requests and mirrors load
 * progress. It refuses geolocation and every other permission request, and it drives the progress
 * bar and startup readiness from progress values. It also stores the WebView's file callback on
 * the activity, where the activity-result path answers it later.
 */
package app.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResultLauncher;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;
import space.sydarel.app.MainActivity;

public final class MainChromeClient extends WebChromeClient {

    public final MainActivity activity;

    public MainChromeClient(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    /** Deny geolocation. */
    public final void onGeolocationPermissionsShowPrompt(String str, GeolocationPermissions.Callback callback) {
        if (callback != null) {
            // The second false keeps the refusal from being remembered, so the page is refused
            // again on each later prompt.
            callback.invoke(str, false, false);
        }
    }

    /** Deny all WebView permission requests (camera, mic, etc.). */
    public final void onPermissionRequest(PermissionRequest permissionRequest) {
        if (permissionRequest != null) {
            permissionRequest.deny();
        }
    }

    public final void onProgressChanged(@NotNull WebView view, int newProgress) {
        Intrinsics.checkNotNullParameter(view, "view");
        MainActivity mainActivity = this.activity;
        ProgressBar progressBar = mainActivity.progressBar;
        if (progressBar != null) {
            progressBar.setProgress(newProgress);
        }
        View view2 = mainActivity.progressBar;
        boolean z = false;
        if (view2 != null) {
            // The bar shows only for values 1 through 99. For example, 0 and 100 hide it and 45
            // shows it.
            if (1 <= newProgress && newProgress < 100) {
                z = true;
            }
            view2.setVisibility(z ? View.VISIBLE : View.GONE);
        }
        // Full progress can mark startup ready before onPageFinished arrives, and both web view
        // clients mark it as well.
        if (newProgress >= 100) {
            mainActivity.markStartupReady();
        }
    }

    public final boolean onShowFileChooser(@NotNull WebView view, @NotNull ValueCallback callback, @NotNull WebChromeClient.FileChooserParams params) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(callback, "callback");
        Intrinsics.checkNotNullParameter(params, "params");
        MainActivity mainActivity = this.activity;
        ValueCallback<Uri[]> valueCallback = mainActivity.filePathCallback;
        // A chooser that is still pending is answered with null first, because the new request
        // replaces the stored callback.
        if (valueCallback != null) {
            valueCallback.onReceiveValue(null);
        }
        mainActivity.filePathCallback = callback;
        try {
            ActivityResultLauncher fileChooserLauncher = mainActivity.fileChooserLauncher;
            Intent createIntent = params.createIntent();
            Intrinsics.checkNotNullExpressionValue(createIntent, "createIntent(...)");
            // The picked files reach the page only when the activity-result path answers
            // filePathCallback.
            fileChooserLauncher.launch(createIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            // When no app can handle the chooser, the stored callback is dropped, and returning
            // false tells the WebView that the request was not handled.
            mainActivity.filePathCallback = null;
            return false;
        }
    }
}
