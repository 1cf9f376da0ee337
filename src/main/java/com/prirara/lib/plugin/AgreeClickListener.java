/*
 * Agree-button click handler that passes true to setAgreement of the dialog it was built for.
 */
package com.prirara.lib.plugin;

import android.view.View;

class AgreeClickListener implements View.OnClickListener {
   final ProtocolDialog dialog;

   AgreeClickListener(ProtocolDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void onClick(View view) {
      this.dialog.setAgreement(true);
   }
}
