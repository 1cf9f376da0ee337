/*
 * Full-screen consent dialog that shows a remote policy page in a WebView and records the user's
 * answer. onCreate builds the layout, wires the agree and disagree buttons and the page-load
 * client, and raises GdprManager.dialogShowing. setAgreement persists the choice, notifies
 * GdprManager listeners and dismisses. Back presses and outside taps do not close it, so the
 * buttons are what close it.
 */
package com.prirara.lib.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prirara.lib.R;
import com.prirara.lib.common.Logger;
import com.prirara.lib.common.ScreenUtil;

public class ProtocolDialog extends Dialog {
	/**
	 * Both are read by ProtocolWebViewClient to swap the progress view for the page once loading
	 * ends.
	 */
	WebView webView;
	View progressBar;

	public ProtocolDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.magic_protocol_dialog);
		LinearLayout rootView = (LinearLayout)this.findViewById(R.id.magic_rootView);
		// orientation holds the vertical margin and hp the horizontal one, both in dp.
		int orientation = 24;
		int hp = 24;
		Activity activity = GdprManager.currentActivity;
		// Larger margin along the longer side of the screen
		if (activity != null) {
			int ori = activity.getRequestedOrientation();
			// Requested orientation 0 is landscape, giving 32 dp sides and 24 dp top and bottom; 1
			// is portrait, giving 24 sides and 32 vertical; any other value keeps 24 all round.
			if (ori != 0) {
				if (ori == 1) {
					hp = 24;
					orientation = 32;
				}
			} else {
				hp = 32;
				orientation = 24;
			}
		}

		int margin = ScreenUtil.dpToPx(this.getContext(), hp);
		int verticalMargin = ScreenUtil.dpToPx(this.getContext(), orientation);
		// The cast requires the root view to sit inside a RelativeLayout in the layout file.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)rootView.getLayoutParams();
		layoutParams.setMargins(margin, verticalMargin, margin, verticalMargin);
		this.progressBar = this.findViewById(R.id.magic_progressbar);
		View closeView = this.findViewById(R.id.magic_disagree);
		View submitView = this.findViewById(R.id.magic_agree);
		closeView.setOnClickListener(new DisagreeClickListener(this));
		submitView.setOnClickListener(new AgreeClickListener(this));
		this.webView = (WebView)this.findViewById(R.id.magic_webView);
		this.webView.setWebViewClient(new ProtocolWebViewClient(this));
		this.webView.setWebChromeClient(new WebChromeClient());
		// -1 is opaque white.
		this.webView.setBackgroundColor(-1);
		// The page address is built from imgDomain and contactEmail in PluginConfig.
		String url = "http://img." + PluginConfig.imgDomain + "/res/gdpr/" + PluginConfig.contactEmail + ".html";
		if (!TextUtils.isEmpty(url)) {
			this.webView.loadUrl(url);
		}

		this.setCancelable(false);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		GdprManager.dialogShowing = true;
	}

	@Override
	public void show() {
		super.show();
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		// 80 is Gravity.BOTTOM and -1 is MATCH_PARENT, so the window fills the screen with zero
		// decor padding.
		lp.gravity = 80;
		lp.width = -1;
		lp.height = -1;
		this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
		this.getWindow().setAttributes(lp);
	}

	public void setAgreement(boolean agree) {
		try {
			// With the dialog enabled and region code 0, a tap only closes the dialog; nothing is
			// stored or notified.
			if (PluginConfig.dialogEnabled && PluginConfig.regionCode == 0) {
				GdprManager.dialogShowing = false;
				this.dismiss();
				return;
			}

			// Both prefs are written before listeners run, so a listener reading them sees the new
			// choice.
			PluginConfig.agreed = agree;
			AppInitializer.prefs.putBoolean("agree_policy", PluginConfig.agreed);
			PluginConfig.confirmedGdpr = true;
			AppInitializer.prefs.putBoolean("confirm_gdpr", PluginConfig.confirmedGdpr);
			if (agree) {
				GdprManager.notifyAgree();
			} else {
				GdprManager.notifyDisagree();
			}

			if (PluginConfig.callbackOnConfirm && GdprManager.callback != null) {
				GdprManager.callback.onCall();
			}

			if (Logger.isDebug()) {
				Logger.logInfo("gdpr set confirm_gdpr=" + PluginConfig.confirmedGdpr + ",agree=" + PluginConfig.agreed);
			}

			GdprManager.dialogShowing = false;
			this.dismiss();
		} catch (Exception e) {
			Logger.logError(e);
		}

	}
}
