/*
 * Decides whether a page may offer a gift ad and which kind to show, video or interstitial, from a
 * per-page weight string read from AdConfig2. hasGift checks the device and the page's "gift"
 * control rule, then reports whether a type the string allows is ready. showGift draws a type by
 * weight and falls back to the other type when the drawn one is not ready. Two private parsers
 * read the same string format, such as "video:3,interstitial:7": pickGiftType returns 0, 1 or -1,
 * and matchesGiftType says whether one type has a positive weight.
 */
package com.prirara.lib.nads.gift;

import android.text.TextUtils;

import com.prirara.lib.common.DeviceUtil;
import com.prirara.lib.common.Logger;
import com.prirara.lib.common.RuleMatcher;
import com.prirara.lib.nads.AdManager;
import com.prirara.lib.nads.config.AdConfig2;

import java.util.Random;

public final class GiftManager {

    /**
     * The class loader creates INSTANCE once, on first access through getInstance, with no
     * explicit locking.
     */
    private static class Holder {
        private static final GiftManager INSTANCE = new GiftManager();
    }

    private GiftManager() {
    }

    public static GiftManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Returns false when the device check fails, the page is controlled under "gift", no allowed
     * type is ready, or anything throws. With an empty gift string, interstitial readiness alone
     * decides.
     */
    public boolean hasGift(String pageName) {
        try {
            if (!DeviceUtil.isAllowed()) {
                return false;
            }
            if (RuleMatcher.isCtrlPage("gift", pageName, null)) {
                return false;
            }
            String giftString = AdConfig2.getInstance().getGiftValue(pageName);
            if (Logger.isDebug()) {
                Logger.logInfo("hasInterstitialGift_giftWeight: " + giftString);
            }
            if (TextUtils.isEmpty(giftString)) {
                return AdManager.getInstance().isInterstitialReady(pageName);
            }
            // Video is checked first. A type whose weight is zero or negative is skipped even if
            // its ad is loaded.
            if (matchesGiftType(giftString, "video") && AdManager.getInstance().isVideoReady(pageName)) {
                return true;
            } else if (matchesGiftType(giftString, "interstitial") && AdManager.getInstance().isInterstitialReady(pageName)) {
                return true;
            }
        } catch (Exception ex) {
            Logger.logError("NGAds_hasGift e", ex);
        }
        return false;
    }

    /**
     * Does no device or control-rule check of its own.
     */
    public void showGift(String pageName) {
        String giftWeight = AdConfig2.getInstance().getGiftValue(pageName);
        int num = pickGiftType(giftWeight);
        if (Logger.isDebug()) {
            Logger.logInfo("showInterstitialGift num: " + num + "_giftWeight: " + giftWeight);
        }
        //0->video  1->interstitial
        if (num == 0) {
            if (AdManager.getInstance().isVideoReady(pageName)) {
                AdManager.getInstance().showVideo(pageName, false);
            } else if (matchesGiftType(giftWeight, "interstitial")) {
                if (Logger.isDebug()) {
                    Logger.logInfo("showInterstitialGift num: 0_hasVideo: false, will try interstitail!!!");
                }
                AdManager.getInstance().showInterstitialGift(pageName);
            }
        } else if (num == 1) {
            if (AdManager.getInstance().isInterstitialReady(pageName)) {
                AdManager.getInstance().showInterstitialGift(pageName);
            } else if (matchesGiftType(giftWeight, "video")) {
                if (Logger.isDebug()) {
                    Logger.logInfo("showInterstitialGift  num: 1_hasInterstitial: false, will try video!!!");
                }
                AdManager.getInstance().showVideo(pageName, false);
            }
        }
    }

