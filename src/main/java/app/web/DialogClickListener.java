/*
 * Dialog button listener whose action depends on kind, with data cast to the type that kind
 * expects. Kind 0 downloads a URL string, kind 1 opens a URL string externally, and any other kind
 * downloads the apkUrl of an AppUpdate.
 */
package app.web;

import android.content.DialogInterface;
import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;
import space.sydarel.app.MainActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;

    public final MainActivity activity;

    /**
     * Untyped payload. If it does not match kind, the cast throws ClassCastException when the
     * button is clicked.
     */
    public final Object data;

    public DialogClickListener(MainActivity mainActivity, Object data, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
        this.data = data;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MainActivity mainActivity = this.activity;
        Object obj = this.data;
        switch (this.kind) {
            case 0:
                mainActivity.startApkDownload((String) obj);
                return;
            case 1:
                Uri parse = Uri.parse((String) obj);
                Intrinsics.checkNotNullExpressionValue(parse, "parse(...)");
                mainActivity.openExternally(parse);
                return;
            default:
                // apkUrl may be null, and it is passed to startApkDownload as it is.
                mainActivity.startApkDownload(((AppUpdate) obj).apkUrl);
                return;
        }
    }
}
