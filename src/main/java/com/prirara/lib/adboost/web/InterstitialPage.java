/*
 * Runs an ad screen inside a host Activity through the WebActivityCallback hooks. onCreate reads
 * the launching Intent and any saved ad, then builds either an exit-confirmation page (page
 * "exit") or an interstitial chosen by page, screen orientation and configured style. On non-home
 * pages the interstitial may also lay a YouTube video panel over the whole window. Listener and
 * task objects receive this instance and call back into its package-level methods, such as
 * onAdClicked, closeActivity, showVideo and hideVideo. Show, click and close events are logged,
 * optionally tracked, and broadcast to the app with uniqueId appended to the action.
 */
package com.prirara.lib.adboost.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirara.lib.R;
import com.prirara.lib.adboost.InterstitialManager;
import com.prirara.lib.adboost.MoreAd;
import com.prirara.lib.adboost.action.AdActions;
import com.prirara.lib.adboost.action.AdTracker;
import com.prirara.lib.adboost.model.AdConfig2;
import com.prirara.lib.adboost.model.AdFilter;
import com.prirara.lib.adboost.model.SelfAdData;
import com.prirara.lib.adboost.model.SelfAdSelector;
import com.prirara.lib.adboost.model.SelfImageInfo;
import com.prirara.lib.adboost.model.WeightedChoice;
import com.prirara.lib.adboost.view.YoutubePlayerView;
import com.prirara.lib.common.ImageLoader;
import com.prirara.lib.common.Logger;
import com.prirara.lib.common.ScreenUtil;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.GdprManager;
import com.prirara.lib.plugin.PluginConfig;

import java.util.List;
import java.util.Random;

/**
 * Holds the per-screen state that the setup methods, the lifecycle hooks and the helper listeners
 * and tasks all share.
 */
public class InterstitialPage implements WebActivityCallback {

	/**
	 * Assigned first in onCreate; every view lookup and layout call below goes through it.
	 */
	Activity activity;
	
	/**
	 * Window after startTime during which a back press does not close the screen; set only in
	 * setupInterstitial.
	 */
	private int delayMillis;
	private long startTime;
	
	FrameLayout adLayout;

	/** Type of the ad */
	private String adType = "interstitial";
	
	/**
	 * Appended after a colon to every broadcast action, so the app can match events to the request
	 * that opened this screen.
	 */
	String uniqueId;
	/**
	 * "home" and "exit" select special behaviour; any other value, including null, gets the plain
	 * interstitial path.
	 */
	String page;
	/**
	 * Survives recreation through onSaveState; the setup methods pick a new ad only while this is
	 * null.
	 */
	SelfAdData adData;
	
	/**
	 * Both images are chosen in setupInterstitialLayout; they stay null when adData is null.
	 */
	private SelfImageInfo portraitImage;
	private SelfImageInfo landscapeImage;
	
	int densityDpi = 1;

	/**
	 * Looked up again from whichever layout was set, so any of these may be null when that layout
	 * lacks the id.
	 */
	private View moreBtn;
	private TextView yesBtn;
	private View noBtn;

	/**
	 * Created once in onDestroy; the null check there keeps the overlay from being added twice.
	 */
	private FrameLayout iconContainer;
	boolean dismissed = false;

	/**
	 * From the "icon_show" extra; when true, "icon_data" is read and used as the ad unless one was
	 * restored.
	 */
	private boolean iconShow;
	private SelfAdData iconData;
	
	/**
	 * Style config for non-home interstitials; stays null on home pages, which leaves the button
	 * delay at 0 and closeStyle at 1.
	 */
	WeightedChoice adConfig;
	
	private SelfImageInfo exitImage;

	/**
	 * Video views exist only after showVideo succeeds.
	 */
	YoutubePlayerView youtubePlayer;
	private RelativeLayout videoLayout;
	private AdFilter videoInfo;
	ImageView replayBtn;

	ImageView closeBtn;

	/**
	 * Set only at the end of showVideo, so an early return there leaves back handling on its
	 * normal path.
	 */
	private boolean videoStarted = false;
	ImageView closeVideoBtn;
	/**
	 * Kept in a field so hideVideo can cancel the pending 10-second post on the same handler.
	 */
	private final Runnable hideVideoTask = new DelayedHideTask(this);
	/**
	 * 1 or 2, taken from adConfig.count in setupInterstitialLayout; defaults to 1.
	 */
	int closeStyle = 1;

