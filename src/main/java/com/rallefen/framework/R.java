package com.rallefen.framework;

public final class R {



    public static final class anim {



        public static final int popup_loading = 0x7f040015;

        public static final int progress_fresh = 0x7f040016;

        public static final int push_right_in = 0x7f040019;

        public static final int push_right_out = 0x7f04001a;

        public static final int slide_in_from_bottom = 0x7f04001d;

        public static final int slide_in_from_top = 0x7f04001e;

        public static final int slide_out_to_bottom = 0x7f04001f;

        public static final int slide_out_to_top = 0x7f040020;

    }

    public static final class array {



        public static final int day_of_week = 0x7f070000;

    }

    public static final class attr {



        public static final int activeColor = 0x7f010004;

        public static final int activeType = 0x7f01000b;

        public static final int animationDuration = 0x7f01002e;

        public static final int centered = 0x7f010007;

        public static final int centered1 = 0x7f010000;

        public static final int circleSeparation = 0x7f010009;

        public static final int clipPadding = 0x7f01004b;

        public static final int clipPadding1 = 0x7f010054;

        public static final int closedHandle = 0x7f010035;

        public static final int content = 0x7f010031;

        public static final int customTypeface = 0x7f010053;

        public static final int decreaseButton = 0x7f010048;

        public static final int fadeDelay = 0x7f010060;

        public static final int fadeLength = 0x7f010061;

        public static final int fadeOut = 0x7f010008;

        public static final int fades = 0x7f01005f;

        public static final int fillColor = 0x7f01000c;

        public static final int footerColor = 0x7f010051;

        public static final int footerColor1 = 0x7f010055;

        public static final int footerIndicatorHeight = 0x7f010058;

        public static final int footerIndicatorStyle = 0x7f010057;

        public static final int footerIndicatorUnderlinePadding = 0x7f010059;

        public static final int footerLineHeight = 0x7f010050;

        public static final int footerLineHeight1 = 0x7f010056;

        public static final int footerPadding = 0x7f01005a;

        public static final int footerTriangleHeight = 0x7f010052;

        public static final int gapWidth = 0x7f01002b;

        public static final int handle = 0x7f010030;

        public static final int headerDivider = 0x7f010036;

        public static final int headerDividerHeight = 0x7f010037;

        public static final int horizontalSpacing = 0x7f01001a;

        public static final int hsvSelectBackground = 0x7f010029;

        public static final int hsvSelectTextColor = 0x7f010028;

        public static final int hsvTextColor = 0x7f010027;

        public static final int hsvTextSize = 0x7f010026;

        public static final int idleTimeout = 0x7f010047;

        public static final int inactiveColor = 0x7f010005;

        public static final int inactiveType = 0x7f01000a;

        public static final int increaseButton = 0x7f010049;

        public static final int is3D = 0x7f01006b;

        public static final int isHeaderVisiable = 0x7f01002c;

        public static final int isShowFooter = 0x7f01003e;

        public static final int isShowHeader = 0x7f01003f;

        public static final int layout_breakLine = 0x7f01001c;

        public static final int layout_horizontalSpacing = 0x7f01001d;

        public static final int leftRate = 0x7f010069;

        public static final int linePosition = 0x7f01005b;

        public static final int lineWidth = 0x7f01002a;

        public static final int linearFlying = 0x7f010032;

        public static final int openedHandle = 0x7f010034;

        public static final int pageColor = 0x7f01000d;

        public static final int position = 0x7f01002f;

        public static final int ptrAdapterViewBackground = 0x7f010038;

        public static final int ptrDrawable = 0x7f010040;

        public static final int ptrHeaderBackground = 0x7f010039;

        public static final int ptrHeaderSubTextColor = 0x7f01003b;

        public static final int ptrHeaderTextColor = 0x7f01003a;

        public static final int ptrMode = 0x7f01003c;

        public static final int ptrShowIndicator = 0x7f01003d;

        public static final int radius = 0x7f010006;

