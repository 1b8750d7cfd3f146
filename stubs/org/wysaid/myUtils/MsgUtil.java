/*
 * Stand-in for the customised org.wysaid GPU image library's MsgUtil: only the short toast that the
 * camera screen shows.
 */
package org.wysaid.myUtils;

import android.content.Context;
import android.widget.Toast;

public class MsgUtil {

    public static void toastMsg(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
