// Stand-in for the ARK ad SDK: its debug output.
package com.letv.adlib.managers.debugger;

import android.util.Log;

public class ARKDebugManager {

    public static void showArkDebugInfo(String info) {
        Log.d("ARK", info);
    }
}
