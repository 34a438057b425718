package com.garleria.bluelibrary;

public final class R {

	public static final class anim {
		public static final int ptr_slide_in_from_bottom=0x7f04000f;
		public static final int ptr_slide_in_from_top=0x7f040010;
		public static final int ptr_slide_out_to_bottom=0x7f040011;
		public static final int ptr_slide_out_to_top=0x7f040012;
		public static final int slide_in_from_bottom=0x7f04001a;
		public static final int slide_in_from_top=0x7f04001d;
		public static final int slide_out_to_bottom=0x7f04001e;
		public static final int slide_out_to_top=0x7f040021;
	}
	public static final class attr {
		public static final int border_inside_color=0x7f0100c7;
		public static final int border_outside_color=0x7f0100c8;
		public static final int border_thickness=0x7f0100c6;
		public static final int debugDraw=0x7f01001b;
		public static final int flowLayoutDirection=0x7f01001a;
		public static final int layout_newLine=0x7f01001d;
		public static final int layout_weight=0x7f01001e;
		public static final int pstsDividerColor=0x7f01002d;
		public static final int pstsDividerPadding=0x7f010030;
		public static final int pstsIndicatorColor=0x7f01002b;
		public static final int pstsIndicatorHeight=0x7f01002e;
		public static final int pstsScrollOffset=0x7f010032;
		public static final int pstsShouldExpand=0x7f010034;
		public static final int pstsTabBackground=0x7f010033;
		public static final int pstsTabPaddingLeftRight=0x7f010031;
		public static final int pstsTextAllCaps=0x7f010035;
		public static final int pstsUnderlineColor=0x7f01002c;
		public static final int pstsUnderlineHeight=0x7f01002f;
		public static final int ptrAdapterViewBackground=0x7f01004a;
		public static final int ptrAnimationStyle=0x7f010046;
		public static final int ptrDrawable=0x7f010040;
		public static final int ptrDrawableBottom=0x7f01004c;
		public static final int ptrDrawableEnd=0x7f010042;
		public static final int ptrDrawableStart=0x7f010041;
		public static final int ptrDrawableTop=0x7f01004b;
		public static final int ptrHeaderBackground=0x7f01003b;
		public static final int ptrHeaderSubTextColor=0x7f01003d;
		public static final int ptrHeaderTextAppearance=0x7f010044;
		public static final int ptrHeaderTextColor=0x7f01003c;
		public static final int ptrListViewExtrasEnabled=0x7f010048;
		public static final int ptrMode=0x7f01003e;
		public static final int ptrOverScroll=0x7f010043;
		public static final int ptrRefreshableViewBackground=0x7f01003a;
		public static final int ptrRotateDrawableWhilePulling=0x7f010049;
		public static final int ptrScrollingWhileRefreshingEnabled=0x7f010047;
		public static final int ptrShowIndicator=0x7f01003f;
		public static final int ptrSubHeaderTextAppearance=0x7f010045;
		public static final int weightDefault=0x7f01001c;
	}
	public static final class color {
		public static final int background_tab_pressed=0x7f0b0019;
	}
	public static final class drawable {
		public static final int base_spinner_background_holo_light=0x7f020039;
		public static final int default_ptr_flip=0x7f0200c4;
		public static final int default_ptr_rotate=0x7f0200c6;
		public static final int ic_base_spinner_default_holo_light=0x7f02014c;
		public static final int ic_base_spinner_disabled_holo_light=0x7f02014d;
		public static final int ic_base_spinner_focused_holo_light=0x7f02014e;
		public static final int ic_base_spinner_pressed_holo_light=0x7f02014f;
		public static final int ic_launcher=0x7f020150;
		public static final int indicator_arrow=0x7f020174;
		public static final int indicator_bg_bottom=0x7f020175;
		public static final int indicator_bg_top=0x7f020176;
		public static final int pstb_background_tab=0x7f020203;
		public static final int ptr_default_ptr_flip=0x7f020204;
		public static final int ptr_default_ptr_rotate=0x7f020205;
		public static final int ptr_indicator_arrow=0x7f020206;
		public static final int ptr_indicator_bg_bottom=0x7f020207;
		public static final int ptr_indicator_bg_top=0x7f020208;
	}
	public static final class dimen {
		public static final int base_g_item_min_h=0x7f070005;
		public static final int base_g_medium_h=0x7f070006;
		public static final int base_g_min_h=0x7f070007;
		public static final int base_item_news_photo_h=0x7f070008;
		public static final int base_item_news_photo_w=0x7f070009;
		public static final int base_jy_item_rl_H=0x7f07000a;
		public static final int base_left_slidmenu_photo_H=0x7f07000b;
		public static final int base_pitch_Edge=0x7f07000c;
		public static final int base_pitch_Items=0x7f07000d;
		public static final int base_pitch_Items_=0x7f07000e;
		public static final int base_pitch_Micro=0x7f07000f;
		public static final int base_pitch_Small=0x7f070010;
		public static final int base_slidmenu_behind_offset=0x7f070011;
		public static final int base_text_Large=0x7f070012;
		public static final int base_text_Medium=0x7f070013;
		public static final int base_text_Medium_=0x7f070014;
		public static final int base_text_Micro=0x7f070015;
		public static final int base_text_Small=0x7f070016;
		public static final int base_text_Small_=0x7f070017;
		public static final int base_user_icon=0x7f070018;
		public static final int base_viewpager_h=0x7f070019;
		public static final int base_vp_banner_h=0x7f07001a;
		public static final int header_footer_left_right_padding=0x7f07002d;
		public static final int header_footer_top_bottom_padding=0x7f07002e;
		public static final int indicator_corner_radius=0x7f070033;
		public static final int indicator_internal_padding=0x7f070034;
		public static final int indicator_right_padding=0x7f070035;
	}
	public static final class id {
		public static final int base_head_dots_parent_ll=0x7f0c0374;
		public static final int base_head_my_viewpager=0x7f0c0373;
		public static final int base_layout_bottom_ad_rl=0x7f0c0371;
		public static final int base_layout_center_content_rl=0x7f0c0372;
		public static final int both=0x7f0c0010;
		public static final int expandable=0x7f0c0000;
		public static final int expandable_toggle_button=0x7f0c0001;
		public static final int disabled=0x7f0c0008;
		public static final int fl_inner=0x7f0c05cf;
		public static final int flip=0x7f0c0016;
		public static final int gridview=0x7f0c0002;
		public static final int ltr=0x7f0c000e;
		public static final int manualOnly=0x7f0c0011;
		public static final int pull_to_refresh_image=0x7f0c05d0;
		public static final int pull_to_refresh_progress=0x7f0c05d1;
		public static final int pull_to_refresh_sub_text=0x7f0c05d3;
		public static final int pull_to_refresh_text=0x7f0c05d2;
		public static final int pullDownFromTop=0x7f0c0012;
		public static final int pullFromEnd=0x7f0c0013;
		public static final int pullFromStart=0x7f0c0014;
		public static final int pullUpFromBottom=0x7f0c0015;
		public static final int rotate=0x7f0c0017;
		public static final int rtl=0x7f0c000f;
		public static final int scrollview=0x7f0c0004;
		public static final int selected_view=0x7f0c0005;
		public static final int webview=0x7f0c0006;
	}
	public static final class layout {
		public static final int base_layout=0x7f0300b0;
		public static final int base_my_viewpager_layout=0x7f0300b1;
		public static final int ptr_pull_to_refresh_header_horizontal=0x7f030175;
		public static final int ptr_pull_to_refresh_header_vertical=0x7f030176;
		public static final int pull_to_refresh_header_horizontal=0x7f030177;
		public static final int pull_to_refresh_header_vertical=0x7f030178;
	}
	public static final class string {
		public static final int app_name=0x7f0600ab;
		public static final int pull_to_refresh_from_bottom_pull_label=0x7f06011c;
		public static final int pull_to_refresh_from_bottom_refreshing_label=0x7f06011d;
		public static final int pull_to_refresh_from_bottom_release_label=0x7f06011e;
		public static final int pull_to_refresh_pull_label=0x7f06011f;
		public static final int pull_to_refresh_refreshing_label=0x7f060120;
		public static final int pull_to_refresh_release_label=0x7f060121;
	}
	public static final class style {
		public static final int AppBaseTheme=0x7f080001;
		public static final int AppTheme=0x7f08000e;
	}
	public static final class styleable {
		public static final int[] FlowLayout=                   { 0x010100af, 0x010100c4, 0x7f01001a, 0x7f01001b, 0x7f01001c };
		public static final int[] FlowLayout_LayoutParams=      { 0x010100b3, 0x7f01001d, 0x7f01001e };
		public static final int   FlowLayout_LayoutParams_android_layout_gravity=0;
		public static final int   FlowLayout_LayoutParams_layout_newLine=1;
		public static final int   FlowLayout_LayoutParams_layout_weight=2;
		public static final int   FlowLayout_android_gravity=            0;
		public static final int   FlowLayout_android_orientation=        1;
		public static final int   FlowLayout_debugDraw=                  3;
		public static final int   FlowLayout_flowLayoutDirection=        2;
		public static final int   FlowLayout_weightDefault=              4;
		public static final int[] PagerSlidingTabStrip=         { 0x7f01002b, 0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035 };
		public static final int   PagerSlidingTabStrip_pstsDividerColor=2;
		public static final int   PagerSlidingTabStrip_pstsDividerPadding=5;
		public static final int   PagerSlidingTabStrip_pstsIndicatorColor=0;
		public static final int   PagerSlidingTabStrip_pstsIndicatorHeight=3;
		public static final int   PagerSlidingTabStrip_pstsScrollOffset=7;
		public static final int   PagerSlidingTabStrip_pstsShouldExpand=9;
		public static final int   PagerSlidingTabStrip_pstsTabBackground=8;
		public static final int   PagerSlidingTabStrip_pstsTabPaddingLeftRight=6;
		public static final int   PagerSlidingTabStrip_pstsTextAllCaps=10;
		public static final int   PagerSlidingTabStrip_pstsUnderlineColor=1;
		public static final int   PagerSlidingTabStrip_pstsUnderlineHeight=4;
		public static final int[] PullToRefresh=                { 0x7f01003a, 0x7f01003b, 0x7f01003c, 0x7f01003d, 0x7f01003e, 0x7f01003f, 0x7f010040, 0x7f010041, 0x7f010042, 0x7f010043, 0x7f010044, 0x7f010045, 0x7f010046, 0x7f010047, 0x7f010048, 0x7f010049, 0x7f01004a, 0x7f01004b, 0x7f01004c };
		public static final int   PullToRefresh_ptrAdapterViewBackground=16;
		public static final int   PullToRefresh_ptrAnimationStyle=        12;
		public static final int   PullToRefresh_ptrDrawable=               6;
		public static final int   PullToRefresh_ptrDrawableBottom=         18;
		public static final int   PullToRefresh_ptrDrawableEnd=            8;
		public static final int   PullToRefresh_ptrDrawableStart=          7;
		public static final int   PullToRefresh_ptrDrawableTop=            17;
		public static final int   PullToRefresh_ptrHeaderBackground=       1;
		public static final int   PullToRefresh_ptrHeaderSubTextColor=     3;
		public static final int   PullToRefresh_ptrHeaderTextAppearance=   10;
		public static final int   PullToRefresh_ptrHeaderTextColor=        2;
		public static final int   PullToRefresh_ptrListViewExtrasEnabled=  14;
		public static final int   PullToRefresh_ptrMode=                   4;
		public static final int   PullToRefresh_ptrOverScroll=             9;
		public static final int   PullToRefresh_ptrRefreshableViewBackground=0;
		public static final int   PullToRefresh_ptrRotateDrawableWhilePulling=15;
		public static final int   PullToRefresh_ptrScrollingWhileRefreshingEnabled=13;
		public static final int   PullToRefresh_ptrShowIndicator=           5;
		public static final int   PullToRefresh_ptrSubHeaderTextAppearance=11;
		public static final int[] roundedimageview=             { 0x7f0100c6, 0x7f0100c7, 0x7f0100c8 };
		public static final int   roundedimageview_border_inside_color=1;
		public static final int   roundedimageview_border_outside_color=2;
		public static final int   roundedimageview_border_thickness=0;
	}
}
