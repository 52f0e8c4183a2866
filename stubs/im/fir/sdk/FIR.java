// Stand-in for the fir.im crash-report SDK (not served by any registry): reports nothing.
package im.fir.sdk;

import android.app.Application;
import android.util.Log;

public class FIR {

    public static void init(Application application) {
        Log.d("FIRStandIn", "crash reports are not sent: " + application.getPackageName());
    }
}
