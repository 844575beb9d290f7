package com.melritix.dyq;

public final class R {
    public static final class id {
        public static final int tvgrade=2131165492;
        
        public static final int tvcourse=2131165493;
        public static final int tvversion=2131165494;
        
        public static final int id=2131166414;
        
        
        public static final int tvtitle=2131165504;
        public static final int tvisOrigin=2131165516;
        public static final int tvauthority=2131165520;
        public static final int tvuploadresource=2131165522;
        public static final int two_score=2131165579;
        public static final int videoView1=2131165574;
        
        public static final int web=2131166611;
        public static final int tvtext=2131165463;
        public static final int tvtotaldownloads=2131165508;
        public static final int tvtotalcollects=2131165511;
        public static final int tvdetailed=2131166001;
        public static final int ypz_editModeList1=2131166062;
        public static final int txt_conten=2131166093;
        public static final int userlist_data=2131166092;
        public static final int unpass=2131165350;
        public static final int tvcomment=2131165615;
        public static final int two_course_class=2131166136;
        public static final int two_course_course=2131166137;
        
        public static final int txtClassName=2131165792;
        
        public static final int txt_upadd=2131166362;
        
        public static final int xl=2131166379;
       
        public static final int txt_shoumeng=2131166049;
        public static final int txt_jshoumeng=2131166052;
        public static final int userlogin_list_load=2131166087;
        
        public static final int xs=2131166407;
        
        public static final int zxt=2131166413;
        
        public static final int userlogin_headimg=2131166547;
        public static final int userlogin_id=2131166548;
        public static final int userlogin_delete=2131166549;
        
        public static final int visitor_image=2131166550;
        public static final int visitor_title=2131166551;
        public static final int visitor_time=2131166552;
        public static final int visitor_context=2131166553;
        public static final int visitor_renqi=2131166554;

        public static final int verify_button=2131166319;
    
        public static final int visitorlist=2131166338;
        
        public static final int web_school_main_banner=2131166607;
        
        public static final int web_school_main_sign=2131166608;
        
        public static final int visitingnumber=2131166073;
        public static final int webview=2131165188;
        public static final int web_btop_image=2131165447;
        public static final int web_btop_name=2131165448;
        public static final int webblog_bimage=2131165439;
        public static final int webpingl=2131165441;
        public static final int web_btop_fawei=2131165449;
        public static final int web_btop_age=2131165450;
        public static final int web_school_img_progress_bar_me=2131165716;
        public static final int web_school_img_progress_bar_you=2131165724;

        public static final int web_school_img_progress_bar=2131165696;

        public static final int web_cname=2131166586;
        public static final int web_isname=2131166587;
        public static final int web_ccontext=2131166588;
        public static final int xz_img=2131166590;
       
        public static final int tv_current_matrix=2131166457;

        public static final int voice_button=2131165708;
        public static final int video_button=2131165711;
        
        public static final int userImg=2131166524;
        public static final int tv_title=2131166525;
        public static final int tv_remark=2131166526;
        public static final int tv_sysmsg=2131166530;
        public static final int tv_des=2131166245;
        
        public static final int unpass_layout=2131165349;
        public static final int unpass_line=2131165351;
        public static final int verify_layout=2131165558;
        public static final int verify_resource=2131165559;
        public static final int unreleased_liner=2131165853;
        public static final int unpass_list=2131165354;
        public static final int type=2131165256;
        public static final int tv_name=2131165374;
        public static final int view=2131166234;
        public static final int tv_date=2131165376;
        public static final int tv_list_item=2131166070;
        public static final int user_info=2131165291;
        public static final int verify=2131165554;
        public static final int webs_blog_layout=2131166557;
    }
        
    
    
    public static final class layout {
    public static final int exam_edit=0x7f030070;

        
        public static final int check_score_item=0x7f03003f;
        public static final int webview=0x7f030163;
        
        public static final int tts_main_header=0x7f030142;
        
