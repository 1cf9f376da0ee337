package com.prirara.lib;

/**
 * Application resources
 */
@SuppressWarnings("ALL")
public final class R {

    /**
     * resource type - color
     */
    public static final class color {
        public static final int magic_task_black                    = 2130968658;
        public static final int magic_task_colorAccent              = 2130968659;
        public static final int magic_task_colorPrimary             = 2130968660;
        public static final int magic_task_colorPrimaryDark         = 2130968661;
        public static final int magic_task_dialog_button            = 2130968662;
        public static final int magic_task_dialog_rule              = 2130968663;
        public static final int magic_task_dialog_title             = 2130968664;
        public static final int magic_task_font_blue                = 2130968665;
        public static final int magic_task_font_cancel              = 2130968666;
        public static final int magic_task_font_dialog_content      = 2130968667;
        public static final int magic_task_gray_999999              = 2130968668;
        public static final int magic_task_gray_f4f4f4              = 2130968669;
        public static final int magic_task_read                     = 2130968670;
        public static final int magic_task_red_bg                   = 2130968671;
        public static final int magic_task_split_line_dialog        = 2130968672;
        public static final int magic_task_top_black_bg             = 2130968673;
        public static final int magic_task_transparent              = 2130968674;
        public static final int magic_task_white                    = 2130968675;
        public static final int magic_task_yellow_bg                = 2130968676;
        public static final int magic_task_yellow_two               = 2130968677;
        public static final int magic_task_adlabel                  = 2130968657;
        public static final int magic_color_gray                    = 2130968648;
        public static final int magic_color_green                   = 2130968649;
        public static final int magic_color_green_2                 = 2130968650;
        public static final int magic_color_primary                 = 2130968651;
        public static final int magic_color_secondary               = 2130968652;
        public static final int magic_color_tertiary                = 2130968653;
        public static final int magic_color_white                   = 2130968654;
        public static final int magic_rule_detail_button_bg         = 2130968655;
        public static final int magic_rule_detail_title_bg          = 2130968656;
    }

    /**
     * resource type - animation
     */
    public static final class anim {
        public static final int magic_dialog_enter                  = 2130771980;
        public static final int magic_dialog_exit                   = 2130771981;
    }

    /**
     * resource type - drawable
     */
    public static final class drawable {
        public static final int magic_task_adlabel_bg                 = 2131099804;
        public static final int magic_task_two_adlabel_bg             = 2131099805;
        public static final int magic_adlabel_bg                      = 2131099760;
        public static final int magic_agree_bg                        = 2131099761;
        public static final int magic_banner_background               = 2131099762;
        public static final int magic_banner_close                    = 2131099763;
        public static final int magic_button_close_1                  = 2131099764;
        public static final int magic_button_close_2                  = 2131099765;
        public static final int magic_button_close_3                  = 2131099766;
        public static final int magic_button_gray                     = 2131099767;
        public static final int magic_button_gray_bg                  = 2131099768;
        public static final int magic_button_gray_ing                 = 2131099769;
        public static final int magic_button_green                    = 2131099770;
        public static final int magic_button_green_bg                 = 2131099771;
        public static final int magic_button_green_ing                = 2131099772;
        public static final int magic_button_green_install            = 2131099773;
        public static final int magic_button_green_install_bg         = 2131099774;
        public static final int magic_button_green_install_ing        = 2131099775;
        public static final int magic_button_replay                   = 2131099776;
        public static final int magic_button_shap                     = 2131099777;
        public static final int magic_button_shap_gray                = 2131099778;
        public static final int magic_button_yellow                   = 2131099779;
        public static final int magic_button_yellow_bg                = 2131099780;
        public static final int magic_button_yellow_ing               = 2131099781;
        public static final int magic_checkbox_style                  = 2131099782;
        public static final int magic_disagree_bg                     = 2131099783;
        public static final int magic_exit_ad_bg                      = 2131099784;
        public static final int magic_exit_no_ad_bg                   = 2131099785;
        public static final int magic_fb_icon_bg                      = 2131099786;
        public static final int magic_fbnative_bg                     = 2131099787;
        public static final int magic_frame_1                         = 2131099788;
        public static final int magic_icon_bg                         = 2131099789;
        public static final int magic_interstitial_no_image_bg        = 2131099790;
        public static final int magic_interstitial_title_bg           = 2131099791;
        public static final int magic_native_border                   = 2131099792;
        public static final int magic_native_button_bg_1              = 2131099793;
        public static final int magic_native_button_bg_2              = 2131099794;
        public static final int magic_placeholder                     = 2131099795;
        public static final int magic_privacy_bg                      = 2131099796;
        public static final int magic_privacy_bg_l                    = 2131099797;
        public static final int magic_privacy_checkbox                = 2131099798;
        public static final int magic_privacy_checkbox_press          = 2131099799;
        public static final int magic_privacy_top_bg_l                = 2131099800;
        public static final int magic_roundcorner_red_bg              = 2131099801;
        public static final int magic_roundcorner_yellow_bg           = 2131099802;
        public static final int magic_star                            = 2131099803;
        public static final int magic_triangle_1                      = 2131099806;
        public static final int magic_triangle_2                      = 2131099807;
        public static final int magic_triangle_3                      = 2131099808;
    }