        public static final int radius1 = 0x7f01000e;

        public static final int rightRate = 0x7f01006a;

        public static final int roundHeight = 0x7f010042;

        public static final int roundWidth = 0x7f010041;

        public static final int selectedBold = 0x7f01004d;

        public static final int selectedBold1 = 0x7f01005c;

        public static final int selectedColor = 0x7f01004c;

        public static final int selectedColor1 = 0x7f010001;

        public static final int selectedSize = 0x7f01004e;

        public static final int sidebuffer = 0x7f010068;

        public static final int snap = 0x7f01000f;

        public static final int strokeColor = 0x7f010010;

        public static final int strokeWidth = 0x7f010002;

        public static final int textColor = 0x7f01004f;

        public static final int textSize = 0x7f01002d;

        public static final int titlePadding = 0x7f01004a;

        public static final int titlePadding1 = 0x7f01005d;

        public static final int topPadding = 0x7f01005e;

        public static final int transitionDrawable = 0x7f010043;

        public static final int transitionDrawableLength = 0x7f010044;

        public static final int transitionTextColorDown = 0x7f010046;

        public static final int transitionTextColorUp = 0x7f010045;

        public static final int unselectedColor1 = 0x7f010003;

        public static final int verticalSpacing = 0x7f01001b;

        public static final int vpiCirclePageIndicatorStyle = 0x7f010062;

        public static final int vpiIconPageIndicatorStyle = 0x7f010063;

        public static final int vpiLinePageIndicatorStyle = 0x7f010064;

        public static final int vpiTabPageIndicatorStyle = 0x7f010066;

        public static final int vpiTitlePageIndicatorStyle = 0x7f010065;

        public static final int vpiUnderlinePageIndicatorStyle = 0x7f010067;

        public static final int weight = 0x7f010033;

    }

    public static final class bool {



        public static final int default_circle_indicator_centered = 0x7f080000;

        public static final int default_circle_indicator_snap = 0x7f080001;

        public static final int default_line_indicator_centered = 0x7f080002;

        public static final int default_title_indicator_selected_bold = 0x7f080003;

        public static final int default_underline_indicator_fades = 0x7f080004;

        public static final int ga_autoActivityTracking = 0x7f080005;

        public static final int ga_reportUncaughtExceptions = 0x7f080006;

    }

    public static final class color {



        public static final int TextColorBlack = 0x7f090000;

        public static final int TextColorGray = 0x7f090001;

        public static final int TextColorWhite = 0x7f090002;

        public static final int ToastBgColor = 0x7f090003;

        public static final int bgColor = 0x7f090005;

        public static final int btnColor = 0x7f09000e;

        public static final int calendar_content_defualt_bg = 0x7f09000f;

        public static final int calendar_content_defualt_text_color = 0x7f090010;

        public static final int calendar_content_line = 0x7f090011;

        public static final int calendar_invalid_bg = 0x7f090012;

        public static final int calendar_invalid_text = 0x7f090013;

        public static final int calendar_month_color = 0x7f090014;

        public static final int calendar_select_bg = 0x7f090015;

        public static final int calendar_title_bg = 0x7f090016;

        public static final int calendar_title_text_color = 0x7f090017;

        public static final int calendar_title_two_bg = 0x7f090018;

        public static final int default_circle_indicator_fill_color = 0x7f09005b;

        public static final int default_circle_indicator_page_color = 0x7f09005c;

        public static final int default_circle_indicator_stroke_color = 0x7f09005d;

        public static final int default_line_indicator_selected_color = 0x7f09005e;

        public static final int default_line_indicator_unselected_color = 0x7f09005f;

        public static final int default_title_indicator_footer_color = 0x7f090060;

        public static final int default_title_indicator_selected_color = 0x7f090061;

        public static final int default_title_indicator_text_color = 0x7f090062;

        public static final int default_underline_indicator_selected_color = 0x7f090063;

        public static final int dialog_tiltle_blue = 0x7f090064;

