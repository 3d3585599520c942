package com.iss;

/**
 * Wrapper class for the resources of APK. It acts as the tag of the elements,
 * e.g. vew, string, bitmap, etc, defined in the res folder of APK.
 * 
 */
public final class R {

    public static final class attr {
        public static final int spinnerStyle=0x7f010001;
        public static final int animationDuration = 0x7f010004;
        public static final int gspacing = 0x7f010005;
        public static final int gravity = 0x7f010002;
        public static final int unselectedAlpha = 0x7f010006;
        public static final int entries = 0x7f010003;
        public static final int galleryStyle = 0x7f010000;
    };
    public static final class styleable {
        public static final int LanbeliaAbsSpinner_entries = 0;
        
        public static final int[] LanbeliaAbsSpinner = {
    		0x7f010003
    	};
    	
        public static final int[] LanbeliaGallery = {
	        0x7f010002, 0x7f010004,
	        0x7f010005, 0x7f010006
	    };
	    public static final int LanbeliaGallery_animationDuration = 1;
	    public static final int LanbeliaGallery_gspacing = 2;
	    public static final int LanbeliaGallery_gravity = 0;
	    public static final int LanbeliaGallery_unselectedAlpha = 3;
	    
	    public static final int[] Theme = {
	        0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003
	    };
	    public static final int Theme_galleryStyle = 0;
	    public static final int Theme_entries = 3;
	    public static final int Theme_gravity = 2;
	    public static final int Theme_spinnerStyle = 1;
    }
    

    public static final class anim {
        public static final int umeng_socialize_fade_in=0x7f040008;
        public static final int umeng_socialize_fade_out=0x7f040009;
        public static final int umeng_socialize_shareboard_animation_in=0x7f04000a;
        public static final int umeng_socialize_shareboard_animation_out=0x7f04000b;
        public static final int umeng_socialize_slide_in_from_bottom=0x7f04000c;
        public static final int umeng_socialize_slide_out_from_bottom=0x7f04000d;
    }

    public static final class array {
        public static final int big_images = 0x7f060000;
        public static final int small_images = 0x7f060001;
    }

    public static final class color {
    	public static final int color_gray_press = 0x7f080000;
    	public static final int color_red_text = 0x7f080001;
        public static final int umeng_socialize_ucenter_bg = 0x7f08000b;
        public static final int umeng_socialize_grid_divider_line = 0x7f08000e;
        public static final int umeng_socialize_color_group = 0x7f080003;
        public static final int umeng_socialize_comments_bg = 0x7f080002;
        public static final int umeng_socialize_edit_bg = 0x7f08000d;
        public static final int umeng_socialize_list_item_textcolor = 0x7f080004;
        public static final int umeng_socialize_list_item_bgcolor = 0x7f080005;
        public static final int umeng_socialize_divider = 0x7f080006;
        public static final int umeng_socialize_text_time = 0x7f080007;
        public static final int umeng_socialize_text_title = 0x7f080008;
        public static final int umeng_socialize_text_friends_list = 0x7f080009;
        public static final int umeng_socialize_text_share_content = 0x7f08000a;
        public static final int umeng_socialize_text_ucenter = 0x7f08000c;

    }

    public static final class dimen {
        public static final int padding_small = 0x7f090000;
        public static final int padding_medium = 0x7f090001;
        public static final int padding_large = 0x7f090002;
        public static final int alphabet_size = 0x7f090003;
        public static final int umeng_socialize_pad_window_height = 0x7f090004;
        public static final int umeng_socialize_pad_window_width = 0x7f090005;
    }

