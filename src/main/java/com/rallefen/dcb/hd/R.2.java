package com.rallefen.dcb.hd;

public final class R {

    public static final class string {
        public static final int tv_loading_info=0x7f0d024a;
        public static final int tv_login_title=0x7f0d024b;
        public static final int tv_message_send_title=0x7f0d024c;
        public static final int tv_more=0x7f0d024d;
        public static final int tv_net_setting=0x7f0d024e;
        public static final int tv_network=0x7f0d024f;
        public static final int tv_new_password=0x7f0d0250;
        public static final int tv_old_password=0x7f0d0251;
        public static final int tv_open_display_sub_dish_type=0x7f0d0252;
        public static final int tv_open_gesture_back=0x7f0d0253;
        public static final int tv_open_quick_login=0x7f0d0254;
        public static final int tv_password=0x7f0d0255;
        public static final int tv_quick_login_title=0x7f0d0256;
        public static final int tv_server_addr=0x7f0d0257;
        public static final int tv_server_addr_example=0x7f0d0258;
        public static final int tv_set_server_addr=0x7f0d0259;
        public static final int tv_set_server_connect=0x7f0d025a;
        public static final int tv_update=0x7f0d025b;
        public static final int tv_update_success=0x7f0d025c;
        public static final int tv_user_search_title=0x7f0d025d;

        public static final int tv_username=0x7f0d025e;

        public static final int tv_username_title=0x7f0d025f;
        public static final int tv_wifi_password=0x7f0d0260;
        public static final int unit_discount=0x7f0d0261;
        public static final int user_name=0x7f0d0262;
        public static final int user_tel=0x7f0d0263;
        public static final int user_type=0x7f0d0264;
        public static final int verify_fail_default_info=0x7f0d0265;
        public static final int waiter=0x7f0d0266;
        public static final int waiter_mode=0x7f0d0267;
        public static final int web_hint=0x7f0d0268;
        public static final int weixin_share_dialog_cancel=0x7f0d0269;
        public static final int weixin_share_dialog_install=0x7f0d026a;
        public static final int weixin_share_dialog_update=0x7f0d026b;
        public static final int weixin_share_not_install_message=0x7f0d026c;
        public static final int weixin_share_not_support_message=0x7f0d026d;
    }

    
    public static final class layout {

        public static final int about_view=0x7f030000;

        public static final int activity_device_choice=0x7f030001;

        public static final int add_table=0x7f030002;

        public static final int alipay=0x7f030003;

        public static final int alipay_title=0x7f030004;

        public static final int auto_refresh_footer=0x7f030005;

        public static final int auto_refresh_header=0x7f030006;

        public static final int base_setting=0x7f030007;

        public static final int common_search=0x7f030008;

        public static final int common_service_support=0x7f030009;

        public static final int common_title=0x7f03000a;

        public static final int cus_textview_popup_window=0x7f03000b;

        public static final int cut_table=0x7f03000c;

        public static final int device_choice_item=0x7f03000d;

        public static final int dialog_add_group_continue_view=0x7f03000e;

        public static final int dialog_alert=0x7f03000f;

        public static final int dialog_keyboard_view=0x7f030010;

        public static final int dialog_layout=0x7f030011;

        public static final int dialog_layout_business=0x7f030012;

        public static final int dialog_loadnewversion=0x7f030013;

        public static final int dish_cooking_item=0x7f030014;

        public static final int dish_cooking_list=0x7f030015;

        public static final int dish_cooking_list_item=0x7f030016;

        public static final int dish_detail=0x7f030017;

        public static final int dish_display_list_item=0x7f030018;

        public static final int dish_empty_list=0x7f030019;

        public static final int dish_empty_list_item=0x7f03001a;

        public static final int dish_import=0x7f03001b;

        public static final int dish_import_info_list_item=0x7f03001c;

        public static final int dish_import_list_item=0x7f03001d;

        public static final int dish_list=0x7f03001e;

        public static final int dish_list_view=0x7f03001f;

        public static final int dish_options=0x7f030020;

        public static final int down_appdlg=0x7f030021;

        public static final int drop_down_item=0x7f030022;

        public static final int drop_down_view=0x7f030023;

        public static final int free_table=0x7f030024;

        public static final int free_table_item=0x7f030025;

        public static final int gestrue_back_tips_layout=0x7f030026;

