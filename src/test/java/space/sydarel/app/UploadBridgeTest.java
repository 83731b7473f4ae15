/*
 * Drives MainActivity under Robolectric the way its web page would. The page asks the WebView's
 * chrome client to open a file chooser, passing a recording callback. The test then feeds back a
 * result through the shadow activity, as the picker app would, and checks what the page received.
 * choose must come before answer, because answer takes the intent that choose caused to be
 * started. The last test fetches the JavaScript interface object and calls it directly, checking
 * what it reports and that haptic runs the vibrator for NativeBridge.HAPTIC_MS.
 */
package space.sydarel.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static space.sydarel.app.TestApp.start;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import app.web.NativeBridge;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class UploadBridgeTest {
    private static final Uri PHOTO = Uri.parse("content://media/photo/1");
    private static final Uri SCAN = Uri.parse("content://media/scan/2");

    /**
     * Every request in these tests uses these fixed parameters: several images, no capture.
     */
    private static final WebChromeClient.FileChooserParams PARAMS = new WebChromeClient.FileChooserParams() {
        public int getMode() { return MODE_OPEN_MULTIPLE; }
        public String[] getAcceptTypes() { return new String[]{"image/*"}; }
        public boolean isCaptureEnabled() { return false; }
        public CharSequence getTitle() { return null; }
        public String getFilenameHint() { return null; }
        public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
    };

    /** What the page's callbacks received, in order. */
    private final List<Uri[]> answers = new ArrayList<>();
    /**
     * A null reply is stored as a null entry, which is how the cancel and repeat cases are
     * checked.
     */
    private final ValueCallback<Uri[]> page = answers::add;

    private boolean choose(MainActivity activity) {
        return shadowOf(activity.webView).getWebChromeClient().onShowFileChooser(activity.webView, page, PARAMS);
    }

    private static void answer(MainActivity activity, int resultCode, Intent data) {
        ShadowActivity shadow = shadowOf(activity);
        // getNextStartedActivityForResult gives null when nothing was started since the last call,
        // so this fails unless it follows a choose that started the picker.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, resultCode, data);
    }

    @Test
    public void pickedFilesReachThePageAndCancelGivesNull() {
        MainActivity activity = start(null);
        assertTrue(choose(activity));
        ClipData clip = ClipData.newRawUri("files", PHOTO);
        clip.addItem(new ClipData.Item(SCAN));
        Intent picked = new Intent();
        picked.setClipData(clip);
        answer(activity, Activity.RESULT_OK, picked);
        assertArrayEquals(new Uri[]{PHOTO, SCAN}, answers.get(0));
        // The activity drops its pending callback once answered, so the next choose is not treated
        // as a repeat.
        assertNull(activity.filePathCallback);

        assertTrue(choose(activity));
        answer(activity, Activity.RESULT_CANCELED, null);
        assertNull(answers.get(1));
    }

    @Test
    public void chooserRules() {
        MainActivity activity = start(null);
        // A single pick comes as the data URI.
        choose(activity);
        answer(activity, Activity.RESULT_OK, new Intent().setData(PHOTO));
        assertArrayEquals(new Uri[]{PHOTO}, answers.get(0));
        // A chooser still open is answered with null when the page asks again.
        choose(activity);
        choose(activity);
        assertNull(answers.get(1));
        // No app to pick with: not handled, and no callback is kept.
        shadowOf(activity.getApplication()).checkActivities(true);
        // Clears the callback left pending by the second choose above, so the check below sees
        // only what this choose keeps.
        activity.filePathCallback = null;
        assertFalse(choose(activity));
        assertNull(activity.filePathCallback);
    }

    @Test
    public void bridgeAsThePageCallsIt() {
        MainActivity activity = start(null);
        NativeBridge bridge = (NativeBridge) shadowOf(activity.webView).getJavascriptInterface("SydarelNative");
        assertEquals("SYDAREL", bridge.appName());
        assertEquals("1.0.8", bridge.appVersion());
        assertEquals(9, bridge.appVersionCode());
        bridge.haptic();
        Vibrator vibrator = RuntimeEnvironment.getApplication().getSystemService(Vibrator.class);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(NativeBridge.HAPTIC_MS, shadowOf(vibrator).getMilliseconds());
    }
}
