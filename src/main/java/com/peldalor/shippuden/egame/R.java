package com.peldalor.shippuden.egame;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int gc_white=0x7f060000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
    }
    public static final class drawable {
        public static final int about_button=0x7f020000;
        public static final int bt_11=0x7f020001;
        public static final int bt_20=0x7f020002;
        public static final int bt_more=0x7f020003;
        public static final int frame_13=0x7f020004;
        public static final int icon_launcher=0x7f020005;
        public static final int leadjoylogo=0x7f020006;
        public static final int notice0=0x7f020007;
        public static final int notice1=0x7f020008;
        public static final int notice2=0x7f020009;
        public static final int notice3=0x7f02000a;
        public static final int notice4=0x7f02000b;
        public static final int text_006=0x7f02000c;
    }
    public static final class id {
        public static final int btnAbout=0x7f090013;
        public static final int btnChange=0x7f090000;
        public static final int btnMore=0x7f090012;
        public static final int btnexit=0x7f090003;
        public static final int buttonexit=0x7f09000f;
        public static final int editText=0x7f090001;
        public static final int imageView1=0x7f09000e;
        public static final int imageView2=0x7f090010;
        public static final int layout1=0x7f090002;
        public static final int layoutBtn=0x7f090011;
        public static final int textView1=0x7f090004;
        public static final int textView10=0x7f090009;
        public static final int textView2=0x7f09000a;
        public static final int textView3=0x7f09000b;
        public static final int textView4=0x7f09000c;
        public static final int textView5=0x7f09000d;
        public static final int textView6=0x7f090007;
        public static final int textView7=0x7f090006;
        public static final int textView8=0x7f090005;
        public static final int textView9=0x7f090008;
    }
    public static final class layout {
        public static final int edittext=0x7f030000;
        public static final int layabout=0x7f030001;
        public static final int layout_about=0x7f030002;
        public static final int layout_first=0x7f030003;
        public static final int ssss=0x7f030004;
    }
    public static final class raw {
        public static final int bgm_00=0x7f040000;
        public static final int bgm_01=0x7f040001;
        public static final int bgm_02=0x7f040002;
        public static final int bgm_03=0x7f040003;
        public static final int bgm_04=0x7f040004;
        public static final int eff00=0x7f040005;
        public static final int eff01=0x7f040006;
        public static final int eff02=0x7f040007;
        public static final int eff03=0x7f040008;
        public static final int eff04=0x7f040009;
        public static final int eff05=0x7f04000a;
        public static final int eff06=0x7f04000b;
        public static final int eff07=0x7f04000c;
        public static final int eff08=0x7f04000d;
        public static final int eff09=0x7f04000e;
        public static final int eff10=0x7f04000f;
        public static final int eff11=0x7f040010;
        public static final int eff12=0x7f040011;
        public static final int eff13=0x7f040012;
        public static final int eff14=0x7f040013;
        public static final int voiice_00=0x7f040014;
        public static final int voiice_01=0x7f040015;
        public static final int voiice_02=0x7f040016;
        public static final int voiice_03=0x7f040017;
        public static final int voiice_04=0x7f040018;
        public static final int voiice_05=0x7f040019;
        public static final int voiice_06=0x7f04001a;
        public static final int voiice_07=0x7f04001b;
        public static final int voiice_08=0x7f04001c;
        public static final int voiice_09=0x7f04001d;
        public static final int voiice_10=0x7f04001e;
        public static final int voiice_11=0x7f04001f;
        public static final int voiice_12=0x7f040020;
        public static final int voiice_13=0x7f040021;
        public static final int voiice_14=0x7f040022;
        public static final int voiice_15=0x7f040023;
        public static final int voiice_16=0x7f040024;
        public static final int voiice_17=0x7f040025;
        public static final int voiice_18=0x7f040026;
        public static final int voiice_19=0x7f040027;
        public static final int voiice_20=0x7f040028;
        public static final int voiice_21=0x7f040029;
    }
    public static final class string {
        public static final int about_1=0x7f050029;
        public static final int about_2=0x7f05002a;
        public static final int about_3=0x7f05002b;
        public static final int about_4=0x7f05002c;
        public static final int about_5=0x7f05002d;
        public static final int achievement00=0x7f050007;
        public static final int achievement01=0x7f050008;
        public static final int achievement02=0x7f050009;
        public static final int achievement03=0x7f05000a;
        public static final int achievement04=0x7f05000b;
        public static final int achievement05=0x7f05000c;
        public static final int achievement06=0x7f05000d;
        public static final int achievement07=0x7f05000e;
        public static final int achievement08=0x7f05000f;
        public static final int achievement09=0x7f050010;
        public static final int achievement10=0x7f050011;
        public static final int achievement11=0x7f050012;
        public static final int achievement12=0x7f050013;
        public static final int achievement13=0x7f050014;
        public static final int achievement14=0x7f050015;
        public static final int achievement15=0x7f050016;
        public static final int achievement16=0x7f050017;
        public static final int achievement17=0x7f050018;
        public static final int achievement18=0x7f050019;
        public static final int achievement19=0x7f05001a;
        public static final int achievement20=0x7f05001b;
        public static final int achievement21=0x7f05001c;
        public static final int achievement22=0x7f05001d;
        public static final int achievement23=0x7f05001e;
        public static final int achievement24=0x7f05001f;
        public static final int achievement25=0x7f050020;
        public static final int achievement26=0x7f050021;
        public static final int app_id=0x7f050006;
        public static final int app_name=0x7f050023;
        public static final int gamehelper_app_misconfigured=0x7f050003;
        public static final int gamehelper_license_failed=0x7f050004;
        public static final int gamehelper_sign_in_failed=0x7f050002;
        public static final int gamehelper_unknown_error=0x7f050005;
        public static final int gm_qqnum=0x7f050027;
        public static final int gm_telnum=0x7f050026;
        public static final int leaderboard_rank=0x7f050022;
        public static final int provide=0x7f050025;
        public static final int url_torlenia=0x7f050001;
        public static final int url_port=0x7f050000;
        public static final int version=0x7f050024;
        public static final int wechat_num=0x7f050028;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
    }
}