    public static final class drawable {
    	public static final int empty = 0x7f020105;
    	public static final int btn_next_month = 0x7f02005e;
    	public static final int btn_next_month_highlight = 0x7f02005f;
    	public static final int btn_previous_month = 0x7f020060;
    	public static final int btn_previous_month_highlight = 0x7f020061;
    	public static final int button_next_xml = 0x7f0200c4;
    	public static final int button_previous_xml = 0x7f0200c8;
    	public static final int calendar_item_bg = 0x7f0200c9;
    	public static final int calendar_title = 0x7f0200ca;
    	public static final int calender_left_selected = 0x7f0200cb;
    	public static final int calender_right_selected = 0x7f0200cc;
        public static final int umeng_socialize_action_back=0x7f02033c;
        public static final int umeng_socialize_action_back_normal=0x7f02033d;
        public static final int umeng_socialize_action_back_selected=0x7f02033e;
        public static final int umeng_socialize_action_comment_normal=0x7f02033f;
        public static final int umeng_socialize_action_comment_selected=0x7f020340;
        public static final int umeng_socialize_action_item_bg=0x7f020341;
        public static final int umeng_socialize_action_like=0x7f020342;
        public static final int umeng_socialize_action_personal_icon=0x7f020343;
        public static final int umeng_socialize_action_personal_normal=0x7f020344;
        public static final int umeng_socialize_action_personal_selected=0x7f020345;
        public static final int umeng_socialize_action_share_icon=0x7f020346;
        public static final int umeng_socialize_action_share_normal=0x7f020347;
        public static final int umeng_socialize_action_share_selected=0x7f020348;
        public static final int umeng_socialize_action_unlike=0x7f020349;
        public static final int umeng_socialize_actionbar_bg=0x7f02034a;
        public static final int umeng_socialize_at_button=0x7f02034b;
        public static final int umeng_socialize_at_label_bg=0x7f02034c;
        public static final int umeng_socialize_at_normal=0x7f02034d;
        public static final int umeng_socialize_at_search_bg=0x7f02034e;
        public static final int umeng_socialize_at_selected=0x7f02034f;
        public static final int umeng_socialize_bind_bg=0x7f020350;
        public static final int umeng_socialize_bind_bt=0x7f020351;
        public static final int umeng_socialize_bind_select_bg=0x7f020352;
        public static final int umeng_socialize_button_blue=0x7f020353;
        public static final int umeng_socialize_button_grey=0x7f020354;
        public static final int umeng_socialize_button_grey_blue=0x7f020355;
        public static final int umeng_socialize_button_login=0x7f020356;
        public static final int umeng_socialize_button_login_normal=0x7f020357;
        public static final int umeng_socialize_button_login_pressed=0x7f020358;
        public static final int umeng_socialize_button_red=0x7f020359;
        public static final int umeng_socialize_button_red_blue=0x7f02035a;
        public static final int umeng_socialize_button_white=0x7f02035b;
        public static final int umeng_socialize_button_white_blue=0x7f02035c;
        public static final int umeng_socialize_checked=0x7f02035d;
        public static final int umeng_socialize_comment_bg=0x7f02035e;
        public static final int umeng_socialize_comment_icon=0x7f02035f;
        public static final int umeng_socialize_comment_item_bg_shape=0x7f020360;
        public static final int umeng_socialize_comment_normal=0x7f020361;
        public static final int umeng_socialize_comment_selected=0x7f020362;
        public static final int umeng_socialize_commnet_header_bg=0x7f020363;
        public static final int umeng_socialize_default_avatar=0x7f020364;
        public static final int umeng_socialize_divider_line=0x7f020365;
        public static final int umeng_socialize_douban_off=0x7f020366;
        public static final int umeng_socialize_douban_on=0x7f020367;
        public static final int umeng_socialize_facebook=0x7f020368;
        public static final int umeng_socialize_fetch_image=0x7f020369;
        public static final int umeng_socialize_fetch_image_disabled=0x7f02036a;
        public static final int umeng_socialize_fetch_location=0x7f02036b;
        public static final int umeng_socialize_fetch_location_disabled=0x7f02036c;
        public static final int umeng_socialize_gmail=0x7f02036d;
        public static final int umeng_socialize_google=0x7f02036e;
        public static final int umeng_socialize_input_bar=0x7f02036f;
        public static final int umeng_socialize_light_bar_bg=0x7f020370;
        public static final int umeng_socialize_location_grey=0x7f020372;
        public static final int umeng_socialize_location_ic=0x7f020373;
        public static final int umeng_socialize_location_mark=0x7f020374;
        public static final int umeng_socialize_location_off=0x7f020375;
        public static final int umeng_socialize_location_on=0x7f020376;
        public static final int umeng_socialize_nav_bar_bg=0x7f020377;
        public static final int umeng_socialize_oauth_check=0x7f020379;
        public static final int umeng_socialize_oauth_check_off=0x7f02037a;
        public static final int umeng_socialize_oauth_check_on=0x7f02037b;
        public static final int umeng_socialize_pulltorefresh_arrow=0x7f02037c;
        public static final int umeng_socialize_pv=0x7f02037d;
        public static final int umeng_socialize_qq_login=0x7f02037e;
        public static final int umeng_socialize_qq_off=0x7f02037f;
        public static final int umeng_socialize_qq_on=0x7f020380;
        public static final int umeng_socialize_qzone_off=0x7f020381;
        public static final int umeng_socialize_qzone_on=0x7f020382;
        public static final int umeng_socialize_refersh=0x7f020383;
        public static final int umeng_socialize_renren_off=0x7f020384;
        public static final int umeng_socialize_renren_on=0x7f020385;
        public static final int umeng_socialize_search_icon=0x7f020386;
        public static final int umeng_socialize_shape_bt=0x7f020387;
        public static final int umeng_socialize_shape_cyan=0x7f020388;
        public static final int umeng_socialize_shape_hollow_grey=0x7f020389;
        public static final int umeng_socialize_shape_red=0x7f02038a;
        public static final int umeng_socialize_shape_solid_black=0x7f02038b;
        public static final int umeng_socialize_shape_solid_grey=0x7f02038c;
        public static final int umeng_socialize_shape_yellow=0x7f02038d;
        public static final int umeng_socialize_share_to_button=0x7f020390;
        public static final int umeng_socialize_share_transparent_corner=0x7f020391;
        public static final int umeng_socialize_shareboard_item_background=0x7f020393;
        public static final int umeng_socialize_sidebar_normal=0x7f020394;
        public static final int umeng_socialize_sidebar_selected=0x7f020395;
        public static final int umeng_socialize_sidebar_selector=0x7f020396;
        public static final int umeng_socialize_sina_off=0x7f020397;
        public static final int umeng_socialize_sina_on=0x7f020398;
        public static final int umeng_socialize_slate_bg=0x7f020399;
        public static final int umeng_socialize_sms=0x7f02039a;
        public static final int umeng_socialize_switchbutton_bottom=0x7f02039b;
        public static final int umeng_socialize_switchbutton_btn_pressed=0x7f02039c;
        public static final int umeng_socialize_switchbutton_btn_unpressed=0x7f02039d;
        public static final int umeng_socialize_switchbutton_frame=0x7f02039e;
        public static final int umeng_socialize_switchbutton_mask=0x7f02039f;
        public static final int umeng_socialize_switchimage_choose=0x7f0203a0;
        public static final int umeng_socialize_switchimage_unchoose=0x7f0203a1;
        public static final int umeng_socialize_title_back_bt=0x7f0203a2;
        public static final int umeng_socialize_title_back_bt_normal=0x7f0203a3;
        public static final int umeng_socialize_title_back_bt_selected=0x7f0203a4;
        public static final int umeng_socialize_title_right_bt=0x7f0203a5;
        public static final int umeng_socialize_title_right_bt_normal=0x7f0203a6;
        public static final int umeng_socialize_title_right_bt_selected=0x7f0203a7;
        public static final int umeng_socialize_title_tab_button_left=0x7f0203a8;
        public static final int umeng_socialize_title_tab_button_right=0x7f0203a9;
        public static final int umeng_socialize_title_tab_left_normal=0x7f0203aa;
        public static final int umeng_socialize_title_tab_left_pressed=0x7f0203ab;
        public static final int umeng_socialize_title_tab_right_normal=0x7f0203ac;
        public static final int umeng_socialize_title_tab_right_pressed=0x7f0203ad;
        public static final int umeng_socialize_twitter=0x7f0203ae;
        public static final int umeng_socialize_tx_off=0x7f0203af;
        public static final int umeng_socialize_tx_on=0x7f0203b0;
        public static final int umeng_socialize_ucenter_hbg=0x7f0203b1;
        public static final int umeng_socialize_wechat=0x7f0203b2;
        public static final int umeng_socialize_window_shadow_pad=0x7f0203b3;
        public static final int umeng_socialize_wxcircle=0x7f0203b4;
        public static final int umeng_socialize_x_button=0x7f0203b5;
        public static final int drawable_test_blue = 0x7f0203d1;
        public static final int progressbar_round = 0x7f02027a;
        public static final int lanbelia_icon = 0x7f0201ae;
        // 图标 - 搜索(按钮-放大镜)
        public static final int ic_action_search = 0x7f020123;
        /* wheel */
        public static final int wheel_bg = 0x7f0203c4;
        public static final int wheel_val = 0x7f0203c5;
        // 图标 - 下拉刷新
        public static final int pulltorefresh_down_arrow = 0x7f02027c;
        // 图标 - 上拉刷新
        public static final int pulltorefresh_up_arrow = 0x7f02027d;
    }

