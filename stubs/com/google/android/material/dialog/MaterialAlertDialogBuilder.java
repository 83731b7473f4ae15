// Stand-in for Material's MaterialAlertDialogBuilder: holds the params and creates the dialog.
package com.google.android.material.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;

/**
 * Has no setters, unlike Material's builder.
 */
public final class MaterialAlertDialogBuilder {
    public final AlertController.AlertParams P;

    public MaterialAlertDialogBuilder(Context context) {
        this.P = new AlertController.AlertParams(context);
    }

    public final AlertDialog create() {
        return new AlertDialog(P);
    }
}
