// Stand-in for AppCompat's AlertDialog: a platform AlertDialog made from the builder's params.
package f;

import android.app.AlertDialog;

public final class f_2 extends AlertDialog {
    public f_2(b_2 params) {
        super(params.a);
        setTitle(params.d);
        setMessage(params.f);
        if (params.g != null) {
            setButton(BUTTON_POSITIVE, params.g, params.h);
        }
        if (params.i != null) {
            setButton(BUTTON_NEGATIVE, params.i, params.j);
        }
        setCancelable(params.k);
    }
}