    public static final class id {
        public static final int webView = 0x7f070111;
        public static final int progress_bar_parent = 0x7f070473;
        public static final int slideBar = 0x7f070446;
        public static final int section = 0x7f070440; 
        public static final int listView = 0x7f070445;
        public static final int search_text = 0x7f070444;
        public static final int pull_to_refresh_text = 0x7f0703a9;
        public static final int pull_to_refresh_text_date = 0x7f0703ac;
        public static final int pull_to_refresh_updated_at = 0x7f0703ae;
        public static final int pull_to_refresh_image = 0x7f0703ab;
        public static final int pull_to_refresh_progress = 0x7f0703aa;
        public static final int header = 0x7f070465;
        /* menu */
        public static final int menu_settings = 0x7f0704a8;
        public static final int top = 0x7f070000;
        public static final int bottom = 0x7f070001;
        public static final int left = 0x7f070002;
        public static final int right = 0x7f070003;
        public static final int center_vertical = 0x7f070004;
        public static final int fill_vertical = 0x7f070005;
        public static final int center_horizontal = 0x7f070006;
        public static final int fill_horizontal = 0x7f070007;
        public static final int center = 0x7f070008;
        public static final int fill = 0x7f070009;
        public static final int clip_vertical = 0x7f07000a;
        public static final int clip_horizontal = 0x7f07000b;
        // 文字 - 标题
        public static final int title = 0x7f0700e6;
        // 日历顶部头 - 左
        public static final int calendar_top_left = 0x7f070205;
        // 日历顶部头 - 中
        public static final int calendar_top_center = 0x7f070207;
        // 日历顶部头 - 右
        public static final int calendar_top_right = 0x7f070208;
        // 日历顶部头 - day - 图片 - 左
        public static final int calendar_top_img_left = 0x7f070206;
        // 日历顶部头 - day - 图片 - 右
        public static final int calendar_top_img_right = 0x7f070209;
        /*Share*/
        public static final int umeng_socialize_comment_item = 0x7f070453;
        public static final int umeng_socialize_comment_item_profile_gp = 0x7f070454;
        public static final int umeng_socialize_comment_item_name = 0x7f070456;
        public static final int umeng_socialize_comment_item_content = 0x7f070457;
        public static final int umeng_socialize_comment_item_time = 0x7f070458;
        public static final int umeng_socialize_comment_item_has_location = 0x7f070459;
        public static final int umeng_socialize_avatar_imv = 0x7f070441;
        public static final int umeng_socialize_info = 0x7f07045c;
        public static final int umeng_socialize_text_view = 0x7f070442;
        public static final int umeng_socialize_line_serach = 0x7f070443;
        public static final int umeng_socialize_progress = 0x7f070447;
        public static final int umeng_socialize_alert_body = 0x7f070449;
        public static final int umeng_socialize_content = 0x7f07045e;
        public static final int umeng_socialize_tipinfo = 0x7f070448;
        public static final int umeng_socialize_msg = 0x7f0704a1;
        public static final int umeng_socialize_alert_footer = 0x7f07044a;
        public static final int umeng_socialize_bind_qzone = 0x7f07044c;
        public static final int umeng_socialize_bind_tel = 0x7f07044d;
        public static final int umeng_socialize_bind_sina = 0x7f07044e;
        public static final int umeng_socialize_bind_renren = 0x7f07044f;
        public static final int umeng_socialize_bind_douban = 0x7f070450;
        public static final int umeng_socialize_bind_no_tip = 0x7f070451;
        public static final int umeng_socialize_bind_cancel = 0x7f070452;
        public static final int umeng_socialize_comment_list = 0x7f070463;
        public static final int umeng_socialize_comment_list_progress = 0x7f070464;
        public static final int umeng_xp_ScrollView = 0x7f070467;
        public static final int umeng_socialize_titlebar = 0x7f070470;
        public static final int umeng_socialize_follow = 0x7f070471;
        public static final int umeng_socialize_follow_check = 0x7f070472;
        public static final int umeng_socialize_shareboard_image = 0x7f07048a;
        public static final int umeng_socialize_shareboard_pltform_name = 0x7f07048b;
        public static final int umeng_socialize_spinner_img = 0x7f07048c;
        public static final int umeng_socialize_spinner_txt = 0x7f07048d;
        public static final int umeng_socialize_action_comment_tv = 0x7f070432;
        public static final int umeng_socialize_action_share_tv = 0x7f07043a;
        public static final int umeng_socialize_action_like_tv = 0x7f070436;
        public static final int umeng_socialize_action_user_center_tv = 0x7f07043d;
        public static final int umeng_socialize_action_pv_tv = 0x7f07043f;
        public static final int umeng_socialize_like_bt_show = 0x7f070434;
        public static final int umeng_socialize_like_icon = 0x7f070435;
        public static final int umeng_socialize_action_comment_im = 0x7f070431;
        public static final int umeng_socialize_action_share_im = 0x7f070439;
        public static final int umeng_socialize_action_user_center_im = 0x7f07043c;
        public static final int umeng_socialize_action_pv_im = 0x7f07043e;

