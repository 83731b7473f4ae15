package L;

import android.webkit.WebSettings;

/** API 33+ web view settings: algorithmic darkening stays off, so the brand colours stay. */
public final class d_2 {
    private d_2() {
    }

    /** The main web view. */
    public static void f(WebSettings settings) {
        settings.setAlgorithmicDarkeningAllowed(false);
    }

    /** The splash web view. */
    public static void i(WebSettings settings) {
        settings.setAlgorithmicDarkeningAllowed(false);
    }
}
