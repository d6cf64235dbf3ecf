package com.lanvitix.viewer.epub;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050043;
        public static final int activity_vertical_margin=0x7f050044;
        public static final int textSizeHead=0x7f0500a0;
    }
    public static final class drawable {
        public static final int content=0x7f060088;
        public static final int folder=0x7f060094;
    }
    public static final class id {
        public static final int action_settings=0x7f070023;
        public static final int back_btn=0x7f07002e;
        public static final int bottom_menu=0x7f070035;
        public static final int cancel_btn=0x7f070054;
        public static final int epChapterFootTxt=0x7f070089;
        public static final int epChapterHeadTxt=0x7f07008a;
        public static final int epChapterProgress=0x7f07008b;
        public static final int epProgressPanel=0x7f07008c;
        public static final int epWebView=0x7f07008d;
        public static final int file_browser_c_path=0x7f070091;
        public static final int file_list=0x7f070092;
        public static final int file_name=0x7f070093;
        public static final int file_type=0x7f070094;
        public static final int mainBt1=0x7f0700d9;
        public static final int mainBt2=0x7f0700da;
        public static final int mainBt3=0x7f0700db;
        public static final int open_btn=0x7f0700ee;
        public static final int settingDecSize=0x7f070135;
        public static final int settingFont1=0x7f070136;
        public static final int settingFont2=0x7f070137;
        public static final int settingFont3=0x7f070138;
        public static final int settingIncSize=0x7f07013a;
        public static final int testBt1=0x7f070152;
        public static final int testBt2=0x7f070153;
        public static final int testBt3=0x7f070154;
        public static final int testBt4=0x7f070155;
        public static final int testEpubView=0x7f070156;
        public static final int testMenuPanel=0x7f070157;
        public static final int testSeekBar=0x7f070158;
    }
    public static final class layout {
        public static final int activity_main=0x7f090021;
        public static final int epub_chapter_view=0x7f09003d;
        public static final int epub_default_screen=0x7f09003e;
        public static final int epub_test_screen=0x7f090042;
        public static final int epub_test_settings_dlg=0x7f090043;
        public static final int file_browser_item=0x7f090045;
        public static final int file_browser_screen=0x7f090046;
    }
    public static final class menu {
        public static final int epub_test_screen=0x7f0a0000;
        public static final int main=0x7f0a0002;
    }
    public static final class string {
        public static final int action_settings=0x7f0c001f;
        public static final int app_name=0x7f0c0030;
        public static final int hello_world=0x7f0c009b;
        public static final int tag_back=0x7f0c00cd;
        public static final int tag_cancel=0x7f0c00ce;
        public static final int tag_ok=0x7f0c00cf;
        public static final int title_activity_epub_test_screen=0x7f0c00d4;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0d0005;
        public static final int AppTheme=0x7f0d0006;
        public static final int TransDialog=0x7f0d0121;
    }
}