        public static final int head=0x7f03008f;
        
        public static final int social_layout=0x7f03012a;

        public static final int edit_homework=0x7f03006f;

        public static final int application_page_1=0x7f030015;
        
        public static final int leave_items=0x7f0300a2;
        
        public static final int blog_index = 0x7f030020;
        public static final int blog_bottom_list = 0x7f03001e;
        public static final int blog_top_title = 0x7f030022;
        
        public static final int schooladdress_item = 0x7f0300f7;

        public static final int web_school_life = 0x7f03015b;

        public static final int web_blog_scroll = 0x7f030148;

        public static final int notice_dialog = 0x7f0300bb;

        public static final int score_release_detail = 0x7f030117;
        public static final int score_count_dialog = 0x7f030113;
        
        public static final int exam_list = 0x7f030071;
        public static final int exam_list_item = 0x7f030072;
        public static final int score_release_list = 0x7f030119;
        
        public static final int quanzi_create = 0x7f0300e3;

        public static final int tab = 0x7f03013b;
        
        public static final int web_school_albums_item = 0x7f030157;
        
        public static final int cct_main_list=0x7f03002b;
        
        public static final int web_class_lists = 0x7f03014f;

        public static final int parkinglot= 0x7f0300c7;
        public static final int show_img = 0x7f030121;
        public static final int blog_index_list = 0x7f030021;
        
        public static final int buttom_button = 0x7f030024;
        public static final int title_bar = 0x7f030140;
        
        public static final int mycontects= 0x7f0300b9;
        public static final int parkinglotpop= 0x7f0300c8;
        
        public static final int list_item_popupwindow= 0x7f0300a7;

        public static final int circle_friend_shuoshuo_release= 0x7f030047;

        public static final int circle_friend_shuoshuo_release_gridview_item= 0x7f030048;
        
        public static final int student_leave = 0x7f030134;

