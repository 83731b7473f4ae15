// Stand-in for AppCompat's AlertController.AlertParams: what an alert dialog is built from.
package f;

import android.content.Context;
import android.content.DialogInterface;

public final class b_2 {
    public final Context a;
    public CharSequence d;
    public CharSequence f;
    public CharSequence g;
    public DialogInterface.OnClickListener h;
    public CharSequence i;
    public DialogInterface.OnClickListener j;
    public boolean k = true;

    public b_2(Context context) {
        this.a = context;
    }
}
