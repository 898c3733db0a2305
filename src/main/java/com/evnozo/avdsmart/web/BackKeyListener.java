/*
 * Closes both the progress dialog and the web dialog when Back reaches the progress dialog,
 * returning false so the key is not marked as consumed.
 */
package com.evnozo.avdsmart.web;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
    final WebDialog dialog;

    BackKeyListener(WebDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialog1, int keyCode, KeyEvent event) {

        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            dialog.progressDialog.dismiss();
            dialog.dismiss();
        }
        return false;
    }
}
