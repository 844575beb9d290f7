package com.melritix.dyq;

public final class R {
    public static final class menu {
        public static final int main_menu=0x7f0b0000;
        public static final int tts_menu=0x7f0b0001;
    }
    public static final class raw {
        public static final int message=0x7f050000;
    }
    public static final class string {
        public static final int LogHead=0x7f090011;
        public static final int Login_loading=0x7f090010;
        public static final int about_company_net_address=0x7f090060;
        public static final int about_soft_version=0x7f090061;
        public static final int add_detail=0x7f090026;
        public static final int addressList=0x7f090024;
        public static final int addressbookinfodetail=0x7f090025;
        public static final int app_name=0x7f090005;
        public static final int app_name10=0x7f09000e;
        public static final int app_name11=0x7f09000f;
        public static final int app_name2=0x7f090006;
        public static final int app_name3=0x7f090007;
        public static final int app_name4=0x7f090008;
        public static final int app_name5=0x7f090009;
        public static final int app_name6=0x7f09000a;
        public static final int app_name7=0x7f09000b;
        public static final int app_name8=0x7f09000c;
        public static final int app_name9=0x7f09000d;
        public static final int autoLogon=0x7f090015;
        public static final int backbutton=0x7f09005b;
        public static final int bt_not_enabled_leaving=0x7f090035;
        public static final int btnBus=0x7f09004c;
        public static final int btnCar=0x7f09004d;
        public static final int btnWalk=0x7f09004e;
        public static final int busLoading=0x7f090052;
        public static final int button_scan=0x7f09003f;
        public static final int button_scans=0x7f09004a;
        public static final int cancel=0x7f09002a;
        public static final int carLoading=0x7f090051;
        public static final int cct_upload_string=0x7f09006f;
        public static final int chat_serverice_host=0x7f090072;
        public static final int chat_serverice_host_cnet=0x7f090071;
        public static final int chat_serverice_port=0x7f090070;
        public static final int class_role=0x7f09001b;
        public static final int clean=0x7f090042;
        public static final int connect=0x7f090040;
        public static final int connects=0x7f090043;
        public static final int delete=0x7f09001c;
        public static final int discoverable=0x7f090041;
        public static final int down=0x7f090045;
        public static final int enter=0x7f090029;
        public static final int enter_score=0x7f090020;
        public static final int forgetPwd=0x7f090013;
        public static final int ftp_password=0x7f09006e;
        public static final int ftp_server_iP=0x7f09006b;
        public static final int ftp_userid=0x7f09006d;
        public static final int hello=0x7f090004;
        public static final int hint=0x7f090050;
        public static final int keyError=0x7f090053;
        public static final int loading=0x7f090056;
        public static final int longTimeLoading=0x7f090058;
        public static final int menu_scale_center=0x7f090068;
        public static final int menu_scale_center_crop=0x7f09006a;
        public static final int menu_scale_center_inside=0x7f090069;
        public static final int menu_scale_fit_center=0x7f090064;
        public static final int menu_scale_fit_end=0x7f090066;
        public static final int menu_scale_fit_start=0x7f090065;
        public static final int menu_scale_fit_xy=0x7f090067;
        public static final int menu_zoom_disable=0x7f090063;
        public static final int menu_zoom_enable=0x7f090062;
        public static final int msg_history=0x7f09001a;
        public static final int myHeadPic=0x7f090019;
        public static final int myLocation=0x7f09004f;
        public static final int myaddressbook=0x7f090027;
        public static final int nearby=0x7f09005a;
        public static final int netError=0x7f090055;
        public static final int newnotice=0x7f090018;
        public static final int next=0x7f090048;
        public static final int noResult=0x7f090054;
        public static final int none_found=0x7f09003c;
        public static final int none_paired=0x7f09003b;
        public static final int not_connected=0x7f090034;
        public static final int off=0x7f090047;
        public static final int openMusic=0x7f090016;
        public static final int openVibrator=0x7f090017;
        public static final int overspeed_date_input=0x7f09005c;
        public static final int pc_norequesttoverify=0x7f09001f;
        public static final int persenCenter_reject=0x7f09001e;
        public static final int persenCenter_verify=0x7f09001d;
        public static final int port=0x7f09006c;
        public static final int pull_to_refresh_footer_pull_label=0x7f09005e;
        public static final int pull_to_refresh_footer_refreshing_label=0x7f09005f;
        public static final int pull_to_refresh_footer_release_label=0x7f09005d;
        public static final int pull_to_refresh_pull_label=0x7f090000;
        public static final int pull_to_refresh_refreshing_label=0x7f090002;
        public static final int pull_to_refresh_release_label=0x7f090001;
        public static final int pull_to_refresh_tap_label=0x7f090003;
        public static final int reg_clean=0x7f090031;
        public static final int reg_email=0x7f09002f;
        public static final int reg_identity=0x7f09002e;
        public static final int reg_name=0x7f09002c;
        public static final int reg_ok=0x7f090030;
        public static final int reg_pwd=0x7f09002d;
        public static final int reg_tk=0x7f090032;
        public static final int register=0x7f090012;
        public static final int release=0x7f090021;
        public static final int rememberPwd=0x7f090014;
        public static final int scanning=0x7f090039;
        public static final int schooladdressbook=0x7f090028;
        public static final int score_detail=0x7f090023;
        public static final int scorelist=0x7f090022;
        public static final int select_device=0x7f09003a;
        public static final int send=0x7f09002b;
        public static final int sends=0x7f090033;
        public static final int snapshot=0x7f09004b;
        public static final int start=0x7f090049;
        public static final int station=0x7f090046;
        public static final int title_connected_to=0x7f090037;
        public static final int title_connecting=0x7f090036;
        public static final int title_not_connected=0x7f090038;
        public static final int title_other_devices=0x7f09003e;
        public static final int title_paired_devices=0x7f09003d;
        public static final int up=0x7f090044;
        public static final int walkLoading=0x7f090057;
        public static final int zai=0x7f090059;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0a0007;
        public static final int AppTheme=0x7f0a0008;
        public static final int MyDialog=0x7f0a0005;
        public static final int Theme_Dialog_WhiteBackground=0x7f0a0002;
        public static final int Theme_dialog=0x7f0a0004;
        public static final int checkbox=0x7f0a0001;
        public static final int dialog=0x7f0a0006;
        public static final int qq_main_header_title=0x7f0a0003;
        public static final int rdoButton_top_style=0x7f0a0000;
    }
    public static final class styleable {
        public static final int[] PullToRefresh={
                        0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003
        };
        public static final int PullToRefresh_adapterViewBackground=0;
        public static final int PullToRefresh_headerBackground=1;
        public static final int PullToRefresh_headerTextColor=2;
        public static final int PullToRefresh_mode=3;
        public static final int[] RoundCornerImageView={
                0x7f010010
        };
        public static final int RoundCornerImageView_round=0;
        public static final int[] SwipeListView={
                        0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009,
                        0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f
        };
        public static final int SwipeListView_swipeActionLeft=8;
        public static final int SwipeListView_swipeActionRight=9;
        public static final int SwipeListView_swipeAnimationTime=1;
        public static final int SwipeListView_swipeBackView=6;
        public static final int SwipeListView_swipeCloseAllItemsWhenMoveList=4;
        public static final int SwipeListView_swipeDrawableChecked=10;
        public static final int SwipeListView_swipeDrawableUnchecked=11;
        public static final int SwipeListView_swipeFrontView=5;
        public static final int SwipeListView_swipeMode=7;
        public static final int SwipeListView_swipeOffsetLeft=2;
        public static final int SwipeListView_swipeOffsetRight=3;
        public static final int SwipeListView_swipeOpenOnLongPress=0;
    }
}