        public static final int dialog_transparent = 0x7f090065;

        public static final int downLoadBackFocus = 0x7f090080;

        public static final int downLoadBackNomal = 0x7f090081;

        public static final int downLoadBackPressed = 0x7f090082;

        public static final int downLoadTextNomal = 0x7f090083;

        public static final int downLoadTextPressed = 0x7f090084;

        public static final int item_gray_flag_color = 0x7f09008f;

        public static final int listview_footer_background = 0x7f090098;

        public static final int menu_item_bg = 0x7f09009a;

        public static final int page_index_black_transparent = 0x7f0900a2;

        public static final int pull_refresh_listview_text_color = 0x7f0900a4;

        public static final int secondbtntextColor = 0x7f0900a7;

        public static final int textColorforCheckBox = 0x7f0900ac;

        public static final int textColorforItemTitle = 0x7f0900ad;

        public static final int transparent = 0x7f0900b8;

        public static final int viewpager_dark_theme = 0x7f0900d0;

        public static final int viewpager_light_theme = 0x7f0900d1;

        public static final int vpi__background_holo_dark = 0x7f0900bd;

        public static final int vpi__background_holo_light = 0x7f0900be;

        public static final int vpi__bright_foreground_disabled_holo_dark = 0x7f0900bf;

        public static final int vpi__bright_foreground_disabled_holo_light = 0x7f0900c0;

        public static final int vpi__bright_foreground_holo_dark = 0x7f0900c1;

        public static final int vpi__bright_foreground_holo_light = 0x7f0900c2;

        public static final int vpi__bright_foreground_inverse_holo_dark = 0x7f0900c3;

        public static final int vpi__bright_foreground_inverse_holo_light = 0x7f0900c4;

        public static final int wheel_item_bg = 0x7f0900c5;

    }

    public static final class dimen {



        public static final int default_circle_indicator_radius = 0x7f0a000b;

        public static final int default_circle_indicator_stroke_width = 0x7f0a000c;

        public static final int default_line_indicator_gap_width = 0x7f0a000d;

        public static final int default_line_indicator_line_width = 0x7f0a000e;

        public static final int default_line_indicator_stroke_width = 0x7f0a000f;

        public static final int default_title_indicator_clip_padding = 0x7f0a0010;

        public static final int default_title_indicator_footer_indicator_height = 0x7f0a0011;

        public static final int default_title_indicator_footer_indicator_underline_padding = 0x7f0a0012;

        public static final int default_title_indicator_footer_line_height = 0x7f0a0013;

        public static final int default_title_indicator_footer_padding = 0x7f0a0014;

        public static final int default_title_indicator_text_size = 0x7f0a0015;

        public static final int default_title_indicator_title_padding = 0x7f0a0016;

        public static final int default_title_indicator_top_padding = 0x7f0a0017;

        public static final int dialog_bottom_margin = 0x7f0a0018;

        public static final int dialog_btn_close_right_margin = 0x7f0a0019;

        public static final int dialog_btn_close_top_margin = 0x7f0a001a;

        public static final int dialog_left_margin = 0x7f0a001d;

        public static final int dialog_right_margin = 0x7f0a001e;

        public static final int dialog_top_margin = 0x7f0a001f;

        public static final int indicator_corner_radius = 0x7f0a0026;

        public static final int indicator_internal_padding = 0x7f0a0027;

        public static final int indicator_right_padding = 0x7f0a0028;

        public static final int no_data_text_padding_top = 0x7f0a003f;

        public static final int pull_refresh_listview_text_size = 0x7f0a0043;

        public static final int refresh_text = 0x7f0a0044;

    }

    public static final class drawable {



        public static final int arrow_down = 0x7f020007;

        public static final int arrow_up = 0x7f02000c;

        public static final int book_dining_select_time = 0x7f020014;

        public static final int btn_code_lock_default = 0x7f02001d;

        public static final int btn_code_lock_touched = 0x7f02001e;

        public static final int close_normal = 0x7f020057;

