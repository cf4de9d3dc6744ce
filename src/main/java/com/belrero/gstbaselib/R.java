package com.belrero.gstbaselib;

public final class R {

    public static final class anim {
        public static final int base_confirmdialog_modal_in = 2130968576;
        public static final int base_confirmdialog_modal_out = 2130968577;
        public static final int base_dialog_enter = 2130968578;
        public static final int base_dialog_exit = 2130968579;
        public static final int base_pop_hide = 2130968580;
        public static final int base_pop_show = 2130968581;
        public static final int base_push_bottom_in = 2130968582;
        public static final int base_push_bottom_out = 2130968583;
        public static final int base_push_left_in = 2130968584;
        public static final int base_push_left_out = 2130968585;
        public static final int base_push_right_in = 2130968586;
        public static final int base_push_right_out = 2130968587;
        public static final int loading_anim = 2130968588;
    }

    public static final class attr {
        public static final int behindOffset = 2130772010;
        public static final int behindScrollScale = 2130772012;
        public static final int behindWidth = 2130772011;
        public static final int fadeDegree = 2130772018;
        public static final int fadeEnabled = 2130772017;
        public static final int mode = 2130772007;
        public static final int selectorDrawable = 2130772020;
        public static final int selectorEnabled = 2130772019;
        public static final int shadowDrawable = 2130772015;
        public static final int shadowWidth = 2130772016;
        public static final int touchModeAbove = 2130772013;
        public static final int touchModeBehind = 2130772014;
        public static final int viewAbove = 2130772008;
        public static final int viewBehind = 2130772009;
    }

    public static final class color {
        public static final int black = 2131099667;
        public static final int blue = 2131099662;
        public static final int brown = 2131099680;
        public static final int darkgray = 2131099665;
        public static final int datepicker_bg_title = 2131099699;
        public static final int datepicker_text_cancel = 2131099701;
        public static final int datepicker_text_ok = 2131099702;
        public static final int datepicker_text_title = 2131099700;
        public static final int deepblue = 2131099672;
        public static final int gold = 2131099678;
        public static final int gray = 2131099675;
        public static final int green = 2131099679;
        public static final int lightblue = 2131099673;
        public static final int lightgray = 2131099695;
        public static final int purple = 2131099697;
        public static final int red = 2131099670;
        public static final int text_load_color = 2131099698;
        public static final int transparent = 2131099674;
        public static final int white = 2131099666;
        public static final int yellow = 2131099671;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165208;
        public static final int activity_vertical_margin = 2131165209;
        public static final int base_title_font = 2131165211;
        public static final int base_title_height = 2131165210;
        public static final int font_10 = 2131165221;
        public static final int font_12 = 2131165220;
        public static final int font_14 = 2131165219;
        public static final int font_16 = 2131165218;
        public static final int font_18 = 2131165217;
        public static final int font_20 = 2131165216;
        public static final int font_22 = 2131165215;
        public static final int font_24 = 2131165214;
        public static final int font_26 = 2131165213;
        public static final int font_30 = 2131165212;
        public static final int font_5 = 2131165224;
        public static final int font_6 = 2131165223;
        public static final int font_8 = 2131165222;
        public static final int space_1 = 2131165227;
        public static final int space_10 = 2131165231;
        public static final int space_100 = 2131165245;
        public static final int space_120 = 2131165246;
        public static final int space_15 = 2131165232;
        public static final int space_150 = 2131165248;
        public static final int space_18 = 2131165233;
        public static final int space_180 = 2131165249;
        public static final int space_2 = 2131165228;
        public static final int space_20 = 2131165234;
        public static final int space_200 = 2131165250;
        public static final int space_220 = 2131165247;
        public static final int space_25 = 2131165235;
        public static final int space_250 = 2131165251;
        public static final int space_3 = 2131165229;
        public static final int space_30 = 2131165236;
        public static final int space_35 = 2131165237;
        public static final int space_40 = 2131165238;
        public static final int space_45 = 2131165239;
        public static final int space_5 = 2131165230;
        public static final int space_50 = 2131165240;
        public static final int space_60 = 2131165241;
        public static final int space_70 = 2131165242;
        public static final int space_80 = 2131165243;
        public static final int space_90 = 2131165244;
        public static final int space_des_10 = 2131165225;
        public static final int space_des_50 = 2131165226;
    }

    public static final class drawable {
        public static final int bg_confirm_white = 2130837511;
        public static final int bg_roundretangle_btndisable_shape = 2130837535;
        public static final int bg_roundretangle_red_shape = 2130837542;
        public static final int bg_roundretangle_white_shape = 2130837543;
        public static final int btn_page_selector = 2130837650;
        public static final int btn_red_selector = 2130837652;
        public static final int delete_selector = 2130837694;
        public static final int ic_base_loadfail = 2130837704;
        public static final int ic_base_loading = 2130837705;
        public static final int ic_base_loadnodata = 2130837706;
        public static final int ic_base_loadpic = 2130837707;
        public static final int ic_launcher = 2130837713;
        public static final int ic_pull_loading = 2130837744;
        public static final int img_loading = 2130837858;
        public static final int point_gray = 2130837925;
        public static final int point_red = 2130837926;
        public static final int rb_point_selector = 2130837934;
        public static final int search_clear_normal = 2130837953;
        public static final int search_clear_pressed = 2130837954;
        public static final int wheel_bg = 2130838223;
        public static final int wheel_center_img = 2130838224;
    }