        public static final int hd_about=0x7f030027;

        public static final int hd_button=0x7f030028;

        public static final int hd_dish_cooking_list_item=0x7f030029;

        public static final int hd_dish_import=0x7f03002a;

        public static final int hd_dish_import_info_list_item=0x7f03002b;

        public static final int hd_dish_import_list_item=0x7f03002c;

        public static final int hd_dish_list_fragment=0x7f03002d;

        public static final int hd_dish_list_item=0x7f03002e;

        public static final int hd_dish_list_item1=0x7f03002f;

        public static final int hd_dish_list_item_operation=0x7f030030;

        public static final int hd_dish_list_item_type=0x7f030031;

        public static final int hd_dish_list_item_web=0x7f030032;

        public static final int hd_dish_list_main=0x7f030033;

        public static final int hd_dish_list_more_second_type_item=0x7f030034;

        public static final int hd_dish_list_more_type_window=0x7f030035;

        public static final int hd_dish_list_one_pic_item=0x7f030036;

        public static final int hd_dish_list_second_type_window=0x7f030037;

        public static final int hd_dish_need_set=0x7f030038;

        public static final int hd_dish_one_pic=0x7f030039;

        public static final int hd_dish_package_change_dish_item=0x7f03003a;

        public static final int hd_dish_package_layout=0x7f03003b;

        public static final int hd_dish_package_window_layout=0x7f03003c;

        public static final int hd_dish_portion_change_dish_item=0x7f03003d;

        public static final int hd_dish_portion_dishplay_item=0x7f03003e;

        public static final int hd_dish_portion_window_layout=0x7f03003f;

        public static final int hd_dish_promotion_layout=0x7f030040;

        public static final int hd_dish_rank_popup_window=0x7f030041;

        public static final int hd_dish_request=0x7f030042;

        public static final int hd_dish_request_group=0x7f030043;

        public static final int hd_dish_subtitle=0x7f030044;

        public static final int hd_dish_type_item=0x7f030045;

        public static final int hd_dished_list_empty=0x7f030046;

        public static final int hd_dished_list_item=0x7f030047;

        public static final int hd_dished_list_subitem=0x7f030048;

        public static final int hd_dished_list_title=0x7f030049;

        public static final int hd_dished_main=0x7f03004a;

        public static final int hd_home_page=0x7f03004b;

        public static final int hd_imageview=0x7f03004c;

        public static final int hd_loading=0x7f03004d;

        public static final int hd_login_dialog=0x7f03004e;

        public static final int hd_main=0x7f03004f;

        public static final int hd_order_dish_set_need_item_new=0x7f030050;

        public static final int hd_package_sub_dish_content=0x7f030051;

        public static final int hd_random_dish_main=0x7f030052;

        public static final int hd_server_setting=0x7f030053;

        public static final int hd_temporary_dialog=0x7f030054;

        public static final int hd_textview=0x7f030055;

        public static final int hd_up_down=0x7f030056;

        public static final int hd_util_expand_layout=0x7f030057;

        public static final int horizontal_selector_item_view=0x7f030058;

        public static final int horizontal_selector_view=0x7f030059;

        public static final int key_item=0x7f03005a;

        public static final int loading=0x7f03005b;

        public static final int login=0x7f03005c;

        public static final int login_for_pad=0x7f03005d;

        public static final int login_view=0x7f03005e;

        public static final int main=0x7f03005f;

        public static final int main_land=0x7f030060;

        public static final int merge_table=0x7f030061;

        public static final int merge_table_item=0x7f030062;

        public static final int message=0x7f030063;

        public static final int message_detail=0x7f030064;

        public static final int message_dish_time_out_item=0x7f030065;

        public static final int message_dish_time_out_view=0x7f030066;

        public static final int message_reserve_dish_item=0x7f030067;

        public static final int message_reserve_time_out_item=0x7f030068;

        public static final int message_reserve_time_out_view=0x7f030069;

        public static final int more_main=0x7f03006a;

        public static final int navigation_view=0x7f03006b;

        public static final int new_temp_table=0x7f03006c;

        public static final int new_version=0x7f03006d;

        public static final int notification=0x7f03006e;

        public static final int number_input=0x7f03006f;

        public static final int order_detail=0x7f030070;

        public static final int order_detail_dining=0x7f030071;

