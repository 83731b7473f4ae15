/*
 * Downloads an update APK to the app cache on a background thread, then on the UI thread closes
 * the progress dialog and starts the install. The download reads the installer's shared cancelled
 * flag between chunks and before each handoff to the UI thread, so a cancel stops both the copy
 * and anything shown afterwards. Network and install failures go to the activity's retry dialog.
 * When installs from unknown sources are not yet allowed, the settings screen is launched instead.
 */
package app.install;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import space.sydarel.app.MainActivity;

/**
 * Kind 1 downloads the APK at url into the cache as update.apk on the installer's executor, then
 * hands it on for install on the UI thread. A failure shows the retry dialog unless cancelled.
 */
public final class ApkDownloadTask implements Runnable {
    public final ApkInstaller installer;

    public final String url;

    public final MainActivity activity;

    public final int kind;

    public ApkDownloadTask(ApkInstaller installer, String url, MainActivity mainActivity, int kind) {
        this.installer = installer;
        this.url = url;
        this.activity = mainActivity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1:
                download();
                return;
            default:
                return;
        }
    }

    private void download() {
        MainActivity mainActivity = this.activity;
        // The name is fixed, so each download overwrites the file left by the previous one.
        File file = new File(mainActivity.getCacheDir(), "update.apk");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(this.url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            try {
                // Any status other than 200 becomes an IOException, so it reaches the same retry
                // dialog as a network failure.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        // Checked once per 8 KiB chunk; a cancel returns at once with no install
                        // and no dialog.
                        if (this.installer.cancelled.get()) {
                            return;
                        }
                        out.write(buffer, 0, n);
                    }
                }
            } finally {
                // Runs on success, on error and on the cancel return alike.
                connection.disconnect();
            }
        } catch (IOException e) {
            if (!this.installer.cancelled.get()) {
                mainActivity.runOnUiThread(mainActivity::showRetryDialog);
            }
            return;
        }
        // Checked again, because a cancel can arrive between the last chunk and this point.
        if (!this.installer.cancelled.get()) {
            mainActivity.runOnUiThread(() -> install(file));
        }
    }

    private void install(File file) {
        MainActivity mainActivity = this.activity;
        // The progress dialog is dismissed and currentDialog cleared, so afterwards no dialog is
        // recorded as open.
        Dialog progress = mainActivity.currentDialog;
        if (progress != null) {
            progress.dismiss();
        }
        mainActivity.currentDialog = null;
        // Stored on the activity before the permission branch, so it is set on both the settings
        // path and the direct install path.
        mainActivity.apkFile = file;
        // From API 26 the user first allows installs from this app; the result resumes the install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !mainActivity.getPackageManager().canRequestPackageInstalls()) {
            mainActivity.installPermissionLauncher.launch(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + mainActivity.getPackageName())));
            return;
        }
        try {
            this.installer.installApk(file);
        } catch (Exception e) {
            mainActivity.showRetryDialog();
        }
    }
}
