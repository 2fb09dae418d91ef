package com.david.bluetooth4demo;

public final class R {
    private R() {}

    public static final class anim {
        public static final int loading_animation=0x7f010000;
        public static final int push_bottom_in=0x7f010001;
        public static final int push_bottom_out=0x7f010002;

        private anim() {}
    }
    public static final class color {
        public static final int black=0x7f020000;
        public static final int black2=0x7f020001;
        public static final int firstback=0x7f020002;
        public static final int hblue=0x7f020003;
        public static final int lblue=0x7f020004;
        public static final int light=0x7f020005;
        public static final int light_dark=0x7f020006;
        public static final int light_purple=0x7f020007;
        public static final int lred=0x7f020008;
        public static final int mycolor=0x7f020009;
        public static final int red=0x7f02000a;
        public static final int setback=0x7f02000b;
        public static final int settitle=0x7f02000c;
        public static final int white=0x7f02000d;

        private color() {}
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f030000;
        public static final int activity_vertical_margin=0x7f030001;

        private dimen() {}
    }
    public static final class drawable {
        public static final int background=0x7f040000;
        public static final int beforestyle=0x7f040001;
        public static final int bg_checkbox_icon_menu_1=0x7f040002;
        public static final int blogo=0x7f040003;
        public static final int blt=0x7f040004;
        public static final int btn_style_alert_dialog_background=0x7f040005;
        public static final int btn_style_alert_dialog_button=0x7f040006;
        public static final int btn_style_alert_dialog_button_normal=0x7f040007;
        public static final int btn_style_alert_dialog_button_pressed=0x7f040008;
        public static final int clamp_button_off=0x7f040009;
        public static final int clamp_button_on=0x7f04000a;
        public static final int click_button=0x7f04000b;
        public static final int dark_dot=0x7f04000c;
        public static final int dot=0x7f04000d;
        public static final int down2=0x7f04000e;
        public static final int dst=0x7f04000f;
        public static final int excel32=0x7f040010;
        public static final int guide1=0x7f040011;
        public static final int guide2=0x7f040012;
        public static final int guide3=0x7f040013;
        public static final int guide4=0x7f040014;
        public static final int home_btn_bg=0x7f040015;
        public static final int home_btn_bg_d=0x7f040016;
        public static final int home_btn_bg_n=0x7f040017;
        public static final int home_btn_bg_s=0x7f040018;
        public static final int ic_launcher=0x7f040019;
        public static final int lbt=0x7f04001a;
        public static final int loader_0=0x7f04001b;
        public static final int loader_1=0x7f04001c;
        public static final int loader_10=0x7f04001d;
        public static final int loader_11=0x7f04001e;
        public static final int loader_2=0x7f04001f;
        public static final int loader_3=0x7f040020;
        public static final int loader_4=0x7f040021;
        public static final int loader_5=0x7f040022;
        public static final int loader_6=0x7f040023;
        public static final int loader_7=0x7f040024;
        public static final int loader_8=0x7f040025;
        public static final int loader_9=0x7f040026;
        public static final int loading=0x7f040027;
        public static final int maintab_toolbar_bg=0x7f040028;
        public static final int mlb=0x7f040029;
        public static final int msq=0x7f04002a;
        public static final int pageback=0x7f04002b;
        public static final int progress_anim=0x7f04002c;
        public static final int textview_style=0x7f04002d;
        public static final int transparent=0x7f04002e;
        public static final int white_dot=0x7f04002f;

