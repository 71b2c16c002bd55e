package com.norrirex.ui.widget.custom;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norrirex.R;

/**
 * Builds the staff PIN dialog. The PIN to match is static, so it can be set after the dialog
 * was built, once the widget data has loaded.
 */
public class PinEntryDialogController {

    private static String pinToVerify = null;

    public static void setPinToVerify(String pin) {
        pinToVerify = pin;
    }

    /**
     * OK reports a match (or a failure, also when no PIN is set) to the delegate; OK and Cancel
     * both clear the field and close the dialog.
     */
    public static Dialog getEntryDialog(Activity activity, final PinEntryDelegate delegate, String pin) {
        pinToVerify = pin;
        final Dialog dialog = new Dialog(activity);
        dialog.setTitle(R.string.pin_entry_title);
        dialog.setContentView(R.layout.dialog_pin_entry);
        final EditText pinField = (EditText) dialog.findViewById(R.id.pin_entry_field);

        ((Button) dialog.findViewById(R.id.pin_entry_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pinToVerify != null && pinToVerify.equals(pinField.getText().toString())) {
                    delegate.didEnterCorrectPin();
                } else {
                    delegate.didFailEnteringCorrectPin();
                }
                pinField.setText("");
                dialog.dismiss();
            }
        });
        ((Button) dialog.findViewById(R.id.pin_entry_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinField.setText("");
                dialog.dismiss();
            }
        });
        return dialog;
    }
}
