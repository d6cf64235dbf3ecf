package com.lanvitix.epubviewerzti;

public final class R {
	public static final class anim {
		public static final int slide_fade_from_bottom = 2131623962;
		public static final int slide_fade_from_top = 2131623963;
		public static final int slide_fade_to_bottom = 2131623964;
		public static final int slide_fade_to_top = 2131623965;
	}
	public static final class attr {
		public static final int animationDuration = 2130837544;
		public static final int customAbsSpinnerStyle = 2130837630;
		public static final int ecoGalleryStyle = 2130837644;
		public static final int entries = 2130837649;
		public static final int gravity = 2130837685;
		public static final int spacing = 2130837781;
		public static final int unselectedAlpha = 2130837854;
	}
	public static final class dimen {
		public static final int activity_horizontal_margin = 2131034179;
		public static final int activity_vertical_margin = 2131034180;
		public static final int textSizeHead = 2131034272;
		public static final int textSizeNormal = 2131034273;
		public static final int textSizeNormal2 = 2131034274;
		public static final int textSizeSmall = 2131034275;
		public static final int textSizeTitle = 2131034276;
		public static final int viewerThumbH = 2131034277;
		public static final int viewerThumbW = 2131034278;
		public static final int viewer_menu_padding_buttom = 2131034283;
		public static final int viewer_menu_padding_left = 2131034284;
		public static final int viewer_menu_padding_right = 2131034285;
		public static final int viewer_menu_padding_top = 2131034286;
	}
	public static final class drawable {
		public static final int add_bookmark = 2131099717;
		public static final int back_btn = 2131099719;
		public static final int bookmark = 2131099725;
		public static final int cancel_bt = 2131099741;
		public static final int confirm_bt = 2131099781;
		public static final int content = 2131099784;
		public static final int default_bg = 2131099785;
		public static final int del_btn = 2131099788;
		public static final int folder = 2131099796;
		public static final int hide_btn = 2131099800;
		public static final int item_sel = 2131099815;
		public static final int left_thumb = 2131099816;
		public static final int menu_bt = 2131099819;
		public static final int page_bg = 2131099842;
		public static final int page_r_bg = 2131099844;
		public static final int rigth_thumb = 2131099865;
		public static final int shadow_from_bottom = 2131099871;
		public static final int shadow_from_top = 2131099872;
		public static final int texture = 2131099887;
		public static final int texture2 = 2131099888;
		public static final int tob = 2131099889;
		public static final int toc = 2131099890;
		public static final int toc_icon = 2131099891;
	}
	public static final class id {
		public static final int action_settings = 2131165219;
		public static final int back_btn = 2131165230;
		public static final int bottom_menu = 2131165237;
		public static final int button = 2131165264;
		public static final int cancel_btn = 2131165268;
		public static final int epChapterFootTxt = 2131165321;
		public static final int epChapterHeadTxt = 2131165322;
		public static final int epChapterProgress = 2131165323;
		public static final int epProgressPanel = 2131165324;
		public static final int epWebView = 2131165325;
		public static final int file_browser_c_path = 2131165329;
		public static final int file_list = 2131165330;
		public static final int file_name = 2131165331;
		public static final int file_type = 2131165332;
		public static final int flipping_curlViewContainer = 2131165338;
		public static final int flipping_main = 2131165339;
		public static final int flipping_webView = 2131165340;
		public static final int flipping_webviewContainer = 2131165341;
		public static final int mainBt1 = 2131165401;
		public static final int mainBt2 = 2131165402;
		public static final int mainBt3 = 2131165403;
		public static final int open_btn = 2131165422;
		public static final int progressBar1 = 2131165437;
		public static final int settingDecSize = 2131165493;
		public static final int settingFont1 = 2131165494;
		public static final int settingFont2 = 2131165495;
		public static final int settingFont3 = 2131165496;
		public static final int settingIncSize = 2131165498;
		public static final int testBt1 = 2131165522;
		public static final int testBt2 = 2131165523;
		public static final int testBt3 = 2131165524;
		public static final int testBt4 = 2131165525;
		public static final int testEpubView = 2131165526;
		public static final int testMenuPanel = 2131165527;
		public static final int testSeekBar = 2131165528;
		public static final int viewerBackBt = 2131165643;
		public static final int viewerBkmBt = 2131165644;
		public static final int viewerBottomPanel = 2131165648;
		public static final int viewerEpubFlipView = 2131165654;
		public static final int viewerHideBt = 2131165657;
		public static final int viewerMenuBottomLBt = 2131165659;
		public static final int viewerMenuBottomPager = 2131165660;
		public static final int viewerMenuBottomRBt = 2131165661;
		public static final int viewerMenuBt = 2131165662;
		public static final int viewerMenuGlassView = 2131165663;
		public static final int viewerMenuThumb = 2131165664;
		public static final int viewerMenuThumbRoot = 2131165665;
		public static final int viewerProgressPanel = 2131165666;
		public static final int viewerProgressTxt = 2131165667;
		public static final int viewerTitle = 2131165671;
		public static final int viewerTobAddBt = 2131165672;
		public static final int viewerTobDelCancelBt = 2131165674;
		public static final int viewerTobDelOkBt = 2131165675;
		public static final int viewerTobEditBt = 2131165676;
		public static final int viewerTobGridView = 2131165677;
		public static final int viewerTobItemDateTxt = 2131165678;
		public static final int viewerTobItemIndexTxt = 2131165680;
		public static final int viewerTobItemPageTxt = 2131165681;
		public static final int viewerTobItemSel = 2131165682;
		public static final int viewerTobItemThumb = 2131165683;
		public static final int viewerTobPanel = 2131165687;
		public static final int viewerTobTopPanel = 2131165688;
		public static final int viewerTocBt = 2131165690;
		public static final int viewerTocGridView = 2131165691;
		public static final int viewerTocItemIndexTxt = 2131165692;
		public static final int viewerTocItemPageTxt = 2131165693;
		public static final int viewerTocItemThumb = 2131165694;
		public static final int viewerTocTopTitle = 2131165697;
		public static final int viewerTopMenuLeft = 2131165699;
		public static final int viewerTopMenuRight = 2131165700;
		public static final int viewerTopPanel = 2131165701;
	}
	public static final class layout {
		public static final int activity_main = 2131296289;
		public static final int activity_vw_main = 2131296296;
		public static final int epub_chapter_view = 2131296317;
		public static final int epub_default_screen = 2131296318;
		public static final int epub_fx_viewer_bottom_menu = 2131296319;
		public static final int epub_fx_viewer_screen = 2131296320;
		public static final int epub_fx_viewer_top_menu = 2131296321;
		public static final int epub_test_screen = 2131296322;
		public static final int epub_test_settings_dlg = 2131296323;
		public static final int file_browser_item = 2131296325;
		public static final int file_browser_screen = 2131296326;
		public static final int main = 2131296354;
		public static final int viewer_fx_epub_tob_dialog = 2131296389;
		public static final int viewer_fx_epub_toc_dialog = 2131296390;
		public static final int viewer_thumb_item = 2131296391;
		public static final int viewer_tob_item = 2131296392;
		public static final int viewer_toc_item = 2131296393;
	}
	public static final class menu {
		public static final int epub_test_screen = 2131361792;
		public static final int main = 2131361794;
	}
	public static final class string {
		public static final int action_settings = 2131492895;
		public static final int app_name = 2131492912;
		public static final int bookmark = 2131492933;
		public static final int content = 2131492994;
		public static final int hello = 2131493018;
		public static final int hello_world = 2131493019;
		public static final int loading = 2131493024;
		public static final int menu_settings = 2131493033;
		public static final int page = 2131493039;
		public static final int tag_back = 2131493069;
		public static final int tag_cancel = 2131493070;
		public static final int tag_ok = 2131493071;
		public static final int title_activity_epub_fx_viewer_screen = 2131493075;
		public static final int title_activity_epub_test_screen = 2131493076;
		public static final int title_activity_main = 2131493077;
		public static final int tob_title = 2131493080;
		public static final int toc_title = 2131493082;
	}
	public static final class style {
		public static final int AppBaseTheme = 2131558405;
		public static final int AppTheme = 2131558406;
		public static final int TransDialog = 2131558689;
		public static final int TransDialogDim = 2131558690;
	}
	public static final class styleable {
		public static final int[] CustomAbsSpinner = {
			2130837649
		};
		public static final int CustomAbsSpinner_entries = 0;
		public static final int[] EcoGallery = {
			2130837544, 2130837685, 2130837781, 2130837854
		};
		public static final int EcoGallery_animationDuration = 0;
		public static final int EcoGallery_gravity = 1;
		public static final int EcoGallery_spacing = 2;
		public static final int EcoGallery_unselectedAlpha = 3;
	}
}
