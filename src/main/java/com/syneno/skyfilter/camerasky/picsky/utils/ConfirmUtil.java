package com.syneno.skyfilter.camerasky.picsky.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import com.syneno.skyfilter.camerasky.picsky.constant.Config;

/**
 * Toasts and confirmation dialogs.
 */
public class ConfirmUtil {

    public static void toastMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks to confirm an action; OK runs the listener, Cancel only closes the dialog.
     */
    public static void dialogAction(Context context, String title, String message,
                                    DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, okListener)
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Asks to confirm opening the store. When "Don't ask again" is ticked and OK is pressed,
     * "AGREE_OPEN" is stored as true, so the question is not asked again; OK then runs the listener.
     */
    public static void dialogActionCheckbox(Context context, String message,
                                            DialogInterface.OnClickListener okListener) {
        CheckBox chkAgree = new CheckBox(context);
        chkAgree.setText("Don't ask again");
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        FrameLayout frame = new FrameLayout(context);
        frame.setPadding(padding, padding / 2, padding, 0);
        frame.addView(chkAgree);

        new AlertDialog.Builder(context)
                .setMessage(message)
                .setView(frame)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (chkAgree.isChecked()) {
                        SpUtil.getInstance().putBoolean(Config.AGREE_OPEN, true);
                    }
                    okListener.onClick(dialog, which);
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }
}
