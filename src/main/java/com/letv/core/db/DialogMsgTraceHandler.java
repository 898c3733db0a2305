/*
 * Holds no state: the constructor ignores the context it receives.
 */
package com.letv.core.db;

import android.content.Context;

public class DialogMsgTraceHandler {
    public DialogMsgTraceHandler(Context context) {
    }
}