        public static final int umeng_socialize_funcation_area = 0x7f07042f;
        public static final int umeng_socialize_share_bt = 0x7f070438;
        public static final int umeng_socialize_post_comment_titlebar = 0x7f070474;
        public static final int umeng_socialize_post_comment_bottom_area = 0x7f070475;
        public static final int umeng_socialize_post_comment_fetch_img = 0x7f070476;
        public static final int umeng_socialize_post_comment_location = 0x7f070477;
        public static final int umeng_socialize_post_comment_previewImg = 0x7f070478;
        public static final int umeng_socialize_post_ws_area = 0x7f07047b;
        public static final int umeng_socialize_post_comment_edittext = 0x7f07047c;

        public static final int umeng_socialize_location_progressbar = 0x7f07047a;
        public static final int umeng_socialize_location_ic = 0x7f070479;
        public static final int umeng_socialize_post_cws_ic = 0x7f07047d;
        public static final int umeng_socialize_post_cws_selected = 0x7f07047e;
        public static final int umeng_socialize_share_root = 0x7f07047f;
        public static final int umeng_socialize_share_titlebar = 0x7f070480;
        public static final int umeng_socialize_share_bottom_area = 0x7f070481;
        public static final int umeng_socialize_post_fetch_image = 0x7f070482;
        public static final int umeng_socialize_share_edittext = 0x7f070488;
        public static final int umeng_socialize_share_word_num = 0x7f070489;
        public static final int umeng_socialize_share_previewImg = 0x7f070485;
        public static final int umeng_socialize_share_previewImg_remove = 0x7f070486;
        public static final int umeng_socialize_share_previewImg_progressbar = 0x7f070487;
        public static final int umeng_socialize_share_location = 0x7f070483;
        public static final int umeng_socialize_share_at = 0x7f070484;
        public static final int umeng_socialize_comment_avatar = 0x7f070455;
        public static final int umeng_socialize_icon = 0x7f0704a0;
        public static final int umeng_socialize_loginButton = 0x7f07049b;
        public static final int umeng_socialize_ucenter_info = 0x7f070496;
        public static final int umeng_socialize_loginAddr = 0x7f07049c;
       
