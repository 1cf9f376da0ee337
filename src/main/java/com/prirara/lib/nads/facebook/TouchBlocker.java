/*
 * Touch listener that consumes every touch on the view it is set on, returning true without acting
 * on it.
 */
package com.prirara.lib.nads.facebook;

import android.view.MotionEvent;
import android.view.View;

class TouchBlocker implements View.OnTouchListener {
   final FacebookNativeAdapter owner;

   TouchBlocker(FacebookNativeAdapter owner) {
      this.owner = owner;
   }

   @Override
   public boolean onTouch(View view, MotionEvent event) {
      return true;
   }
}
