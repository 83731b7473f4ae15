// Stand-in for Material's MaterialAlertDialogBuilder: holds the params and creates the dialog.
package w0;

import android.content.Context;

import f.f_2;

public final class b_2 {
    public final f.b_2 b;

    public b_2(Context context) {
        this.b = new f.b_2(context);
    }

    public final f_2 a() {
        return new f_2(b);
    }
}