        public static final int close_press = 0x7f020058;

        public static final int close_selector = 0x7f02005a;

        public static final int cus_text_copy_bg = 0x7f020065;

        public static final int default_ptr_drawable = 0x7f02006a;

        public static final int dialog_bg = 0x7f02006b;

        public static final int dialog_bg_click = 0x7f02006c;

        public static final int dialog_bg_normal = 0x7f02006d;

        public static final int dialog_button_colorlist = 0x7f02006e;

        public static final int dialog_button_submit = 0x7f02006f;

        public static final int dialog_cut_line = 0x7f020073;

        public static final int dialog_split_h = 0x7f020076;

        public static final int dialog_split_v = 0x7f020077;

        public static final int down_show_bg = 0x7f02009d;

        public static final int down_show_normal = 0x7f02009e;

        public static final int down_show_pressed = 0x7f02009f;

        public static final int indicator_bg_bottom = 0x7f020109;

        public static final int indicator_bg_top = 0x7f02010a;

        public static final int indicator_code_lock_drag_direction_green_up = 0x7f02010b;

        public static final int indicator_code_lock_drag_direction_red_up = 0x7f02010c;

        public static final int indicator_code_lock_point_area_default = 0x7f02010d;

        public static final int indicator_code_lock_point_area_green = 0x7f02010e;

        public static final int indicator_code_lock_point_area_red = 0x7f02010f;

        public static final int info = 0x7f020110;

        public static final int infoicon = 0x7f020111;

        public static final int popup_bg = 0x7f020174;

        public static final int popup_loading = 0x7f020175;

        public static final int refresh = 0x7f02017c;

        public static final int refresh_button = 0x7f02017d;

        public static final int refresh_push = 0x7f02017e;

        public static final int title = 0x7f0201a7;

        public static final int title_background = 0x7f0201a8;

        public static final int tongyong_anniu = 0x7f0201a9;

        public static final int tongyong_anniu_off = 0x7f0201aa;

        public static final int tongyong_anniu_on = 0x7f0201ab;

        public static final int tongyong_shuaxin = 0x7f0201ac;

        public static final int tongyong_shuaxin_logo = 0x7f0201ad;

        public static final int viewpager_tab_indicator = 0x7f0201bd;

        public static final int viewpager_tab_selected_focused_holo = 0x7f0201be;

        public static final int viewpager_tab_selected_holo = 0x7f0201bf;

        public static final int viewpager_tab_selected_pressed_holo = 0x7f0201c0;

        public static final int viewpager_tab_unselected_focused_holo = 0x7f0201c1;

        public static final int viewpager_tab_unselected_holo = 0x7f0201c2;

        public static final int viewpager_tab_unselected_pressed_holo = 0x7f0201c3;

        public static final int wheel_bg = 0x7f0201c4;

        public static final int wheel_val = 0x7f0201c5;

        public static final int wheelview_current_item_shape = 0x7f0201c7;

        public static final int zhinengdiancai_huancai = 0x7f0201c9;

    }

    public static final class id {



        public static final int AlipayTitle = 0x7f0b002a;

        public static final int both = 0x7f0b000f;

        public static final int bottom = 0x7f0b000b;

        public static final int btnCopy = 0x7f0b0042;

        public static final int btn_refresh = 0x7f0b002b;

        public static final int btn_show = 0x7f0b00ab;

        public static final int dialog_button_group = 0x7f0b0056;

        public static final int dialog_content_view = 0x7f0b0055;

        public static final int dialog_divider = 0x7f0b0053;

        public static final int dialog_message = 0x7f0b0054;

        public static final int dialog_split_v = 0x7f0b0058;

        public static final int dialog_title = 0x7f0b0052;

        public static final int et_text = 0x7f0b00a9;

        public static final int fill = 0x7f0b0007;

        public static final int footer_content = 0x7f0b002c;

        public static final int gridview = 0x7f0b0000;

        public static final int header_content = 0x7f0b002f;

