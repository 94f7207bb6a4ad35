package com.brinedor.weather.widget;

public final class R {
    public static final class attr {
        public static final int layoutManager = 2130771969;
        public static final int reverseLayout = 2130771971;
        public static final int spanCount = 2130771970;
        public static final int stackFromEnd = 2130771972;
        public static final int typeface = 2130771973;
        public static final int viewRadio = 2130771968;
    }

    public static final class anim {
        public static final int anim = 2131034112;
        public static final int hold = 2131034113;
        public static final int right = 2131034114;
    }

    public static final class color {
        public static final int back_80 = 2131361792;
        public static final int clock_gray = 2131361793;
        public static final int colorAccent = 2131361794;
        public static final int colorPrimary = 2131361795;
        public static final int colorPrimaryDark = 2131361796;
        public static final int night_widget = 2131361797;
        public static final int temp_color = 2131361798;
        public static final int transparent = 2131361799;
        public static final int transparent_60p = 2131361800;
        public static final int transparent_80p = 2131361801;
        public static final int transparent_black_20 = 2131361802;
        public static final int white = 2131361803;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131296330;
        public static final int activity_vertical_margin = 2131296331;
        public static final int am_bottom = 2131296272;
        public static final int am_right = 2131296273;
        public static final int back_top = 2131296274;
        public static final int backgroud_high = 2131296275;
        public static final int backgroud_right = 2131296276;
        public static final int ball_high = 2131296277;
        public static final int ball_right = 2131296278;
        public static final int ball_width = 2131296279;
        public static final int bookdtore_top = 2131296280;
        public static final int christmas_icon_high = 2131296281;
        public static final int christmas_icon_left = 2131296282;
        public static final int christmas_icon_width = 2131296283;
        public static final int city_bootom = 2131296284;
        public static final int city_bottom = 2131296256;
        public static final int city_right = 2131296257;
        public static final int city_size = 2131296258;
        public static final int clock_backgroud_top = 2131296259;
        public static final int clock_bootom = 2131296285;
        public static final int clock_high = 2131296260;
        public static final int clock_hour_left = 2131296261;
        public static final int clock_hour_size = 2131296262;
        public static final int clock_right = 2131296286;
        public static final int clock_time_top = 2131296332;
        public static final int clock_width = 2131296263;
        public static final int fonts_size = 2131296287;
        public static final int hour_size = 2131296288;
        public static final int house_high = 2131296289;
        public static final int house_right = 2131296290;
        public static final int house_width = 2131296291;
        public static final int icon_high = 2131296264;
        public static final int icon_right = 2131296265;
        public static final int icon_top = 2131296266;
        public static final int icon_width = 2131296267;
        public static final int image_back_high = 2131296292;
        public static final int item_bottom = 2131296293;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131296333;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131296334;
        public static final int item_touch_helper_swipe_escape_velocity = 2131296335;
        public static final int left = 2131296294;
        public static final int max_bottom = 2131296295;
        public static final int max_min = 2131296296;
        public static final int max_min_size = 2131296297;
        public static final int proggressbar_right = 2131296298;
        public static final int refresh_botton = 2131296299;
        public static final int setting_bottom = 2131296268;
        public static final int setting_right = 2131296300;
        public static final int setting_top = 2131296301;
        public static final int setting_width = 2131296302;
        public static final int settings_left = 2131296303;
        public static final int temp = 2131296336;
        public static final int temp_bottom = 2131296304;
        public static final int temp_left = 2131296305;
        public static final int temp_top = 2131296306;
        public static final int text_high = 2131296307;
        public static final int textture_high = 2131296308;
        public static final int textture_width = 2131296309;
        public static final int time_bottom = 2131296310;
        public static final int time_hour_size = 2131296311;
        public static final int time_right = 2131296312;
        public static final int tree_high = 2131296313;
        public static final int tree_width = 2131296314;
        public static final int video_high = 2131296315;
        public static final int video_width = 2131296316;
        public static final int weather_widget_min_height = 2131296269;
        public static final int weather_widget_min_width = 2131296270;
        public static final int week_day_size = 2131296317;
        public static final int week_left = 2131296271;
        public static final int week_size = 2131296318;
        public static final int widget_clock_hour = 2131296319;
        public static final int widget_down_high = 2131296320;
        public static final int widget_icon_high = 2131296321;
        public static final int widget_icon_width = 2131296322;
        public static final int widget_item_high = 2131296323;
        public static final int widget_item_width = 2131296324;
        public static final int widget_max_min = 2131296325;
        public static final int widget_refesh = 2131296326;
        public static final int widget_sp = 2131296327;
        public static final int widget_text = 2131296328;
        public static final int widget_top = 2131296329;
    }

    public static final class drawable {
        public static final int bg_widget = 2130837504;
        public static final int divider_betwenner = 2130837505;
        public static final int main_backgroud = 2130837506;
        public static final int step = 2130837507;
        public static final int weather_widget1 = 2130837508;
        public static final int weather_widget2 = 2130837509;
        public static final int weather_widget_bg = 2130837510;
        public static final int weather_widget_button = 2130837511;
        public static final int weather_widget_day = 2130837512;
        public static final int weather_widget_week = 2130837513;
        public static final int widget_backgroud = 2130837514;
        public static final int widget_night = 2130837515;
    }