	long timestamp = 0;
	int displayMode;
	
	
	/**
	 * Restores a saved ad before choosing a layout, so a recreated screen shows the same ad, then
	 * logs and optionally tracks "show" under getAdType(), which already reflects any switch to
	 * the video type.
	 */
	@Override
	@SuppressWarnings("deprecation")
	public void onCreate(Activity activity, Bundle savedInstanceState) {
		this.activity = activity;
		
		// Scale xdpi to the screen width
		Point outSize = new Point(); 
		// getSize reports the display size in pixels; the deprecated call is why warnings are
		// suppressed.
		activity.getWindowManager().getDefaultDisplay().getSize(outSize); 
		// The DisplayMetrics returned by getResources is changed in place, so later xdpi reads
		// through these resources see the new value.
		int width = outSize.x;
		// e.g. width 1080 gives 1080*72/360 = 216.
		activity.getResources().getDisplayMetrics().xdpi = width * 72 / 360;

		Intent intent;
		// icon_data is read only when icon_show is true, so iconData stays null otherwise.
		if(activity!=null && activity.getIntent()!=null){
			intent = activity.getIntent();
			uniqueId = intent.getStringExtra("unique_id");
			page = intent.getStringExtra("page");
			iconShow = intent.getBooleanExtra("icon_show", false);
			if(iconShow){
				iconData = (SelfAdData)intent.getSerializableExtra("icon_data");
			}
		}
		
		if (savedInstanceState != null) {
			SelfAdData tmp_adData = (SelfAdData)savedInstanceState.getSerializable("save_data");
			if (tmp_adData != null) {
				adData = tmp_adData;
			}
		}

		// Any page other than "exit", including a missing extra, goes to the interstitial path.
		if("exit".equals(page)){
			setupExitPage();
		} else {
			setupInterstitial();
		}
		
		if(adData != null){
			Logger.logAd("adboost", getAdType(), page, "show==>"+adData.pkgname);
			if (com.prirara.lib.adboost.AdConfig2.hasDataAgent) {
				AdTracker.trackEvent(getAdType(), page, "show", adData);
			}
		}
	}

	/**
	 * Chooses one of three exit layouts: landscape screen with a portrait image, any other image,
	 * or no ad when show_ad is false, no ad can be picked or the ad has no image.
	 */
	private void setupExitPage() {
		if(activity==null){
			return;
		}
		
		boolean showAd = false;
		if(activity.getIntent()!=null) {
			showAd = activity.getIntent().getBooleanExtra("show_ad", false);
		}
		// A restored ad is kept; a new one is picked only when none was saved.
		if(showAd && adData == null){
			adData = SelfAdSelector.pickAd(getAdType());
		}
		boolean showNo = false;
		if(showAd && adData!=null) {
			exitImage = adData.getRandomImage();
			if (exitImage != null) {
				if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE 
						&& exitImage.imgtype.equals("p"))
					activity.setContentView(R.layout.magic_exit_l_p_1);
				else
					activity.setContentView(R.layout.magic_exit_1);
			} else {
				showNo = true;
			}
		} else {
			showNo = true;
		}
		if(showNo) {
			activity.setContentView(R.layout.magic_exit_noad_1);
		}
		
		// The no-ad layout may lack these views, which is why each is null-checked before use.
		ImageView adImageView = (ImageView) activity.findViewById(R.id.magic_adImageView);
		TextView contentView = (TextView) activity.findViewById(R.id.magic_exitContentTextView);
		noBtn = activity.findViewById(R.id.magic_noBtn);
		moreBtn = activity.findViewById(R.id.magic_moreBtn);
		yesBtn = (TextView) activity.findViewById(R.id.magic_yesBtn);
		
		if(noBtn != null){
			noBtn.setOnClickListener(new NoClickListener(this));
		}

		// Shown only when MoreAd reports more ads; otherwise it is hidden and gets no listener.
		if(moreBtn != null){
			moreBtn.setVisibility(View.VISIBLE);
			if(MoreAd.getInstance().hasMore()){
				moreBtn.setOnClickListener(new MoreButtonListener(this));
			} else {
				moreBtn.setVisibility(View.GONE);
			}
		}

