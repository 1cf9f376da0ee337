/*
 * Page-load client for ProtocolDialog. When the policy page finishes loading, it hides the
 * progress view (8 is GONE) and shows the WebView (0 is VISIBLE).
 */
package com.prirara.lib.plugin;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class ProtocolWebViewClient extends WebViewClient {
   final ProtocolDialog dialog;

   ProtocolWebViewClient(ProtocolDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void onPageFinished(WebView view, String mUrl) {
      super.onPageFinished(view, mUrl);
      this.dialog.progressBar.setVisibility(8);
      this.dialog.webView.setVisibility(0);
   }
}
