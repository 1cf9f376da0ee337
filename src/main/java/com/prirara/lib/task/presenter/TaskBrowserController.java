/*
 * Singleton that builds and drives the task browser screen: a custom action bar with back and more
 * buttons, a popup menu, and a full-size WebView inside a transparent RelativeLayout.
 * createWebView reads the title view from the action bar's custom view, so it needs the bar that
 * initActionBar set up. attachWebView then needs the layout from ensureLayout and that WebView.
 * Click listeners hold this controller and call back into goBackOrFinish, showMoreMenu and
 * handleMenuClick. It keeps no state of its own; callers pass in every view.
 */
package com.prirara.lib.task.presenter;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirara.lib.R;
import com.prirara.lib.common.Logger;
import com.prirara.lib.common.ScreenUtil;
import com.prirara.lib.task.actuator2.TaskTextProvider;
import com.prirara.lib.task.util.TaskUtils;
import com.prirara.lib.task.view.TaskBrowser;
import com.prirara.lib.task.view.TaskShowMsg;

public class TaskBrowserController {

    private TaskBrowserController() {
    }

    private static final TaskBrowserController instance = new TaskBrowserController();

    public static TaskBrowserController getInstance() {
        return instance;
    }

    /**
     * The bar is set up only when the caller passes null; a non-null bar is returned untouched, so
     * callers keep and pass back the returned bar. If the activity has no action bar, null is
     * returned and no clicks are bound.
     */
    public ActionBar initActionBar(final TaskBrowser activity, final View anchor, ActionBar actionBar) {
        if (activity == null) {
            return null;
        }
        if (actionBar == null) {
            actionBar = activity.getActionBar();
            if (actionBar != null) {
                setupActionBar(activity, actionBar);
                bindActionBarClicks(activity, anchor, actionBar);
            }
        }
        return actionBar;
    }