		if(yesBtn != null){
			yesBtn.setOnClickListener(new ExitClickListener(this));
		}
		// Fixed source sizes by image type: "p" 480x854, "s" 500x500, "l" 1024x500; any other type
		// gives 0x0.
		if(exitImage!=null && adImageView != null){
			float imgW = 0, imgH = 500;
			switch (exitImage.imgtype) {
				case "p":
					imgW = 480;
					imgH = 854;
					break;
				case "s":
					imgW = 500;
					break;
				case "l":
					imgW = 1024;
					break;
				default:
					imgH = 0;
					break;
			}
			if (adData != null) {
				// res records the image path actually shown, for later tracking.
				adData.res = exitImage.imgurl;
				String imgUrl = PluginConfig.buildImgUrl(PluginConfig.imgDomain, exitImage.imgurl);
				ImageLoader.getInstance().display(imgUrl, adImageView);
			}
			adImageView.setOnClickListener(new CloseLinkListener(this));

			// Fit the ad image into the space left by the exit layout and tip text
			ViewGroup layout = (ViewGroup)activity.findViewById(R.id.magic_exitLayout);
			// UNSPECIFIED specs with size 0 let the views report their natural size before any
			// layout pass has run.
			int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			layout.measure(widthMeasureSpec, heightMeasureSpec);
			
			// The tip text is set before measuring so its height is included in the space taken
			// away from the image.
			contentView.setText(R.string.magic_exit_tip_text);
			contentView.measure(widthMeasureSpec, heightMeasureSpec);
			int contentHeight = contentView.getMeasuredHeight();
			
			int adLayoutHeight = layout.getMeasuredHeight();
			// Space left for the image is 90% of what remains. Example: screen height 1920, layout
			// 300, text 80 gives (1920-300-80)*0.9 = 1386.
			int adContentHeight = (int) ((ScreenUtil.getScreenHeight(activity) - adLayoutHeight - contentHeight) * 0.9);
			int adContentWidth = (int) (ScreenUtil.getScreenWidth(activity) * 0.9f);
			// A portrait image on a landscape screen uses its own layout, so it gets 90% of the
			// full height instead.
			if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
					&& exitImage.imgtype.equals("p"))
				adContentHeight = (int) (ScreenUtil.getScreenHeight(activity) * 0.9f);

			// Fits the image inside the area keeping its aspect. Example: area 972x1500 (ratio
			// 0.648), portrait 480x854 (ratio 0.562) is narrower, so it scales by height 1500/854
			// = 1.756 to 843x1500.
			float adContentRatio = adContentWidth * 1f / adContentHeight;
			float rotateRatio = imgW / imgH;
			float getRatio = 0;
			if (rotateRatio < adContentRatio) {
				getRatio = adContentHeight * 1f / imgH;
			} else {
				getRatio = adContentWidth * 1f / imgW;
			}
			
