/*
 * Robolectric tests of pull-to-refresh: a downward drag on the swipe layout reloads the main web
 * view only when nothing blocks it. Each test starts past the splash, feeds synthetic touch events
 * to swipeRefresh and counts reloads on the web view's shadow.
 */
package space.sydarel.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static space.sydarel.app.TestApp.startPastSplash;

import android.os.SystemClock;
import android.view.MotionEvent;

import app.web.NativeBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {

    /** A finger drag of 300 px straight down, starting near the top of the layout. */
    private static void pullDown(MainActivity activity) {
        long t = SystemClock.uptimeMillis();
        // Events 10 ms apart at y 50, 120 and 350, all at x 100.
        float[] ys = {50, 120, 350};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int k = 0; k < 3; k++) {
            MotionEvent event = MotionEvent.obtain(t, t + 10 * k, actions[k], 100, ys[k], 0);
            activity.swipeRefresh.dispatchTouchEvent(event);
            // Obtained events come from a pool, so each one is recycled after dispatch.
            event.recycle();
        }
    }

    private static int reloads(MainActivity activity) {
        return shadowOf(activity.webView).getReloadInvocations();
    }

    @Test
    public void pullAtTheTopReloadsThePage() {
        MainActivity activity = startPastSplash();
        pullDown(activity);
        assertEquals(1, reloads(activity));
    }

    @Test
    public void pullIsBlockedByInnerScrollerOrScrolledTallPage() {
        MainActivity activity = startPastSplash();
        NativeBridge bridge = (NativeBridge) shadowOf(activity.webView).getJavascriptInterface("SydarelNative");
        // Through the page's bridge the pull is marked as blocked; no reload may follow while it
        // stays set.
        bridge.setPullTouchBlocked(true);
        pullDown(activity);
        assertEquals(0, reloads(activity));
        bridge.setPullTouchBlocked(false);

        // The page reports that it is taller than the window, and it is scrolled down.
        shadowOf(activity.webView).getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        activity.webView.scrollTo(0, 400);
        pullDown(activity);
        assertEquals(0, reloads(activity));

        // Back at the top with nothing blocking, the same drag reloads exactly once.
        activity.webView.scrollTo(0, 0);
        pullDown(activity);
        assertEquals(1, reloads(activity));
    }
}