    // 返回0->激励视频， 1->插屏广告为默认值
    private int pickGiftType(String giftWeight) {
        // Empty input, a string with neither prefix, or a two-prefix string that does not split
        // into exactly two parts all reach the final return 1.
        if (!TextUtils.isEmpty(giftWeight)) {
            int indexInterstitial = giftWeight.indexOf("interstitial:");
            int indexVideo = giftWeight.indexOf("video:");
            // Prefix positions decide which split part belongs to which type. Example:
            // "video:3,interstitial:7" strips to "3,7"; interstitial comes later, so video=3 and
            // interstitial=7.
            if (indexInterstitial >= 0 && indexVideo >= 0) {
                String weightStr = giftWeight.replace("interstitial:", "").replace("video:", "");
                String[] str = weightStr.split(",");
                if (str.length == 2) {
                    int videoWeight;
                    int interstitialWeight;
                    try {
                        if (indexInterstitial > indexVideo) {
                            videoWeight = Integer.parseInt(str[0]);
                            interstitialWeight = Integer.parseInt(str[1]);
                        } else {
                            videoWeight = Integer.parseInt(str[1]);
                            interstitialWeight = Integer.parseInt(str[0]);
                        }
                    } catch (NumberFormatException ex) {
                        if (Logger.isDebug()) {
                            Logger.logError(ex);
                        }
                        return 1;
                    }
                    // Both weights at or below zero return -1. Otherwise a weight at or below
                    // zero forces the other type.
                    if (videoWeight <= 0 && interstitialWeight <= 0) {
                        return -1;
                    } else if (videoWeight <= 0) {
                        return 1;
                    } else if (interstitialWeight <= 0) {
                        return 0;
                    } else {
                        Random random = new Random();
                        // For the example, nextInt(10) yields 0..9. Values 0..2 pick video and
                        // 3..9 pick interstitial, a 3:7 split.
                        int randomNum = random.nextInt(interstitialWeight + videoWeight);
                        return randomNum >= videoWeight ? 1 : 0;
                    }
                }
            } else if (indexInterstitial >= 0 && indexVideo < 0) {
                String weightStr = giftWeight.replace("interstitial:", "");
                String[] str = weightStr.split(",");
                int interstitialWeight = 0;
                try {
                    interstitialWeight = Integer.parseInt(str[0]);
                } catch (NumberFormatException e) {
                    Logger.logError(e);
                    return 1;
                }
                return interstitialWeight > 0 ? 1 : -1;
            } else if (indexInterstitial < 0 && indexVideo >= 0) {
                String weightStr = giftWeight.replace("video:", "");
                String[] str = weightStr.split(",");
                int videoWeight = 0;
                try {
                    videoWeight = Integer.parseInt(str[0]);
                } catch (NumberFormatException e) {
                    Logger.logError(e);
                    return 0;
                }
                return videoWeight > 0 ? 0 : -1;
            }
        }
        return 1;
    }

    /**
     * Returns true when adsType has a positive weight, and also when a weight fails to parse.
     * Empty input, a string with neither prefix, a split count other than two, or an adsType other
     * than "video" or "interstitial" give false.
     */
    private boolean matchesGiftType(String giftWeight, String adsType) {
        if (!TextUtils.isEmpty(giftWeight)) {
            int indexInterstitial = giftWeight.indexOf("interstitial:");
            int indexVideo = giftWeight.indexOf("video:");
            if (indexInterstitial >= 0 && indexVideo >= 0) {
                String weightStr = giftWeight.replace("interstitial:", "").replace("video:", "");
                String[] str = weightStr.split(",");
                if (str.length == 2) {
                    int videoWeight;
                    int interstitialWeight;
                    try {
                        if (indexInterstitial > indexVideo) {
                            videoWeight = Integer.parseInt(str[0]);
                            interstitialWeight = Integer.parseInt(str[1]);
                        } else {
                            videoWeight = Integer.parseInt(str[1]);
                            interstitialWeight = Integer.parseInt(str[0]);
                        }
                    } catch (NumberFormatException ex) {
                        if (Logger.isDebug()) {
                            Logger.logError(ex);
                        }
                        return true;
                    }
                    if ("video".equals(adsType)) {
                        return videoWeight > 0;
                    } else if ("interstitial".equals(adsType)) {
                        return interstitialWeight > 0;
                    }
                }
            } else if (indexInterstitial >= 0 && indexVideo < 0) {
                // Unlike pickGiftType, this branch parses the remainder whole without splitting on
                // commas, so any text after the number makes parsing fail and returns true. A type
                // absent from the string gives false.
                String weightStr = giftWeight.replace("interstitial:", "");
                if ("interstitial".equals(adsType)) {
                    try {
                        return Integer.parseInt(weightStr) > 0;
                    } catch (NumberFormatException e) {
                        Logger.logError(e);
                        return true;
                    }
                }
                return false;
            } else if (indexInterstitial < 0 && indexVideo >= 0) {
                String weightStr = giftWeight.replace("video:", "");
                if ("video".equals(adsType)) {
                    try {
                        return Integer.parseInt(weightStr) > 0;
                    } catch (NumberFormatException e) {
                        Logger.logError(e);
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

}
