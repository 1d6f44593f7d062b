package com.dalravia.realtimeroadstatus;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131296256;
        public static final int activity_vertical_margin = 2131296257;
        public static final int main_58px = 2131296373;
        public static final int text12 = 2131296380;
    }

    public static final class drawable {
        public static final int app_sai = 2130837607;
        public static final int app_sai_p = 2130837608;
        public static final int dian01 = 2130838069;
        public static final int dian02 = 2130838070;
        public static final int dingbu = 2130838074;
        public static final int ic_launcher = 2130838381;
        public static final int left = 2130838509;
        public static final int left_1 = 2130838510;
        public static final int selector_app_sai = 2130839420;
        public static final int selector_dian = 2130839447;
        public static final int selector_left = 2130839487;
        public static final int dalravia_rr_background = 2130840034;
        public static final int dalravia_rr_div = 2130840035;
        public static final int dalravia_rr_gain = 2130840036;
        public static final int dalravia_rr_location = 2130840037;
        public static final int dalravia_rr_middle = 2130840038;
        public static final int dalravia_rr_middle02 = 2130840039;
        public static final int dalravia_rr_next = 2130840040;
        public static final int dalravia_rr_panorama = 2130840041;
        public static final int dalravia_rr_roadcondition = 2130840042;
        public static final int dalravia_rr_s1 = 2130840043;
        public static final int dalravia_rr_s1_white = 2130840044;
        public static final int dalravia_rr_s2 = 2130840045;
        public static final int dalravia_rr_s2_white = 2130840046;
        public static final int dalravia_rr_s3 = 2130840047;
        public static final int dalravia_rr_s3_white = 2130840048;
        public static final int dalravia_rr_triangle = 2130840049;
    }

    public static final class id {
        public static final int bmapView = 2131495364;
        public static final int btnShowMore = 2131495422;
        public static final int btn_left = 2131493079;
        public static final int btn_right = 2131494543;
        public static final int imageRoadState = 2131495419;
        public static final int imageView1 = 2131493451;
        public static final int imageView2 = 2131495430;
        public static final int imgShare = 2131493394;
        public static final int img_right = 2131493454;
        public static final int included1 = 2131495413;
        public static final int item_top = 2131493350;
        public static final int ivRoadStatus = 2131495426;
        public static final int iv_gain = 2131495418;
        public static final int iv_location = 2131495416;
        public static final int iv_roadinfo = 2131495415;
        public static final int iv_triangle = 2131495423;
        public static final int layoutDetail = 2131495417;
        public static final int textDirect = 2131495421;
        public static final int textRoadName = 2131495420;
        public static final int textView1 = 2131493452;
        public static final int textView2 = 2131494598;
        public static final int textView3 = 2131495425;
        public static final int text_title = 2131493080;
        public static final int tvDirection = 2131495429;
        public static final int tvRoadName = 2131495427;
        public static final int tvSubRoad = 2131495428;
        public static final int tvTitle = 2131495414;
        public static final int tv_updatetime = 2131495424;
        public static final int webViewDetail = 2131495432;
        public static final int btPano = 2131495431;
    }

    public static final class integer {
        public static final int clipHeight = 2131558405;
        public static final int clipHeight_one = 2131558410;
        public static final int clipWidth = 2131558404;
        public static final int clipWidth_one = 2131558409;
        public static final int grid_space = 2131558423;
        public static final int my_item_hight = 2131558400;
        public static final int my_pic_wh = 2131558402;
        public static final int paint_20 = 2131558413;
        public static final int weather_XPoint = 2131558414;
        public static final int weather_XPoint_TWO = 2131558415;
        public static final int weather_XScale_12 = 2131558418;
        public static final int weather_XScale_24 = 2131558417;
        public static final int weather_XLength = 2131558420;
        public static final int weather_YLength = 2131558421;
        public static final int weather_YPoint = 2131558416;
        public static final int weather_YScale = 2131558419;
        public static final int weather_size = 2131558422;
        public static final int slide_animation_duration = 2131558401;
        public static final int textfont = 2131558403;
        public static final int textfont_one = 2131558408;
        public static final int viewHeight = 2131558407;
        public static final int viewHeight_one = 2131558412;
        public static final int viewWidth = 2131558406;
        public static final int viewWidth_one = 2131558411;
    }

    public static final class layout {
        public static final int realtime_roadstatus_activity_main = 2130903593;
        public static final int realtime_roadstatus_item_top_fee_sai = 2130903594;
        public static final int realtime_roadstatus_show_detail = 2130903595;
    }

    public static final class menu {
        public static final int main = 2131623937;
    }

    public static final class raw {
        public static final int roadinfo = 2131099650;
    }

    public static final class string {
        public static final int CustomWindowTitleText = 2131362677;
        public static final int action_settings = 2131361872;
        public static final int app_name = 2131361792;
        public static final int hello_world = 2131361871;
    }
}