        private drawable() {}
    }
    public static final class id {
        public static final int DpBtn=0x7f050000;
        public static final int DpMax=0x7f050001;
        public static final int DpMin=0x7f050002;
        public static final int HumBtn=0x7f050003;
        public static final int HumMax=0x7f050004;
        public static final int HumMin=0x7f050005;
        public static final int TemBtn=0x7f050006;
        public static final int TemMax=0x7f050007;
        public static final int TemMin=0x7f050008;
        public static final int ThemBtn=0x7f050009;
        public static final int ThemMax=0x7f05000a;
        public static final int ThemMin=0x7f05000b;
        public static final int WbBtn=0x7f05000c;
        public static final int WbMax=0x7f05000d;
        public static final int WbMin=0x7f05000e;
        public static final int about=0x7f05000f;
        public static final int blt=0x7f050010;
        public static final int btn_chinese=0x7f050011;
        public static final int btn_english=0x7f050012;
        public static final int btn_searchDev=0x7f050013;
        public static final int chart=0x7f050014;
        public static final int course=0x7f050015;
        public static final int down=0x7f050016;
        public static final int down2=0x7f050017;
        public static final int download=0x7f050018;
        public static final int head_center_text=0x7f050019;
        public static final int id_tv_loadingmsg=0x7f05001a;
        public static final int iv1=0x7f05001b;
        public static final int iv2=0x7f05001c;
        public static final int iv3=0x7f05001d;
        public static final int iv4=0x7f05001e;
        public static final int linearLayout=0x7f05001f;
        public static final int ll=0x7f050020;
        public static final int loadingImageView=0x7f050021;
        public static final int lv_bleList=0x7f050022;
        public static final int main=0x7f050023;
        public static final int main_tab=0x7f050024;
        public static final int on_line=0x7f050025;
        public static final int open=0x7f050026;
        public static final int pop_layout=0x7f050027;
        public static final int pop_layout2=0x7f050028;
        public static final int radio_button0=0x7f050029;
        public static final int radio_button1=0x7f05002a;
        public static final int radio_button2=0x7f05002b;
        public static final int radio_button3=0x7f05002c;
        public static final int remain=0x7f05002d;
        public static final int save=0x7f05002e;
        public static final int screen=0x7f05002f;
        public static final int setting=0x7f050030;
        public static final int show_time=0x7f050031;
        public static final int start=0x7f050032;
        public static final int stitle=0x7f050033;
        public static final int text1=0x7f050034;
        public static final int text2=0x7f050035;
        public static final int text3=0x7f050036;
        public static final int text4=0x7f050037;
        public static final int time_period=0x7f050038;
        public static final int tl=0x7f050039;
        public static final int tvGm=0x7f05003a;
        public static final int tvLoading=0x7f05003b;
        public static final int tv_bool=0x7f05003c;
        public static final int tv_devAddress=0x7f05003d;
        public static final int tv_devName=0x7f05003e;
        public static final int tv_dew=0x7f05003f;
        public static final int tv_files=0x7f050040;
        public static final int tv_hum=0x7f050041;
        public static final int tv_num=0x7f050042;
        public static final int tv_ou=0x7f050043;
        public static final int tv_tem=0x7f050044;
        public static final int tvdel=0x7f050045;
        public static final int tvtable=0x7f050046;
        public static final int viewpager=0x7f050047;
        public static final int xxx=0x7f050048;

        private id() {}
    }
    public static final class layout {
        public static final int activity_loading=0x7f060000;
        public static final int activity_main=0x7f060001;
        public static final int activity_setting=0x7f060002;
        public static final int ble_communication=0x7f060003;
        public static final int custom_title=0x7f060004;
        public static final int customprogressdialog=0x7f060005;
        public static final int data_item=0x7f060006;
        public static final int detail=0x7f060007;
        public static final int file_item=0x7f060008;
        public static final int guide=0x7f060009;
        public static final int item_list=0x7f06000a;
        public static final int languages=0x7f06000b;
        public static final int longpress_menu=0x7f06000c;
        public static final int what_new_four=0x7f06000d;
        public static final int what_new_one=0x7f06000e;
        public static final int what_new_three=0x7f06000f;
        public static final int what_new_two=0x7f060010;

        private layout() {}
    }
    public static final class mipmap {
        public static final int meterlab=0x7f070000;

