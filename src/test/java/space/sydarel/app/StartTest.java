/*
 * Robolectric tests of startup. They cover the splash overlay and its web view, the choice of
 * first URL from the auth cookie and the launch link, and the switch from signup to dashboard
 * after sign-in. They also cover restoring after recreation and the auth cookie check itself.
 * Cookies are cleared after each test because CookieManager is shared and would carry over into
 * the next test.
 */
package space.sydarel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static space.sydarel.app.TestApp.SITE;
import static space.sydarel.app.TestApp.idle;
import static space.sydarel.app.TestApp.loaded;
import static space.sydarel.app.TestApp.start;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @After
    public void clearCookies() {
        CookieManager.getInstance().removeAllCookies(null);
    }

    @Test
    public void signedOutStartShowsSplashThenSignup() {
        MainActivity activity = start(null);
        View overlay = activity.findViewById(R.id.splash_overlay);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The splash page comes from the app's assets while the main page loads behind it.
        assertEquals("file:///android_asset/splash.html", loaded(activity.splashWebView));
        assertEquals(SITE + "/signup", loaded(activity.webView));

        // The main page finishes at once; the overlay still stays for the 4.3 s minimum.
        shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, SITE + "/signup");
        // 4000 ms after the finish is under the minimum; 6000 ms in total is past it.
        idle(4000);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        idle(2000);
        assertEquals(View.GONE, overlay.getVisibility());
        // By then the splash web view is destroyed and its reference cleared.
        assertNull(activity.splashWebView);
        assertTrue(activity.mainVisible);
    }

    @Test
    public void startUrlFollowsCookieAndLinks() {
        CookieManager.getInstance().setCookie(SITE, "sb-x-auth-token=abc");
        // Example: with the auth cookie the start page is /dashboard, without it /signup.
        assertEquals(SITE + "/dashboard", loaded(start(null).webView));
        CookieManager.getInstance().removeAllCookies(null);

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/p?q=1"));
        // A launch link on the bare host is loaded as given, query included; a link on another
        // host gives way to /signup.
        assertEquals("https://portal.example/p?q=1", loaded(start(link).webView));
        Intent other = new Intent(Intent.ACTION_VIEW, Uri.parse("https://other.example/p"));
        assertEquals(SITE + "/signup", loaded(start(other).webView));
    }

    @Test
    public void signupPageMovesToDashboardOnceSignedIn() {
        MainActivity activity = start(null);
        // After 1600 ms the page is still /signup. The cookie then appears, and within 3000 more
        // ms the activity has moved on to /dashboard without any further input.
        idle(1600);
        assertEquals(SITE + "/signup", loaded(activity.webView));
        CookieManager.getInstance().setCookie(SITE, "sb-x-auth-token=abc");
        idle(3000);
        assertEquals(SITE + "/dashboard", loaded(activity.webView));
    }

    @Test
    public void recreatedActivityRestoresWithoutSplash() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        Bundle state = new Bundle();
        first.saveInstanceState(state);
        // Restoring from saved state loads no URL and shows the main view at once, without the
        // splash.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup(state).get();
        assertNull(loaded(activity.webView));
        assertTrue(activity.mainVisible);
    }

    @Test
    public void authCookieRules() {
        // Only a cookie named sb-x-auth-token counts; an unrelated cookie does not.
        assertFalse(MainActivity.checkAuthCookie());
        CookieManager.getInstance().setCookie(SITE, "theme=dark");
        assertFalse(MainActivity.checkAuthCookie());
        CookieManager.getInstance().setCookie(SITE, "sb-x-auth-token=abc");
        assertTrue(MainActivity.checkAuthCookie());
    }
}
