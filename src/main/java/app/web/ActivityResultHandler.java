/*
 * Routes several one-method callbacks from the activity into one class, and only onActivityResult
 * uses kind to pick a branch. One branch hands file-chooser picks to the waiting WebView callback
 * and then clears it. The other resumes a pending APK install, or opens the pending download URL
 * externally when installs still cannot be requested. The splash, refresh and scroll-up methods
 * read and drive the activity's shared pageReady, webView, nativeBridge and pageTallerThanWindow
 * state.
 */
package app.web;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.io.File;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.splashscreen.SplashScreen;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.install.ApkInstaller;
import kotlin.jvm.internal.Intrinsics;
import space.sydarel.app.MainActivity;

/**
 * Handles two result flows, chosen by kind. Kind 3 delivers file-chooser picks to the page, and
 * any other kind resumes an APK install. shouldKeepOnScreen() returns true until pageReady is
 * set. Kind 0 reloads on a pull to refresh, and kind 1 tells the pull whether the page can still
 * scroll up.
 */
public final class ActivityResultHandler implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnChildScrollUpCallback,
        SplashScreen.KeepOnScreenCondition, ActivityResultCallback {
    /**
     * Selects the onActivityResult branch: 3 is the file-chooser path and every other value is the
     * install path. The other three callbacks never read it.
     */
    public final int kind;

    /**
     * Activity whose shared fields each callback reads, and whose filePathCallback and apkFile the
     * result paths reset.
     */
    public final MainActivity activity;

    public ActivityResultHandler(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override
    public void onActivityResult(Object obj) {
        MainActivity mainActivity = this.activity;
        int i = this.kind;
        // The raw callback argument is cast without a check, so a value that is not an
        // ActivityResult throws ClassCastException.
        ActivityResult activityResult = (ActivityResult) obj;
        switch (i) {
            case 3:
                Intrinsics.checkNotNullParameter(activityResult, "result");
                // The chrome client's onShowFileChooser stores this callback. When it is null no
                // request is waiting and the result is dropped.
                ValueCallback<Uri[]> valueCallback = mainActivity.filePathCallback;
                if (valueCallback != null) {
                    Uri[] uriArr = null;
                    // Only RESULT_OK yields URIs. Any other status still answers the callback,
                    // with null.
                    if (activityResult.getResultCode() == Activity.RESULT_OK) {
                        Intent intent = activityResult.getData();
                        ClipData clipData = intent != null ? intent.getClipData() : null;
                        // Multi-select results arrive as ClipData, and an absent or empty clip
                        // falls back to the single data URI. Example: two picked files give a
                        // two-element array, one pick through getData gives a one-element array,
                        // and neither gives null.
                        if (clipData == null || clipData.getItemCount() <= 0) {
                            Uri data = intent != null ? intent.getData() : null;
                            if (data != null) {
                                Uri data2 = intent.getData();
                                Intrinsics.checkNotNull(data2);
                                uriArr = new Uri[]{data2};
                            }
                        } else {
                            int itemCount = clipData.getItemCount();
                            Uri[] uriArr2 = new Uri[itemCount];
                            for (int i3 = 0; i3 < itemCount; i3++) {
                                // A clip item without a URI returns null here, and the Kotlin
                                // check then throws instead of storing null in the array.
                                Uri uri = clipData.getItemAt(i3).getUri();
                                Intrinsics.checkNotNullExpressionValue(uri, "getUri(...)");
                                uriArr2[i3] = uri;
                            }
                            uriArr = uriArr2;
                        }
                    }
                    valueCallback.onReceiveValue(uriArr);
                    // Cleared after answering, so the same callback is not answered a second time.
                    mainActivity.filePathCallback = null;
                }
                return;
            default:
                Intrinsics.checkNotNullParameter(activityResult, "it");
                // The file is taken and cleared before any check, so each result uses the pending
                // APK at most once, even when the install then fails or is abandoned.
                File file = mainActivity.apkFile;
                mainActivity.apkFile = null;
                if (file != null && file.exists()) {
                    ApkInstaller installer = mainActivity.downloader;
                    // From API 26 the app must be allowed to request installs. Without that
                    // permission the install is dropped, and a pending download URL is opened
                    // externally instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (!installer.activity.getPackageManager().canRequestPackageInstalls()) {
                            String str = mainActivity.pendingApkUrl;
                            if (str != null) {
                                Uri parse = Uri.parse(str);
                                Intrinsics.checkNotNullExpressionValue(parse, "parse(...)");
                                mainActivity.openExternally(parse);
                            }
                            return;
                        }
                    }
                    try {
                        installer.installApk(file);
                    } catch (Exception e) {
                        // Any exception from the installer shows the retry dialog instead of
                        // propagating out of the result callback.
                        mainActivity.showRetryDialog();
                    }
                }
                return;
        }
    }

    @Override
    public boolean shouldKeepOnScreen() {
        // ErrorWebViewClient sets pageReady on a finished page or on a failed main-frame load, and
        // either one releases the splash.
        return !this.activity.pageReady;
    }

    @Override
    public void onRefresh() {
        // With a null webView the pull does nothing. MainWebViewClient.onPageFinished stops the
        // spinner once the reload completes.
        WebView webView = this.activity.webView;
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
        MainActivity mainActivity = this.activity;
        // A touch inside an inner scroller, or a tall page scrolled down, keeps the pull from
        // refreshing.
        if (mainActivity.nativeBridge != null && mainActivity.nativeBridge.getPullTouchBlocked()) {
            return true;
        }
        WebView webView = mainActivity.webView;
        // Example: a page taller than the window and scrolled 10px gives true, so the gesture
        // scrolls the page. At scrollY 0, or on a page that fits, the result is false and the pull
        // may refresh.
        return mainActivity.pageTallerThanWindow && webView != null && webView.getScrollY() > 0;
    }
}
