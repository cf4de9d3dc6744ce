package com.belrero.pulltorefreshlib;

public final class R
{
  public static final class array
  {
    public static final int google_colors = 2131296256;
  }

  public static final class attr
  {
    public static final int ptr_content = 2130771969;
    public static final int ptr_duration_to_close = 2130771972;
    public static final int ptr_duration_to_close_header = 2130771973;
    public static final int ptr_header = 2130771968;
    public static final int ptr_keep_header_when_refresh = 2130771975;
    public static final int ptr_pull_to_fresh = 2130771974;
    public static final int ptr_ratio_of_header_height_to_refresh = 2130771971;
    public static final int ptr_resistance = 2130771970;
    public static final int ptr_rotate_ani_time = 2130771976;
  }

  public static final class color
  {
    public static final int bg_gas97 = 2131099690;
    public static final int bg_lightgray = 2131099669;
    public static final int bg_tab_pressed = 2131099688;
    public static final int bg_tab_pressed2 = 2131099689;
    public static final int black = 2131099667;
    public static final int blue = 2131099662;
    public static final int brown = 2131099680;
    public static final int color_news_etc = 2131099685;
    public static final int color_news_traffic = 2131099686;
    public static final int color_simplemap_gray = 2131099693;
    public static final int color_title_bg = 2131099682;
    public static final int dark_light_gray = 2131099677;
    public static final int darkblue = 2131099663;
    public static final int darkgray = 2131099665;
    public static final int deep_green = 2131099681;
    public static final int deepblue = 2131099672;
    public static final int divider = 2131099661;
    public static final int gas_name = 2131099691;
    public static final int gas_price = 2131099692;
    public static final int gold = 2131099678;
    public static final int gray = 2131099675;
    public static final int green = 2131099679;
    public static final int green_gray = 2131099687;
    public static final int lightblack = 2131099668;
    public static final int lightblue = 2131099673;
    public static final int maintitle_bg = 2131099683;
    public static final int pop_press = 2131099684;
    public static final int red = 2131099670;
    public static final int report_button_background = 2131099664;
    public static final int selector_gray = 2131099694;
    public static final int todayre_title_gray = 2131099676;
    public static final int transparent = 2131099674;
    public static final int white = 2131099666;
    public static final int yellow = 2131099671;
  }

  public static final class drawable
  {
    public static final int ic_launcher = 2130837713;
    public static final int ptr_rotate_arrow = 2130837928;
  }

  public static final class id
  {
    public static final int ptr_classic_header_rotate_view = 2131362205;
    public static final int ptr_classic_header_rotate_view_header_last_update = 2131362204;
    public static final int ptr_classic_header_rotate_view_header_text = 2131362202;
    public static final int ptr_classic_header_rotate_view_header_title = 2131362203;
    public static final int ptr_classic_header_rotate_view_progressbar = 2131362206;
  }

  public static final class layout
  {
    public static final int cube_ptr_classic_default_header = 2130903101;
    public static final int cube_ptr_simple_loading = 2130903102;
  }

  public static final class string
  {
    public static final int app_name = 2131034200;
    public static final int cube_ptr_hours_ago = 2131034269;
    public static final int cube_ptr_last_update = 2131034266;
    public static final int cube_ptr_minutes_ago = 2131034268;
    public static final int cube_ptr_pull_down = 2131034261;
    public static final int cube_ptr_pull_down_to_refresh = 2131034262;
    public static final int cube_ptr_refresh_complete = 2131034265;
    public static final int cube_ptr_refreshing = 2131034264;
    public static final int cube_ptr_release_to_refresh = 2131034263;
    public static final int cube_ptr_seconds_ago = 2131034267;
  }

  public static final class style
  {
    public static final int AppBaseTheme = 2131230733;
    public static final int AppTheme = 2131230734;
  }

  public static final class styleable
  {
    public static final int[] PtrClassicHeader = { 2130771976 };
    public static final int PtrClassicHeader_ptr_rotate_ani_time = 0;
    public static final int[] PtrFrameLayout;
    public static final int PtrFrameLayout_ptr_content = 1;
    public static final int PtrFrameLayout_ptr_duration_to_close = 4;
    public static final int PtrFrameLayout_ptr_duration_to_close_header = 5;
    public static final int PtrFrameLayout_ptr_header = 0;
    public static final int PtrFrameLayout_ptr_keep_header_when_refresh = 7;
    public static final int PtrFrameLayout_ptr_pull_to_fresh = 6;
    public static final int PtrFrameLayout_ptr_ratio_of_header_height_to_refresh = 3;
    public static final int PtrFrameLayout_ptr_resistance = 2;

    static
    {
      PtrFrameLayout = new int[] { 2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975 };
    }
  }
}