        public static final int order_detail_list_item=0x7f030072;

        public static final int order_detail_main=0x7f030073;

        public static final int order_dish=0x7f030074;

        public static final int order_dish_check=0x7f030075;

        public static final int order_dish_checked_list_item=0x7f030076;

        public static final int order_dish_discount_view=0x7f030077;

        public static final int order_dish_free_dish_dialog=0x7f030078;

        public static final int order_dish_list_item=0x7f030079;

        public static final int order_dish_main=0x7f03007a;

        public static final int order_dish_promotion_list=0x7f03007b;

        public static final int order_dish_promotion_list_item=0x7f03007c;

        public static final int order_dish_random_view=0x7f03007d;

        public static final int order_dish_reserve_verification_view=0x7f03007e;

        public static final int order_dish_retired_item_view=0x7f03007f;

        public static final int order_dish_retired_view=0x7f030080;

        public static final int order_dish_set_need=0x7f030081;

        public static final int order_dish_set_need_cooking_num=0x7f030082;

        public static final int order_dish_set_need_item=0x7f030083;

        public static final int order_dish_set_need_item_new=0x7f030084;

        public static final int order_dish_set_need_new=0x7f030085;

        public static final int order_dish_set_need_new_item=0x7f030086;

        public static final int order_dish_set_need_new_list_item=0x7f030087;

        public static final int order_dish_tempcooking_view=0x7f030088;

        public static final int order_dish_temporary_view=0x7f030089;

        public static final int order_other_table_list=0x7f03008a;

        public static final int order_other_table_list_item=0x7f03008b;

        public static final int order_packagedish_list_item=0x7f03008c;

        public static final int order_repeat_layout=0x7f03008d;

        public static final int order_replace_dish=0x7f03008e;

        public static final int order_replace_dish_list_item=0x7f03008f;

        public static final int order_set_num_layout=0x7f030090;

        public static final int order_set_portions_layout=0x7f030091;

        public static final int order_set_portions_num_layout=0x7f030092;

        public static final int order_time_list_item_view=0x7f030093;

        public static final int order_time_list_view=0x7f030094;

        public static final int order_weight_confirm_view=0x7f030095;

        public static final int ordered_dish=0x7f030096;

        public static final int ordering_dish_radiobutton=0x7f030097;

        public static final int package_dish_list_item=0x7f030098;

        public static final int package_list_item=0x7f030099;

        public static final int pad_dialog_layout=0x7f03009a;

        public static final int pop_menu=0x7f03009b;

        public static final int pop_menu_item=0x7f03009c;

        public static final int popup=0x7f03009d;

        public static final int pull_to_refresh_footer=0x7f03009e;

        public static final int pull_to_refresh_header=0x7f03009f;

        public static final int quick_login=0x7f0300a0;

        public static final int random_dish_list_item=0x7f0300a1;

        public static final int reserve_table_detail=0x7f0300a2;

        public static final int reserve_table_detail_item=0x7f0300a3;

        public static final int select_sever_list=0x7f0300a4;

        public static final int server_list_item=0x7f0300a5;

        public static final int server_selecte_list_for_dcb=0x7f0300a6;

        public static final int set_password=0x7f0300a7;

        public static final int set_time_popwindow=0x7f0300a8;

        public static final int shop_bg_item=0x7f0300a9;

        public static final int single_table_query_item=0x7f0300aa;

        public static final int sliding_around_view=0x7f0300ab;

        public static final int system_setting=0x7f0300ac;

        public static final int table_sort_radiobutton=0x7f0300ad;

        public static final int take_table=0x7f0300ae;

        public static final int tea_fee_list=0x7f0300af;

        public static final int temp_table=0x7f0300b0;

        public static final int temp_table_item=0x7f0300b1;

        public static final int user_deatil=0x7f0300b2;

        public static final int user_list=0x7f0300b3;

        public static final int verify_info_view=0x7f0300b4;
    }

    
    public static final class integer {
        public static final int default_circle_indicator_orientation = 0x7f0c0000;
        public static final int default_title_indicator_footer_indicator_style = 0x7f0c0001;
        public static final int default_title_indicator_line_position = 0x7f0c0002;
        public static final int default_underline_indicator_fade_delay = 0x7f0c0003;

        public static final int default_underline_indicator_fade_length = 0x7f0c0004;

