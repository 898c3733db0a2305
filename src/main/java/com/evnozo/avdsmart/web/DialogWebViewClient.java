/*
 * Shows the progress dialog when a link is followed, and when a page finishes, hides it and
 * installs the prepared layout as the dialog's content.
 */
package com.evnozo.avdsmart.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

class DialogWebViewClient extends WebViewClient {
    final WebDialog dialog;
    final LinearLayout container;

    DialogWebViewClient(WebDialog dialog, LinearLayout container) {
        this.dialog = dialog;
        this.container = container;
    }

    public void onReceivedError(WebView webView, int code, String message, String url) {

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        dialog.progressDialog.show();
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        dialog.progressDialog.dismiss();
        // The dialog has no content view until the first page finishes loading.
        dialog.setContentView(container);
    }
}