        public static final int img_popup = 0x7f0b02dd;

        public static final int item_text = 0x7f0b014d;

        public static final int iv_center_loading_block = 0x7f0b0309;

        public static final int iv_headerDivider = 0x7f0b02e1;

        public static final int iv_logo = 0x7f0b02e0;

        public static final int left = 0x7f0b000c;

        public static final int left_button = 0x7f0b0057;

        public static final int linearlayout_header_text = 0x7f0b02e2;

        public static final int ll_item_view = 0x7f0b030a;

        public static final int lv_item = 0x7f0b00a6;

        public static final int mainView = 0x7f0b0028;

        public static final int none = 0x7f0b0012;

        public static final int pullDownFromTop = 0x7f0b0010;

        public static final int pullUpFromBottom = 0x7f0b0011;

        public static final int pull_to_refresh_image = 0x7f0b0032;

        public static final int pull_to_refresh_progress = 0x7f0b002e;

        public static final int pull_to_refresh_progress_left = 0x7f0b02e4;

        public static final int pull_to_refresh_progress_right = 0x7f0b02df;

        public static final int pull_to_refresh_sub_text = 0x7f0b02e3;

        public static final int pull_to_refresh_text = 0x7f0b002d;

        public static final int pull_to_refresh_time = 0x7f0b0031;

        public static final int refresh_prompt_text = 0x7f0b0030;

        public static final int right = 0x7f0b000d;

        public static final int right_button = 0x7f0b0059;

        public static final int rl_item = 0x7f0b0308;

        public static final int rv_select_bg = 0x7f0b01ad;

        public static final int rv_show = 0x7f0b00aa;

        public static final int stroke = 0x7f0b0008;

        public static final int sv_content = 0x7f0b01ac;

        public static final int tag_image_position = 0x7f0b0002;

        public static final int tag_image_url = 0x7f0b0003;

        public static final int top = 0x7f0b000e;

        public static final int triangle = 0x7f0b0013;

        public static final int tv_del = 0x7f0b00a8;

        public static final int tv_info = 0x7f0b00a7;

        public static final int tv_popup = 0x7f0b02de;

        public static final int underline = 0x7f0b0014;

        public static final int webView = 0x7f0b0029;

        public static final int webview = 0x7f0b0006;

    }

    public static final class integer {



        public static final int default_circle_indicator_orientation = 0x7f0c0000;

        public static final int default_title_indicator_footer_indicator_style = 0x7f0c0001;

        public static final int default_title_indicator_line_position = 0x7f0c0002;

        public static final int default_underline_indicator_fade_delay = 0x7f0c0003;

        public static final int default_underline_indicator_fade_length = 0x7f0c0004;

    }

    public static final class layout {



        public static final int alipay = 0x7f030003;

        public static final int alipay_title = 0x7f030004;

        public static final int auto_refresh_footer = 0x7f030005;

        public static final int auto_refresh_header = 0x7f030006;

        public static final int cus_textview_popup_window = 0x7f03000b;

        public static final int dialog_alert = 0x7f03000f;

        public static final int drop_down_item = 0x7f030022;

        public static final int drop_down_view = 0x7f030023;

        public static final int horizontal_selector_item_view = 0x7f030058;

        public static final int horizontal_selector_view = 0x7f030059;

        public static final int popup = 0x7f03009d;

        public static final int pull_to_refresh_footer = 0x7f03009e;

        public static final int pull_to_refresh_header = 0x7f03009f;

        public static final int sliding_around_view = 0x7f0300ab;

    }

    public static final class string {



        public static final int Fri = 0x7f0d0000;

        public static final int Mon = 0x7f0d0001;

        public static final int Sat = 0x7f0d0002;

        public static final int Sun = 0x7f0d0003;

        public static final int Thu = 0x7f0d0004;

        public static final int Tue = 0x7f0d0005;

        public static final int Wed = 0x7f0d0006;

        public static final int app_name = 0x7f0d0016;