        public static final int umeng_socialize_share_tv = 0x7f07049e;
        public static final int umeng_socialize_share_config_area = 0x7f07049f;
        public static final int umeng_socialize_loginNm = 0x7f070499;
        public static final int umeng_socialize_user_center_bt = 0x7f07043b;
        public static final int umeng_socialize_title = 0x7f070466;
        public static final int umeng_socialize_divider = 0x7f0704a3;
        public static final int umeng_socialize_toggle = 0x7f0704a2;
        public static final int umeng_socialize_alert_button = 0x7f07044b;
        public static final int umeng_socialize_comment_bt = 0x7f070430;
        public static final int umeng_socialize_comment_more_root = 0x7f07045d;
        public static final int umeng_socialize_comment_write = 0x7f070462;
        public static final int umeng_socialize_first_area = 0x7f070469;
        public static final int umeng_socialize_first_area_title = 0x7f070468;
        public static final int umeng_socialize_full_alert_dialog_divider = 0x7f07046f;
        public static final int umeng_socialize_full_alert_dialog_item_icon = 0x7f07046c;
        public static final int umeng_socialize_full_alert_dialog_item_status = 0x7f07046e;
        public static final int umeng_socialize_full_alert_dialog_item_text = 0x7f07046d;
        public static final int umeng_socialize_ic = 0x7f070497;
        public static final int umeng_socialize_like_bt = 0x7f070433;
        public static final int umeng_socialize_like_bt_progress = 0x7f070437;
        public static final int umeng_socialize_line_edit = 0x7f070461;
        public static final int umeng_socialize_load_error = 0x7f070495;
        public static final int umeng_socialize_login_switch = 0x7f07049a;
        public static final int umeng_socialize_map = 0x7f07045a;
        public static final int umeng_socialize_map_invisable = 0x7f07045b;
        public static final int umeng_socialize_pb = 0x7f070460;
        public static final int umeng_socialize_second_area = 0x7f07046b;
        public static final int umeng_socialize_second_area_title = 0x7f07046a;
        public static final int umeng_socialize_share_area = 0x7f07049d;
        public static final int umeng_socialize_text = 0x7f07045f;
        public static final int umeng_socialize_title_bar_leftBt = 0x7f07048e;
        public static final int umeng_socialize_title_bar_middleTv = 0x7f07048f;
        public static final int umeng_socialize_title_bar_middle_tab = 0x7f070490;
        public static final int umeng_socialize_title_bar_rightBt = 0x7f070493;
        public static final int umeng_socialize_title_bar_rightBt_progress = 0x7f070494;
        public static final int umeng_socialize_title_middle_left = 0x7f070491;
        public static final int umeng_socialize_title_middle_right = 0x7f070492;
        public static final int umeng_socialize_title_tv = 0x7f070498;

    }

