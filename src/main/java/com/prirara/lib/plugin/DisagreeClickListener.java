/*
 * Disagree-button click handler that passes false to setAgreement of the dialog it was built for.
 */
package com.prirara.lib.plugin;

import android.view.View;

class DisagreeClickListener implements View.OnClickListener {
   final ProtocolDialog dialog;

   DisagreeClickListener(ProtocolDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void onClick(View view) {
      this.dialog.setAgreement(false);
   }
}