        private mipmap() {}
    }
    public static final class string {
        public static final int Alarmsetting=0x7f080000;
        public static final int Bluetoothinitializationfailed=0x7f080001;
        public static final int Cannotgetbluetoothadapter=0x7f080002;
        public static final int Chinese=0x7f080003;
        public static final int Connectionclose=0x7f080004;
        public static final int DP=0x7f080005;
        public static final int DPF=0x7f080006;
        public static final int Data=0x7f080007;
        public static final int Datahasbeensaved=0x7f080008;
        public static final int Delete=0x7f080009;
        public static final int Deletefailed=0x7f08000a;
        public static final int Deletesuccess=0x7f08000b;
        public static final int Determineexit=0x7f08000c;
        public static final int Deviceconnectionpage=0x7f08000d;
        public static final int Dewpointoutofmeasuringrange=0x7f08000e;
        public static final int English=0x7f08000f;
        public static final int FileList=0x7f080010;
        public static final int Filepage=0x7f080011;
        public static final int Humi=0x7f080012;
        public static final int HumiCure=0x7f080013;
        public static final int HumiF=0x7f080014;
        public static final int Humidityoutofrange=0x7f080015;
        public static final int Measurementpage=0x7f080016;
        public static final int Onlinemeasurementfrequency=0x7f080017;
        public static final int Optionsboxpage=0x7f080018;
        public static final int Save=0x7f080019;
        public static final int Savethedatacannotbeempty=0x7f08001a;
        public static final int Secondgroup=0x7f08001b;
        public static final int Setalarmrange=0x7f08001c;
        public static final int Temp=0x7f08001d;
        public static final int TempCure=0x7f08001e;
        public static final int TempF=0x7f08001f;
        public static final int Temperatureoutofrange=0x7f080020;
        public static final int Thedatahasbeensaved=0x7f080021;
        public static final int Thermocoupleoutofrange=0x7f080022;
        public static final int TypeK=0x7f080023;
        public static final int TypeKCure=0x7f080024;
        public static final int TypeKF=0x7f080025;
        public static final int Valuecannotbeempty=0x7f080026;
        public static final int Valuemustnotexceedthemeasuringrange=0x7f080027;
        public static final int WB=0x7f080028;
        public static final int WBF=0x7f080029;
        public static final int Wetbulboutofmeasurementrange=0x7f08002a;
        public static final int about=0x7f08002b;
        public static final int accumulated=0x7f08002c;
        public static final int app_name=0x7f08002d;
        public static final int ble_not_supported=0x7f08002e;
        public static final int confirm=0x7f08002f;
        public static final int conn=0x7f080030;
        public static final int course=0x7f080031;
        public static final int datapresentation=0x7f080032;
        public static final int deviceattachment=0x7f080033;
        public static final int down=0x7f080034;
        public static final int exit=0x7f080035;
        public static final int filealreadyopen=0x7f080036;
        public static final int location_open=0x7f080037;
        public static final int minimumcannotmaximum=0x7f080038;
        public static final int no=0x7f080039;
        public static final int num=0x7f08003a;
        public static final int open=0x7f08003b;
        public static final int pages1=0x7f08003c;
        public static final int pages2=0x7f08003d;
        public static final int pages3=0x7f08003e;
        public static final int pages4=0x7f08003f;
        public static final int real=0x7f080040;
        public static final int save=0x7f080041;
        public static final int scanningequipment=0x7f080042;
        public static final int setting=0x7f080043;
        public static final int startc=0x7f080044;
        public static final int stop=0x7f080045;
        public static final int storagedata=0x7f080046;
        public static final int stored=0x7f080047;
        public static final int yes=0x7f080048;

        private string() {}
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
        public static final int CustomDialog=0x7f090002;
        public static final int CustomProgressDialog=0x7f090003;
        public static final int MMTabButton=0x7f090004;
        public static final int MyDialog=0x7f090005;
        public static final int PopupAnimation=0x7f090006;
        public static final int add_dialog=0x7f090007;
        public static final int click_button=0x7f090008;
        public static final int custom_window_title_background=0x7f090009;
        public static final int main_tab_bottom=0x7f09000a;

        private style() {}
    }
}
