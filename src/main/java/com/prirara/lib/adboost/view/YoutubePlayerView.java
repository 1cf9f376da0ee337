package com.prirara.lib.adboost.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays a YouTube video through the iframe player API inside a WebView (layout magic_video) and
 * reports the player's ready and state events to a YouTubeListener.
 */
public class YoutubePlayerView extends WebView {
    private static final Pattern ID_PATTERN = Pattern.compile("(?:youtu\\.be/|v=|/embed/|/v/)([\\w-]{11})");

    public interface YouTubeListener {
        void onReady();

        void onStateChange(STATE state);
    }

    /** Player states in the order of the iframe API codes -1..5. */
    public enum STATE {
        UNSTARTED, ENDED, PLAYING, PAUSED, BUFFERING, NONE, CUED
    }

    private YouTubeListener listener;

    public YoutubePlayerView(Context context) {
        super(context);
    }

    public YoutubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static String parseIDfromVideoUrl(String url) {
        if (url == null) {
            return null;
        }
        Matcher m = ID_PATTERN.matcher(url);
        return m.find() ? m.group(1) : url;
    }

    public void initialize(String videoId, YouTubeListener listener, JSONObject playerVars) {
        this.listener = listener;
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, "YouTubeBridge");
        String html = "<html><body style='margin:0;background:#000'><div id='player'></div>"
                + "<script src='https://www.youtube.com/iframe_api'></script><script>var player;"
                + "function onYouTubeIframeAPIReady(){player=new YT.Player('player',{width:'100%',height:'100%',videoId:'"
                + videoId + "',playerVars:" + (playerVars != null ? playerVars.toString() : "{}")
                + ",events:{onReady:function(){YouTubeBridge.onReady();},"
                + "onStateChange:function(e){YouTubeBridge.onStateChange(e.data);}}});}</script></body></html>";
        loadDataWithBaseURL("https://www.youtube.com", html, "text/html", "utf-8", null);
    }

    public void play() {
        loadUrl("javascript:player.playVideo()");
    }

    @JavascriptInterface
    public void onReady() {
        if (listener != null) {
            listener.onReady();
        }
    }

    @JavascriptInterface
    public void onStateChange(int code) {
        if (listener != null && code >= -1 && code <= 5) {
            listener.onStateChange(STATE.values()[code + 1]);
        }
    }
}
