// Stand-in for AndroidX's ActivityResultContracts.StartActivityForResult (kind 2): the intent is
// started as given and the result comes back as a b.a_2.
package androidx.fragment.app;

import android.content.Intent;

public final class D_2 {
    public final int kind;

    public D_2(int kind) {
        this.kind = kind;
    }

    public Intent createIntent(Intent input) {
        return input;
    }

    public b.a_2 parseResult(int resultCode, Intent data) {
        return new b.a_2(resultCode, data);
    }
}
