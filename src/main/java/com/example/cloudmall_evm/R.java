package com.example.cloudmall_evm;

public final class R {
    private R() {
    }

    public static final class menu {
        public static final int main = 0x7f0a0000;

        private menu() {
        }
    }

    public static final class raw {
        public static final int beep = 0x7f0c0000;
        public static final int realm_properties = 0x7f0c0001;

        private raw() {
        }
    }

    public static final class string {
        public static final int action_settings = 0x7f0d0027;
        public static final int app_name = 0x7f0d0028;
        public static final int bianji = 0x7f0d0029;
        public static final int checkOut = 0x7f0d002a;
        public static final int collection = 0x7f0d002b;
        public static final int delete = 0x7f0d002d;
        public static final int finish = 0x7f0d002e;
        public static final int fragment_me_tv = 0x7f0d002f;
        public static final int generic_error = 0x7f0d0030;
        public static final int generic_server_down = 0x7f0d0031;
        public static final int hello_world = 0x7f0d0032;
        public static final int leaveMeassge = 0x7f0d0033;
        public static final int myShop = 0x7f0d0034;
        public static final int no_internet = 0x7f0d0035;
        public static final int pull_to_refresh_from_bottom_pull_label = 0x7f0d0036;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 0x7f0d0037;
        public static final int pull_to_refresh_from_bottom_release_label = 0x7f0d0038;
        public static final int pull_to_refresh_pull_label = 0x7f0d0039;
        public static final int pull_to_refresh_refreshing_label = 0x7f0d003a;
        public static final int pull_to_refresh_release_label = 0x7f0d003b;
        public static final int scan_text = 0x7f0d003c;
        public static final int sharetext = 0x7f0d003e;
        public static final int sharetitle = 0x7f0d003f;
        public static final int shareuil = 0x7f0d0040;
        public static final int shopTotalPrice = 0x7f0d0041;
        public static final int status_bar_notification_info_overflow = 0x7f0d0042;
        public static final int sure = 0x7f0d0044;
        public static final int sureOrder = 0x7f0d0045;
        public static final int updateAddress = 0x7f0d0046;
        public static final int updateShopNum = 0x7f0d0047;
        public static final int xlist_finish = 0x7f0d0048;
        public static final int xlistview_footer_hint_normal = 0x7f0d0049;
        public static final int xlistview_footer_hint_ready = 0x7f0d004a;
        public static final int xlistview_header_hint_loading = 0x7f0d004b;
        public static final int xlistview_header_hint_normal = 0x7f0d004c;
        public static final int xlistview_header_hint_ready = 0x7f0d004d;
        public static final int xlistview_header_last_time = 0x7f0d004e;

        private string() {
        }
    }

    public static final class style {
        public static final int ActionSheetDialogAnimation = 0x7f0e0000;
        public static final int ActionSheetDialogAnimation_EVM = 0x7f0e0001;
        public static final int ActionSheetDialogStyle = 0x7f0e0002;
        public static final int ActionSheetDialogStyle_EVM = 0x7f0e0003;
        public static final int AppBaseTheme = 0x7f0e000b;
        public static final int EVMDIALOG = 0x7f0e00ab;
        public static final int TextAppearance_Compat_Notification = 0x7f0e00fc;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0e00fd;
        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f0e00fe;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0e00ff;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f0e0100;
        public static final int TextAppearance_Compat_Notification_Media = 0x7f0e0101;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0e0102;
        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f0e0103;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0e0104;
        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f0e0105;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0e016f;
        public static final int Widget_Compat_NotificationActionText = 0x7f0e0170;
        public static final int Widget_Support_CoordinatorLayout = 0x7f0e0171;
        public static final int dialog_evm_commom = 0x7f0e0174;
        public static final int dialog_style = 0x7f0e0175;
        public static final int dot_style = 0x7f0e0176;
        public static final int evm_app_state = 0x7f0e0177;
        public static final int fragment_me_textiew_style = 0x7f0e0179;
        public static final int yggc_loadingDialogStyle = 0x7f0e017b;

        private style() {
        }
    }

