/*
 * JavaScript interface object that gives the page app identity values and haptic feedback, and
 * holds a flag that the page sets on each touch. The guard script injected when a page finishes
 * calls setPullTouchBlocked. ActivityResultHandler.canChildScrollUp reads the flag through
 * getPullTouchBlocked to decide whether a pull may refresh.
 */
package app.web;

import android.content.Context;
import android.os.Build;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.webkit.JavascriptInterface;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

public final class NativeBridge {

    @Deprecated
    public static final long HAPTIC_MS = 20L;

    /**
     * Written on the JavaScript bridge thread and read on the UI thread, so volatile makes each
     * write visible without locking.
     */
    public volatile boolean pullTouchBlocked;

    public final Context appContext;

    public NativeBridge(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.appContext = context;
    }

    @JavascriptInterface
    @NotNull
    public final String appName() {
        return "SYDAREL";
    }

    @JavascriptInterface
    @NotNull
    public final String appVersion() {
        return "1.0.8";
    }

    @JavascriptInterface
    public final int appVersionCode() {
        return 9;
    }

    /**
     * It has no JavascriptInterface annotation, so the page cannot call it and only native code
     * reads the flag.
     */
    public final boolean getPullTouchBlocked() {
        return this.pullTouchBlocked;
    }

    @JavascriptInterface
    public final void haptic() {
        Vibrator vibrator;
        int sdk = Build.VERSION.SDK_INT;
        Context context = this.appContext;
        // API 31 and later get the vibrator through VibratorManager, and older releases use the
        // legacy service. Either lookup gives null when the service is not of the expected type,
        // and then nothing vibrates.
        if (sdk >= Build.VERSION_CODES.S) {
            Object systemService = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
            VibratorManager vibratorManager = systemService instanceof VibratorManager ? (VibratorManager) systemService : null;
            vibrator = vibratorManager != null ? vibratorManager.getDefaultVibrator() : null;
        } else {
            Object systemService2 = context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator = systemService2 instanceof Vibrator ? (Vibrator) systemService2 : null;
        }
        if (vibrator != null && vibrator.hasVibrator()) {
            // API 26+ vibrates with HapticEffect.oneShot(); older releases vibrate for HAPTIC_MS, 20 ms.
            if (sdk >= Build.VERSION_CODES.O) {
                vibrator.vibrate(HapticEffect.oneShot());
            } else {
                vibrator.vibrate(HAPTIC_MS);
            }
        }
    }

    @JavascriptInterface
    public final void setPullTouchBlocked(boolean blocked) {
        // The last touch wins. The flag changes only when the next touchstart reports again.
        this.pullTouchBlocked = blocked;
    }
}