			ViewGroup.LayoutParams lp = adImageView.getLayoutParams();
			lp.width = (int) (imgW * getRatio);
			lp.height = (int) (imgH * getRatio);
		}
		
		// Cleared again in onPause for the exit page.
		InterstitialManager.getInstance().exitShown = true;
	}
	
	/**
	 * Ad order: restored ad, then icon_data when icon_show is set, then a freshly picked ad; on
	 * the home page after a notification launch, a push ad replaces the picked one if one exists.
	 */
	private void setupInterstitial() {
		if (adData == null) {
			if(iconShow && iconData != null){
				adData = iconData;
			} else {
				adData = SelfAdSelector.pickAd(getAdType());

				// handle notify channel
				if (com.prirara.lib.adboost.AdConfig2.fromNotify && "home".equals(page)) {
					// The flag is cleared before picking, so only the first home screen after a
					// notification launch gets the push ad.
					com.prirara.lib.adboost.AdConfig2.fromNotify = false;

					SelfAdData pushAd = SelfAdSelector.pickPushAd();
					if (pushAd != null) {
						adData = pushAd;
					}
				}
			}
		}

		// Delay before back press may close the screen
		if(AdConfig2.getInstance().backpressedCtrl > 0){
			// Value is in seconds, e.g. 3 gives 3000 ms; zero or negative values fall back to a
			// random 0 to 1999 ms, though isBackEnabled never closes on negative values.
			delayMillis = AdConfig2.getInstance().backpressedCtrl * 1000;
		} else {
			delayMillis = new Random().nextInt(2000);
		}
		// Measured before the layout and any video are built, so setup time counts toward the
		// delay.
		startTime = System.currentTimeMillis();

		// Load ad image layout
		setupInterstitialLayout();

		// Video is considered only off the home page; once switched, every later getAdType call
		// returns "interstitial_video" and res gets ",<video url>" appended after the image path.
		if (!"home".equals(page) && adData != null && adData.hasVideo()) {
			videoInfo = adData.getRandomVideo();
			if (videoInfo != null) {
				adType = "interstitial_video";
				adData.res += "," + videoInfo.videourl;
				showVideo();
			}
		}
		
		// The broadcast action is "<package>.interstitial.displayed:<uniqueId>"; any exception is
		// logged and not rethrown.
		try{
			// Send broadcast to app
			if (adData!=null) {
				Logger.logAd("adboost", getAdType(), page, "show==>"+adData.pkgname);
			} else {
				Logger.logAd("adboost", getAdType(), page, "show");
			}
			if(AppInitializer.application != null){
				String packageName = AppInitializer.application.getPackageName();
				Intent intent = new Intent(packageName+".interstitial.displayed:"+uniqueId);
				AppInitializer.application.sendBroadcast(intent);
			}
		} catch (Exception e) {
			Logger.logError(e);
		}
	}

	/**
	 * Builds a black full-window video panel on the decor view, starts the player with the ID
	 * parsed from the video URL, and schedules two tasks, at 5 s and at 10 s.
	 */
	final void showVideo() {
		replayBtn = new ImageView(activity);
		replayBtn.setImageResource(R.drawable.magic_button_replay);
		replayBtn.setOnClickListener(new PostShowListener(this));

		LayoutInflater inflater = (LayoutInflater) AppInitializer.application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Returning here leaves videoStarted false and no tasks posted.
		if(inflater == null)
			return;

		// Inflated with no parent; it is attached to the decor view a few steps later.
		videoLayout = (RelativeLayout) inflater.inflate(R.layout.magic_video, null);
		videoLayout.setBackgroundColor(0xff000000);
		youtubePlayer = (YoutubePlayerView) videoLayout.findViewById(R.id.magic_youtubePlayerView);
		youtubePlayer.setBackgroundColor(0xff000000);
		closeVideoBtn = (ImageView) videoLayout.findViewById(R.id.magic_closeBtn);
		closeVideoBtn.setOnClickListener(new HideClickListener(this));
		videoLayout.findViewById(R.id.magic_clickView).setOnClickListener(new NoOpClickListener(this));

		ViewGroup windowLayout = (ViewGroup) activity.getWindow().getDecorView();
		windowLayout.addView(videoLayout);

		WebSettings webSettings = youtubePlayer.getSettings();
		// JavaScript and DOM storage are enabled before initialize so the player page loads with
		// them.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		
		String vid = YoutubePlayerView.parseIDfromVideoUrl(videoInfo.videourl);
		youtubePlayer.initialize(vid, new YoutubeStateListener(this), null);

		GdprManager.mainHandler.postDelayed(new ShowViewTask(this), 5000);
		// This is the task hideVideo cancels; the 5-second task is not kept and cannot be
		// cancelled here.
		GdprManager.mainHandler.postDelayed(hideVideoTask, 10000);
		videoStarted = true;
	}

	/**
	 * Cancels the pending auto-hide first so it cannot run after a manual hide; nulling the field
	 * makes repeat calls do nothing more than the cancel.
	 */
	final void hideVideo() {
		GdprManager.mainHandler.removeCallbacks(hideVideoTask);
		if(videoLayout != null) {
			videoLayout.setVisibility(View.GONE);
			videoLayout.removeAllViews();
			videoLayout = null;
		}
	}
	
	/**
	 * Picks a layout id, or -1 for the no-image layout. Home pages map launcherStyle to a layout
	 * (0, 1 and unknown choose at random, 2 and 3 fix one); other pages take the first configured
	 * choice whose image exists. Then it wires images, texts, buttons and schedules the close
	 * controls.
	 */
	private void setupInterstitialLayout() {
		// Reset so home pages and missing styles leave no stale config behind.
		adConfig = null;

		int layoutId = -1;
		if(adData != null){
			landscapeImage = adData.getRandomImageByType("l");
			portraitImage = adData.getRandomImageByType("p");
		}
		
		Random random = new Random();
		// An orientation that is neither landscape nor portrait leaves layoutId at -1.
		int orientation = ScreenUtil.getOrientation(activity);
		if ("home".equals(page)) {
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// landscape
				if (landscapeImage != null) {
					switch (AdConfig2.getInstance().launcherStyle){
					case 0:
						layoutId = random.nextInt(2) == 0 ? R.layout.magic_interstitial_l_i_1 : R.layout.magic_interstitial_l_i_2;
						break;
					case 1:
						layoutId = random.nextInt(2) == 0 ? R.layout.magic_interstitial_l_i_1 : R.layout.magic_interstitial_l_i_2;
						break;
					case 2:
						layoutId = R.layout.magic_interstitial_l_i_2;
						break;
					case 3:
						layoutId = R.layout.magic_interstitial_l_i_1;
						break;
					default:
						layoutId = random.nextInt(2) == 0 ? R.layout.magic_interstitial_l_i_1 : R.layout.magic_interstitial_l_i_2;
						break;
					}
				} else if (portraitImage != null && AdConfig2.getInstance().launcherStyle == 0) {
					layoutId = R.layout.magic_interstitial_l_i_3;
				} else {
					layoutId = -1;
				}
			} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				// portrait
				if (portraitImage != null) {
					switch (AdConfig2.getInstance().launcherStyle){
					case 0:
						layoutId = random.nextInt(2) == 0 ? R.layout.magic_interstitial_p_i_1 : R.layout.magic_interstitial_p_i_2;
						break;
					case 1:
						layoutId = random.nextInt(2) == 0 ? R.layout.magic_interstitial_p_i_1 : R.layout.magic_interstitial_p_i_2;
						break;
					case 2:
						layoutId = R.layout.magic_interstitial_p_i_2;
						break;
					case 3:
						layoutId = R.layout.magic_interstitial_p_i_1;
						break;
					default:
						layoutId = random.nextInt(2) == 0 ? R.layout.magic_interstitial_p_i_1 : R.layout.magic_interstitial_p_i_2;
						break;
					}
				} else if (landscapeImage != null && AdConfig2.getInstance().launcherStyle == 0) {
					layoutId = random.nextInt(2) == 0 ? R.layout.magic_interstitial_p_i_3 : R.layout.magic_interstitial_p_i_4;
				} else {
					layoutId = -1;
				}
			}
		} else {
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				adConfig = AdConfig2.getInstance().getShowStyle("interstitial_l");
				if (adConfig!=null) {
					// Choices are tried in sorted order; names that do not match or whose image is
					// missing are skipped. Example: [l_i_3, l_i_1] with only a landscape image
					// skips l_i_3 and uses l_i_1.
					List<WeightedChoice.Choice> choices = adConfig.getSortedChoices();
					if (choices != null) {
						boolean show = false;
						for (WeightedChoice.Choice choice : choices) {
							switch(choice.name){
							case "l_i_1":
								if(landscapeImage != null){
									layoutId = R.layout.magic_interstitial_l_i_1;
									show = true;
								}
								break;
							case "l_i_2":
								if(landscapeImage != null){
									layoutId = R.layout.magic_interstitial_l_i_2;
									show = true;
								}
								break;
							case "l_i_3":
								if(portraitImage != null){
									layoutId = R.layout.magic_interstitial_l_i_3;
									show = true;
								}
								break;
							}

							// The break inside the switch only leaves the switch; this one stops
							// the loop at the first usable choice.
							if (show)
								break;
						}
					} else {
						layoutId = -1;
					}
				} else {
					layoutId = -1;
				}
			} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				adConfig = AdConfig2.getInstance().getShowStyle("interstitial_p");
				if (adConfig != null) {
					List<WeightedChoice.Choice> choices = adConfig.getSortedChoices();
					if (choices != null) {
						boolean show = false;
						for (WeightedChoice.Choice choice : choices) {
							switch(choice.name){
								case "p_i_1":
									if(portraitImage != null){
										layoutId = R.layout.magic_interstitial_p_i_1;
										show = true;
									}
									break;
								case "p_i_2":
									if(portraitImage != null){
										layoutId = R.layout.magic_interstitial_p_i_2;
										show = true;
									}
									break;
								case "p_i_3":
									if(landscapeImage != null){
										layoutId = R.layout.magic_interstitial_p_i_3;
										show = true;
									}
									break;
								case "p_i_4":
									if(landscapeImage != null){
										layoutId = R.layout.magic_interstitial_p_i_4;
										show = true;
									}
									break;
							}

							if (show)
								break;
						}
					} else {
						layoutId = -1;
					}
				} else {
					layoutId = -1;
				}
			}
		}

		if(layoutId != -1){
			activity.setContentView(layoutId);
		} else {
			activity.setContentView(R.layout.magic_interstitial_no_image);
		}
		
		// Starts hidden and is not attached to any parent here.
		closeBtn = new ImageView(activity);
		closeBtn.setVisibility(View.GONE);
		closeBtn.setOnClickListener(new PrimaryClickListener(this));
		
		adLayout = (FrameLayout) activity.findViewById(R.id.magic_adLayout); // ad_content
		ImageView adImageViewP = (ImageView) activity.findViewById(R.id.magic_adImageViewP);
		ImageView adImageViewL = (ImageView) activity.findViewById(R.id.magic_adImageViewL);
		ImageView adIconImageView = (ImageView)activity.findViewById(R.id.magic_adIconImageView);
		TextView adTextView = (TextView) activity.findViewById(R.id.magic_adTitleTextView);
		TextView contentTextView = (TextView) activity.findViewById(R.id.magic_adDescTextView);

		moreBtn = activity.findViewById(R.id.magic_moreBtn);
		yesBtn = (TextView) activity.findViewById(R.id.magic_yesBtn);
		noBtn = activity.findViewById(R.id.magic_noBtn);
		
		if(yesBtn!=null){
			if(new Random().nextInt(2) == 0){
				yesBtn.setText(R.string.magic_play_now);
			} else {
				yesBtn.setText(R.string.magic_start_now);
			}
		}

		// Each of the three close icons is chosen with equal chance.
		switch (new Random().nextInt(3)){
			case 0:
			closeBtn.setImageResource(R.drawable.magic_button_close_1);
			break;
			case 1:
			closeBtn.setImageResource(R.drawable.magic_button_close_2);
			break;
			default:
			closeBtn.setImageResource(R.drawable.magic_button_close_3);
			break;
		}
		int delayTime = 0;
		// Delay falls between half the interval and just under it, e.g. interval 10 gives
		// nextInt(5)+5, that is 5 to 9 ms. interval > 1 keeps nextInt's bound positive.
		if (adConfig != null && adConfig.interval > 1) {
			delayTime = new Random().nextInt(adConfig.interval/2) + adConfig.interval/2;
		}
		if (adConfig != null) {
			// 1 and 2 are fixed, 0 picks either at random; any other count leaves closeStyle
			// unchanged.
			switch (adConfig.count) {
				case 1:
					closeStyle = 1;
					break;
				case 2:
					closeStyle = 2;
					break;
				case 0:
					closeStyle = random.nextInt(2) == 0 ? 1 : 2;
					break;
			}
		}
		// On home pages adConfig is null, so delayTime is 0 and the task runs on the next handler
		// turn.
		GdprManager.mainHandler.postDelayed(new AddButtonsTask(this), delayTime);

		// Icon
		if(adIconImageView != null && adData != null){
			// res is overwritten by each later image step, so the last image set wins, the
			// portrait one when both views exist.
			adData.res = adData.icon;
			ImageLoader.getInstance().display(adData.iconurl, adIconImageView);
		}
		
		// Ad images
		if(adImageViewL != null && landscapeImage != null){
			// landscapeImage is only non-null when adData was, so adData cannot be null here.
			adData.res = landscapeImage.imgurl;
			String imgUrl = PluginConfig.buildImgUrl(PluginConfig.imgDomain, landscapeImage.imgurl);
			ImageLoader.getInstance().display(imgUrl, adImageViewL);
			adImageViewL.setOnClickListener(new SecondaryClickListener(this));
		}

		if (adImageViewP != null && portraitImage != null){
			adData.res = portraitImage.imgurl;
			String imgUrl = PluginConfig.buildImgUrl(PluginConfig.imgDomain, portraitImage.imgurl);
			ImageLoader.getInstance().display(imgUrl, adImageViewP);
			adImageViewP.setOnClickListener(new CloseTapListener(this));
		}

		// Same fit as on the exit page, in 80% of width and 90% of height. Example: 1080x1920
		// gives 864x1728 (ratio 0.5); 480/854 = 0.562 is wider, so it scales by 864/480 = 1.8 to
		// 864x1537.
		if (adImageViewP != null && R.layout.magic_interstitial_p_i_1 == layoutId) {
			float imgRotateDown = 854;
			float imgRotateAcross = 480;
			ViewGroup.LayoutParams lp = adImageViewP.getLayoutParams();
			int adContentWidth = (int) (ScreenUtil.getScreenWidth(activity)*0.8f);
			int adContentHeight = (int) (ScreenUtil.getScreenHeight(activity)*0.9f);
			float adContentRatio = adContentWidth * 1f / adContentHeight;
			float rotateRatio = imgRotateAcross / imgRotateDown;
			float getRatio = 0;
			if (rotateRatio < adContentRatio) {
				getRatio = adContentHeight*1f / imgRotateDown;
			} else {
				getRatio = adContentWidth*1f / imgRotateAcross;
			}
			lp.width = (int) (imgRotateAcross * getRatio);
			lp.height = (int) (imgRotateDown * getRatio);
		} else if (adImageViewL != null && R.layout.magic_interstitial_l_i_1 == layoutId) {
			float imgRotateDown = 500;
			float imgRotateAcross = 1024;
			ViewGroup.LayoutParams lp = adImageViewL.getLayoutParams();
			int adContentWidth = (int) (ScreenUtil.getScreenWidth(activity)*0.9f);
			int adContentHeight = (int) (ScreenUtil.getScreenHeight(activity)*0.9f);
			float adContentRatio = adContentWidth * 1f / adContentHeight;
			float rotateRatio = imgRotateAcross / imgRotateDown;
			float getRatio = 0;
			if (rotateRatio < adContentRatio) {
				getRatio = adContentHeight*1f / imgRotateDown;
			} else {
				getRatio = adContentWidth*1f / imgRotateAcross;
			}
			lp.width = (int) (imgRotateAcross * getRatio);
			lp.height = (int) (imgRotateDown * getRatio);
		} else if (adImageViewP != null && R.layout.magic_interstitial_l_i_3 == layoutId) {
			float imgRotateDown = 854;
			float imgRotateAcross = 480;
			ViewGroup.LayoutParams lp = adImageViewP.getLayoutParams();
			int adContentWidth = (int) (ScreenUtil.getScreenWidth(activity)*0.4f);
			int adContentHeight = (int) (ScreenUtil.getScreenHeight(activity)*0.9f);
			float adContentRatio = adContentWidth * 1f / adContentHeight;
			float rotateRatio = imgRotateAcross / imgRotateDown;
			float getRatio = 0;
			if (rotateRatio < adContentRatio) {
				getRatio = adContentHeight*1f / imgRotateDown;
			} else {
				getRatio = adContentWidth*1f / imgRotateAcross;
			}
			lp.width = (int) (imgRotateAcross * getRatio);
			lp.height = (int) (imgRotateDown * getRatio);
		}

		// Title, description and buttons
		if(adData != null){
			if(adTextView != null){
				adTextView.setText(adData.title);
			}
			if(contentTextView != null){
				contentTextView.setText(adData.ldesc);
			}
		}
		
		if(moreBtn != null){
			moreBtn.setVisibility(View.VISIBLE);
			if(MoreAd.getInstance().hasMore()){
				moreBtn.setOnClickListener(new MoreClickListener(this));
			} else {
				moreBtn.setVisibility(View.GONE);
			}
		}

		if(yesBtn != null){
			yesBtn.setOnClickListener(new CloseButtonListener(this));
		}
		if(noBtn != null){
			noBtn.setOnClickListener(new BackClickListener(this));
		}
		if(adLayout != null){
			adLayout.setOnClickListener(new CloseIconListener(this));
		}
	}

	/**
	 * Strictly greater: with a 3000 ms delay, exactly 3000 ms elapsed still returns false and 3001
	 * returns true.
	 */
	private boolean isDelayElapsed(){
		long currentTime = System.currentTimeMillis();
		long elapse = currentTime - startTime;
		if(elapse > delayMillis){
			return true;
		}
		return false;
	}

	
	/**
	 * The isFinishing check keeps repeated close paths from calling finish twice.
	 */
	final void closeActivity(){
		if (activity != null && !activity.isFinishing()) {
			activity.finish();
		}
	}

	/**
	 * Does nothing without an ad; page is stored on the ad before gotoAction, and the broadcast
	 * uses ".interstitial.clicked:" with uniqueId.
	 */
	final void onAdClicked() {
		if (adData != null) {
			adData.page = page;
			AdActions.gotoAction(activity, adData, getAdType());
			Logger.logAd("adboost", getAdType(), page, "click==>"+adData.pkgname);
			if (com.prirara.lib.adboost.AdConfig2.hasDataAgent) {
				AdTracker.trackEvent(getAdType(), page, "click", adData);
			}

			try {
				if (AppInitializer.application != null) {
					String packageName = AppInitializer.application.getPackageName();
					Intent intent = new Intent(packageName + ".interstitial.clicked:" + uniqueId);
					AppInitializer.application.sendBroadcast(intent);
				}
			} catch (Exception e) {
				Logger.logError(e);
			}
		}
	}

	final void showMoreAd() {
		MoreAd.getInstance().show();
	}

	
	/**
	 * Home pages post an 8-second task; other pages resume the player if a video was started. Then
	 * a 15 dp view with its own listener is placed at the bottom right inside a full-window
	 * container on the decor view, once per instance.
	 */
	@Override
	public void onDestroy() {
		if("home".equals(page)) {
			GdprManager.mainHandler.postDelayed(new FinishIfAliveTask(this), 8000);
		} else {
			if (videoStarted && youtubePlayer != null) {
				youtubePlayer.play();
			}
		}
		
		if(activity!=null && (iconContainer == null)){
			ViewGroup decorView = (ViewGroup)activity.getWindow().getDecorView();
			
			int size = ScreenUtil.dpToPx(activity, 15);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
			lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			
			View view = new View(activity);
			view.setOnClickListener(new DebugTapListener(this));
			
			iconContainer = new FrameLayout(activity);
			iconContainer.addView(view, lp);
			
			ViewGroup.LayoutParams lp1 = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			decorView.addView(iconContainer, lp1);
		}
	}
	
	/**
	 * The exit page only clears exitShown; every other page logs and optionally tracks "close" and
	 * broadcasts ".interstitial.dismissed:" with uniqueId.
	 */
	@Override
	public void onPause() {
		if ("exit".equals(page)) {
			InterstitialManager.getInstance().exitShown = false;
		} else {
			if (adData!=null) {
				Logger.logAd("adboost", getAdType(), page, "close==>" + adData.pkgname);
				if (com.prirara.lib.adboost.AdConfig2.hasDataAgent) {
					AdTracker.trackEvent(getAdType(), page, "close", adData);
				}
			} else {
				Logger.logAd("adboost", getAdType(), page, "close");
			}
			
			// Send broadcast
			if (AppInitializer.application != null) {
				String packageName = AppInitializer.application.getPackageName();
				Intent intent = new Intent(packageName+".interstitial.dismissed:"+uniqueId);
				AppInitializer.application.sendBroadcast(intent);
			}
		}
	}

	/**
	 * Returns false in every branch, so any closing happens through closeActivity here. Exit
	 * closes at once; a running video is hidden on the first press; otherwise a backpressedCtrl of
	 * 0 or more closes only after the delay, and negative values keep the screen open.
	 */
	@Override
	public boolean isBackEnabled() {
		// handle back logic
		if("exit".equals(page)) {
			closeActivity();
		} else if (videoStarted) {
			videoStarted = false;
			hideVideo();
		} else if(AdConfig2.getInstance().backpressedCtrl > -1){
			if(isDelayElapsed()){
				closeActivity();
			} else {
				Logger.logAd("adboost", getAdType(), null, "delay no close");
			}
		}
		return false;
	}

	/**
	 * Without an ad nothing is saved, so a recreated screen picks a new one.
	 */
	@Override
	public void onSaveState(Bundle savedInstanceState) {
		if (adData != null) {
			savedInstanceState.putSerializable("save_data", adData);
		}
	}

	/**
	 * "interstitial" until showVideo succeeds in setupInterstitial, then "interstitial_video".
	 */
	public String getAdType() {
		return adType;
	}

}