    /**
     * The inflated layout fills the bar, and setting DISPLAY_SHOW_CUSTOM as the only option hides
     * the standard title and home. Without an inflater, the icon is set but no custom view is
     * added and show is not called.
     */
    private void setupActionBar(Activity activity, ActionBar actionBar) {
        actionBar.setIcon(R.mipmap.magic_task_white_back);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }
        View customNav = inflater.inflate(R.layout.magic_task_actionbar_view, null);
        actionBar.setCustomView(customNav, layoutParams);
        View customView = actionBar.getCustomView();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View moreView = customView.findViewById(R.id.magic_task_actionbar_more);
        View titleView = customView.findViewById(R.id.magic_task_actionbar_title);
        actionBar.show();
    }

    /**
     * One listener serves both buttons and tells them apart by identity. Both ids are expected in
     * the action bar layout.
     */
    private void bindActionBarClicks(final TaskBrowser activity, final View anchor, final ActionBar actionBar) {
        View view = actionBar.getCustomView();
        if (view == null) {
            return;
        }
        ImageView backView = (ImageView) view.findViewById(R.id.magic_task_actionbar_back);
        ImageView moreView = (ImageView) view.findViewById(R.id.magic_task_actionbar_more);

        ActionBarClickListener clickListener = new ActionBarClickListener(this, backView, activity, moreView, anchor, actionBar);
        backView.setOnClickListener(clickListener);
        moreView.setOnClickListener(clickListener);
    }

    /**
     * Steps back in web history while there is any, and closes the activity at the first page. A
     * null WebView does nothing.
     */
    void goBackOrFinish(Activity activity, WebView webView) {
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * Places the popup at the top end of the anchor's window, offset 5 dp from the side and down
     * by the status bar plus action bar height, so it sits just under the bar. For example, a 24
     * px status bar and a 56 px bar give y = 80.
     */
    final void showMoreMenu(final TaskBrowser activity, final View anchor, final ActionBar actionBar) {
        int y = TaskUtils.getStatusBarHeight(activity) + actionBar.getHeight();
        int x = ScreenUtil.dpToPx(activity, 5);

        LayoutInflater inflater = activity.getLayoutInflater();
        View contentView = inflater.inflate(R.layout.magic_task_actionbar_more_view, null);

        PopupWindow extraView = createPopupWindow(activity, contentView);
        bindMenuItems(activity, contentView, extraView);

        if (extraView != null) {
            extraView.showAtLocation(anchor, Gravity.TOP | Gravity.END, x, y);
        }
    }

    /**
     * The popup is focusable and outside-touchable, so a tap outside dismisses it. Its background
     * is a drawable around a null bitmap, which draws nothing.
     */
    private PopupWindow createPopupWindow(Activity activity, View contentView) {
        PopupWindow extraView = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        extraView.setOutsideTouchable(true);
        extraView.setAnimationStyle(android.R.style.Animation_Dialog);
        BitmapDrawable newsBitmap = new BitmapDrawable(activity.getResources(), (Bitmap) null);
        extraView.setBackgroundDrawable(newsBitmap);
        return extraView;
    }

    /**
     * Labels come from TaskTextProvider. Every item shares one listener that dismisses this popup
     * before dispatching the tap.
     */
    private void bindMenuItems(final TaskBrowser activity, View contentView, PopupWindow extraView) {
        if (contentView == null) {
            return;
        }
        TextView refreshView = (TextView)contentView.findViewById(R.id.magic_task_refresh);
        TextView copyView = (TextView)contentView.findViewById(R.id.magic_task_copy);
        TextView cleanView = (TextView)contentView.findViewById(R.id.magic_task_default_clean);
        TextView openView = (TextView)contentView.findViewById(R.id.magic_task_default_browser);

        TaskTextProvider textProvider = TaskTextProvider.getInstance();
        refreshView.setText(textProvider.getRefreshText());
        copyView.setText(textProvider.getCopyText());
        openView.setText(textProvider.getBrowserText());

        MoreMenuClickListener menuClickListener = new MoreMenuClickListener(this, extraView, activity);
        refreshView.setOnClickListener(menuClickListener);
        copyView.setOnClickListener(menuClickListener);
        cleanView.setOnClickListener(menuClickListener);
        openView.setOnClickListener(menuClickListener);
    }

    /**
     * Dispatches by view id to refresh the page, copy the URL or open it in an external browser. A
     * null view or activity does nothing.
     */
    void handleMenuClick(TaskBrowser activity, View viewClick) {
        if (viewClick == null || activity == null) {
            return;
        } else if (viewClick.getId() == R.id.magic_task_refresh) {
            Logger.logInfo("task browser click more menu refresh");
            refreshPage(activity);
        } else if (viewClick.getId() == R.id.magic_task_copy) {
            copyPageUrl(activity);
        } else if (viewClick.getId() == R.id.magic_task_default_browser) {
            openInBrowser(activity);
        }
    }

    private void refreshPage(TaskBrowser activity) {
        WebView webView = activity.getWebView();
        if (webView != null) {
            webView.reload();
        }
    }

    /**
     * The copied URL is the one the activity was started with under "webUrlKey", not the page now
     * shown. After navigating inside the WebView, the start URL is still what gets copied.
     */
    private void copyPageUrl(TaskBrowser activity) {
        Intent intent = activity.getIntent();
        if (intent == null) {
            return;
        }
        String url = intent.getStringExtra("webUrlKey");
        TaskUtils.copyToClipboard(activity, url);

        String text = TaskTextProvider.getInstance().getCopySuccessText();
        TaskShowMsg.getInstance().showCopySuccessMsg(activity, text);
    }

    /**
     * Also uses the start URL from "webUrlKey". A null URL makes Uri.parse throw, and with no app
     * for ACTION_VIEW startActivity throws; both are caught and nothing opens.
     */
    private void openInBrowser(TaskBrowser activity) {
        Intent intent = activity.getIntent();
        if (intent == null) {
            return;
        }
        String url = intent.getStringExtra("webUrlKey");
        Intent result = new Intent();
        result.setAction(Intent.ACTION_VIEW);
        try {
            result.setData(Uri.parse(url));
            activity.startActivity(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the given layout or creates one, and makes its background transparent either way.
     */
    public RelativeLayout ensureLayout(Activity activity, RelativeLayout relativeLayout) {
        if (relativeLayout == null) {
            relativeLayout = new RelativeLayout(activity);
        }
        relativeLayout.setBackgroundColor(Color.TRANSPARENT);
        return relativeLayout;
    }

    /**
     * Binds the WebView with the title view from the action bar's custom layout, then registers
     * the JS bridge. The WebView is sized to fill its RelativeLayout parent.
     */
    public WebView createWebView(Activity activity, WebView webView, ActionBar actionBar) {
        if (webView == null) {
            webView = new WebView(activity);
        }
        View customView = actionBar.getCustomView();
        TextView titleView = (TextView)customView.findViewById(R.id.magic_task_actionbar_title);
        TaskViewBinder.getInstance().bindViews(activity, webView, true, titleView);
        TaskViewBinder.getInstance().registerJsBridge();
        RelativeLayout.LayoutParams webLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(webLayout);
        return webView;
    }

    /**
     * Loading starts before the view is attached. addContentView places the layout over the
     * activity's existing content rather than replacing it.
     */
    public void attachWebView(Activity activity, RelativeLayout relativeLayout, WebView webView, String url) {
        if (activity == null || webView == null || relativeLayout == null) {
            return;
        }
        webView.loadUrl(url);
        relativeLayout.addView(webView);
        activity.addContentView(relativeLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

}
