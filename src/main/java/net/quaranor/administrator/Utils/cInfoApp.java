package net.quaranor.administrator.Utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about the installed app.
 */
public class cInfoApp {
    private Context context;

    public cInfoApp(Context context) {
        this.context = context;
    }

    /** The version code from the manifest, as text; "0" when the package can't be read. */
    public String getVersionCode() {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }
}
