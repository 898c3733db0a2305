/*
 * Top-bar click handler: steps the dialog's web view back one page, or closes the dialog when it
 * has no history.
 */
package com.evnozo.avdsmart.web;

import android.view.View;

class CloseOnClickListener implements View.OnClickListener {
    final WebDialog dialog;

    CloseOnClickListener(WebDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (!dialog.webView.goBackIfPossible()) {
            dialog.dismiss();
        }
    }
}
