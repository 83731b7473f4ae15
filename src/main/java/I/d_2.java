package I;

import android.os.VibrationEffect;

import app.web.NativeBridge;

/** The API 26+ haptic effect. */
public final class d_2 {
    private d_2() {
    }

    /** A one-shot of NativeBridge.HAPTIC_MS at the default amplitude. */
    public static VibrationEffect b() {
        return VibrationEffect.createOneShot(NativeBridge.HAPTIC_MS, VibrationEffect.DEFAULT_AMPLITUDE);
    }
}