        public static final int cancel = 0x7f0d003e;

        public static final int cancel_install_alipay = 0x7f0d0043;

        public static final int cancel_install_msp = 0x7f0d0044;

        public static final int confirm_title = 0x7f0d0053;

        public static final int content_description_icon = 0x7f0d0054;

        public static final int download = 0x7f0d00c7;

        public static final int download_fail = 0x7f0d00c8;

        public static final int downloading_data = 0x7f0d00c9;

        public static final int ensure = 0x7f0d00cb;

        public static final int exit_prompt = 0x7f0d00cc;

        public static final int hours = 0x7f0d00eb;

        public static final int http_flag = 0x7f0d00ec;

        public static final int install_alipay = 0x7f0d00ed;

        public static final int install_msp = 0x7f0d00ee;

        public static final int minutes = 0x7f0d010f;

        public static final int more_check_version_no_sdcard = 0x7f0d0130;

        public static final int msg_operate_fail_try_again = 0x7f0d0134;

        public static final int must_be_exactly = 0x7f0d0137;

        public static final int network_error_toast_test = 0x7f0d013c;

        public static final int network_is_not_available = 0x7f0d013d;

        public static final int no_data = 0x7f0d0141;

        public static final int no_more_data = 0x7f0d0142;

        public static final int processing = 0x7f0d0189;

        public static final int pull_down_to_refresh_pull_label = 0x7f0d018b;

        public static final int pull_to_refresh_from_bottom_refreshing_label = 0x7f0d018c;

        public static final int pull_to_refresh_from_bottom_release_label = 0x7f0d018d;

        public static final int pull_to_refresh_header_subtext_label = 0x7f0d018e;

        public static final int pull_to_refresh_pull_label = 0x7f0d018f;

        public static final int pull_to_refresh_refreshing_label = 0x7f0d0190;

        public static final int pull_to_refresh_release_label = 0x7f0d0191;

        public static final int redo = 0x7f0d0192;

        public static final int refresh = 0x7f0d0193;

        public static final int seconds = 0x7f0d019b;

        public static final int text_view_copy = 0x7f0d01c7;

        public static final int the_month = 0x7f0d01cb;

        public static final int todaty = 0x7f0d023b;

        public static final int weixin_share_dialog_cancel = 0x7f0d0269;

        public static final int weixin_share_dialog_install = 0x7f0d026a;

        public static final int weixin_share_dialog_update = 0x7f0d026b;

        public static final int weixin_share_not_install_message = 0x7f0d026c;

        public static final int weixin_share_not_support_message = 0x7f0d026d;

    }

    public static final class style {



        public static final int AlertDialog = 0x7f060002;

        public static final int ContentOverlay = 0x7f060007;

        public static final int TextAppearance_TabPageIndicator = 0x7f06000b;

        public static final int Theme_PageIndicatorDefaults = 0x7f06000c;

        public static final int Widget = 0x7f06000f;

        public static final int Widget_IconPageIndicator = 0x7f060010;

        public static final int Widget_TabPageIndicator = 0x7f060011;

    }

    public static final class styleable {



        public static final int[] CircleFlowIndicator = { 0x7f010004,
                0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009,
                0x7f01000a, 0x7f01000b };

        public static final int CircleFlowIndicator_activeColor = 0;

        public static final int CircleFlowIndicator_activeType = 7;

        public static final int CircleFlowIndicator_centered = 3;

        public static final int CircleFlowIndicator_circleSeparation = 5;

        public static final int CircleFlowIndicator_fadeOut = 4;

        public static final int CircleFlowIndicator_inactiveColor = 1;

        public static final int CircleFlowIndicator_inactiveType = 6;

        public static final int CircleFlowIndicator_radius = 2;

        public static final int[] CirclePageIndicator = { 0x010100c4,
                0x010100d4, 0x7f010000, 0x7f010002, 0x7f01000c, 0x7f01000d,
                0x7f01000e, 0x7f01000f, 0x7f010010 };