    public static final class layout {
        public static final int activity_main=0x7f03002a;
        public static final int umeng_socialize_actionbar=0x7f0300b7;
        public static final int umeng_socialize_comment_detail=0x7f0300bf;
        public static final int umeng_socialize_comment_detail_nomap=0x7f0300c0;
        public static final int umeng_socialize_comment_view=0x7f0300c3;
        public static final int umeng_socialize_failed_load_page=0x7f0300c5;
        public static final int umeng_socialize_full_alert_dialog=0x7f0300c6;
        public static final int umeng_socialize_full_alert_dialog_item=0x7f0300c7;
        public static final int umeng_socialize_post_comment=0x7f0300ca;
        public static final int umeng_socialize_post_share=0x7f0300cc;
        public static final int umeng_socialize_shareboard_item=0x7f0300ce;
        public static final int umeng_socialize_simple_spinner_item=0x7f0300cf;
    	public static final int calendar_top_linear_title = 0x7f030048;
    	public static final int pull_to_load_footer = 0x7f03009c;
    	public static final int pull_to_refresh_header = 0x7f03009e;
        public static final int umeng_socialize_at_item=0x7f0300b8;
        public static final int umeng_socialize_at_overlay=0x7f0300b9;
        public static final int umeng_socialize_at_view=0x7f0300ba;
        public static final int umeng_socialize_base_alert_dialog=0x7f0300bb;
        public static final int umeng_socialize_base_alert_dialog_button=0x7f0300bc;
        public static final int umeng_socialize_bind_select_dialog=0x7f0300bd;
        public static final int umeng_socialize_comment_content=0x7f0300be;
        public static final int umeng_socialize_comment_item=0x7f0300c1;
        public static final int umeng_socialize_comment_more=0x7f0300c2;
        public static final int umeng_socialize_composer_header=0x7f0300c4;
        public static final int umeng_socialize_full_curtain=0x7f0300c8;
        public static final int umeng_socialize_oauth_dialog=0x7f0300c9;
        public static final int umeng_socialize_post_comment_platform=0x7f0300cb;
        public static final int umeng_socialize_pull_to_refresh_header=0x7f0300cd;
        public static final int umeng_socialize_titile_bar=0x7f0300d0;
        public static final int umeng_socialize_titile_bar_comment=0x7f0300d1;
        public static final int umeng_socialize_ucenter=0x7f0300d2;
        public static final int umeng_socialize_ucenter_platform_item=0x7f0300d3;
    }

