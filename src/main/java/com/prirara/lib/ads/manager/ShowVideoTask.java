/*
 * When run, calls showAd with the stored placement on VideoManager's currentVideo. The field is
 * read at run time, and any exception is logged.
 */
package com.prirara.lib.ads.manager;

import com.prirara.lib.common.Logger;

class ShowVideoTask implements Runnable{

    final String placement;
    final VideoManager owner;

    ShowVideoTask(VideoManager manager, String p) {
        this.owner=manager;
        this.placement=p;
    }

    public void run() {
        try {
            this.owner.currentVideo.showAd(this.placement);
        } catch (Exception ex) {
            Logger.logError("showVideo e", ex);
        }
    }
}