        public static final int device_choice_column_number = 0x7f0c0005;
    }

    
    public static final class id {
        public static final int AlipayTitle = 0x7f0b002a;
        
        public static final int add_table_layout = 0x7f0b001f;
        
        public static final int add_table_top_title = 0x7f0b001e;
        
        public static final int alertdialog_item = 0x7f0b0282;
        
        public static final int both = 0x7f0b000f;
        
        public static final int bottom = 0x7f0b000b;
        
        public static final int btn = 0x7f0b0189;
        
        public static final int btnCopy = 0x7f0b0042;

        public static final int btn_about = 0x7f0b0170;
        
        public static final int btn_add_cancel = 0x7f0b0050;
        
        public static final int btn_add_ensure = 0x7f0b0051;
        
        public static final int btn_add_order_need_set_cooking_num = 0x7f0b0291;
        
        public static final int btn_add_table_comfirm = 0x7f0b0025;
        
        public static final int btn_add_table_continue_order = 0x7f0b0026;
        
        public static final int btn_add_table_timespan = 0x7f0b0020;
        
        public static final int btn_all_table = 0x7f0b00b0;

        public static final int btn_base_setting_save = 0x7f0b0037;

        public static final int btn_call_waiter = 0x7f0b0172;
        
        public static final int btn_cancel = 0x7f0b01b2;
        
        public static final int btn_check_out_table = 0x7f0b00b4;

        public static final int btn_current_table_name = 0x7f0b0174;
        
        public static final int btn_dialog_cancel = 0x7f0b005e;
        
        public static final int btn_dialog_layout_cancel = 0x7f0b0063;
        
        public static final int btn_dialog_layout_sure = 0x7f0b0065;
        
        public static final int btn_dialog_sure = 0x7f0b005f;
        
        public static final int btn_dining_dish_mult = 0x7f0b0228;
        
        public static final int btn_dining_dish_print = 0x7f0b022a;
        
        public static final int btn_dining_dish_single = 0x7f0b0226;
        
        public static final int btn_dining_dish_submit = 0x7f0b022e;
        
        public static final int btn_discount = 0x7f0b025a;
        
        public static final int btn_discount_cancel = 0x7f0b0259;
        
        public static final int btn_dish_empty = 0x7f0b01c1;
        
        public static final int btn_dish_import = 0x7f0b0169;

        public static final int btn_dish_list_title_left = 0x7f0b00fc;
        
        public static final int btn_dish_list_title_my_order = 0x7f0b0100;

        public static final int btn_dish_manage = 0x7f0b01bf;

        public static final int btn_dish_menu = 0x7f0b0173;
        
        public static final int btn_dish_request = 0x7f0b023a;
        
        public static final int btn_dish_search_cancel = 0x7f0b00ff;
        
        public static final int btn_dish_table_all = 0x7f0b01bc;
        
        public static final int btn_dish_table_book = 0x7f0b01ba;
        
        public static final int btn_dish_table_empty = 0x7f0b01bd;
        
        public static final int btn_dish_table_open = 0x7f0b01b9;
        
        public static final int btn_dish_table_temp = 0x7f0b01c3;
        
        public static final int btn_empty_table = 0x7f0b00b1;
        
        public static final int btn_ensure = 0x7f0b011f;
        
        public static final int btn_ensure_promotion = 0x7f0b0139;
        
        public static final int btn_ensure_promotion_invisiable = 0x7f0b013a;
        
        public static final int btn_free_dish_cancel = 0x7f0b0262;
        
        public static final int btn_free_dish_ensure = 0x7f0b0263;
        
        public static final int btn_login = 0x7f0b0185;
        
        public static final int btn_login_cancel = 0x7f0b01b4;
        
        public static final int btn_login_out = 0x7f0b01b7;
        
        public static final int btn_merge_table = 0x7f0b01c5;
        
        public static final int btn_message_detail_call = 0x7f0b01d0;
        
        public static final int btn_message_detail_reserve_seat = 0x7f0b01cf;
        
        public static final int btn_more_app_dlg_cancel = 0x7f0b00a5;
        
        public static final int btn_more_app_dlg_download = 0x7f0b00a4;
        
        public static final int btn_new_version_update_pdw_update = 0x7f0b020c;
        
        public static final int btn_new_version_update_pdw_update_later = 0x7f0b020b;
        
