package a.b.k;

import android.content.Context;
import android.provider.Settings;

import java.io.File;

/**
 * The app's own helpers, under the names the screens call them by.
 */
public class k {

    public static class i {

        /**
         * Whether the device takes its date and time from the network; when false the screens
         * open DateChecker, since the licence dates rest on the device's date.
         */
        public static boolean c(Context context) {
            return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
        }

        /** The Reports folder, where the PDF reports are written, with a trailing separator. */
        public static String a(Context context) {
            return context.getExternalFilesDir("/") + File.separator + "Reports" + File.separator;
        }
    }
}
