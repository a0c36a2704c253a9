package com.teltevel.rdpreadyforkindergarten;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int bg_end=0x7f020000;
        public static final int bg_main=0x7f020001;
        public static final int bg_navigation_bar=0x7f020002;
        public static final int btn_back_highlight=0x7f020003;
        public static final int btn_back_normal=0x7f020004;
        public static final int btn_back_selected=0x7f020005;
        public static final int btn_exit_highlight=0x7f020006;
        public static final int btn_exit_normal=0x7f020007;
        public static final int btn_exit_selected=0x7f020008;
        public static final int btn_fb_highlight=0x7f020009;
        public static final int btn_fb_normal=0x7f02000a;
        public static final int btn_fb_selected=0x7f02000b;
        public static final int btn_ff_highlight=0x7f02000c;
        public static final int btn_ff_normal=0x7f02000d;
        public static final int btn_ff_selected=0x7f02000e;
        public static final int btn_pause_highlight=0x7f02000f;
        public static final int btn_pause_normal=0x7f020010;
        public static final int btn_pause_selected=0x7f020011;
        public static final int btn_play=0x7f020012;
        public static final int btn_play_again_highlight=0x7f020013;
        public static final int btn_play_again_normal=0x7f020014;
        public static final int btn_play_again_selected=0x7f020015;
        public static final int btn_play_highlight=0x7f020016;
        public static final int btn_play_normal=0x7f020017;
        public static final int btn_play_selected=0x7f020018;
        public static final int btn_volumn_down_highlight=0x7f020019;
        public static final int btn_volumn_down_normal=0x7f02001a;
        public static final int btn_volumn_down_selected=0x7f02001b;
        public static final int btn_volumn_up_highlight=0x7f02001c;
        public static final int btn_volumn_up_normal=0x7f02001d;
        public static final int btn_volumn_up_selected=0x7f02001e;
        public static final int ic_launcher=0x7f02001f;
    }
    public static final class id {
        public static final int btn_exit=0x7f080004;
        public static final int btn_pause_play=0x7f080008;
        public static final int btn_restart=0x7f080003;
        public static final int btn_start=0x7f080006;
        public static final int iv_cover=0x7f080001;
        public static final int ll_menu_bar=0x7f080002;
        public static final int ll_navigation_bar=0x7f080007;
        public static final int sv_video=0x7f080000;
        public static final int tv_brief=0x7f080005;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
    }
    public static final class raw {
        public static final int main_story=0x7f040000;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int string_end=0x7f060002;
        public static final int string_story=0x7f060001;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
}
