/*
 * Runs the whole app once for a manual look. It builds and shows MainActivity, reports the main
 * page as finished, and advances the main looper by 6 seconds so the splash timers run. It then
 * waits on the activity's executor so the update check and any dialog it posts complete. The
 * printed lines give the loaded URL, whether the splash overlay, web view and error placeholder
 * are visible, and the latest alert dialog's title and message when one is showing.
 */
package space.sydarel.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import site.PortalSite;

/**
 * Starts the app under Robolectric, with the site stand-in serving src/test/site, and prints what
 * the screen shows. It asserts nothing, and the test run leaves it out; the README tells how to run it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    private static String shown(View view) {
        return view.getVisibility() == View.VISIBLE ? "visible" : "gone";
    }

    @Test
    public void launch() throws Exception {
        // try-with-resources closes the site at the end, even when a step throws.
        try (PortalSite site = new PortalSite(Paths.get("src/test/site"))) {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible().get();
            WebView webView = activity.webView;
            String url = shadowOf(webView).getLastLoadedUrl();
            // Robolectric's web view loads nothing: the page is reported finished, as the engine would.
            shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
            // 6000 ms is past the splash minimum, so the overlay has had time to go.
            TestApp.idle(6000);
            TestApp.drain(activity.executor);

            System.out.println("web view loaded: " + url);
            System.out.println("splash overlay: " + shown(activity.findViewById(R.id.splash_overlay)));
            System.out.println("web view: " + shown(webView));
            System.out.println("error placeholder: " + shown(activity.placeholderView));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            System.out.println(dialog == null || !dialog.isShowing() ? "dialog: none"
                    : "dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
        }
    }
}