        public static final int btn_ok = 0x7f0b0323;
        
        public static final int btn_order_dish_close = 0x7f0b028e;
        
        public static final int btn_order_dish_need_set_cancel = 0x7f0b0294;
        
        public static final int btn_order_dish_need_set_sure = 0x7f0b0296;
        
        public static final int btn_order_dish_replace_cancel = 0x7f0b02be;
        
        public static final int btn_order_dish_set_need_close_hd = 0x7f0b010b;
        
        public static final int btn_order_dish_set_need_sure_hd = 0x7f0b010d;
        
        public static final int btn_order_need_set_cooking_num_cancel = 0x7f0b0292;
        
        public static final int btn_order_need_set_cooking_num_sure = 0x7f0b0293;
        
        public static final int btn_order_repeat_cancel = 0x7f0b02bc;
        
        public static final int btn_order_repeat_continue_modify = 0x7f0b02bb;
        
        public static final int btn_order_repeat_continue_submit = 0x7f0b02ba;
        
        public static final int btn_order_set_num_display = 0x7f0b02c4;
        
        public static final int btn_order_set_portions_num_cancel = 0x7f0b02c8;
        
        public static final int btn_order_set_portions_num_sure = 0x7f0b02c9;
        
        public static final int btn_ordered_dish_submit = 0x7f0b0243;
        
        public static final int btn_pad_save_setting = 0x7f0b0195;
        
        public static final int btn_pad_title_left = 0x7f0b0197;
        
        public static final int btn_pad_title_right = 0x7f0b0198;
        
        public static final int btn_random_cancel = 0x7f0b027f;
        
        public static final int btn_random_ok = 0x7f0b0280;
        
        public static final int btn_reduce_order_need_set_cooking_num = 0x7f0b028f;
        
        public static final int btn_refresh = 0x7f0b002b;
        
        public static final int btn_reload = 0x7f0b02f5;
        
        public static final int btn_reried_cancel = 0x7f0b0286;
        
        public static final int btn_reried_ensure = 0x7f0b0287;
        
        public static final int btn_reserve_table = 0x7f0b00b3;
        
        public static final int btn_return_dish_cancel = 0x7f0b009c;
        
        public static final int btn_return_dish_ok = 0x7f0b009d;

        public static final int btn_save_password_setting = 0x7f0b02fc;
        
        public static final int btn_save_system_setting = 0x7f0b001d;
        
        public static final int btn_search = 0x7f0b0321;
        
        public static final int btn_set_time_cancel = 0x7f0b02fd;
        
        public static final int btn_set_time_ensure = 0x7f0b02ff;
        
        public static final int btn_show = 0x7f0b00ab;
        
        public static final int btn_sure = 0x7f0b0082;
        
        public static final int btn_system_setting = 0x7f0b01c2;
        
        public static final int btn_take_table_timespan = 0x7f0b0047;

        public static final int btn_take_table_waiter = 0x7f0b0313;
        
        public static final int btn_take_up_table = 0x7f0b00b2;
        
        public static final int btn_tempcooking_cancel = 0x7f0b02a4;
        
        public static final int btn_tempcooking_ok = 0x7f0b02a5;
        
        public static final int btn_temporary_cancel = 0x7f0b02b3;
        
        public static final int btn_temporary_ok = 0x7f0b02b4;
        
        public static final int btn_temporary_ok_hd = 0x7f0b01a2;

        public static final int btn_time = 0x7f0b02d4;

        public static final int btn_title_left = 0x7f0b017e;

        public static final int btn_title_left_server = 0x7f0b02f2;
        
        public static final int btn_title_right = 0x7f0b0041;

        public static final int btn_title_right_pad = 0x7f0b003f;

        public static final int btn_title_right_second = 0x7f0b0040;

        public static final int btn_waiter_mode = 0x7f0b0171;
        
        public static final int cb_add_table_copy_list = 0x7f0b0022;
        
        public static final int cfi_indicator = 0x7f0b0117;
        
        public static final int ck_display_sub_dish_type_on = 0x7f0b01f3;

        public static final int ck_gesture_back_on = 0x7f0b01f5;

        public static final int ck_quick_login_on = 0x7f0b01f8;

        public static final int content = 0x7f0b005d;

        public static final int cut_table_keyboard_view = 0x7f0b0049;

