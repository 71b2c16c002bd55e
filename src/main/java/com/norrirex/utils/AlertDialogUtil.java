/*
 * Builds and shows a titled error dialog with a single positive button, labelled from the app's OK
 * string resource, whose click is handled by the caller's listener.
 */
package com.norrirex.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.norrirex.R;

public class AlertDialogUtil {

    public static void showErrorAlert(Context context, String title, DialogInterface.OnClickListener onClickListener, String errorMessage) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setTitle(title);
        dialog.setMessage(errorMessage);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.positiveButtonText_OK), onClickListener);
        dialog.show();
    }
}
