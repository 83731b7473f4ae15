/*
 * Robolectric tests of how MainActivity reacts to load events. Main-frame errors and SSL errors
 * switch to the error placeholder, a sub-resource error does not, progress drives the progress
 * bar, and the page's geolocation and camera requests are refused. The tests call the web view
 * client and the chrome client directly with hand-built request, error and permission objects.
 * They then check view visibility and the shadow's reload count.
 */
package space.sydarel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static space.sydarel.app.TestApp.SITE;
import static space.sydarel.app.TestApp.start;

import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageLoadTest {

    /**
     * A request for /signup in which only the main-frame answer varies.
     */
    private static WebResourceRequest request(boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(SITE + "/signup"); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /**
     * A name-resolution failure, as a device without a network reports it.
     */
    private static final WebResourceError OFFLINE = new WebResourceError() {
        public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
        public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
    };

    @Test
    public void mainFrameErrorShowsErrorScreenAndRetryReloads() {
        MainActivity activity = start(null);
        WebView webView = activity.webView;
        shadowOf(webView).getWebViewClient().onReceivedError(webView, request(true), OFFLINE);
        assertEquals(View.VISIBLE, activity.placeholderView.getVisibility());
        assertEquals(View.GONE, webView.getVisibility());
        // startupReady is set even when the first load fails.
        assertTrue(activity.startupReady);

        Button retry = activity.findViewById(R.id.retryButton);
        assertEquals("Retry", retry.getText().toString());
        // Retry hides the placeholder, shows the web view again and reloads exactly once.
        retry.performClick();
        assertEquals(View.GONE, activity.placeholderView.getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(1, shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void subResourceErrorLeavesThePage() {
        MainActivity activity = start(null);
        WebView webView = activity.webView;
        // With isForMainFrame false, a failed image or script leaves the page on screen.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, request(false), OFFLINE);
        assertEquals(View.GONE, activity.placeholderView.getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void sslErrorIsCancelledAndShowsErrorScreen() {
        MainActivity activity = start(null);
        WebView webView = activity.webView;
        // Index 0 records cancel and index 1 records proceed.
        boolean[] cancelled = new boolean[2];
        SslErrorHandler handler = new SslErrorHandler() {
            public void proceed() { cancelled[1] = true; }
            public void cancel() { cancelled[0] = true; }
        };
        SslError error = new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("a", "b", "c", "d"), SITE);
        shadowOf(webView).getWebViewClient().onReceivedSslError(webView, handler, error);
        // The handler must be cancelled and never proceeded, so a page with a bad certificate is
        // not loaded.
        assertTrue(cancelled[0] && !cancelled[1]);
        assertEquals(View.VISIBLE, activity.placeholderView.getVisibility());
    }

    @Test
    public void progressBarShowsOnlyWhileLoading() {
        MainActivity activity = start(null);
        WebChromeClient chrome = shadowOf(activity.webView).getWebChromeClient();
        // Example: at 0 and at 100 the bar is hidden, at 50 it is shown.
        int[] expected = {View.GONE, View.VISIBLE, View.GONE};
        int[] progress = {0, 50, 100};
        for (int k = 0; k < 3; k++) {
            chrome.onProgressChanged(activity.webView, progress[k]);
            assertEquals("at " + progress[k], expected[k], activity.progressBar.getVisibility());
        }
        // A progress update on its own also sets startupReady.
        assertTrue(activity.startupReady);
    }

    @Test
    public void pagePermissionRequestsAreDenied() {
        MainActivity activity = start(null);
        WebChromeClient chrome = shadowOf(activity.webView).getWebChromeClient();
        // Both start true, so the test fails unless each callback is answered with a refusal.
        boolean[] answers = {true, true};
        // Records true if the origin was allowed or the answer was retained.
        GeolocationPermissions.Callback geolocation = (origin, allow, retain) -> answers[0] = allow || retain;
        chrome.onGeolocationPermissionsShowPrompt(SITE, geolocation);
        chrome.onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse(SITE); }
            public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
            public void grant(String[] resources) { }
            public void deny() { answers[1] = false; }
        });
        // Geolocation must answer allow false and retain false, and the camera request must call
        // deny.
        assertTrue(!answers[0] && !answers[1]);
    }
}
