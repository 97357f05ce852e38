package com.example.cloudmall_evm;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131034187;

        public static final int activity_vertical_margin = 2131034188;

        public static final int app_icon_size = 2131034189;

        public static final int compat_button_inset_horizontal_material = 2131034190;

        public static final int compat_button_inset_vertical_material = 2131034191;

        public static final int compat_button_padding_horizontal_material = 2131034192;

        public static final int compat_button_padding_vertical_material = 2131034193;

        public static final int compat_control_corner_material = 2131034194;

        public static final int compat_notification_large_icon_max_height = 2131034195;

        public static final int compat_notification_large_icon_max_width = 2131034196;

        public static final int fastscroll_overlay_size = 2131034202;

        public static final int fastscroll_thumb_height = 2131034203;

        public static final int fastscroll_thumb_width = 2131034204;

        public static final int header_footer_left_right_padding = 2131034205;

        public static final int header_footer_top_bottom_padding = 2131034206;

        public static final int indicator_corner_radius = 2131034214;

        public static final int indicator_internal_padding = 2131034215;

        public static final int indicator_right_padding = 2131034216;

        public static final int list_divider = 2131034217;

        public static final int margin = 2131034218;

        public static final int notification_action_icon_size = 2131034219;

        public static final int notification_action_text_size = 2131034220;

        public static final int notification_big_circle_margin = 2131034221;

        public static final int notification_content_margin_start = 2131034222;

        public static final int notification_large_icon_height = 2131034223;

        public static final int notification_large_icon_width = 2131034224;

        public static final int notification_main_column_padding_top = 2131034225;

        public static final int notification_media_narrow_margin = 2131034226;

        public static final int notification_right_icon_size = 2131034227;

        public static final int notification_right_side_padding_top = 2131034228;

        public static final int notification_small_icon_background_padding = 2131034229;

        public static final int notification_small_icon_size_as_large = 2131034230;

        public static final int notification_subtext_size = 2131034231;

        public static final int notification_top_pad = 2131034232;

        public static final int notification_top_pad_large_text = 2131034233;

        public static final int status_bar_height = 2131034234;

        public static final int subtitle_corner_radius = 2131034235;

        public static final int subtitle_outline_width = 2131034236;

        public static final int subtitle_shadow_offset = 2131034237;

        public static final int subtitle_shadow_radius = 2131034238;

        public static final int thumbnail_height = 2131034239;

        public static final int thumbnail_width = 2131034240;

        public static final int toast_y_offset = 2131034241;

        public static final int x1 = 2131034250;

        public static final int x10 = 2131034251;

        public static final int x100 = 2131034252;

        public static final int x1000 = 2131034253;

        public static final int x1001 = 2131034254;

        public static final int x1002 = 2131034255;

        public static final int x1003 = 2131034256;

        public static final int x1004 = 2131034257;

        public static final int x1005 = 2131034258;

        public static final int x1006 = 2131034259;

        public static final int x1007 = 2131034260;

        public static final int x1008 = 2131034261;

        public static final int x1009 = 2131034262;

        public static final int x101 = 2131034263;

        public static final int x1010 = 2131034264;

        public static final int x1011 = 2131034265;

        public static final int x1012 = 2131034266;

        public static final int x1013 = 2131034267;

        public static final int x1014 = 2131034268;

        public static final int x1015 = 2131034269;

        public static final int x1016 = 2131034270;

        public static final int x1017 = 2131034271;

        public static final int x1018 = 2131034272;

        public static final int x1019 = 2131034273;

        public static final int x102 = 2131034274;

        public static final int x1020 = 2131034275;

        public static final int x1021 = 2131034276;

        public static final int x1022 = 2131034277;

        public static final int x1023 = 2131034278;

        public static final int x1024 = 2131034279;

        public static final int x1025 = 2131034280;

        public static final int x1026 = 2131034281;

        public static final int x1027 = 2131034282;

        public static final int x1028 = 2131034283;

        public static final int x1029 = 2131034284;

        public static final int x103 = 2131034285;

        public static final int x1030 = 2131034286;

        public static final int x1031 = 2131034287;

        public static final int x1032 = 2131034288;

        public static final int x1033 = 2131034289;

        public static final int x1034 = 2131034290;

        public static final int x1035 = 2131034291;

        public static final int x1036 = 2131034292;

        public static final int x1037 = 2131034293;

        public static final int x1038 = 2131034294;

        public static final int x1039 = 2131034295;

        public static final int x104 = 2131034296;

        public static final int x1040 = 2131034297;

        public static final int x1041 = 2131034298;

        public static final int x1042 = 2131034299;

        public static final int x1043 = 2131034300;

        public static final int x1044 = 2131034301;

        public static final int x1045 = 2131034302;

        public static final int x1046 = 2131034303;

        public static final int x1047 = 2131034304;

        public static final int x1048 = 2131034305;

        public static final int x1049 = 2131034306;

        public static final int x105 = 2131034307;

        public static final int x1050 = 2131034308;

        public static final int x1051 = 2131034309;

        public static final int x1052 = 2131034310;

        public static final int x1053 = 2131034311;

        public static final int x1054 = 2131034312;

        public static final int x1055 = 2131034313;

        public static final int x1056 = 2131034314;

        public static final int x1057 = 2131034315;

        public static final int x1058 = 2131034316;

        public static final int x1059 = 2131034317;

        public static final int x106 = 2131034318;

        public static final int x1060 = 2131034319;

        public static final int x1061 = 2131034320;

        public static final int x1062 = 2131034321;

        public static final int x1063 = 2131034322;

        public static final int x1064 = 2131034323;

        public static final int x1065 = 2131034324;

        public static final int x1066 = 2131034325;

        public static final int x1067 = 2131034326;

        public static final int x1068 = 2131034327;

        public static final int x1069 = 2131034328;

        public static final int x107 = 2131034329;

        public static final int x1070 = 2131034330;

        public static final int x1071 = 2131034331;

        public static final int x1072 = 2131034332;

        public static final int x1073 = 2131034333;

        public static final int x1074 = 2131034334;

        public static final int x1075 = 2131034335;

        public static final int x1076 = 2131034336;

        public static final int x1077 = 2131034337;

        public static final int x1078 = 2131034338;

        public static final int x1079 = 2131034339;

        public static final int x108 = 2131034340;

        public static final int x1080 = 2131034341;

        public static final int x109 = 2131034342;

        public static final int x11 = 2131034343;

        public static final int x110 = 2131034344;

        public static final int x111 = 2131034345;

        public static final int x112 = 2131034346;

        public static final int x113 = 2131034347;

        public static final int x114 = 2131034348;

        public static final int x115 = 2131034349;

        public static final int x116 = 2131034350;

        public static final int x117 = 2131034351;

        public static final int x118 = 2131034352;

        public static final int x119 = 2131034353;

        public static final int x12 = 2131034354;

        public static final int x120 = 2131034355;

        public static final int x121 = 2131034356;

        public static final int x122 = 2131034357;

        public static final int x123 = 2131034358;

        public static final int x124 = 2131034359;

        public static final int x125 = 2131034360;

        public static final int x126 = 2131034361;

        public static final int x127 = 2131034362;

        public static final int x128 = 2131034363;

        public static final int x129 = 2131034364;

        public static final int x13 = 2131034365;

        public static final int x130 = 2131034366;

        public static final int x131 = 2131034367;

        public static final int x132 = 2131034368;

        public static final int x133 = 2131034369;

        public static final int x134 = 2131034370;

        public static final int x135 = 2131034371;

        public static final int x136 = 2131034372;

        public static final int x137 = 2131034373;

        public static final int x138 = 2131034374;

        public static final int x139 = 2131034375;

        public static final int x14 = 2131034376;

        public static final int x140 = 2131034377;

        public static final int x141 = 2131034378;

        public static final int x142 = 2131034379;

        public static final int x143 = 2131034380;

        public static final int x144 = 2131034381;

        public static final int x145 = 2131034382;

        public static final int x146 = 2131034383;

        public static final int x147 = 2131034384;

        public static final int x148 = 2131034385;

        public static final int x149 = 2131034386;

        public static final int x15 = 2131034387;

        public static final int x150 = 2131034388;

        public static final int x151 = 2131034389;

        public static final int x152 = 2131034390;

        public static final int x153 = 2131034391;

        public static final int x154 = 2131034392;

        public static final int x155 = 2131034393;

        public static final int x156 = 2131034394;

        public static final int x157 = 2131034395;

        public static final int x158 = 2131034396;

        public static final int x159 = 2131034397;

        public static final int x16 = 2131034398;

        public static final int x160 = 2131034399;

        public static final int x161 = 2131034400;

        public static final int x162 = 2131034401;

        public static final int x163 = 2131034402;

        public static final int x164 = 2131034403;

        public static final int x165 = 2131034404;

        public static final int x166 = 2131034405;

        public static final int x167 = 2131034406;

        public static final int x168 = 2131034407;

        public static final int x169 = 2131034408;

        public static final int x17 = 2131034409;

        public static final int x170 = 2131034410;

        public static final int x171 = 2131034411;

        public static final int x172 = 2131034412;

        public static final int x173 = 2131034413;

        public static final int x174 = 2131034414;

        public static final int x175 = 2131034415;

        public static final int x176 = 2131034416;

        public static final int x177 = 2131034417;

        public static final int x178 = 2131034418;

        public static final int x179 = 2131034419;

        public static final int x18 = 2131034420;

        public static final int x180 = 2131034421;

        public static final int x181 = 2131034422;

        public static final int x182 = 2131034423;

        public static final int x183 = 2131034424;

        public static final int x184 = 2131034425;

        public static final int x185 = 2131034426;

        public static final int x186 = 2131034427;

        public static final int x187 = 2131034428;

        public static final int x188 = 2131034429;

        public static final int x189 = 2131034430;

        public static final int x19 = 2131034431;

        public static final int x190 = 2131034432;

        public static final int x191 = 2131034433;

        public static final int x192 = 2131034434;

    }

    public static final class drawable {
        public static final int actionsheet_bottom_selector = 2131099733;

        public static final int actionsheet_middle_selector = 2131099734;

        public static final int actionsheet_single_selector = 2131099735;

        public static final int actionsheet_top_selector = 2131099736;

        public static final int add_gwc_evm = 2131099739;

        public static final int add_img_evm = 2131099740;

        public static final int address_evm = 2131099741;

        public static final int back_shoppingcat_evm = 2131099742;

        public static final int banner_evm = 2131099743;

        public static final int banner_pro_evm = 2131099744;

        public static final int bg_emall_evm = 2131099745;

        public static final int bg_qhm_evm = 2131099746;

        public static final int bind_phone_select_shape_evm = 2131099747;

        public static final int bt_nobgd_top_button_left_right_evm = 2131099748;

        public static final int btn_check_evm = 2131099749;

        public static final int check_evm = 2131099750;

        public static final int close_evm = 2131099751;

        public static final int default_ptr_flip = 2131099803;

        public static final int default_ptr_rotate = 2131099804;

        public static final int delete_grey_evm = 2131099805;

        public static final int dialog_bg_yggc_evm = 2131099806;

        public static final int dialog_evm_commom = 2131099807;

        public static final int dianhua_evm = 2131099808;

        public static final int dingdanhao_evm = 2131099809;

        public static final int dingdannew_evm = 2131099810;

        public static final int dizhi_evm = 2131099811;

        public static final int dot_focused_evm = 2131099812;

        public static final int dot_normal_evm = 2131099813;

        public static final int evm_all_list = 2131099815;

        public static final int evm_comment_rating = 2131099816;

        public static final int evm_goods_attr_selected_shape = 2131099817;

        public static final int evm_goods_attr_unselected_shape = 2131099818;

        public static final int evm_recycle = 2131099819;

        public static final int evm_xx1 = 2131099820;

        public static final int evm_xx2 = 2131099821;

        public static final int evm_zdshj = 2131099822;

        public static final int fahui_evm = 2131099823;

        public static final int fangdajing_evm = 2131099824;

        public static final int fanhui_emall_evm = 2131099825;

        public static final int fanhui_evm_while = 2131099826;

        public static final int fanhui_whilte_evm = 2131099827;

        public static final int fankui_evm = 2131099828;

        public static final int fapiao_evm = 2131099829;

        public static final int fenlei_evm_emall = 2131099830;

        public static final int fragment_me_dfk_evm = 2131099831;

        public static final int fragment_me_dpj_evm = 2131099832;

        public static final int fragment_me_ds_evm = 2131099833;

        public static final int fragment_me_go_evm = 2131099834;

        public static final int fragment_me_set_evm = 2131099835;

        public static final int fragment_me_tk_evm = 2131099836;

        public static final int fragment_me_top_bg_evm = 2131099837;

        public static final int fragment_me_touxiang_evm = 2131099838;

        public static final int fuwu_evm_emall = 2131099839;

        public static final int gary_border_line_evm = 2131099840;

        public static final int gay_wl_evm = 2131099841;

        public static final int guanbi_evm = 2131099842;

        public static final int guanzhu_check_evm = 2131099843;

        public static final int guanzhu_evm = 2131099844;

        public static final int guanzhunew_evm = 2131099845;

        public static final int home_bottom_normal_evm = 2131099846;

        public static final int home_buttom_focus_evm = 2131099847;

        public static final int home_buycar_focus_evm = 2131099848;

        public static final int home_buycar_normal_evm = 2131099849;

        public static final int home_home_nav_selector_evm = 2131099850;

        public static final int home_me_focus_evm = 2131099851;

        public static final int home_me_normal_evm = 2131099852;

        public static final int home_ques_nav_selector_evm = 2131099853;

        public static final int home_self_nav_selector_evm = 2131099854;

        public static final int home_type_focus_evm = 2131099855;

        public static final int home_type_normal_evm = 2131099856;

        public static final int home_video_nav_selector_evm = 2131099857;

        public static final int honglan_evm = 2131099858;

        public static final int hongse_evm = 2131099859;

        public static final int huogui_evm = 2131099860;

        public static final int huoguihao_evm = 2131099861;

        public static final int img_product_evm = 2131099866;

        public static final int indicator_arrow = 2131099867;

        public static final int indicator_bg_bottom = 2131099868;

        public static final int indicator_bg_top = 2131099869;

        public static final int intert_error = 2131099870;

        public static final int item_select_evm = 2131099871;

        public static final int jianxuan_evm = 2131099872;

        public static final int jiarugouwuche_evm = 2131099873;

        public static final int jiaxuan_evm = 2131099874;

        public static final int jingdong_evm = 2131099875;

        public static final int jinru_evm = 2131099876;

        public static final int kefu_evm = 2131099877;

        public static final int left_evm_dialog_commom = 2131099878;

        public static final int left_evm_more = 2131099879;

        public static final int liner_bg_evm = 2131099880;

        public static final int list_evm = 2131099881;

        public static final int main_text_color_evm = 2131099882;

        public static final int more_into_evm = 2131099884;

        public static final int newme_evm = 2131099885;

        public static final int nopl2 = 2131099886;

        public static final int notification_action_background = 2131099887;

        public static final int notification_bg = 2131099888;

        public static final int notification_bg_low = 2131099889;

        public static final int notification_bg_low_normal = 2131099890;

        public static final int notification_bg_low_pressed = 2131099891;

        public static final int notification_bg_normal = 2131099892;

        public static final int notification_bg_normal_pressed = 2131099893;

        public static final int notification_icon_background = 2131099894;

        public static final int notification_template_icon_bg = 2131099895;

        public static final int notification_template_icon_low_bg = 2131099896;

        public static final int notification_tile_bg = 2131099897;

        public static final int notify_panel_notification_icon_bg = 2131099898;

        public static final int numadd_evm = 2131099899;

        public static final int numsub_evm = 2131099900;

        public static final int numsub_true_evm = 2131099901;

        public static final int order_shop_add = 2131099904;

        public static final int peisong_evm = 2131099905;

        public static final int pic_evm = 2131099906;

        public static final int pl1 = 2131099907;

        public static final int point_selector_evm = 2131099908;

        public static final int product_evm = 2131099909;

        public static final int raingbar_evm = 2131099911;

        public static final int red_wl_evm = 2131099912;

        public static final int review_item_tx_evm = 2131099913;

        public static final int right_evm_dialog_commom = 2131099915;

        public static final int right_more_evm = 2131099916;

        public static final int rm_img_evm = 2131099917;

        public static final int saoyisao_evm = 2131099918;

        public static final int shaixuan_evm = 2131099919;

        public static final int shangpin_evm = 2131099920;

        public static final int shezhi_evm = 2131099921;

        public static final int shouye_evm = 2131099925;

        public static final int shuaxinkuang_evm = 2131099926;

        public static final int sousuo_evm = 2131099939;

        public static final int sousuokuang_emall_evm = 2131099940;

        public static final int sousuokuang_evm = 2131099941;

        public static final int t1_evm = 2131099943;

        public static final int t2_evm = 2131099944;

        public static final int t3_evm = 2131099945;

        public static final int t4_evm = 2131099946;

        public static final int toast_actionsheet_bottom_normal = 2131099947;

        public static final int toast_actionsheet_bottom_pressed = 2131099948;

        public static final int toast_actionsheet_middle_normal = 2131099949;

        public static final int toast_actionsheet_middle_pressed = 2131099950;

        public static final int toast_actionsheet_single_normal = 2131099951;

        public static final int toast_actionsheet_single_pressed = 2131099952;

        public static final int toast_actionsheet_top_normal = 2131099953;

        public static final int toast_actionsheet_top_pressed = 2131099954;

        public static final int toast_alert_bg = 2131099955;

        public static final int toast_alert_btn_left_pressed = 2131099956;

        public static final int toast_shade_evm = 2131099957;

        public static final int top_evm_back = 2131099960;

        public static final int touxiang_evm = 2131099961;

        public static final int trash_evm = 2131099962;

        public static final int uncheck_evm = 2131099963;

        public static final int weiguanzhu_evm = 2131099964;

        public static final int weinintuijian_evm = 2131099965;

        public static final int weixuanzhong_evm_goods = 2131099966;

        public static final int wheel_bg = 2131099967;

        public static final int wheel_val = 2131099968;

        public static final int wow_evm = 2131099969;

        public static final int xiadanshijian_evm = 2131099970;

        public static final int xiangshang_evm = 2131099971;

        public static final int xiangxia_evm = 2131099972;

        public static final int xiangxia_evm_products = 2131099973;

        public static final int xinpin_evm = 2131099974;

        public static final int xinyuan_evm = 2131099975;

        public static final int xlistview_arrow = 2131099976;

        public static final int xuanzhong_goods_evm = 2131099977;

        public static final int yggc_ys_evm = 2131099978;

        public static final int yuandian_check_evm = 2131099979;

        public static final int yuandian_selector_evm = 2131099980;

        public static final int yuandian_uncheck_evm = 2131099981;

        public static final int yuanjiao_evm_emall = 2131099982;

        public static final int yuanjiao_evm_hot = 2131099983;

        public static final int yuanjiaojuxing_evm = 2131099984;

        public static final int yuanjiaojuxing_evm_products = 2131099985;

        public static final int yuanjiaojuxing_type_evm = 2131099986;

        private drawable() {}
    }

}
