/*
 * Wraps a Context so callers can show a long-duration toast with one show call.
 */
package net.quaranor.administrator.sTool;

import android.content.Context;
import android.widget.Toast;

public class SToast {

    private Context context;

    public SToast(Context context){
        this.context = context;
    }

    public void show(String value){
        Toast.makeText(context, value, Toast.LENGTH_LONG).show();
    }
}