    /**
     * resource type - identifier
     */
    public static final class id {
        public static final int magic_task_actionbar_back             = 2131165322;
        public static final int magic_task_actionbar_more             = 2131165323;
        public static final int magic_task_actionbar_title            = 2131165324;
        public static final int magic_task_copy                       = 2131165325;
        public static final int magic_task_default_browser            = 2131165326;
        public static final int magic_task_default_clean              = 2131165327;
        public static final int magic_task_refresh                    = 2131165328;
        public static final int magic_titleLayout                     = 2131165329;
        public static final int magic_top_title                       = 2131165330;
        public static final int magic_tv_congratulations              = 2131165332;
        public static final int magic_tv_rewards_msg                  = 2131165333;
        public static final int magic_actionLayout                    = 2131165276;
        public static final int magic_adAction                        = 2131165277;
        public static final int magic_adChoicesLayout                 = 2131165278;
        public static final int magic_adDesc                          = 2131165279;
        public static final int magic_adDescTextView                  = 2131165280;
        public static final int magic_adIcon                          = 2131165281;
        public static final int magic_adIconImageView                 = 2131165282;
        public static final int magic_adImageView                     = 2131165283;
        public static final int magic_adImageViewL                    = 2131165284;
        public static final int magic_adImageViewP                    = 2131165285;
        public static final int magic_adLabel                         = 2131165286;
        public static final int magic_adLayout                        = 2131165287;
        public static final int magic_adMedia                         = 2131165288;
        public static final int magic_adTag                           = 2131165289;
        public static final int magic_adTagLayout                     = 2131165290;
        public static final int magic_adTitle                         = 2131165291;
        public static final int magic_adTitleTextView                 = 2131165292;
        public static final int magic_agree                           = 2131165293;
        public static final int magic_bottomLayout                    = 2131165294;
        public static final int magic_buttonLayout                    = 2131165295;
        public static final int magic_clickView                       = 2131165296;
        public static final int magic_closeBtn                        = 2131165297;
        public static final int magic_contentLayout                   = 2131165298;
        public static final int magic_disagree                        = 2131165299;
        public static final int magic_exitContentTextView             = 2131165300;
        public static final int magic_exitLayout                      = 2131165301;
        public static final int magic_inneractive_ad_layout           = 2131165302;
        public static final int magic_installBtn                      = 2131165303;
        public static final int magic_ivClose                         = 2131165304;
        public static final int magic_leftCloseBtn                    = 2131165305;
        public static final int magic_mediaLayout                     = 2131165306;
        public static final int magic_mediaLayout_view                = 2131165307;
        public static final int magic_moreBtn                         = 2131165308;
        public static final int magic_nativeAdCallToAction            = 2131165309;
        public static final int magic_nativeAdClose                   = 2131165310;
        public static final int magic_nativeAdDesc                    = 2131165311;
        public static final int magic_nativeAdIcon                    = 2131165312;
        public static final int magic_nativeAdMedia                   = 2131165313;
        public static final int magic_nativeAdMediaBig                = 2131165314;
        public static final int magic_nativeAdTitle                   = 2131165315;
        public static final int magic_nativeLayout                    = 2131165316;
        public static final int magic_noBtn                           = 2131165317;
        public static final int magic_progressbar                     = 2131165318;
        public static final int magic_rightCloseBtn                   = 2131165319;
        public static final int magic_rootLayout                      = 2131165320;
        public static final int magic_rootView                        = 2131165321;
        public static final int magic_tvButton                        = 2131165331;
        public static final int magic_unifiedNativeAdView             = 2131165334;
        public static final int magic_view                            = 2131165335;
        public static final int magic_webView                         = 2131165336;
        public static final int magic_yesBtn                          = 2131165337;
        public static final int magic_youtubePlayerView               = 2131165338;
    }

