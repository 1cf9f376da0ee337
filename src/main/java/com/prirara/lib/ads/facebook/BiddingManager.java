/*
 * Serves Audience Network interstitials won through server-side bidding. One shared adapter
 * instance keeps an FbBidSession per key, and the key is the hash code of the current activity or
 * else of the application. loadAd creates or reuses that session, reports init and starts the bid.
 * The bid callback fills the session's markup, notice URLs and price. A later setFinished call
 * loads the interstitial from that markup, and isAdReady, getPrice and showAd then read the same
 * session. The loading and shown flags live on the adapter and are shared by all sessions, and
 * destroying an activity destroys and drops its session.
 */
package com.prirara.lib.ads.facebook;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.prirara.lib.ads.adapter.InterstitialAdapter;
import com.prirara.lib.ads.common.AdFlags;
import com.prirara.lib.ads.model.AdData;
import com.prirara.lib.common.Logger;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.GdprManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BiddingManager extends InterstitialAdapter {

    /**
     * Eagerly created singleton; InterstitialListener2 reports successful loads with this same
     * instance.
     */
    private static BiddingManager instance = new BiddingManager();

    /**
     * The key is -1 when neither an activity nor the application is set. Every method recomputes
     * the key, so a call made while another activity is current reaches a different session or
     * none.
     */
    private Map<Integer, FbBidSession> bidSessions = new HashMap<>();

    public static BiddingManager getInstance() {
        return instance;
    }

    @Override
    public void loadAd(AdData data) {
        // Only a non-null request is ignored while a load is in progress; a null one still passes
        // on to super.loadAd.
        if (loading && data != null) {
            return;
        }

        super.loadAd(data);

        if (!checkAdId()) return;

        int hashcode = -1;
        try {
            if (GdprManager.currentActivity != null) {
                hashcode = GdprManager.currentActivity.hashCode();
            } else if (AppInitializer.application != null) {
                hashcode = AppInitializer.application.hashCode();
            }

            // The first load for a key creates its session. Later loads reuse it, so its notice
            // URLs, price and interstitial carry over until they are overwritten.
            if (!bidSessions.containsKey(hashcode)) {
                FbBidSession bidSession = new FbBidSession();
                bidSessions.put(hashcode, bidSession);
            }

            if (bidSessions.containsKey(hashcode)) {
                FbBidSession bidSession = bidSessions.get(hashcode);
                bidSession.initAd(adData);

                adListener.onAdInit(adData, adData.adId);

                // onAdInit is reported before the bid request, which returns at once and answers
                // on a worker thread. super.loadAd set loading, which requestBid takes as a bid in flight.
                loading = false;
                bidSession.requestBid();
            }
        } catch (Exception error) {
            adListener.onAdError(adData, "loadAd error!", error);
        }
    }

    @Override
    public void setFinished() {
        // Uses the same key lookup as loadAd. With no session for the current key, nothing is
        // loaded and no callback fires.
        int hashcode = -1;
        try {
            if (GdprManager.currentActivity != null) {
                hashcode = GdprManager.currentActivity.hashCode();
            } else if (AppInitializer.application != null) {
                hashcode = AppInitializer.application.hashCode();
            }
            if (bidSessions.containsKey(hashcode)) {
                FbBidSession bidSession = bidSessions.get(hashcode);
                // loadInterstitial uses the adm and placementId stored by a successful bid, and
                // its result arrives through InterstitialListener2.
                bidSession.loadInterstitial();
            }
        } catch (Exception error) {
            adListener.onAdError(adData, "loadAd error", error);
        }
    }

    @Override
    public boolean isAdReady() {
        int hashcode = -1;
        try {
            if (GdprManager.currentActivity != null) {
                hashcode = GdprManager.currentActivity.hashCode();
            } else if (AppInitializer.application != null) {
                hashcode = AppInitializer.application.hashCode();
            }

            // Readiness is the shared shown flag, set in onAdLoaded and cleared on impression,
            // dismissal, error or bid failure. With no session for the key, this returns false.
            if (bidSessions.containsKey(hashcode)) {
                FbBidSession bidSession = bidSessions.get(hashcode);
                return bidSession.isAdLoaded();
            }
        } catch (Exception error) {
            adListener.onAdError(adData, "ready error!", error);
        }
        return false;
    }

    @Override
    public Float getPrice() {
        int hashcode = -1;
        try {
            if (GdprManager.currentActivity != null) {
                hashcode = GdprManager.currentActivity.hashCode();
            } else if (AppInitializer.application != null) {
                hashcode = AppInitializer.application.hashCode();
            }

            if (bidSessions.containsKey(hashcode)) {
                FbBidSession bidSession = bidSessions.get(hashcode);
                // The price is the float parsed from the bid's price field. It is 0 before any bid
                // is parsed, after dismissal, or when no session matches.
                return bidSession.getPrice();
            }
        } catch (Exception error) {
            adListener.onAdError(adData, "showInterstitial error!", error);
        }
        return 0f;
    }

    @Override
    public void showAd(String page) {
        int hashcode = -1;
        try {
            if (GdprManager.currentActivity != null) {
                hashcode = GdprManager.currentActivity.hashCode();
            } else if (AppInitializer.application != null) {
                hashcode = AppInitializer.application.hashCode();
            }

            if (bidSessions.containsKey(hashcode)) {
                FbBidSession bidSession = bidSessions.get(hashcode);
                // The session shows the ad only if its interstitial has loaded; otherwise the call
                // does nothing.
                bidSession.showAd(page);
            }
        } catch (Exception error) {
            adListener.onAdError(adData, "showInterstitial error!", error);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);

        // super.onActivityDestroyed runs first even for a null activity. Only the session keyed by
        // this activity's hash code is destroyed, so a session keyed by the application hash
        // stays.
        if (activity == null) return;

        int hashcode = activity.hashCode();
        if (bidSessions.containsKey(hashcode)) {
            FbBidSession bidSession = bidSessions.get(hashcode);
            bidSession.destroyAd();

            bidSessions.remove(hashcode);
        }
    }

    @Override
    public String getPlacementName() {
        return "fbidding";
    }

    /**
     * Holds the state of one bidding round for a key: the bid markup, placement, notice URLs and
     * price from the response, and the interstitial built from them. It reads and writes the
     * enclosing adapter's loading, finished, shown and adListener fields.
     */
    class FbBidSession {
        // enclosing adapter, reached by the listener and callback classes
        final BiddingManager owner = BiddingManager.this;

        AdData adData;
        InterstitialAd interstitialAd;
        String winNoticeUrl;
        String lossNoticeUrl;
        String adm;
        String appId;
        String placementId;

        /**
         * Every bid from this session is requested with AdSize.INTERSTITIAL, which buildBidRequest
         * marks with instl "1" when it builds a banner imp.
         */
        final AdSize adSize = AdSize.INTERSTITIAL;

        /**
         * Stays 0 until a bid with a non-empty price is parsed, and is reset to 0 on dismissal.
         */
        float price = 0;

        public void initAd(AdData data) {
            this.adData = data;
            try {
                if (!TextUtils.isEmpty(AdFlags.pendingAdType)) {
                    AdSettings.addTestDevice(AdFlags.pendingAdType);
                }

                // The app ID is the part of adId before the first underscore, so "123_456" gives
                // "123". With no underscore, indexOf returns -1 and substring throws; the error is
                // reported and appId keeps its previous value.
                appId = adData.adId.substring(0, adData.adId.indexOf("_"));
            } catch (Exception e) {
                adListener.onAdError(data, "initAd error!", e);
            }
        }

        public void requestBid() {
            // loading is the in-flight guard. It is set here and cleared by onAdLoaded, dismissal
            // or bid failure, so a second call before then sends nothing.
            if (!loading) {
                loading = true;

                // The application context is used, whichever activity keyed the session.
                sendBidRequest(AppInitializer.application);
            }
        }

        public void loadInterstitial() {
            finished = true;

            interstitialAd = new InterstitialAd(GdprManager.currentActivity, placementId);
            interstitialAd.setAdListener(createListener());

            // loadAdFromBid uses the markup stored by BidCallbackAdapter, so this must follow a
            // successful bid.
            interstitialAd.loadAdFromBid(adm);
        }

        public float getPrice() {
            return price;
        }

        private InterstitialAdListener createListener() {
            return new InterstitialListener2(this);
        }

        private void sendBidRequest(Context context) {
            if (Logger.isDebug()) {
                Logger.logDetail("FbiddingInterstitial", "bidInterstitial", adData.name, "interstitial", adData.page, "facebook bidding placementId = " + adData.adId + " appId = " + appId);
            }

            try {
                // adData.adId is passed as the placement, and appId as both the app and the
                // platform ID. The 2000 ms timeout becomes tmax in the request.
                BidRequester.requestBid(context, adData.adId, appId, appId, adSize, 2000, new BidCallbackAdapter(this));
            } catch (Exception error) {
                Logger.logError(error);
            }
        }

        /**
         * Reads only the first bid of the first seatbid, taking its nurl, lurl and price; "1.25"
         * becomes 1.25f. A missing seatbid or bid key makes getJSONArray throw a JSONException,
         * which is printed and leaves earlier values in place. A non-numeric price throws
         * NumberFormatException, which is not caught here.
         */
        final void parseBidResponse(String responseData) {
            if (Logger.isDebug()) {
                Logger.logDetail("FbiddingInterstitial", "handleResponseData", adData.name, "interstitial", adData.page, "facebook bidding response = " + responseData);
            }
            if (!TextUtils.isEmpty(responseData)) {
                JSONObject data = null;
                try {
                    data = new JSONObject(responseData);
                    JSONArray bids = data.getJSONArray("seatbid");
                    if (bids != null && bids.length() > 0) {
                        JSONObject obj = (JSONObject) bids.get(0);
                        JSONArray bidArrays = obj.getJSONArray("bid");
                        if (bidArrays != null && bidArrays.length() > 0) {
                            JSONObject bid = bidArrays.getJSONObject(0);
                            if (bid != null) {
                                // optString returns an empty string, not null, when nurl or lurl
                                // is absent.
                                winNoticeUrl = bid.optString("nurl");
                                lossNoticeUrl = bid.optString("lurl");
                                String p = bid.optString("price");
                                if (!TextUtils.isEmpty(p)) {
                                    price = Float.parseFloat(p);
                                }
                                if (Logger.isDebug()) {
                                    Logger.logDetail("FbiddingInterstitial", "handleResponseData", adData.name, "interstitial", adData.page, "nurl = " + winNoticeUrl + " lurl = " + lossNoticeUrl);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                if (Logger.isDebug()) {
                    Logger.logDetail("FbiddingInterstitial", "handleResponseData", adData.name, "interstitial", adData.page, "facebook bidding response is empty!");
                }
            }
        }

        final void notifyBidResult(String eventType) {
            // Each notice runs on its own new thread, so the listener callback that calls this
            // does not wait on the network.
            new Thread(new BidNoticeTask(this, eventType)).start();
        }

        public void showAd(String page) {
            try {

                // isAdLoaded is the shared shown flag, so a show is attempted only between
                // onAdLoaded and the next impression, dismissal or error, and only while an
                // interstitial exists.
                if (isAdLoaded() && interstitialAd != null) {
                    adData.page = page;
                    interstitialAd.show();
                }
            } catch (Exception error) {
                adListener.onAdError(adData, "showInterstitial error!", error);
            }
        }

        /**
         * Reflects the adapter-wide shown flag, not the state of this session's interstitial
         * alone.
         */
        public boolean isAdLoaded() {
            return shown;
        }

        public void destroyAd() {
            try {
                // The interstitial is null before loadInterstitial and after dismissal; in that
                // case nothing is destroyed.
                if (interstitialAd != null) {
                    interstitialAd.destroy();
                }
            } catch (Exception error) {
                adListener.onAdError(adData, "destroy error!", error);
            }
        }
    }
}
