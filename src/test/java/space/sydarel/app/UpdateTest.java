/*
 * Robolectric tests of the update flow from check to install. A PortalSite serves update.json, and
 * optionally the APK, from a temporary folder. The app starts past the splash, and the executors
 * are drained so the check and the download finish. The tests cover offering a newer version,
 * showing nothing for the same version, the forced dialog, the retry dialog when the APK is
 * missing, and the settings screen when installs are not allowed.
 */
package space.sydarel.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static space.sydarel.app.TestApp.SITE;
import static space.sydarel.app.TestApp.drain;
import static space.sydarel.app.TestApp.idle;
import static space.sydarel.app.TestApp.startPastSplash;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import site.PortalSite;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * Arbitrary bytes served as the APK; the test only checks that they come back unchanged
     * through the content URI.
     */
    private static final byte[] APK = "PK\3\4 portal 1.0.9".getBytes(StandardCharsets.UTF_8);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private PortalSite site;

    @After
    public void stopSite() {
        // Closes the site that announce opened, so each test starts with its own.
        site.close();
    }

    /** Serves update.json announcing versionCode, and the APK when withApk; then starts the app. */
    private MainActivity announce(int versionCode, boolean force, boolean withApk) throws Exception {
        Path app = Files.createDirectories(folder.getRoot().toPath().resolve("app"));
        // force is written as a JSON boolean, and apkUrl points at portal.apk on the same site.
        Files.writeString(app.resolve("update.json"), "{\"versionCode\":" + versionCode + ",\"versionName\":\"1.0.9\",\"apkUrl\":\""
                + SITE + "/app/portal.apk\",\"message\":\"Lessons now work offline.\",\"force\":" + force + "}");
        if (withApk) {
            Files.write(app.resolve("portal.apk"), APK);
        }
        site = new PortalSite(folder.getRoot().toPath());
        MainActivity activity = startPastSplash();
        // Waits for the update check on the activity's executor and for the dialog it posts.
        drain(activity.executor);
        return activity;
    }

    private static void download(MainActivity activity) throws Exception {
        activity.pendingDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog hands the click on through the main looper; then the download starts.
        idle(0);
        // Then waits on the installer's own executor, where the download runs.
        drain(activity.downloader.executor);
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        MainActivity activity = announce(10, false, true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertSame(activity.pendingDialog, dialog);
        assertEquals("Lessons now work offline.", shadowOf(dialog).getMessage().toString());
        // Not forced, so the dialog can be cancelled.
        assertTrue(shadowOf(dialog).isCancelable());

        // With installs allowed, the download goes straight to the installer intent.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        download(activity);
        assertNull(activity.currentDialog);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading the URI back through the content resolver shows that the provider serves the
        // downloaded file byte for byte.
        try (InputStream in = activity.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(APK, in.readAllBytes());
        }
    }

    @Test
    public void sameVersionShowsNothing() throws Exception {
        // An announced 9 leaves pendingDialog null, while 10 shows a dialog, so equal to the
        // installed code is not newer.
        assertNull(announce(9, false, true).pendingDialog);
    }

    @Test
    public void forcedUpdateHasOneButtonAndCannotBeCancelled() throws Exception {
        AlertDialog dialog = announce(10, true, true).pendingDialog;
        // The negative button exists but is GONE, because no text was set for it.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void missingApkShowsRetryDialog() throws Exception {
        // Without portal.apk the download fails, and the retry dialog shows the update_failed
        // message.
        MainActivity activity = announce(10, false, false);
        download(activity);
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.update_failed), shadowOf(retry).getMessage().toString());
        assertTrue(retry.isShowing());
    }

    @Test
    public void installNotAllowedOpensTheSettingsScreen() throws Exception {
        MainActivity activity = announce(10, false, true);
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        download(activity);
        // The settings screen is started for a result, with the app's own package in the data.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", settings.getAction());
        assertEquals("package:space.sydarel.app", settings.getDataString());
    }
}
