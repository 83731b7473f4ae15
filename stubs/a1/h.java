// kotlin-stdlib's text functions under the short names the callers use; each hands on to StringsKt.
package a1;

import kotlin.text.StringsKt;

public final class h {
    private h() {
    }

    public static boolean a0(CharSequence text, CharSequence other) {
        return StringsKt.contains(text, other, false);
    }

    public static int b0(CharSequence text, String string, int startIndex, boolean ignoreCase) {
        return StringsKt.indexOf(text, string, startIndex, ignoreCase);
    }

    public static CharSequence d0(CharSequence text) {
        return StringsKt.trim(text);
    }
}
