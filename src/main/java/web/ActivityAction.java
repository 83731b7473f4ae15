/*
 * Runnable whose kind picks one of three jobs: hiding the splash, checking for an app update, or
 * marking the page ready. The update check fetches /app/update.json from the site, parses it into
 * an AppUpdate and compares its versionCode with the installed one. Only a newer code goes on to
 * the UI thread, where a Material dialog is built. That dialog's positive button hands the update
 * to DialogClickListener with kind 2, and the dialog is kept in the activity's pendingDialog.
 */
package web;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.web.AppUpdate;
import app.web.DialogClickListener;
import space.sydarel.app.MainActivity;
import space.sydarel.app.R;

/**
 * Kind 1 hides the splash. Kind 3 checks the site for an update, off the UI thread. Kind 4 marks
 * the splash page ready and schedules the hide.
 */
public final class ActivityAction implements Runnable {
    public final MainActivity activity;

    public final int kind;

    public ActivityAction(MainActivity mainActivity, int kind) {
        this.activity = mainActivity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 1:
                mainActivity.hideSplash();
                return;
            case 3:
                // fetchUpdate blocks on the network here; only the dialog moves to the UI thread.
                AppUpdate update = fetchUpdate();
                // Example: an announced 10 against an installed 9 shows the dialog, while 9
                // against 9 shows nothing, as UpdateTest checks.
                if (update != null && update.versionCode > installedVersionCode()) {
                    mainActivity.runOnUiThread(() -> showUpdateDialog(update));
                }
                return;
            case 4:
                mainActivity.pageReady = true;
                mainActivity.scheduleSplashHide();
                return;
            default:
                return;
        }
    }

    /** The announced update, or null when the site can't be reached or its answer is not valid. */
    private static AppUpdate fetchUpdate() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(MainActivity.buildUrl("/app/update.json")).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        body.write(buffer, 0, n);
                    }
                }
                JSONObject json = new JSONObject(body.toString("UTF-8"));
                // versionCode, versionName, apkUrl and message are required, so a missing or
                // mistyped one throws and the catch returns null. force is optional and defaults
                // to false.
                return new AppUpdate(json.getInt("versionCode"), json.getString("versionName"), json.getString("apkUrl"), json.getString("message"), json.optBoolean("force"));
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            // A bad URL, a timeout, an unreadable body or invalid JSON all end as null, and the
            // caller then shows nothing.
            return null;
        }
    }

    private int installedVersionCode() {
        try {
            return this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // On failure the installed code counts as the largest int, so no announced version can
            // be newer and no dialog appears.
            return Integer.MAX_VALUE;
        }
    }

    private void showUpdateDialog(AppUpdate update) {
        MainActivity mainActivity = this.activity;
        // The fetch can outlast the activity, so an activity that is finishing or destroyed gets
        // no dialog.
        if (mainActivity.isFinishing() || mainActivity.isDestroyed()) {
            return;
        }
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(mainActivity);
        // The builder's AlertController params are written directly; create() reads them to build
        // the dialog.
        AlertController.AlertParams params = builder.P;
        params.mTitle = params.mContext.getText(R.string.update_title);
        params.mMessage = update.message;
        params.mPositiveButtonText = params.mContext.getText(R.string.update_button);
        params.mPositiveButtonListener = new DialogClickListener(mainActivity, update, 2);
        // A forced update has no way to close the dialog.
        if (!update.force) {
            params.mNegativeButtonText = params.mContext.getText(R.string.update_later);
        }
        // With force set, the back key cannot dismiss the dialog either; UpdateTest checks both
        // the hidden button and this flag.
        params.mCancelable = !update.force;
        AlertDialog dialog = builder.create();
        // Stored before show(); UpdateTest clicks the positive button through this field.
        mainActivity.pendingDialog = dialog;
        dialog.show();
    }
}
