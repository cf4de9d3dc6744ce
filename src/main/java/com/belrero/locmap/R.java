package com.belrero.locmap;

public final class R {
    public static final class color {
        public static final int black=0x7f060013;
        public static final int blue=0x7f06000e;
        public static final int color_title=0x7f060030;
        public static final int darkgray=0x7f060011;
        public static final int gray=0x7f06001b;
        public static final int lightgray=0x7f06002f;
        public static final int red=0x7f060016;
        public static final int white=0x7f060012;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070018;
        public static final int font_size_default=0x7f07000a;
        public static final int font_size_large=0x7f070008;
        public static final int font_size_msmall=0x7f07000c;
        public static final int font_size_normal=0x7f070009;
        public static final int font_size_small=0x7f07000b;
        public static final int font_size_xlarge=0x7f070007;
        public static final int font_size_xxlarge=0x7f070006;
        public static final int font_size_xxxlarge=0x7f070005;
        public static final int font_size_xxxxlarge=0x7f070004;
        public static final int font_size_xxxxxlarge=0x7f070003;
        public static final int font_title=0x7f070017;
        public static final int space_size_default=0x7f07000e;
        public static final int space_size_large=0x7f070010;
        public static final int space_size_normal=0x7f07000f;
        public static final int space_size_small=0x7f07000d;
        public static final int space_size_xlarge=0x7f070011;
        public static final int space_size_xxlarge=0x7f070012;
        public static final int space_size_xxxlarge=0x7f070013;
        public static final int space_size_xxxxlarge=0x7f070014;
        public static final int space_size_xxxxxlarge=0x7f070015;
        public static final int space_title=0x7f070016;
    }
    public static final class drawable {
        public static final int bg_basetitle=0x7f020006;
        public static final int btn_back_f1=0x7f020037;
        public static final int btn_back_f2=0x7f020038;
        public static final int btn_back_selector=0x7f020039;
        public static final int ic_launcher=0x7f0200d1;
        public static final int location_marker=0x7f02017d;
        public static final int marker_cluster_10=0x7f020181;
        public static final int marker_cluster_100=0x7f020182;
        public static final int marker_cluster_20=0x7f020183;
        public static final int marker_cluster_30=0x7f020184;
        public static final int marker_cluster_50=0x7f020185;
        public static final int processbar_mini=0x7f0201a7;
    }
    public static final class id {
        public static final int base_titlelayout=0x7f0a009b;
        public static final int btnBaseLeft=0x7f0a00a0;
        public static final int city_down=0x7f0a02c8;
        public static final int city_name=0x7f0a02c6;
        public static final int city_size=0x7f0a02c7;
        public static final int listView=0x7f0a00d1;
        public static final int mapView=0x7f0a0216;
        public static final int map_container=0x7f0a012e;
        public static final int my_car_bg=0x7f0a0223;
        public static final int my_car_num=0x7f0a0224;
        public static final int pbPercent=0x7f0a02c9;
        public static final int simplenavimap=0x7f0a012f;
        public static final int tvBaseTitle=0x7f0a009e;
    }
    public static final class layout {
        public static final int activity_offlinemap=0x7f030021;
        public static final int activity_simplenavi=0x7f03002c;
        public static final int layout_mapview=0x7f03005e;
        public static final int my_car_cluster_view=0x7f030065;
        public static final int view_basetitle=0x7f030088;
        public static final int view_offlinemap=0x7f030098;
    }
    public static final class string {
        public static final int app_name=0x7f050058;
        public static final int error_key=0x7f0500a1;
        public static final int error_network=0x7f0500a0;
        public static final int error_other=0x7f0500a2;
        public static final int intell_bd_title=0x7f0500b0;
        public static final int mapkey=0x7f05009e;
        public static final int no_result=0x7f0500a3;
        public static final int preference_default_tts_pitch=0x7f0500af;
        /**  tts 
         */
        public static final int preference_default_tts_role=0x7f0500a4;
        public static final int preference_default_tts_speed=0x7f0500a7;
        public static final int preference_default_tts_volume=0x7f0500ab;
        public static final int preference_dialog_title_tts_speed=0x7f0500a8;
        public static final int preference_dialog_title_tts_volume=0x7f0500ac;
        public static final int preference_key_tts_pitch=0x7f0500ad;
        public static final int preference_key_tts_speed=0x7f0500a5;
        public static final int preference_key_tts_volume=0x7f0500a9;
        public static final int preference_title_tts_pitch=0x7f0500ae;
        public static final int preference_title_tts_speed=0x7f0500a6;
        public static final int preference_title_tts_volume=0x7f0500aa;
        public static final int xunfei_key=0x7f05009f;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f08000d;
        public static final int AppTheme=0x7f08000e;
        public static final int ProgressBar_Mini=0x7f08000f;
        public static final int base_Title=0x7f080010;
    }
}
