/*
 * Helpers shared by the Robolectric tests. start runs MainActivity through the full setup
 * lifecycle with an optional launch intent. idle advances the main looper so posted and delayed
 * tasks run, and loaded reads the last URL a web view was asked to load.
 */
package space.sydarel.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import java.time.Duration;
import java.util.concurrent.ExecutorService;

import org.robolectric.Robolectric;

/** Starts MainActivity as the system does and drives its main looper. */
final class TestApp {
    static final String SITE = "https://www.portal.example";

    private TestApp() {
    }

    static MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static void idle(long millis) {
        // Runs every task due within the given time on the looper's clock, so delays such as the
        // splash minimum pass at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String loaded(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** Started, the main page finished (Robolectric's web view loads nothing) and the splash gone. */
    static MainActivity startPastSplash() {
        MainActivity activity = start(null);
        shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, loaded(activity.webView));
        idle(6000);
        return activity;
    }

    /** Waits for what the executor has queued, then runs what it posted to the main looper. */
    static void drain(ExecutorService executor) throws Exception {
        // The empty task is queued behind everything already submitted; get() waits for it, then
        // idle runs what those tasks posted to the UI thread.
        executor.submit(() -> { }).get();
        idle(100);
    }
}
