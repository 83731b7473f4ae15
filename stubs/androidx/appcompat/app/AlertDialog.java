// Stand-in for AppCompat's AlertDialog: a platform AlertDialog made from the builder's params.
package androidx.appcompat.app;

/**
 * Extends the platform AlertDialog here; AppCompat's extends AppCompatDialog.
 */
public final class AlertDialog extends android.app.AlertDialog {
    public AlertDialog(AlertController.AlertParams params) {
        super(params.mContext);
        setTitle(params.mTitle);
        setMessage(params.mMessage);
        if (params.mPositiveButtonText != null) {
            setButton(BUTTON_POSITIVE, params.mPositiveButtonText, params.mPositiveButtonListener);
        }
        if (params.mNegativeButtonText != null) {
            setButton(BUTTON_NEGATIVE, params.mNegativeButtonText, params.mNegativeButtonListener);
        }
        setCancelable(params.mCancelable);
    }
}
