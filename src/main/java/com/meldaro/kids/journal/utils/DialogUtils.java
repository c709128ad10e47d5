/*
 * Shows a one-button alert. The resource overload resolves its string and delegates to the text
 * overload, and onOk runs on the OK button.
 */
package com.meldaro.kids.journal.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.meldaro.tales.R;

public class DialogUtils {

    public static void showMessage(Context context, int message, DialogInterface.OnClickListener onOk) {
        showMessage(context, context.getString(message), onOk);
    }

    public static void showMessage(Context context, String message, DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(R.string.button_ok, onOk).show();
    }
}
