package example;

import android.app.Activity;
import android.os.Bundle;

import com.prirara.lib.plugin.RewardListener;
import com.prirara.lib.adboost.SelfAgent;
import com.prirara.lib.ads.AdListener2;
import com.prirara.lib.ads.model.AdBase;
import com.prirara.lib.data.DataAgent;
import com.prirara.lib.plugin.Callback;
import com.prirara.lib.plugin.ConsentListener;
import com.prirara.lib.plugin.GdprManager;
import com.prirara.lib.task.TaskAgent;

import java.util.ArrayList;
import java.util.List;

/** The host game's activity: it calls the SDK's agents the way a game does, and notes what it hears back. */
public class ExampleActivity extends Activity {
    public static final List<String> heard = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataAgent.initData(this);
        DataAgent.onCreate(this);
        GdprManager.addListener(new ConsentListener() {
            @Override
            public void agree() {
                heard.add("consent: agree");
            }

            @Override
            public void disagree() {
                heard.add("consent: disagree");
            }
        });
        SelfAgent.onCreate(this);
        SelfAgent.setTaskActivedListener(new RewardListener() {
            @Override
            public void onReward(android.content.Context context, int coins) {
                heard.add("reward " + coins);
            }
        });
        com.prirara.lib.ads.AdsAgent.setCallback(heardFrom("ads"));
        com.prirara.lib.ads.AdsAgent.onCreate(this);
        com.prirara.lib.nads.AdsAgent.setAdListener(heardFrom("nads"));
        com.prirara.lib.nads.AdsAgent.setAppId("example_key");
        com.prirara.lib.nads.AdsAgent.setAppKey("example_secret");
        GdprManager.create(this, new Callback() {
            @Override
            public void onCall() {
                heard.add("config ready");
                // the config is in: the self ads and tasks read it
                SelfAgent.initData(ExampleActivity.this);
                TaskAgent.initData(ExampleActivity.this);
                com.prirara.lib.ads.AdsAgent.init(ExampleActivity.this);
                com.prirara.lib.nads.AdsAgent.initAds(ExampleActivity.this);
                com.prirara.lib.nads.AdsAgent.onCreate(ExampleActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        DataAgent.onResume(this);
        SelfAgent.onResume(this);
        TaskAgent.selfOnResume(this);
        com.prirara.lib.ads.AdsAgent.onResume(this);
        com.prirara.lib.nads.AdsAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DataAgent.onPause(this);
        com.prirara.lib.ads.AdsAgent.onPause(this);
        com.prirara.lib.nads.AdsAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        com.prirara.lib.ads.AdsAgent.onDestroy(this);
        com.prirara.lib.nads.AdsAgent.release(this);
        SelfAgent.onDestroy(this);
        TaskAgent.onDestroy(this);
        DataAgent.onExit(this);
        super.onDestroy();
    }

    /** The host's ad listener for one stack: notes its load, show, close and reward. */
    static AdListener2 heardFrom(final String stack) {
        return new AdListener2() {
            @Override
            public void onAdLoadSucceeded(AdBase ad) {
                heard.add(stack + " loaded " + ad.type + " " + ad.name);
            }

            @Override
            public void onAdShow(AdBase ad) {
                heard.add(stack + " shown " + ad.type + " " + ad.name);
            }

            @Override
            public void onAdClosed(AdBase ad) {
                heard.add(stack + " closed " + ad.type + " " + ad.name);
            }

            @Override
            public void onRewarded(AdBase ad) {
                heard.add(stack + " rewarded " + ad.type + " " + ad.name);
            }
        };
    }
}