        public static final int CirclePageIndicator_android_background = 1;

        public static final int CirclePageIndicator_android_orientation = 0;

        public static final int CirclePageIndicator_centered1 = 2;

        public static final int CirclePageIndicator_fillColor = 4;

        public static final int CirclePageIndicator_pageColor = 5;

        public static final int CirclePageIndicator_radius1 = 6;

        public static final int CirclePageIndicator_snap = 7;

        public static final int CirclePageIndicator_strokeColor = 8;

        public static final int CirclePageIndicator_strokeWidth = 3;

        public static final int[] FlowLayout = { 0x7f01001a, 0x7f01001b };

        public static final int FlowLayout_horizontalSpacing = 0;

        public static final int FlowLayout_verticalSpacing = 1;

        public static final int[] FlowLayout_LayoutParams = { 0x7f01001c,
                0x7f01001d };

        public static final int FlowLayout_LayoutParams_layout_breakLine = 0;

        public static final int FlowLayout_LayoutParams_layout_horizontalSpacing = 1;

        public static final int[] HorizontalSelectorView = { 0x7f010026,
                0x7f010027, 0x7f010028, 0x7f010029 };

        public static final int HorizontalSelectorView_hsvSelectBackground = 3;

        public static final int HorizontalSelectorView_hsvSelectTextColor = 2;

        public static final int HorizontalSelectorView_hsvTextColor = 1;

        public static final int HorizontalSelectorView_hsvTextSize = 0;

        public static final int[] LinePageIndicator = { 0x010100d4,
                0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f01002a,
                0x7f01002b };

        public static final int LinePageIndicator_android_background = 0;

        public static final int LinePageIndicator_centered1 = 1;

        public static final int LinePageIndicator_gapWidth = 6;

        public static final int LinePageIndicator_lineWidth = 5;

        public static final int LinePageIndicator_selectedColor1 = 2;

        public static final int LinePageIndicator_strokeWidth = 3;

        public static final int LinePageIndicator_unselectedColor1 = 4;

        public static final int[] MyView = { 0x7f01002c, 0x7f01002d };

        public static final int MyView_isHeaderVisiable = 0;

        public static final int MyView_textSize = 1;

        public static final int[] Panel = { 0x7f01002e, 0x7f01002f,
                0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034,
                0x7f010035 };

        public static final int Panel_animationDuration = 0;

        public static final int Panel_closedHandle = 7;

        public static final int Panel_content = 3;

        public static final int Panel_handle = 2;

        public static final int Panel_linearFlying = 4;

        public static final int Panel_openedHandle = 6;

        public static final int Panel_position = 1;

        public static final int Panel_weight = 5;

        public static final int[] PullToRefresh = { 0x7f010036,
                0x7f010037, 0x7f010038, 0x7f010039, 0x7f01003a, 0x7f01003b,
                0x7f01003c, 0x7f01003d, 0x7f01003e, 0x7f01003f, 0x7f010040 };

        public static final int PullToRefresh_headerDivider = 0;

        public static final int PullToRefresh_headerDividerHeight = 1;

        public static final int PullToRefresh_isShowFooter = 8;

        public static final int PullToRefresh_isShowHeader = 9;

        public static final int PullToRefresh_ptrAdapterViewBackground = 2;

        public static final int PullToRefresh_ptrDrawable = 10;

        public static final int PullToRefresh_ptrHeaderBackground = 3;

        public static final int PullToRefresh_ptrHeaderSubTextColor = 5;

        public static final int PullToRefresh_ptrHeaderTextColor = 4;

        public static final int PullToRefresh_ptrMode = 6;

        public static final int PullToRefresh_ptrShowIndicator = 7;

        public static final int[] RoundCornerImageView = { 0x7f010041,
                0x7f010042 };

        public static final int RoundCornerImageView_roundHeight = 1;

        public static final int RoundCornerImageView_roundWidth = 0;

        public static final int[] SmoothButton = { 0x7f010043, 0x7f010044,
                0x7f010045, 0x7f010046 };