    public static final class id {
        public static final int activity_main = 2131427333;
        public static final int back = 2131427364;
        public static final int bt = 2131427339;
        public static final int daily_btn_back = 2131427335;
        public static final int fragment_item_already_down = 2131427346;
        public static final int fragment_item_down = 2131427345;
        public static final int fragment_item_img = 2131427343;
        public static final int fragment_widget_title = 2131427344;
        public static final int img = 2131427347;
        public static final int img_hourly_weather = 2131427349;
        public static final int img_widget = 2131427337;
        public static final int item_touch_helper_previous_elevation = 2131427328;
        public static final int iv_icon = 2131427362;
        public static final int iv_refresh = 2131427357;
        public static final int iv_setting = 2131427355;
        public static final int iv_temp = 2131427360;
        public static final int ly_hourly_container = 2131427361;
        public static final int ly_refresh = 2131427356;
        public static final int progressbar = 2131427358;
        public static final int re_backgroud = 2131427351;
        public static final int recyclerview = 2131427342;
        public static final int roboto_bold = 2131427329;
        public static final int roboto_light = 2131427330;
        public static final int roboto_medium = 2131427331;
        public static final int roboto_regular = 2131427332;
        public static final int scrollview = 2131427336;
        public static final int tc_date = 2131427353;
        public static final int tc_time = 2131427352;
        public static final int toolbar1 = 2131427334;
        public static final int tv_add = 2131427341;
        public static final int tv_city = 2131427354;
        public static final int tv_down = 2131427338;
        public static final int tv_hourly_temp = 2131427350;
        public static final int tv_hourly_time = 2131427348;
        public static final int tv_max_min_temp = 2131427359;
        public static final int tv_sucess = 2131427340;
        public static final int video = 2131427367;
        public static final int widget1 = 2131427365;
        public static final int widget2 = 2131427366;
        public static final int widget_video = 2131427363;
    }

    public static final class layout {
        public static final int activity_main = 2130968576;
        public static final int adapter_item = 2130968577;
        public static final int adapter_item_header = 2130968578;
        public static final int item_hourly_weather = 2130968579;
        public static final int splash = 2130968580;
        public static final int weather_widget = 2130968581;
        public static final int widget_video = 2130968582;
    }

    public static final class mipmap {
        public static final int add_widget = 2130903040;
        public static final int back = 2130903041;
        public static final int backgroud = 2130903042;
        public static final int before_clock = 2130903043;
        public static final int betweener = 2130903044;
        public static final int bg = 2130903045;
        public static final int bg_clear = 2130903046;
        public static final int bg_clear_night = 2130903047;
        public static final int bg_fog = 2130903048;
        public static final int bg_havy = 2130903049;
        public static final int bg_rain = 2130903050;
        public static final int bg_snow = 2130903051;
        public static final int bg_storm = 2130903052;
        public static final int clear = 2130903053;
        public static final int clear_small = 2130903054;
        public static final int clouds = 2130903055;
        public static final int cloudy_small = 2130903056;
        public static final int downloaded = 2130903057;
        public static final int fewclouds = 2130903058;
        public static final int flurries = 2130903059;
        public static final int flurries_small = 2130903060;
        public static final int fog = 2130903061;
        public static final int fog_small = 2130903062;
        public static final int hazy = 2130903063;
        public static final int hazy_small = 2130903064;
        public static final int heavyrain = 2130903065;
        public static final int heavyrain_small = 2130903066;
        public static final int ic_launcher = 2130903067;
        public static final int icon_download = 2130903068;
        public static final int icon_refresh = 2130903069;
        public static final int icon_setting = 2130903070;
        public static final int icon_store = 2130903071;
        public static final int lightrain = 2130903072;
        public static final int lightrain_small = 2130903073;
        public static final int line = 2130903074;
        public static final int moderaterain = 2130903075;
        public static final int mostlycloudy_small = 2130903076;
        public static final int nt_clear = 2130903077;
        public static final int nt_fewclouds = 2130903078;
        public static final int sleet = 2130903079;
        public static final int sleet_small = 2130903080;
        public static final int snow = 2130903081;
        public static final int snow_small = 2130903082;
        public static final int splash_logo = 2130903083;
        public static final int storm_small = 2130903084;
        public static final int sunnyshowers = 2130903085;
        public static final int sunnyshowers_small = 2130903086;
        public static final int tanchuang_default = 2130903087;
        public static final int tstorms = 2130903088;
        public static final int weather_app_pic = 2130903089;
        public static final int weather_logo = 2130903090;
        public static final int widget_bigshow = 2130903091;
    }

    public static final class raw {
        public static final int widget = 2131165184;
    }

    public static final class string {
        public static final int activated = 2131230720;
        public static final int app_name = 2131230733;
        public static final int btn_tip_active = 2131230721;
        public static final int com_crashlytics_android_build_id = 2131230734;
        public static final int down_text = 2131230722;
        public static final int how_to_use = 2131230723;
        public static final int main_app_name = 2131230724;
        public static final int main_click = 2131230725;
        public static final int main_down = 2131230726;
        public static final int one_down = 2131230727;
        public static final int one_step = 2131230728;
        public static final int tip_actived_widget = 2131230729;
        public static final int two_step = 2131230730;
        public static final int weather_widget = 2131230731;
        public static final int weather_widget_loadingError = 2131230732;
    }

    public static final class style {
        public static final int AppTheme = 2131492864;
        public static final int AppTheme_Splash = 2131492865;
        public static final int TextShadowStyle = 2131492866;
    }

    public static final class styleable {
        public static final int[] RatioImageView = {2130771968};
        public static final int RatioImageView_viewRadio = 0;
        public static final int[] RecyclerView = {16842948, 16842993, 2130771969, 2130771970, 2130771971, 2130771972};
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_reverseLayout = 4;
        public static final int RecyclerView_spanCount = 3;
        public static final int RecyclerView_stackFromEnd = 5;
        public static final int[] RobotoTextView = {2130771973};
        public static final int RobotoTextView_typeface = 0;
    }

    public static final class xml {
        public static final int weatherwidget = 2131099648;
    }
}
