package com.lanvitix.android.html5flipping;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050043;
        public static final int activity_vertical_margin=0x7f050044;
    }
    public static final class drawable {
        public static final int texture=0x7f0600ef;
        public static final int texture2=0x7f0600f0;
    }
    public static final class id {
        public static final int button=0x7f070050;
        public static final int flip_view=0x7f070099;
        /**  id for curl view
         */
        public static final int flipping_curlViewContainer=0x7f07009a;
        public static final int flipping_main=0x7f07009b;
        /**  id for webview
         */
        public static final int flipping_webView=0x7f07009c;
        public static final int flipping_webviewContainer=0x7f07009d;
    }
    public static final class layout {
        public static final int activity_main=0x7f090021;
        public static final int main=0x7f090062;
    }
    public static final class string {
        public static final int action_settings=0x7f0c001f;
        public static final int app_name=0x7f0c0030;
        public static final int hello=0x7f0c009a;
        public static final int hello_world=0x7f0c009b;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0d0005;
        public static final int AppTheme=0x7f0d0006;
    }
}
