package com.elritia.qt.hg.uc;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class id {
        public static final int game_gl_surfaceview=0x7f050001;
        public static final int mSurfaceView=0x7f050002;
        public static final int textField=0x7f050000;
    }
    public static final class layout {
        public static final int game_demo=0x7f030000;
        public static final int kdsg_play_video=0x7f030001;
    }
    public static final class string {
        public static final int kdsg_apkName=0x7f040003;
        public static final int kdsg_exit=0x7f04000a;
        public static final int kdsg_fenbaoID=0x7f040004;
        public static final int kdsg_loginType=0x7f040002;
        public static final int kdsg_money_listNum=0x7f040007;
        public static final int kdsg_money_listValue=0x7f040008;
        public static final int kdsg_money_type=0x7f040005;
        public static final int kdsg_money_unitName=0x7f040006;
        public static final int kdsg_msgTitle_1=0x7f040009;
        public static final int kdsg_offlinemsg_1=0x7f04000f;
        public static final int kdsg_offlinemsg_2=0x7f040010;
        public static final int kdsg_offlinemsg_3=0x7f040011;
        public static final int kdsg_other_case=0x7f04000e;
        public static final int kdsg_process_1=0x7f040013;
        public static final int kdsg_process_2=0x7f040014;
        public static final int kdsg_process_3=0x7f040015;
        public static final int kdsg_process_4=0x7f040016;
        public static final int kdsg_process_5=0x7f040017;
        public static final int kdsg_reStart=0x7f04000b;
        public static final int kdsg_switch_account=0x7f04000c;
        public static final int kdsg_switch_server=0x7f04000d;
        public static final int kdsg_type=0x7f040001;
        public static final int kdsg_wapnet_1=0x7f040012;
        public static final int qt_name=0x7f040000;
    }
}
