/*
 * Wraps VibrationEffect.createOneShot with NativeBridge's duration and the device's default
 * strength.
 */
package app.web;

import android.os.VibrationEffect;

/** The API 26+ haptic effect. */
public final class HapticEffect {
    private HapticEffect() {
    }

    /** A one-shot of NativeBridge.HAPTIC_MS at the default amplitude. */
    public static VibrationEffect oneShot() {
        return VibrationEffect.createOneShot(NativeBridge.HAPTIC_MS, VibrationEffect.DEFAULT_AMPLITUDE);
    }
}