        public static final int cut_table_top_title = 0x7f0b0043;

        public static final int dialog_button_group = 0x7f0b0056;
        
        public static final int dialog_content_view = 0x7f0b0055;
        
        public static final int dialog_divider = 0x7f0b0053;
        
        public static final int dialog_icon = 0x7f0b02d8;
        
        public static final int dialog_keyboard = 0x7f0b005c;
        
        public static final int dialog_message = 0x7f0b0054;
        
        public static final int dialog_split_v = 0x7f0b0058;
        
        public static final int dialog_title = 0x7f0b0052;
        
        public static final int dish_cash_name = 0x7f0b0147;
        
        public static final int dish_cash_unit = 0x7f0b0149;
        
        public static final int dish_cash_values = 0x7f0b0148;
        
        public static final int dish_detail_introduction = 0x7f0b0075;
        
        public static final int dish_detail_is_comfirm = 0x7f0b0074;
        
        public static final int dish_detail_name = 0x7f0b0072;
        
        public static final int dish_detail_price = 0x7f0b0073;

        public static final int dish_detail_remember_id = 0x7f0b0071;
        
        public static final int dish_detail_top_title = 0x7f0b0070;
        
        public static final int dish_first_show_item = 0x7f0b013f;
        
        public static final int dish_last_show_item = 0x7f0b0140;
        
        public static final int dish_list_empty_btn_id = 0x7f0b014e;
        
        public static final int dish_list_item_extra_price = 0x7f0b0159;
        
        public static final int dish_list_item_flag = 0x7f0b0155;
        
        public static final int dish_list_item_icon = 0x7f0b0154;
        
        public static final int dish_list_item_icon_multi = 0x7f0b00f0;
        
        public static final int dish_list_item_icon_package = 0x7f0b00ef;
        
        public static final int dish_list_item_icon_present_dish = 0x7f0b00f5;
        
        public static final int dish_list_item_icon_promotion = 0x7f0b00f1;
        
        public static final int dish_list_item_icon_return_dish = 0x7f0b00f4;
        
        public static final int dish_list_item_icon_return_or_present_dish = 0x7f0b015d;
        
        public static final int dish_list_item_icon_special_dish = 0x7f0b00f3;
        
        public static final int dish_list_item_icon_special_price = 0x7f0b00f2;
        
        public static final int dish_list_item_index = 0x7f0b0152;
        
        public static final int dish_list_item_name = 0x7f0b0156;
        
        public static final int dish_list_item_operation_delete = 0x7f0b00ee;
        
        public static final int dish_list_item_operation_modify = 0x7f0b00ec;
        
        public static final int dish_list_item_operation_require = 0x7f0b00ed;
        
        public static final int dish_list_item_price = 0x7f0b0158;

        public static final int dish_list_item_remark = 0x7f0b0157;

        public static final int dish_list_item_sum = 0x7f0b015b;
        
        public static final int dish_list_item_title = 0x7f0b014f;
        
        public static final int dish_list_item_up_down = 0x7f0b00c6;
        
        public static final int dish_list_subitem_cooking = 0x7f0b015a;
        
        public static final int dish_list_subitem_discount = 0x7f0b0161;
        
        public static final int dish_list_subitem_name = 0x7f0b015e;
        
        public static final int dish_list_subitem_num = 0x7f0b0162;
        
        public static final int dish_list_subitem_operation_delete = 0x7f0b0166;
        
        public static final int dish_list_subitem_operation_modify = 0x7f0b0164;

        public static final int dish_list_subitem_operation_require = 0x7f0b0165;
        
        public static final int dish_list_subitem_price = 0x7f0b0160;

        public static final int dish_list_subitem_remark = 0x7f0b015f;
        
        public static final int dish_list_subitem_sum = 0x7f0b0163;
        
        public static final int dish_list_title = 0x7f0b008c;

        public static final int dish_person_values = 0x7f0b014c;
        
        public static final int dish_request_cancel_btn_id = 0x7f0b0142;

        public static final int dish_request_group_id = 0x7f0b0143;
        
        public static final int dish_request_gridview_id = 0x7f0b0144;
        
        public static final int dish_request_top_btn_id = 0x7f0b0141;

        public static final int dish_table_persion_id = 0x7f0b014a;
        
        public static final int dish_table_values = 0x7f0b014b;
        
    }
}
