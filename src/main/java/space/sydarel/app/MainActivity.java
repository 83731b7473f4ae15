/*
 * Shows the site in a WebView behind a splash screen, sends links to the right place, reads
 * sign-in state from cookies, and drives in-app APK updates. onCreate sets up the main web view,
 * its clients, the script bridge and pull-to-refresh, then picks the start URL from the launch
 * intent or the cookie state and loads a local splash page in a second web view. The splash is
 * removed only after pageReady and startupReady are both true and at least 4.3 seconds have passed
 * since splashStartTime. hideSplash sets mainVisible, which gates update checks on the
 * single-thread executor. APK downloads run on the installer's own executor, and their dialogs are
 * kept in currentDialog and pendingDialog so onDestroy can dismiss them.
 */
package space.sydarel.app;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegateInstaller;
import androidx.appcompat.app.AppCompatDelegateStateProvider;
import androidx.core.content.ContextCompat;
import androidx.core.splashscreen.SplashScreen;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.install.ApkDownloadTask;
import app.install.ApkInstaller;

import web.ActivityAction;
import app.web.ActivityResultHandler;
import app.web.DelayedTask;
import app.web.DialogClickListener;
import app.web.ErrorWebViewClient;
import app.web.MainChromeClient;
import app.web.MainWebViewClient;
import app.web.NativeBridge;
import app.web.RetryClickListener;
import app.web.SplashFadeEnd;
import app.web.WebBackCallback;
import app.web.WebSettingsApi33;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class MainActivity extends AppCompatActivity {
    public static final int INITIAL_STATE = 0;

    /**
     * Base address used as the cookie lookup URL in checkAuthCookie and as the origin for
     * buildUrl.
     */
    private static final String SITE = "https://www.portal.example";

    {
        getSavedStateRegistry().registerSavedStateProvider("androidx:appcompat", new AppCompatDelegateStateProvider(this));
        addOnContextAvailableListener(new AppCompatDelegateInstaller(this));
    }

    /**
     * Runs posted work on the UI thread; onDestroy clears every callback and message on it at
     * once.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Update checks run here one at a time, off the UI thread; onDestroy shuts it down with
     * shutdownNow.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Has its own executor and a cancelled flag, separate from executor above; startApkDownload
     * clears the flag and onDestroy sets it.
     */
    public final ApkInstaller downloader = new ApkInstaller(this);

    public WebView webView;
    public SwipeRefreshLayout swipeRefresh;
    public ProgressBar progressBar;
    public View placeholderView;
    public View splashOverlay;
    public WebView splashWebView;

    /**
     * Zero until the first page load starts; scheduleSplashHide does nothing while it is zero.
     */
    public long splashStartTime;
    public boolean pageReady;
    public boolean startupReady;
    /**
     * Set once, by hideSplash; after that the splash is never hidden again and checkForUpdates may
     * run.
     */
    public boolean mainVisible;
    /**
     * Time in milliseconds of the last started update check, used as the 10-minute throttle.
     */
    public long lastUpdateCheck;
    /**
     * Time in milliseconds of the last root redirect done by handleNavigation.
     */
    public long lastRedirectTime;
    public AlertDialog currentDialog;
    public AlertDialog pendingDialog;
    /**
     * Removed in onPause and reposted in onResume, so at most one copy is waiting on mainHandler.
     */
    public final DelayedTask updateCheckTask = new DelayedTask(this, 1);

    public ValueCallback filePathCallback;
    /**
     * Both launchers are registered as field initializers, so registration happens before the
     * activity starts, which registerForActivityResult requires.
     */
    public final ActivityResultLauncher fileChooserLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultHandler(this, 3)
    );
    public final ActivityResultLauncher installPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultHandler(this, 4)
    );
    public NativeBridge nativeBridge;

    public File apkFile;
    /**
     * Set by startApkDownload and read by showRetryDialog so a failed download can be retried with
     * the same URL.
     */
    public String pendingApkUrl;
    public boolean installPending;
    // Set by PullGuardCallback: the page is taller than the window.
    public boolean pageTallerThanWindow;

    public static boolean isSiteHost(Uri uri) {
        String host = uri.getHost();
        if (host == null) return false;
        String h = host.toLowerCase(Locale.ROOT);
        return h.equals("portal.example") || h.endsWith(".portal.example");
    }

    // Signed in when any cookie of the site ends with "-auth-token"
    public static boolean checkAuthCookie() {
        // getCookie returns every cookie for the site as one "name=value; name=value" string. It
        // is split on ";" by hand, and each trimmed piece is checked for "-auth-token" anywhere in
        // it. For example "theme=dark; sb-auth-token=xyz" gives "theme=dark" and "
        // sb-auth-token=xyz", and the second piece matches after trimming.
        String cookie = CookieManager.getInstance().getCookie(SITE);
        if (cookie == null) return false;
        String separator = ";";
        List<String> parts;
        int index = StringsKt.indexOf(cookie, separator, 0, false);
        if (index != -1) {
            parts = new ArrayList<>(10);
            int start = 0;
            do {
                parts.add(cookie.subSequence(start, index).toString());
                // Moves past the separator so the next search starts after it.
                start = separator.length() + index;
                index = StringsKt.indexOf(cookie, separator, start, false);
            } while (index != -1);
            // Adds the text after the last separator; a trailing ";" adds an empty piece, which
            // cannot match.
            parts.add(cookie.subSequence(start, cookie.length()).toString());
        } else {
            parts = CollectionsKt.listOf(cookie);
        }
        for (String c : parts) {
            if (StringsKt.contains(StringsKt.trim(c).toString(), "-auth-token", false)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when the navigation has been handled here, and false to let the web view load
     * the URL itself. Links without a scheme, about: and javascript: links, and site pages other
     * than the root go through unchanged. Links to other hosts open in another app. A site root is
     * replaced by the dashboard or signup page, keeping its query.
     */
    public static final boolean handleNavigation(MainActivity activity, Uri uri) {
        String scheme = uri.getScheme();
        if (scheme == null) return false;
        String scheme2 = scheme.toLowerCase(Locale.ROOT);
        if (scheme2.equals("about") || scheme2.equals("javascript")) {
            return false;
        }
        if (!isSiteHost(uri)) {
            activity.openExternally(uri);
            return true;
        }
        String path = uri.getPath();
        if (path == null) {
            path = "";
        }
        // Only the site root is redirected, at most once every 3 seconds
        if ((path.length() != 0 && !path.equals("/") && !path.equals("/index") && !path.equals("/index.html")) || System.currentTimeMillis() - activity.lastRedirectTime < 3000) {
            return false;
        }
        // Stamped before loading, so the 3-second window counts from the start of this redirect.
        activity.lastRedirectTime = System.currentTimeMillis();
        WebView wv = activity.webView;
        // webView is null after onDestroy; the navigation is still reported as handled.
        if (wv != null) {
            String targetUrl = checkAuthCookie() ? buildUrl("/dashboard") : buildUrl("/signup");
            String queryParams = uri.getEncodedQuery();
            wv.loadUrl(queryParams != null && queryParams.length() != 0 ? targetUrl + "?" + queryParams : targetUrl);
        }
        return true;
    }

    public static String buildUrl(String path) {
        // Site address without trailing slashes
        int end = SITE.length();
        while (end > 0 && SITE.charAt(end - 1) == '/') {
            end--;
        }
        String origin = SITE.substring(0, end);
        String trimmed = StringsKt.trim(path).toString();
        if (trimmed.length() == 0) {
            return origin + "/";
        }
        int start = 0;
        while (start < trimmed.length() && trimmed.charAt(start) == '/') {
            start++;
        }
        return origin + "/" + trimmed.substring(start);
    }

    /**
     * Shows a non-cancellable progress dialog unless one is already showing in currentDialog, then
     * queues the download on the installer's executor.
     */
    public final void startApkDownload(String apkUrl) {
        pendingApkUrl = apkUrl;
        Dialog dialog = this.currentDialog;
        if (dialog == null || !dialog.isShowing()) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
            AlertController.AlertParams params = builder.P;
            params.mTitle = params.mContext.getText(R.string.update_title);
            params.mMessage = params.mContext.getText(R.string.update_downloading);
            params.mCancelable = false;
            AlertDialog progressDialog = builder.create();
            progressDialog.show();
            this.currentDialog = progressDialog;
        }
        ApkInstaller installer = this.downloader;
        // Cleared before queuing, because onDestroy or an earlier cancellation may have left it
        // set and the new task would otherwise start out cancelled.
        installer.cancelled.set(false);
        ApkDownloadTask task = new ApkDownloadTask(installer, apkUrl, this, 1);
        installer.executor.execute(task);
    }

    /**
     * Replaces the progress dialog with a retry prompt for pendingApkUrl. Nothing is shown if the
     * activity is finishing or destroyed, since a dialog cannot be attached to its window then, or
     * if no download URL was recorded.
     */
    public final void showRetryDialog() {
        AlertDialog alertDialog = this.currentDialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        this.currentDialog = null;
        if (isFinishing() || isDestroyed()) {
            return;
        }
        String url = this.pendingApkUrl;
        if (url == null) {
            return;
        }
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        AlertController.AlertParams params = builder.P;
        params.mTitle = params.mContext.getText(R.string.update_title);
        params.mMessage = params.mContext.getText(R.string.update_failed);
        params.mCancelable = false;
        // Both buttons carry the same URL and differ only by the mode number passed to
        // DialogClickListener.
        DialogClickListener positiveListener = new DialogClickListener(this, url, 0);
        params.mPositiveButtonText = params.mContext.getText(R.string.update_button);
        params.mPositiveButtonListener = positiveListener;
        DialogClickListener negativeListener = new DialogClickListener(this, url, 1);
        params.mNegativeButtonText = params.mContext.getText(R.string.update_cancel);
        params.mNegativeButtonListener = negativeListener;
        // Kept so that onDestroy dismisses it; not in currentDialog, which startApkDownload would
        // reuse as its progress dialog while this one closes on the click.
        AlertDialog retryDialog = builder.create();
        retryDialog.show();
        this.pendingDialog = retryDialog;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK opens the link in the handling app's own task; if no app can handle
     * the URI, the exception is caught and nothing happens.
     */
    public final void openExternally(Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The splash screen is installed before super.onCreate, which the SplashScreen library
        // requires. On API 31 and above the platform splash implementation is used.
        String rawUrl;
        SplashScreen.Impl splashScreen;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            splashScreen = new SplashScreen.Impl31(this);
        } else {
            splashScreen = new SplashScreen.Impl(this);
        }
        splashScreen.install();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        this.webView = findViewById(R.id.webView);
        this.swipeRefresh = findViewById(R.id.swipeRefresh);
        this.progressBar = findViewById(R.id.progressBar);
        this.placeholderView = findViewById(R.id.placeholderView);
        this.splashOverlay = findViewById(R.id.splash_overlay);
        this.splashWebView = findViewById(R.id.splash_web_view);
        splashScreen.setKeepOnScreenCondition(new ActivityResultHandler(this, 2));
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // The main view may load mixed content in compatibility mode but has no file or content
        // URI access.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        // Adds an app token to the user agent sent with every request from the main web view.
        settings.setUserAgentString(settings.getUserAgentString() + " PortalApp/1.0.8");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            WebSettingsApi33.configureMain(settings);
        }
        WebView webView = this.webView;
        webView.setBackgroundColor(ContextCompat.getColor(this, R.color.brand_purple));
        webView.setVerticalScrollBarEnabled(true);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setWebViewClient(new MainWebViewClient(this, webView));
        webView.setWebChromeClient(new MainChromeClient(this));
        this.nativeBridge = new NativeBridge(this);
        // Page scripts reach the bridge as window.SydarelNative; renaming it changes the name they
        // must call.
        webView.addJavascriptInterface(this.nativeBridge, "SydarelNative");
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Third-party cookies are turned on for the main web view only; the flush writes the
        // cookie settings to storage.
        cookieManager.setAcceptThirdPartyCookies(this.webView, true);
        cookieManager.flush();
        SwipeRefreshLayout swipeRefreshLayout = this.swipeRefresh;
        // findViewById returns null if the layout has no such view, so refresh setup is skipped
        // then.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.brand_green));
            swipeRefreshLayout.setOnRefreshListener(new ActivityResultHandler(this, 0));
            swipeRefreshLayout.setOnChildScrollUpCallback(new ActivityResultHandler(this, 1));
        }
        getOnBackPressedDispatcher().addCallback(this, new WebBackCallback(this));
        findViewById(R.id.retryButton).setOnClickListener(new RetryClickListener(this, webView));
        checkForUpdates();
        // Only data URIs on the site's host are kept; any other link is dropped and the start page
        // falls back to the dashboard or signup choice.
        final Intent incomingIntent = getIntent();
        if (incomingIntent == null) {
            rawUrl = null;
        } else {
            Uri uri = incomingIntent.getData();
            if (uri == null) {
                rawUrl = null;
            } else {
                // Only links to the site itself are opened in the app's web view
                if (uri.getHost() == null || !isSiteHost(uri)) {
                    uri = null;
                }
                rawUrl = uri != null ? uri.toString() : null;
            }
        }
        final boolean hasAuth = checkAuthCookie();
        String targetUrl;
        if (rawUrl == null) {
            targetUrl = hasAuth ? buildUrl("/dashboard") : buildUrl("/signup");
        } else {
            targetUrl = rawUrl;
        }
        final Handler handler = this.mainHandler;
        // Only when the app starts on the signup page chosen from cookie state, the same task is
        // posted at 1.5 s and 4.5 s. onDestroy drops both if they have not run yet.
        if (rawUrl == null && !hasAuth) {
            final DelayedTask dashboardRedirect = new DelayedTask(this, 0);
            handler.postDelayed(dashboardRedirect, 1500L);
            handler.postDelayed(dashboardRedirect, 4500L);
        }
        String urlToLoad = targetUrl;
        // After a restart with saved state, the web view restores its history instead of loading a
        // URL. scheduleSplashHide returns at once because splashStartTime is still zero, so
        // hideSplash removes the splash immediately.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
            markStartupReady();
            hideSplash();
            return;
        }
        webView.loadUrl(urlToLoad);
        // Starts the 4.3-second minimum splash time once the real page load has begun.
        this.splashStartTime = System.currentTimeMillis();
        WebView webView2 = this.splashWebView;
        // With no splash web view in the layout, page readiness is not waited for; only
        // startupReady still holds the splash.
        if (webView2 == null) {
            this.pageReady = true;
            scheduleSplashHide();
            return;
        }
        webView2.setBackgroundColor(ContextCompat.getColor(this, R.color.splash_background));
        WebSettings splashSettings = webView2.getSettings();
        splashSettings.setJavaScriptEnabled(true);
        splashSettings.setAllowFileAccess(true);
        splashSettings.setAllowContentAccess(false);
        splashSettings.setUseWideViewPort(true);
        splashSettings.setLoadWithOverviewMode(true);
        splashSettings.setMediaPlaybackRequiresUserGesture(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            WebSettingsApi33.configureSplash(splashSettings);
        }
        webView2.setWebChromeClient(null);
        webView2.setWebViewClient(new ErrorWebViewClient(this));
        // Loads a page packaged in the app's assets folder, served through the android_asset URL
        // path.
        webView2.loadUrl("file:///android_asset/splash.html");
        handler.postDelayed(new ActivityAction(this, 4), 1500L);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Saves the web view's history into the bundle; onCreate restores it when
        // savedInstanceState is not null.
        super.onSaveInstanceState(outState);
        WebView webView = this.webView;
        if (webView != null) {
            webView.saveState(outState);
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this one. Only site links are
        // loaded; other data URIs are ignored rather than opened externally.
        setIntent(intent);
        Uri data = intent.getData();
        if (data != null && isSiteHost(data)) {
            WebView webView = this.webView;
            if (webView != null) {
                webView.loadUrl(data.toString());
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        WebView webView = this.webView;
        if (webView != null) {
            webView.onResume();
        }
        WebView webView2 = this.webView;
        if (webView2 != null) {
            webView2.resumeTimers();
        }
        // Removing before posting keeps a single pending copy of the update task when resume
        // happens repeatedly.
        this.mainHandler.removeCallbacks(this.updateCheckTask);
        this.mainHandler.post(this.updateCheckTask);
        checkForUpdates();
    }

    @Override
    public final void onPause() {
        this.mainHandler.removeCallbacks(this.updateCheckTask);
        // Cookies, including the sign-in cookie checked by checkAuthCookie, are written to storage
        // before the app goes to the background.
        CookieManager.getInstance().flush();
        WebView webView = this.webView;
        if (webView != null) {
            webView.onPause();
        }
        WebView webView2 = this.webView;
        if (webView2 != null) {
            // pauseTimers pauses JavaScript timers for all web views in the process, not only this
            // one; onResume resumes them.
            webView2.pauseTimers();
        }
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        ViewGroup group;
        // Pending callbacks are removed first, so no delayed splash or update task runs against
        // views that are about to be destroyed.
        this.mainHandler.removeCallbacksAndMessages(null);
        CookieManager.getInstance().flush();
        Dialog dialog = this.currentDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        this.currentDialog = null;
        Dialog dialog2 = this.pendingDialog;
        if (dialog2 != null) {
            dialog2.dismiss();
        }
        this.pendingDialog = null;
        this.executor.shutdownNow();
        ApkInstaller installer = this.downloader;
        // Setting the cancelled flag tells a running download to stop, and shutdownNow interrupts
        // its thread.
        installer.cancelled.set(true);
        installer.executor.shutdownNow();
        WebView splashWv = this.splashWebView;
        if (splashWv != null) {
            splashWv.stopLoading();
        }
        WebView splashWv2 = this.splashWebView;
        if (splashWv2 != null) {
            splashWv2.destroy();
        }
        this.splashWebView = null;
        this.splashOverlay = null;
        WebView wv = this.webView;
        // The web view is removed from its parent before destroy, and the fields are set to null
        // so later callbacks find no view.
        ViewParent parent = wv != null ? wv.getParent() : null;
        if (parent instanceof ViewGroup) {
            group = (ViewGroup) parent;
        } else {
            group = null;
        }
        if (group != null) {
            group.removeView(this.webView);
        }
        WebView wv2 = this.webView;
        if (wv2 != null) {
            wv2.destroy();
        }
        this.webView = null;
        super.onDestroy();
    }

    // Runs at most once every 10 minutes, and only after the splash is gone
    public final void checkForUpdates() {
        if (!this.mainVisible) {
            return;
        }
        long now = System.currentTimeMillis();
        if (now - this.lastUpdateCheck < 600000) {
            return;
        }
        this.lastUpdateCheck = now;
        this.executor.execute(new ActivityAction(this, 3));
    }

    /**
     * Sets the startup flag and tries to hide the splash; a second call only tries again.
     */
    public final void markStartupReady() {
        if (!this.startupReady) {
            this.startupReady = true;
        }
        scheduleSplashHide();
    }

    // Keeps the splash on screen for at least 4.3 seconds
    public final void scheduleSplashHide() {
        // Waits for the page, startup and start time. For example, if 1200 ms have passed, hiding
        // is posted 3100 ms later. Several calls may post several hides, and hideSplash ignores
        // every call after the first.
        long j;
        if (this.mainVisible || !this.pageReady || !this.startupReady || (j = this.splashStartTime) == 0) {
            return;
        }
        long elapsed = System.currentTimeMillis() - j;
        if (elapsed < 4300) {
            this.mainHandler.postDelayed(new ActivityAction(this, 1), 4300 - elapsed);
        } else {
            hideSplash();
        }
    }

    /**
     * Runs its body only once, because it returns as soon as mainVisible is true. It marks the
     * page as ready and visible, starts an update check, and then removes the splash.
     */
    public final void hideSplash() {
        if (this.mainVisible) {
            return;
        }
        this.pageReady = true;
        this.mainVisible = true;
        checkForUpdates();
        View overlay = this.splashOverlay;
        // Cleared before the fade starts, so onDestroy no longer finds the overlay; the fade's end
        // action receives the overlay view itself.
        this.splashOverlay = null;
        if (overlay == null) {
            // Without an overlay to fade, the splash web view is stopped and destroyed here
            // directly.
            WebView splashWv = this.splashWebView;
            if (splashWv != null) {
                splashWv.stopLoading();
            }
            WebView splashWv2 = this.splashWebView;
            if (splashWv2 != null) {
                splashWv2.destroy();
            }
            this.splashWebView = null;
            return;
        }
        overlay.animate().alpha(0.0f).setDuration(350L).withEndAction(new SplashFadeEnd(overlay, 4, this)).start();
    }
}