    public static final class id {
        public static final int base_btn = 2131362475;
        public static final int base_content = 2131361827;
        public static final int base_iv = 2131362473;
        public static final int base_load = 2131361828;
        public static final int base_page = 2131361829;
        public static final int base_title = 2131361826;
        public static final int base_titlelayout = 2131361947;
        public static final int base_tv = 2131362474;
        public static final int base_view_load_nodata = 2131362472;
        public static final int btn1 = 2131362197;
        public static final int btn2 = 2131362198;
        public static final int btn3 = 2131362199;
        public static final int btnCancel = 2131362220;
        public static final int btnOK = 2131362221;
        public static final int btnconfirm = 2131362344;
        public static final int fullscreen = 2131361814;
        public static final int gridview = 2131361797;
        public static final int img = 2131362201;
        public static final int imgLoading = 2131362223;
        public static final int left = 2131361805;
        public static final int llBottom = 2131361982;
        public static final int llwheelview = 2131362345;
        public static final int margin = 2131361815;
        public static final int pbLoading = 2131362196;
        public static final int pull_to_refresh_load_progress = 2131362328;
        public static final int pull_to_refresh_loadmore_text = 2131362329;
        public static final int right = 2131361806;
        public static final int rlTop = 2131362098;
        public static final int scrollview = 2131361799;
        public static final int selected_view = 2131361800;
        public static final int tvContent = 2131362056;
        public static final int tvMsg = 2131362224;
        public static final int tvtitle = 2131362343;
        public static final int view = 2131361893;
        public static final int view1 = 2131361895;
        public static final int view2 = 2131361901;
        public static final int webView = 2131362200;
        public static final int webview = 2131361798;
        public static final int btncancel = 2131362342;
        public static final int xlistview_footer_hint_textview = 2131362598;
        public static final int xlistview_footer_progressbar = 2131362597;
        public static final int xlistview_header_content = 2131362599;
        public static final int xlistview_header_text = 2131362600;
        public static final int xlistview_header_hint_textview = 2131362602;
        public static final int xlistview_header_progressbar = 2131362601;
        public static final int xlistview_header_time_tips = 2131362603;
        public static final int xlistview_header_time = 2131362604;
        public static final int xlistview_header_arrow = 2131362605;
        public static final int wheelyear = 2131362346;
        public static final int wheelmonth = 2131362347;
        public static final int wheelday = 2131362348;
        public static final int btnBaseRight = 2131361951;
        public static final int btnBaseLeft = 2131361952;
        public static final int tvBaseTitle = 2131361950;
        public static final int xlistview_footer_content = 2131362596;
    }

    public static final class layout {
        public static final int activity_basefragment = 2130903042;
        public static final int base_webview = 2130903099;
        public static final int dialog_confirm = 2130903105;
        public static final int dialog_loading = 2130903107;
        public static final int fragment_basefragment = 2130903116;
        public static final int listview_footer = 2130903136;
        public static final int pop_date_select = 2130903143;
        public static final int view_baseload = 2130903175;
        public static final int view_basetitle = 2130903176;
        public static final int xlistview_footer = 2130903208;
        public static final int xlistview_header = 2130903209;
    }

    public static final class string {
        public static final int app_name = 2131034200;
        public static final int check_network = 2131034297;
        public static final int network_exception = 2131034290;
        public static final int system_netword_exception = 2131034289;
        public static final int xlistview_footer_hint_normal = 2131034295;
        public static final int xlistview_footer_hint_ready = 2131034296;
        public static final int xlistview_header_hint_loading = 2131034293;
        public static final int xlistview_header_hint_normal = 2131034291;
        public static final int xlistview_header_hint_ready = 2131034292;
        public static final int xlistview_header_last_time = 2131034294;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230733;
        public static final int AppTheme = 2131230734;
        public static final int baseCustomDialog = 2131230738;
        public static final int base_popup_animation = 2131230739;
        public static final int btn_common = 2131230737;
        public static final int comfirmDialog = 2131230740;
    }

    public static final class styleable {
        public static final int[] SlidingMenu = {attr.mode, attr.viewAbove, attr.viewBehind, attr.behindOffset, attr.behindWidth, attr.behindScrollScale, attr.touchModeAbove, attr.touchModeBehind, attr.shadowDrawable, attr.shadowWidth, attr.fadeEnabled, attr.fadeDegree, attr.selectorEnabled, attr.selectorDrawable};
        public static final int SlidingMenu_behindOffset = 3;
        public static final int SlidingMenu_behindScrollScale = 5;
        public static final int SlidingMenu_behindWidth = 4;
        public static final int SlidingMenu_fadeDegree = 11;
        public static final int SlidingMenu_fadeEnabled = 10;
        public static final int SlidingMenu_mode = 0;
        public static final int SlidingMenu_selectorDrawable = 13;
        public static final int SlidingMenu_selectorEnabled = 12;
        public static final int SlidingMenu_shadowDrawable = 8;
        public static final int SlidingMenu_shadowWidth = 9;
        public static final int SlidingMenu_touchModeAbove = 6;
        public static final int SlidingMenu_touchModeBehind = 7;
        public static final int SlidingMenu_viewAbove = 1;
        public static final int SlidingMenu_viewBehind = 2;
    }
}