    public static final class menu {
        public static final int activity_main = 0x7f0d0000;
    }

    public static final class string {
        public static final int app_name = 0x7f0a0000;
        public static final int hello_world = 0x7f0a0001;
        public static final int menu_settings = 0x7f0a0002;
        public static final int title_activity_main = 0x7f0a0003;

        public static final int pull_to_load_pull_label = 0x7f0a0005;
        public static final int pull_to_load_release_label = 0x7f0a0006;
        public static final int pull_to_load_tap_label = 0x7f0a0007;
        public static final int pull_to_load_loading_label = 0x7f0a0008;
        public static final int umeng_socialize_network_break_alert = 0x7f0a000d;
        public static final int umeng_socialize_comment = 0x7f0a000e;
        public static final int umeng_socialize_comment_detail = 0x7f0a000f;
        public static final int umeng_socialize_back = 0x7f0a0010;
        public static final int error_mime_type = 0x7f0a0004;
        public static final int pull_to_refresh_pull_label = 0x7f0a0009;
        public static final int pull_to_refresh_release_label = 0x7f0a000a;
        public static final int pull_to_refresh_tap_label = 0x7f0a000b;
        public static final int pull_to_refresh_refreshing_label = 0x7f0a000c;
        public static final int umeng_socialize_text_ucenter = 0x7F0A0021;
        public static final int umeng_socialize_text_unauthorize = 0x7f0a0020;
        public static final int umeng_socialize_text_authorize = 0x7f0a001f;
        public static final int umeng_socialize_text_choose_account = 0x7f0a001e;
        public static final int umeng_socialize_text_login_fail = 0x7f0a0022;
        public static final int umeng_socialize_text_comment_hint = 0x7f0a0023;
        public static final int umeng_socialize_text_friend_list = 0x7f0a0024;
        public static final int umeng_socialize_text_visitor = 0x7f0a0025;
        public static final int umeng_socialize_text_tencent_no_connection = 0x7f0a0026;
        public static final int umeng_socialize_text_tencent_oauth_login_fail = 0x7f0a0027;
        public static final int umeng_socialize_text_tencent_version_no_match = 0x7f0a0028;
        public static final int umeng_socialize_text_tencent_no_install = 0x7f0a0029;
        public static final int umeng_socialize_text_waitting = 0x7f0a002a;
        public static final int umeng_socialize_text_waitting_weixin = 0x7f0a002b;
        public static final int umeng_socialize_text_waitting_weixin_circle = 0x7f0a002c;
        public static final int umeng_socialize_text_waitting_qq = 0x7f0a002d;
        public static final int umeng_socialize_text_waitting_redirect = 0x7f0a002e;
        public static final int umeng_socialize_text_waitting_message = 0x7f0a002f;

