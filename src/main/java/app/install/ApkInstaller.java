/*
 * Holds the state that update downloads share: a single background thread, so downloads run one at
 * a time in submission order, and a cancelled flag that download tasks poll. installApk exposes
 * the file through the app's FileProvider, under the authority package name plus ".fileprovider",
 * and asks the system package installer to open it.
 */
package app.install;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/** Downloads run on its executor until cancelled is set; installApk hands the file to the installer. */
public final class ApkInstaller {
    public final Activity activity;

    public final AtomicBoolean cancelled = new AtomicBoolean(false);

    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public ApkInstaller(Activity activity) {
        this.activity = activity;
    }

    public final void installApk(File file) {
        Uri uri = FileProvider.getUriForFile(this.activity, this.activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the receiving installer open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        this.activity.startActivity(intent);
    }
}