        public static final int SmoothButton_transitionDrawable = 0;

        public static final int SmoothButton_transitionDrawableLength = 1;

        public static final int SmoothButton_transitionTextColorDown = 3;

        public static final int SmoothButton_transitionTextColorUp = 2;

        public static final int[] Switcher = { 0x7f01002e, 0x7f010047,
                0x7f010048, 0x7f010049 };

        public static final int Switcher_animationDuration = 0;

        public static final int Switcher_decreaseButton = 2;

        public static final int Switcher_idleTimeout = 1;

        public static final int Switcher_increaseButton = 3;

        public static final int[] TitleFlowIndicator = { 0x7f01004a,
                0x7f01004b, 0x7f01004c, 0x7f01004d, 0x7f01004e, 0x7f01004f,
                0x7f010050, 0x7f010051, 0x7f010052, 0x7f010053 };

        public static final int TitleFlowIndicator_clipPadding = 1;

        public static final int TitleFlowIndicator_customTypeface = 9;

        public static final int TitleFlowIndicator_footerColor = 7;

        public static final int TitleFlowIndicator_footerLineHeight = 6;

        public static final int TitleFlowIndicator_footerTriangleHeight = 8;

        public static final int TitleFlowIndicator_selectedBold = 3;

        public static final int TitleFlowIndicator_selectedColor = 2;

        public static final int TitleFlowIndicator_selectedSize = 4;

        public static final int TitleFlowIndicator_textColor = 5;

        public static final int TitleFlowIndicator_titlePadding = 0;

        public static final int[] TitlePageIndicator = { 0x01010095,
                0x01010098, 0x010100d4, 0x7f010001, 0x7f010054, 0x7f010055,
                0x7f010056, 0x7f010057, 0x7f010058, 0x7f010059, 0x7f01005a,
                0x7f01005b, 0x7f01005c, 0x7f01005d, 0x7f01005e };

        public static final int TitlePageIndicator_android_background = 2;

        public static final int TitlePageIndicator_android_textColor = 1;

        public static final int TitlePageIndicator_android_textSize = 0;

        public static final int TitlePageIndicator_clipPadding1 = 4;

        public static final int TitlePageIndicator_footerColor1 = 5;

        public static final int TitlePageIndicator_footerIndicatorHeight = 8;

        public static final int TitlePageIndicator_footerIndicatorStyle = 7;

        public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 9;

        public static final int TitlePageIndicator_footerLineHeight1 = 6;

        public static final int TitlePageIndicator_footerPadding = 10;

        public static final int TitlePageIndicator_linePosition = 11;

        public static final int TitlePageIndicator_selectedBold1 = 12;

        public static final int TitlePageIndicator_selectedColor1 = 3;

        public static final int TitlePageIndicator_titlePadding1 = 13;

        public static final int TitlePageIndicator_topPadding = 14;

        public static final int[] UnderlinePageIndicator = { 0x010100d4,
                0x7f01004c, 0x7f01005f, 0x7f010060, 0x7f010061 };

        public static final int UnderlinePageIndicator_android_background = 0;

        public static final int UnderlinePageIndicator_fadeDelay = 3;

        public static final int UnderlinePageIndicator_fadeLength = 4;

        public static final int UnderlinePageIndicator_fades = 2;

        public static final int UnderlinePageIndicator_selectedColor = 1;

        public static final int[] ViewPagerIndicator = { 0x7f010062,
                0x7f010063, 0x7f010064, 0x7f010065, 0x7f010066, 0x7f010067 };

        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;

        public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;

        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;

        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;

        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;

        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;

        public static final int[] fling_view = { 0x7f010068, 0x7f010069,
                0x7f01006a, 0x7f01006b };

        public static final int fling_view_is3D = 3;

        public static final int fling_view_leftRate = 1;

        public static final int fling_view_rightRate = 2;

        public static final int fling_view_sidebuffer = 0;

    }
}