    /**
     * resource type - layout
     */
    public static final class layout {
        public static final int magic_banner                          = 2131296288;
        public static final int magic_banner_1                        = 2131296289;
        public static final int magic_banner_2                        = 2131296290;
        public static final int magic_banner_admob                    = 2131296291;
        public static final int magic_banner_fb                       = 2131296292;
        public static final int magic_banner_fb2                      = 2131296293;
        public static final int magic_exit_1                          = 2131296294;
        public static final int magic_exit_l_p_1                      = 2131296295;
        public static final int magic_exit_noad_1                     = 2131296296;
        public static final int magic_interstitial_l                  = 2131296297;
        public static final int magic_interstitial_l_admob            = 2131296298;
        public static final int magic_interstitial_l_fb               = 2131296299;
        public static final int magic_interstitial_l_fb_ni            = 2131296300;
        public static final int magic_interstitial_l_i_1              = 2131296301;
        public static final int magic_interstitial_l_i_2              = 2131296302;
        public static final int magic_interstitial_l_i_3              = 2131296303;
        public static final int magic_interstitial_no_image           = 2131296304;
        public static final int magic_interstitial_p                  = 2131296305;
        public static final int magic_interstitial_p_admob_2          = 2131296306;
        public static final int magic_interstitial_p_admob_4          = 2131296307;
        public static final int magic_interstitial_p_fb_1             = 2131296308;
        public static final int magic_interstitial_p_fb_2             = 2131296309;
        public static final int magic_interstitial_p_fb_3             = 2131296310;
        public static final int magic_interstitial_p_fb_4             = 2131296311;
        public static final int magic_interstitial_p_fb_ni_1          = 2131296312;
        public static final int magic_interstitial_p_fb_ni_2          = 2131296313;
        public static final int magic_interstitial_p_i_1              = 2131296314;
        public static final int magic_interstitial_p_i_2              = 2131296315;
        public static final int magic_interstitial_p_i_3              = 2131296316;
        public static final int magic_interstitial_p_i_4              = 2131296317;
        public static final int magic_interstitial_small              = 2131296318;
        public static final int magic_native                          = 2131296319;
        public static final int magic_native_1                        = 2131296320;
        public static final int magic_native_2                        = 2131296321;
        public static final int magic_native_admob                    = 2131296322;
        public static final int magic_native_ia                       = 2131296323;
        public static final int magic_native_mediaview                = 2131296324;
        public static final int magic_protocol_dialog                 = 2131296325;
        public static final int magic_rewardsmsg_dialog               = 2131296326;
        public static final int magic_task_actionbar_more_view        = 2131296327;
        public static final int magic_task_actionbar_view             = 2131296328;
        public static final int magic_video                           = 2131296329;
        public static final int magic_web                             = 2131296330;
    }

    /**
     * resource type - mipmap
     */
    public static final class mipmap {
        public static final int magic_task_black_back                 = 2131361793;
        public static final int magic_task_black_close                = 2131361794;
        public static final int magic_task_black_more                 = 2131361795;
        public static final int magic_task_blackclose                 = 2131361796;
        public static final int magic_task_close                      = 2131361797;
        public static final int magic_task_rewards_bg                 = 2131361798;
        public static final int magic_task_rewards_close              = 2131361799;
        public static final int magic_task_white_back                 = 2131361800;
        public static final int magic_task_white_close                = 2131361801;
        public static final int magic_task_white_more                 = 2131361802;
    }

    /**
     * resource type - string
     */
    public static final class string {
        public static final int magic_task_adLabel                    = 2131427412;
        public static final int magic_adLabel                         = 2131427384;
        public static final int magic_adTag                           = 2131427385;
        public static final int magic_agree                           = 2131427386;
        public static final int magic_cancel                          = 2131427387;
        public static final int magic_close                           = 2131427388;
        public static final int magic_disagree                        = 2131427389;
        public static final int magic_do_you_like                     = 2131427390;
        public static final int magic_download                        = 2131427391;
        public static final int magic_exit                            = 2131427392;
        public static final int magic_exit_app                        = 2131427393;
        public static final int magic_exit_tip_text                   = 2131427394;
        public static final int magic_follow                          = 2131427395;
        public static final int magic_install                         = 2131427396;
        public static final int magic_more                            = 2131427397;
        public static final int magic_more_app                        = 2131427398;
        public static final int magic_more_classic_apps               = 2131427399;
        public static final int magic_no                              = 2131427400;
        public static final int magic_offer_complete_action           = 2131427401;
        public static final int magic_offer_next                      = 2131427402;
        public static final int magic_offer_start                     = 2131427403;
        public static final int magic_offer_tip                       = 2131427404;
        public static final int magic_offer_tip_earn                  = 2131427405;
        public static final int magic_offer_tip_free                  = 2131427406;
        public static final int magic_offer_tip_title                 = 2131427407;
        public static final int magic_play_now                        = 2131427408;
        public static final int magic_privacy_tips                    = 2131427409;
        public static final int magic_privacy_title                   = 2131427410;
        public static final int magic_start_now                       = 2131427411;
        public static final int magic_yes                             = 2131427413;
    }

    /**
     * resource type - style
     */
    public static final class style {
        public static final int magic_task_actionbar_style            = 2131493245;
        public static final int magic_task_actionbar_theme            = 2131493246;
        public static final int magic_task_full_dialog                = 2131493247;
        public static final int magic_task_wrap_dialog                = 2131493248;
        public static final int magic_activity                        = 2131493240;
        public static final int magic_activity_anim                   = 2131493241;
        public static final int magic_checkbox_style                  = 2131493242;
        public static final int magic_dialog                          = 2131493243;
        public static final int magic_dialog_anim                     = 2131493244;
    }

    /**
     * resource type - styleable
     */
    public static final class styleable {
        public static final int   magic_RoundLayout_roundBottomLeftRadius  = 0;
        public static final int   magic_RoundLayout_roundBottomRightRadius = 1;
        public static final int   magic_RoundLayout_roundTopLeftRadius     = 2;
        public static final int   magic_RoundLayout_roundTopRightRadius    = 3;
        public static final int[] magic_RoundLayout                        = {2130837723, 2130837724, 2130837725, 2130837726};
    }

}