        public static final int about_app = 0x7f030000;
        public static final int add_class = 0x7f030001;
        public static final int add_classuser = 0x7f030002;
        public static final int add_examine = 0x7f030003;
        public static final int add_school_data = 0x7f030004;
        public static final int add_schooluser = 0x7f030005;
        public static final int add_score_release = 0x7f030006;
        public static final int add_tts_flock = 0x7f030007;
        public static final int add_tts_friend = 0x7f030008;
        public static final int addmember_student = 0x7f030009;
        public static final int addmember_teacher = 0x7f03000a;
        public static final int administrate = 0x7f03000b;
        public static final int alert_style = 0x7f03000c;
        public static final int all_class_attence = 0x7f03000d;
        public static final int all_class_attence_item = 0x7f03000e;
        public static final int announcement = 0x7f03000f;
        public static final int announcement_detail = 0x7f030010;
        public static final int announcement_item = 0x7f030011;
        public static final int announcement_release = 0x7f030012;
        public static final int announcement_release_list = 0x7f030013;
        public static final int announcement_release_list_item = 0x7f030014;
        public static final int attachment_item = 0x7f030016;
        public static final int attence_detail = 0x7f030017;
        public static final int attence_detail_item = 0x7f030018;
        public static final int attence_fill_card = 0x7f030019;
        public static final int attence_main = 0x7f03001a;
        public static final int attence_main_item = 0x7f03001b;
        public static final int attence_main_item_master = 0x7f03001c;
        public static final int attence_statistics = 0x7f03001d;
        public static final int blog_detail = 0x7f03001f;
        public static final int browse = 0x7f030023;
        public static final int calend_list_item = 0x7f030025;
        public static final int calendar = 0x7f030026;
        public static final int calendars = 0x7f030027;
        public static final int card_item = 0x7f030028;
        public static final int card_record_list_item = 0x7f030029;
        public static final int card_record_select = 0x7f03002a;
        public static final int cct_main_list_item = 0x7f03002c;
        public static final int cct_personal_resource = 0x7f03002d;
        public static final int cct_personal_resource_item = 0x7f03002e;
        public static final int cct_release_resource = 0x7f03002f;
        public static final int cct_release_resource_item = 0x7f030030;
        public static final int cct_search_detailed = 0x7f030031;
        public static final int cct_search_list = 0x7f030032;
        public static final int cct_search_menu = 0x7f030033;
        public static final int cct_search_options_item = 0x7f030034;
        public static final int cct_spiner_layout = 0x7f030035;
        public static final int cct_videoview = 0x7f030036;
        public static final int check_class = 0x7f030037;
        public static final int check_model = 0x7f030038;
        public static final int check_model_item = 0x7f030039;
        public static final int check_model_item_attribute = 0x7f03003a;
        public static final int check_model_new = 0x7f03003b;
        public static final int check_model_new_item = 0x7f03003c;
        public static final int check_model_view = 0x7f03003d;
        public static final int check_model_view_item = 0x7f03003e;
        public static final int chose_class = 0x7f030040;
        public static final int circle_friend = 0x7f030041;
        public static final int circle_friend_collection_item = 0x7f030042;
        public static final int circle_friend_index = 0x7f030043;
        public static final int circle_friend_index_head = 0x7f030044;
        public static final int circle_friend_settings = 0x7f030045;
        public static final int circle_friend_settings_item = 0x7f030046;
        public static final int circle_friend_title_bar = 0x7f030049;
        public static final int circlefriend_gridview_item = 0x7f03004a;
        public static final int circlefriend_item = 0x7f03004b;
        public static final int class_permit = 0x7f03004c;
        public static final int class_schedu = 0x7f03004d;
        public static final int class_transfer = 0x7f03004e;
        public static final int collection_kind_manager = 0x7f03004f;
        public static final int common_datetime = 0x7f030050;
        public static final int communication_ = 0x7f030051;
        public static final int communication_chat_record = 0x7f030052;
        public static final int communication_chat_room_ = 0x7f030053;
        public static final int communication_chat_room_item = 0x7f030054;
        public static final int communication_chat_room_me = 0x7f030055;
        public static final int communication_chat_room_me_img = 0x7f030056;
        public static final int communication_chat_room_you = 0x7f030057;
        public static final int communication_chat_room_you_img = 0x7f030058;
        public static final int communication_flock_ = 0x7f030059;
        public static final int communication_flock_chat_room_ = 0x7f03005a;
        public static final int communication_flock_chat_room_item = 0x7f03005b;
        public static final int communication_flock_listview_item = 0x7f03005c;
        public static final int communication_item_child = 0x7f03005d;
        public static final int communication_item_flock = 0x7f03005e;
        public static final int communication_recent_contacts = 0x7f03005f;
        public static final int communication_recent_contacts_item = 0x7f030060;
        public static final int convert = 0x7f030061;
        public static final int courseware = 0x7f030062;
        public static final int courseware_item = 0x7f030063;
        public static final int courseware_tabhost = 0x7f030064;
        public static final int cxj_pcd_row_listview_item = 0x7f030065;
        public static final int cz_bumen = 0x7f030066;
        public static final int cz_class = 0x7f030067;
        public static final int cz_kh = 0x7f030068;
        public static final int cz_khdetial = 0x7f030069;
        public static final int cz_stukh = 0x7f03006a;
        public static final int cz_teakh = 0x7f03006b;
        public static final int deletemember = 0x7f03006c;
        public static final int device_list = 0x7f03006d;
        public static final int device_name = 0x7f03006e;
        public static final int examine_count = 0x7f030073;
        public static final int examine_detail_select = 0x7f030074;
        public static final int examine_detail_select_parents = 0x7f030075;
        public static final int examine_item = 0x7f030076;
        public static final int examine_list = 0x7f030077;
        public static final int examine_list_item = 0x7f030078;
        public static final int examine_select = 0x7f030079;
        public static final int examine_select_parents = 0x7f03007a;
        public static final int examine_select_parents_item = 0x7f03007b;
        public static final int expression = 0x7f03007c;
        public static final int feedback = 0x7f03007d;
        public static final int feedback_help = 0x7f03007e;
        public static final int feedback_main = 0x7f03007f;
        public static final int feedback_other = 0x7f030080;
        public static final int file_manager = 0x7f030081;
        public static final int file_manager_item = 0x7f030082;
        public static final int flock_create = 0x7f030083;
        public static final int flock_info = 0x7f030084;
        public static final int flock_information_edit = 0x7f030085;
        public static final int foot = 0x7f030086;
        public static final int friend_info = 0x7f030087;
        public static final int functionlist = 0x7f030088;
        public static final int functionlist_item = 0x7f030089;
        public static final int further_reading = 0x7f03008a;
        public static final int godialog = 0x7f03008b;
        public static final int gridview_item = 0x7f03008c;
        public static final int group_info = 0x7f03008d;
        public static final int group_info_item = 0x7f03008e;
        public static final int homework = 0x7f030090;
        public static final int homework_class_choice_list = 0x7f030091;
        public static final int homework_class_list_item = 0x7f030092;
        public static final int homework_lead = 0x7f030093;
        public static final int homework_lead_list = 0x7f030094;
        public static final int homework_list = 0x7f030095;
        public static final int homework_list_history = 0x7f030096;
        public static final int homework_select = 0x7f030097;
        public static final int homework_select_all = 0x7f030098;
        public static final int homework_status_list = 0x7f030099;
        public static final int homework_status_list_item = 0x7f03009a;
        public static final int homework_student_list = 0x7f03009b;
        public static final int homework_student_list_item = 0x7f03009c;
        public static final int icon_select = 0x7f03009d;
        public static final int information_edit = 0x7f03009e;
        public static final int layout1 = 0x7f03009f;
        public static final int layout2 = 0x7f0300a0;
        public static final int leave = 0x7f0300a1;
        public static final int leave_select = 0x7f0300a3;
        public static final int leave_select_item = 0x7f0300a4;
        public static final int left_slip = 0x7f0300a5;
        public static final int line = 0x7f0300a6;
        public static final int listview_item_sqite = 0x7f0300a8;
        public static final int listview_item_sqite_station = 0x7f0300a9;
        public static final int listview_item_sqite_student = 0x7f0300aa;
        public static final int listview_item_student = 0x7f0300ab;
        public static final int listviewimageload = 0x7f0300ac;
        public static final int login = 0x7f0300ad;
        public static final int login_alertdialog = 0x7f0300ae;
        public static final int login_loading_database = 0x7f0300af;
        public static final int main_page = 0x7f0300b0;
        public static final int match_exam = 0x7f0300b1;
        public static final int match_exam_item = 0x7f0300b2;
        public static final int member_manage = 0x7f0300b3;
        public static final int member_manage_listitem = 0x7f0300b4;
        public static final int membership_check_student = 0x7f0300b5;
        public static final int membership_check_teacher = 0x7f0300b6;
        public static final int menu_chose = 0x7f0300b7;
        public static final int msg = 0x7f0300b8;
        public static final int new_release_exam = 0x7f0300ba;
        public static final int one_course_select = 0x7f0300bc;
        public static final int order_form = 0x7f0300bd;
        public static final int order_form_item = 0x7f0300be;
        public static final int orderform_item = 0x7f0300bf;
        public static final int ordering = 0x7f0300c0;
        public static final int ordering_item = 0x7f0300c1;
        public static final int ordering_menu_item = 0x7f0300c2;
        public static final int other_application = 0x7f0300c3;
        public static final int overspeed_info = 0x7f0300c4;
        public static final int overspeed_info_item = 0x7f0300c5;
        public static final int page_2 = 0x7f0300c6;
        public static final int pcd_admin = 0x7f0300c9;
        public static final int person_center_listitem = 0x7f0300ca;
        public static final int person_center_system_msg = 0x7f0300cb;
        public static final int person_center_system_msg_item = 0x7f0300cc;
        public static final int personal_center = 0x7f0300cd;
        public static final int personcenterdetail_admin = 0x7f0300ce;
        public static final int photo = 0x7f0300cf;
        public static final int photo_detail = 0x7f0300d0;
        public static final int photo_pre = 0x7f0300d1;
        public static final int photo_select = 0x7f0300d2;
        public static final int photo_select_item = 0x7f0300d3;
        public static final int photograph = 0x7f0300d4;
        public static final int photograph1 = 0x7f0300d5;
        public static final int pinglun = 0x7f0300d6;
        public static final int pinglun_item = 0x7f0300d7;
        public static final int playvoice = 0x7f0300d8;
        public static final int pop = 0x7f0300d9;
        public static final int pop_list = 0x7f0300da;
        public static final int pop_list_item = 0x7f0300db;
        public static final int popup_f = 0x7f0300dc;
        public static final int popup_p = 0x7f0300dd;
        public static final int pre_image_page = 0x7f0300de;
        public static final int preview_exam = 0x7f0300df;
        public static final int preview_homework = 0x7f0300e0;
        public static final int protocol = 0x7f0300e1;
        public static final int pull_to_refresh_header = 0x7f0300e2;
        public static final int quanzi_create_child = 0x7f0300e4;
        public static final int quanzi_list = 0x7f0300e5;
        public static final int quanzi_list_item = 0x7f0300e6;
        public static final int register = 0x7f0300e7;
        public static final int release_exam = 0x7f0300e8;
        public static final int release_homework = 0x7f0300e9;
        public static final int release_score = 0x7f0300ea;
        public static final int release_score_item = 0x7f0300eb;
        public static final int release_signature = 0x7f0300ec;
        public static final int request_to_verify = 0x7f0300ed;
        public static final int request_to_verify_listitem = 0x7f0300ee;
        public static final int response_apply_layout = 0x7f0300ef;
        public static final int save = 0x7f0300f0;
        public static final int schedule = 0x7f0300f1;
        public static final int school_ac_tabhost = 0x7f0300f2;
        public static final int school_c_tabhost = 0x7f0300f3;
        public static final int school_detailed = 0x7f0300f4;
        public static final int school_detailed_update = 0x7f0300f5;
        public static final int school_group_item = 0x7f0300f6;
        public static final int schooladdresslist = 0x7f0300f8;
        public static final int schoolbus = 0x7f0300f9;
        public static final int schoolbus_bc_station = 0x7f0300fa;
        public static final int schoolbus_bc_station_item = 0x7f0300fb;
        public static final int schoolbus_getting_records = 0x7f0300fc;
        public static final int schoolbus_getting_records_detail = 0x7f0300fd;
        public static final int schoolbus_getting_records_item = 0x7f0300fe;
        public static final int schoolbus_getting_records_search = 0x7f0300ff;
        public static final int schoolbus_images = 0x7f030100;
        public static final int schoolbus_images_item = 0x7f030101;
        public static final int schoolbus_location = 0x7f030102;
        public static final int schoolbus_locus = 0x7f030103;
        public static final int schoolbus_main2 = 0x7f030104;
        public static final int schoolbus_number_of_flights = 0x7f030105;
        public static final int schoolbus_number_of_flights_detail = 0x7f030106;
        public static final int schoolbus_number_of_flights_item = 0x7f030107;
        public static final int schoolbus_overdrive_records = 0x7f030108;
        public static final int schoolbus_overdrive_records_detail = 0x7f030109;
        public static final int schoolbus_overdrive_records_item = 0x7f03010a;
        public static final int schoolbus_overdrive_records_search = 0x7f03010b;
        public static final int schoolbus_report = 0x7f03010c;
        public static final int schoolbus_report_detail = 0x7f03010d;
        public static final int schoolbus_report_item = 0x7f03010e;
        public static final int schoolbus_report_search = 0x7f03010f;
        public static final int schoolbus_student_item = 0x7f030110;
        public static final int schoolcurrent = 0x7f030111;
        public static final int schoolmaster_application = 0x7f030112;
        public static final int score_detial_and_count = 0x7f030114;
        public static final int score_list = 0x7f030115;
        public static final int score_release = 0x7f030116;
        public static final int score_release_item = 0x7f030118;
        public static final int score_release_list_student = 0x7f03011a;
        public static final int search = 0x7f03011b;
        public static final int secondmapview = 0x7f03011c;
        public static final int show_flock_chat_message = 0x7f03011d;
        public static final int show_flock_chat_message_item = 0x7f03011e;
        public static final int show_flock_vips = 0x7f03011f;
        public static final int show_flock_vips_item = 0x7f030120;
        public static final int show_private_chat_message = 0x7f030122;
        public static final int shuoshuoforward = 0x7f030123;
        public static final int simitem = 0x7f030124;
        public static final int single_photo = 0x7f030125;
        public static final int site = 0x7f030126;
        public static final int sitebus = 0x7f030127;
        public static final int social_class = 0x7f030128;
        public static final int social_item = 0x7f030129;
        public static final int societyperson = 0x7f03012b;
        public static final int societyperson_s = 0x7f03012c;
        public static final int societyperson_user = 0x7f03012d;
        public static final int spinner_item = 0x7f03012e;
        public static final int stu_leave = 0x7f03012f;
        public static final int student_application = 0x7f030130;
        public static final int student_card = 0x7f030131;
        public static final int student_card_item = 0x7f030132;
        public static final int student_item = 0x7f030133;
        public static final int student_photo = 0x7f030135;
        public static final int student_photo_pre = 0x7f030136;
        public static final int stuleave_item = 0x7f030137;
        public static final int submitjib_more_class = 0x7f030138;
        public static final int system_msg = 0x7f030139;
        public static final int system_msg_item = 0x7f03013a;
        public static final int task_detail_popupwindow = 0x7f03013c;
        public static final int teacher_application = 0x7f03013d;
        public static final int textview_item = 0x7f03013e;
        public static final int times = 0x7f03013f;
        public static final int tts_main = 0x7f030141;
        public static final int userlogin_item = 0x7f030143;
        public static final int viewflipper = 0x7f030144;
        public static final int visitor = 0x7f030145;
        public static final int visitors = 0x7f030146;
        public static final int web_blog_item = 0x7f030147;
        public static final int web_blog_tabhost = 0x7f030149;
        public static final int web_class_albums = 0x7f03014a;
        public static final int web_class_index = 0x7f03014b;
        public static final int web_class_items = 0x7f03014c;
        public static final int web_class_leave_message_itme = 0x7f03014d;
        public static final int web_class_list = 0x7f03014e;
        public static final int web_class_tabhost = 0x7f030150;
        public static final int web_class_three = 0x7f030151;
        public static final int web_classblog_four = 0x7f030152;
        public static final int web_classblog_item = 0x7f030153;
        public static final int web_classblog_items = 0x7f030154;
        public static final int web_school_albums = 0x7f030155;
        public static final int web_school_albums_flipper = 0x7f030156;
        public static final int web_school_blog_item = 0x7f030158;
        public static final int web_school_detail = 0x7f030159;
        public static final int web_school_index = 0x7f03015a;
        public static final int web_school_list = 0x7f03015c;
        public static final int web_school_news_item = 0x7f03015d;
        public static final int web_school_notice_item = 0x7f03015e;
        public static final int web_school_profile = 0x7f03015f;
        public static final int web_school_tabhost = 0x7f030160;
        public static final int web_school_teacher_albums = 0x7f030161;
        public static final int web_scroll = 0x7f030162;

    }
}
