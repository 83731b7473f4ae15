/*
 * Both web views get the same setting. setAlgorithmicDarkeningAllowed exists only from API 33, so
 * callers must check the SDK level before calling either method.
 */
package app.web;

import android.webkit.WebSettings;

/** API 33+ web view settings: algorithmic darkening stays off, so the brand colours stay. */
public final class WebSettingsApi33 {
    private WebSettingsApi33() {
    }

    /** The main web view. */
    public static void configureMain(WebSettings settings) {
        settings.setAlgorithmicDarkeningAllowed(false);
    }

    /** The splash web view. */
    public static void configureSplash(WebSettings settings) {
        settings.setAlgorithmicDarkeningAllowed(false);
    }
}