        public static final int umeng_socialize_text_tencent_key = 0x7f0a0030;
        public static final int umeng_socialize_text_qq_key = 0x7f0a0032;
        public static final int umeng_socialize_text_qq_zone_key = 0x7f0a0033;
        public static final int umeng_socialize_text_sina_key = 0x7F0A0031;
        public static final int umeng_socialize_text_renren_key = 0x7f0a0034;
        public static final int umeng_socialize_text_douban_key = 0x7F0A0035;
        public static final int umeng_socialize_text_weixin_key = 0x7f0a0036;
        public static final int umeng_socialize_text_weixin_circle_key = 0x7f0a0037;
        public static final int umeng_socialize_text_add_custom_platform = 0x7f0a0038;

        public static final int umeng_socialize_text_waitting_share = 0x7f0a003a;
        public static final int umeng_socialize_share_content = 0x7f0a001b;
        public static final int umeng_socialize_login = 0x7f0a001d;
        public static final int umeng_socialize_login_qq = 0x7f0a001c;
        public static final int umeng_socialize_msg_sec =0x7f0a0016;
        public static final int umeng_socialize_msg_min = 0x7f0a0017;
        public static final int umeng_socialize_msg_hor = 0x7f0a0018;
        public static final int umeng_socialize_ucenter_login_title_guide = 0x7f0a0019;
        public static final int umeng_socialize_ucenter_login_title_platform = 0x7f0a001a;
        public static final int umeng_socialize_near_At = 0x7f0a0011;
        public static final int umeng_socialize_friends = 0x7f0a0012;
        public static final int umeng_socialize_tip_loginfailed = 0x7f0a0015;
        public static final int umeng_socialize_tip_blacklist = 0x7f0a0014;
        public static final int umeng_socialize_send = 0x7f0a0013;
        public static final int umeng_example_home_btn_plus = 0x7f0a0039;
    }

    public static final class style {
    	
    	public static final int dialog_normal = 0x7F0B000C;
        public static final int activity_fullscreen_dialog = 0x7f0b0007;
        public static final int activity_fullscreen_translucent = 0x7F0B0006;
        public static final int dialog_menu = 0x7F0B000B;
        public static final int activity_fullscreen_activity = 0x7F0B0008;
        public static final int AppTheme = 0x7F0B0000;
        public static final int Theme_UMDefault = 0x7f0b0016;
        public static final int activity_noTitle_activity = 0x7F0B0003;
        public static final int activity_fullscreen_inputMethod = 0x7F0B0009;
        public static final int activity_fullscreen_toast = 0x7f0b000a;
        public static final int activity_noTitle_translucent = 0x7F0B0001;
        public static final int activity_noTitle_dialog = 0x7F0B0002;
        public static final int activity_noTitle_inputMethod = 0x7F0B0004;
        public static final int Theme_UMDialog = 0x7F0B0015;
        public static final int activity_noTitle_toast = 0x7F0B0005;
        public static final int umeng_socialize_dialog_animations = 0x7F0B0012;
        public static final int umeng_socialize_dialog_anim_fade = 0x7F0B0013;
        public static final int umeng_socialize_shareboard_animation = 0x7F0B0014;
        public static final int umeng_socialize_divider = 0x7f0b0017;
        public static final int umeng_socialize_edit_padding = 0x7f0b0019;
        public static final int umeng_socialize_list_item = 0x7f0b0018;
        public static final int umeng_socialize_popup_dialog_anim = 0x7F0B0010;
        public static final int umeng_socialize_popup_dialog = 0x7f0b0011;
        public static final int umeng_socialize_action_bar_itemlayout = 0x7f0b000d;
        public static final int umeng_socialize_action_bar_item_im = 0x7F0B000E;
        public static final int umeng_socialize_action_bar_item_tv = 0x7f0b000F;
    }
    
}
