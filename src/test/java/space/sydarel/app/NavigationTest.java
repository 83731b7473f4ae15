/*
 * Robolectric tests of how MainActivity moves between pages: the back key walking history, links
 * that leave the site, the site root redirected for a signed-in user, and links that arrive while
 * the activity runs. Each test starts a fresh activity through TestApp.start, calls the web view
 * client directly, and reads back the last loaded URL from the shadow.
 */
package space.sydarel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static space.sydarel.app.TestApp.SITE;
import static space.sydarel.app.TestApp.loaded;
import static space.sydarel.app.TestApp.start;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    private static void pressBack(MainActivity activity) {
        // Down then up, as in a real key press; the activity's back handling reacts to the
        // completed press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backKeyWalksHistoryThenFinishes() {
        MainActivity activity = start(null);
        WebView webView = activity.webView;
        webView.loadUrl(SITE + "/courses");
        // Robolectric's web view keeps the history that the engine reports.
        shadowOf(webView).pushEntryToHistory(SITE + "/signup");
        shadowOf(webView).pushEntryToHistory(SITE + "/courses");
        pressBack(activity);
        assertEquals(SITE + "/signup", webView.getUrl());
        assertFalse(activity.isFinishing());
        pressBack(activity);
        // With no earlier page left, the second press falls through to the default back and
        // finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linksOutsideTheSiteOpenInAnotherApp() {
        MainActivity activity = start(null);
        WebView webView = activity.webView;
        WebViewClient client = shadowOf(webView).getWebViewClient();
        ShadowActivity shadow = shadowOf(activity);

        // true means the web view will not load it; instead a view intent with the new-task flag
        // is started.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://other.example/x"));
        Intent started = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://other.example/x"), started.getData());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Non-web schemes such as mailto are also handed out.
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:help@portal.example"));
        assertEquals("mailto", shadow.getNextStartedActivity().getData().getScheme());

        // about:blank and site pages stay in the web view and start no activity.
        assertFalse(client.shouldOverrideUrlLoading(webView, "about:blank"));
        assertFalse(client.shouldOverrideUrlLoading(webView, SITE + "/courses/7"));
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void siteRootIsRedirectedWithItsQueryAtMostOnceIn3Seconds() {
        MainActivity activity = start(null);
        WebView webView = activity.webView;
        WebViewClient client = shadowOf(webView).getWebViewClient();
        CookieManager.getInstance().setCookie(SITE, "sb-x-auth-token=abc");

        // The bare host without www counts as the site, and the query ?ref=mail carries over to
        // /dashboard.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://portal.example/?ref=mail"));
        assertEquals(SITE + "/dashboard?ref=mail", loaded(webView));
        // /index.html, asked for right after, is not redirected again: false lets the web view
        // load it, and no new load is issued.
        assertFalse(client.shouldOverrideUrlLoading(webView, SITE + "/index.html"));
        assertEquals(SITE + "/dashboard?ref=mail", loaded(webView));
        CookieManager.getInstance().removeAllCookies(null);
    }

    @Test
    public void linkWhileRunningLoadsOnlySitePages() {
        MainActivity activity = start(null);
        // A link to another host loads nothing, so the last load stays the signed-out start page,
        // /signup.
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://other.example/p")));
        assertEquals(SITE + "/signup", loaded(activity.webView));
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/p/2")));
        assertEquals("https://portal.example/p/2", loaded(activity.webView));
    }
}