    public static final class styleable {
        public static final int CircleImageView_border_color = 0x00000000;
        public static final int CircleImageView_border_overlay = 0x00000001;
        public static final int CircleImageView_fborder_width = 0x00000002;
        public static final int CircleIndicator_ci_animator = 0x00000000;
        public static final int CircleIndicator_ci_animator_reverse = 0x00000001;
        public static final int CircleIndicator_ci_drawable = 0x00000002;
        public static final int CircleIndicator_ci_drawable_unselected = 0x00000003;
        public static final int CircleIndicator_ci_height = 0x00000004;
        public static final int CircleIndicator_ci_margin = 0x00000005;
        public static final int CircleIndicator_ci_width = 0x00000006;
        public static final int ColorStateListItem_alpha = 0x00000002;
        public static final int ColorStateListItem_android_alpha = 0x00000001;
        public static final int ColorStateListItem_android_color = 0x00000000;
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0x00000000;
        public static final int CoordinatorLayout_Layout_layout_anchor = 0x00000001;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 0x00000002;
        public static final int CoordinatorLayout_Layout_layout_behavior = 0x00000003;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 0x00000004;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 0x00000005;
        public static final int CoordinatorLayout_Layout_layout_keyline = 0x00000006;
        public static final int CoordinatorLayout_keylines = 0x00000000;
        public static final int CoordinatorLayout_statusBarBackground = 0x00000001;
        public static final int CustomTheme_gifMoviewViewStyle_yggc = 0x00000000;
        public static final int FontFamilyFont_android_font = 0x00000000;
        public static final int FontFamilyFont_android_fontStyle = 0x00000002;
        public static final int FontFamilyFont_android_fontVariationSettings = 0x00000004;
        public static final int FontFamilyFont_android_fontWeight = 0x00000001;
        public static final int FontFamilyFont_android_ttcIndex = 0x00000003;
        public static final int FontFamilyFont_font = 0x00000005;
        public static final int FontFamilyFont_fontStyle = 0x00000006;
        public static final int FontFamilyFont_fontVariationSettings = 0x00000007;
        public static final int FontFamilyFont_fontWeight = 0x00000008;
        public static final int FontFamilyFont_ttcIndex = 0x00000009;
        public static final int FontFamily_fontProviderAuthority = 0x00000000;
        public static final int FontFamily_fontProviderCerts = 0x00000001;
        public static final int FontFamily_fontProviderFetchStrategy = 0x00000002;
        public static final int FontFamily_fontProviderFetchTimeout = 0x00000003;
        public static final int FontFamily_fontProviderPackage = 0x00000004;
        public static final int FontFamily_fontProviderQuery = 0x00000005;
        public static final int GifMoviewView_gif_yggc = 0x00000000;
        public static final int GifMoviewView_paused_yggc = 0x00000001;
        public static final int GradientColorItem_android_color = 0x00000000;
        public static final int GradientColorItem_android_offset = 0x00000001;
        public static final int GradientColor_android_centerColor = 0x00000007;
        public static final int GradientColor_android_centerX = 0x00000003;
        public static final int GradientColor_android_centerY = 0x00000004;
        public static final int GradientColor_android_endColor = 0x00000001;
        public static final int GradientColor_android_endX = 0x0000000a;
        public static final int GradientColor_android_endY = 0x0000000b;
        public static final int GradientColor_android_gradientRadius = 0x00000005;
        public static final int GradientColor_android_startColor = 0x00000000;
        public static final int GradientColor_android_startX = 0x00000008;
        public static final int GradientColor_android_startY = 0x00000009;
        public static final int GradientColor_android_tileMode = 0x00000006;
        public static final int GradientColor_android_type = 0x00000002;
        public static final int IconNumView_android_text = 0x00000001;
        public static final int IconNumView_android_textSize = 0x00000000;
        public static final int IconNumView_text1_color = 0x00000002;
        public static final int IconNumView_text1_size = 0x00000003;
        public static final int PullToRefresh_ptrAdapterViewBackground = 0x00000000;
        public static final int PullToRefresh_ptrAnimationStyle_evm = 0x00000001;
        public static final int PullToRefresh_ptrDrawable = 0x00000002;
        public static final int PullToRefresh_ptrDrawableBottom = 0x00000003;
        public static final int PullToRefresh_ptrDrawableEnd = 0x00000004;
        public static final int PullToRefresh_ptrDrawableStart = 0x00000005;
        public static final int PullToRefresh_ptrDrawableTop = 0x00000006;
        public static final int PullToRefresh_ptrHeaderBackground = 0x00000007;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 0x00000008;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 0x00000009;
        public static final int PullToRefresh_ptrHeaderTextColor = 0x0000000a;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 0x0000000b;
        public static final int PullToRefresh_ptrMode_evm = 0x0000000c;
        public static final int PullToRefresh_ptrOverScroll = 0x0000000d;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0x0000000e;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 0x0000000f;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 0x00000010;
        public static final int PullToRefresh_ptrShowIndicator = 0x00000011;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 0x00000012;
        public static final int RatingBar_EVM_clickable = 0x00000000;
        public static final int RatingBar_EVM_starCount = 0x00000001;
        public static final int RatingBar_EVM_starEmpty = 0x00000002;
        public static final int RatingBar_EVM_starFill = 0x00000003;
        public static final int RatingBar_EVM_starHalf = 0x00000004;
        public static final int RatingBar_EVM_starImageSize = 0x00000005;
        public static final int RatingBar_EVM_starPadding = 0x00000006;
        public static final int RatingBar_EVM_starStep = 0x00000007;
        public static final int RatingBar_EVM_stepSize = 0x00000008;
        public static final int StaggeredGridView_drawSelectorOnTop = 0x00000000;
        public static final int StaggeredGridView_numColumns = 0x00000001;
        public static final int SwipeLayout_yggc_evm_drag_edge_yggc_evm = 0x00000000;
        public static final int SwipeLayout_yggc_evm_show_mode_yggc_evm = 0x00000001;
        public static final int auto3d_textSize_yggc = 0x00000000;
        public static final int dashedline_lineColor = 0x00000000;
        public static final int[] CircleImageView = {
                0x7f02003c, 0x7f02003d, 0x7f020088
        };
        public static final int[] CircleIndicator = {
                0x7f020050, 0x7f020051, 0x7f020052, 0x7f020053,
                0x7f020054, 0x7f020055, 0x7f020056
        };
        public static final int[] ColorStateListItem = {
                0x010101a5, 0x0101031f, 0x7f02002b
        };
        public static final int[] CoordinatorLayout = {
                0x7f0200a7, 0x7f02013b
        };
        public static final int[] CoordinatorLayout_Layout = {
                0x010100b3, 0x7f0200aa, 0x7f0200ab, 0x7f0200ac,
                0x7f0200cf, 0x7f0200d8, 0x7f0200d9
        };
        public static final int[] CustomTheme = {0x7f020096};
        public static final int[] FontFamily = {
                0x7f02008c, 0x7f02008d, 0x7f02008e, 0x7f02008f,
                0x7f020090, 0x7f020091
        };
        public static final int[] FontFamilyFont = {
                0x01010532, 0x01010533, 0x0101053f, 0x0101056f,
                0x01010570, 0x7f02008a, 0x7f020092, 0x7f020093,
                0x7f020094, 0x7f020173
        };
        public static final int[] GifMoviewView = {0x7f020098, 0x7f020101};
        public static final int[] GradientColor = {
                0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2,
                0x010101a3, 0x010101a4, 0x01010201, 0x0101020b,
                0x01010510, 0x01010511, 0x01010512, 0x01010513
        };
        public static final int[] GradientColorItem = {0x010101a5, 0x01010514};
        public static final int[] IconNumView = {
                0x01010095, 0x0101014f, 0x7f020148, 0x7f020149
        };
        public static final int[] PullToRefresh = {
                0x7f020109, 0x7f02010a, 0x7f02010b, 0x7f02010c,
                0x7f02010d, 0x7f02010e, 0x7f02010f, 0x7f020110,
                0x7f020111, 0x7f020112, 0x7f020113, 0x7f020114,
                0x7f020115, 0x7f020116, 0x7f020117, 0x7f020118,
                0x7f020119, 0x7f02011a, 0x7f02011b
        };
        public static final int[] RatingBar_EVM = {
                0x7f020057, 0x7f020133, 0x7f020134, 0x7f020135,
                0x7f020136, 0x7f020137, 0x7f020138, 0x7f020139,
                0x7f02013c
        };
        public static final int[] StaggeredGridView = {0x7f02007e, 0x7f0200f0};
        public static final int[] SwipeLayout_yggc_evm = {0x7f02007d, 0x7f02012c};
        public static final int[] auto3d = {0x7f020155};
        public static final int[] dashedline = {0x7f0200db};

        private styleable() {
        }
    }
}
