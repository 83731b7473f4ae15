/*
 * Immutable value that describes an available update, with value-based equals, hashCode and
 * toString over all five fields. DialogClickListener reads apkUrl from it to start a download.
 */
package app.web;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

/** A server-announced app update. */
public final class AppUpdate {
    public final int versionCode;
    @NotNull
    public final String versionName;
    // Direct APK download URL.
    public final String apkUrl;
    @NotNull
    public final String message;
    public final boolean force;

    /**
     * versionName and message fail fast with a Kotlin intrinsics exception when null. apkUrl is
     * not checked and may be null.
     */
    public AppUpdate(int versionCode, @NotNull String versionName, String apkUrl, @NotNull String message, boolean force) {
        Intrinsics.checkNotNullParameter(versionName, "versionName");
        Intrinsics.checkNotNullParameter(message, "message");
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.apkUrl = apkUrl;
        this.message = message;
        this.force = force;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AppUpdate)) {
            return false;
        }
        AppUpdate appUpdate = (AppUpdate) other;
        // apkUrl is compared null-safely through Intrinsics.areEqual, so two updates that both
        // have a null URL can still be equal.
        if (this.versionCode == appUpdate.versionCode && Intrinsics.areEqual(this.versionName, appUpdate.versionName) && Intrinsics.areEqual(this.apkUrl, appUpdate.apkUrl) && Intrinsics.areEqual(this.message, appUpdate.message) && this.force == appUpdate.force) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the same five fields that equals compares, using the 31 multiplier, so equal
        // updates hash equally; a null apkUrl hashes as 0.
        return (((((((Integer.hashCode(this.versionCode) * 31) + this.versionName.hashCode()) * 31) + (this.apkUrl == null ? 0 : this.apkUrl.hashCode())) * 31) + this.message.hashCode()) * 31) + Boolean.hashCode(this.force);
    }

    @NotNull
    public String toString() {
        // Formats the fields like a Kotlin data class, and a null apkUrl prints as the text null.
        return "AppUpdate(versionCode=" + this.versionCode + ", versionName=" + this.versionName + ", apkUrl=" + this.apkUrl + ", message=" + this.message + ", force=" + this.force + ")";
    }
}
