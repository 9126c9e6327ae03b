/*
 * Keeps process-wide mutable state in public static fields that any screen can read or overwrite.
 * This covers version and market strings, the login flag, location and battery readings, and
 * current tabs and list selections. It also covers window size, shop and transfer form fields, and
 * the current game's pick and point settings. Nothing here is saved or synchronised, so every
 * value returns to its initial default whenever the process restarts.
 */
package com.ALVOLIO.Qpaile.Global;

import java.util.ArrayList;
import java.util.HashMap;

public class Global {

    public static boolean updata_version = false;

    public static String NUM_MAIL = "";//邮件号是否读取

    public static boolean isOutputLog = false;
    //LogCat開關

    public static String app_version = "3.3.7";

    /**
     * This starts equal to app_version, but EncryptTools puts app_version, not this field, into
     * each request header.
     */
    public static String service_version = "3.3.7";

    public static String market = "158";

    public static int currentFragment = 0;

    public static boolean isLogin = false;

    public static String Longitude = "";

    public static String Latitude = "";

    public static String add = "";

    public static String updata_address = "";

    public static String Begin_name = "";

    public static String BATTERYTEMP = "";
    
    public static String BATTERYLEVEL = "";

    public static String popup_name = "";

    public static int Shop_CurrentTab = 0;//积分商城界面当前切换的界面


    public static int Transaction_Tab;//交易信息当前切换的界面

    public static String Coupon_Menu_id="";//点击优惠卡列表时保存当前列表的子项id

    public static int Order_Menu_id=-1;//点击订单 列表时保存当前列表的子项id

    public static int windowWidth,windowHeight;

    public static ArrayList<HashMap<String, Object>> app_List = new ArrayList<HashMap<String, Object>>();

    public static String goods_name,//商品名称
            goods_phone,//联系电话
            goods_id,//商品ID
            goods_add,//快递地址
            to_nickname;//转让昵称

    public static String coin;//刮刮卡

    public static int S_select = 0;//单选的项

    public static int S_autoselect = 0;//自选

    public static int S_shakeselect = 0;//摇一摇

    public static int Game_type = -1;//从服务器返回的彩种类型

    public static String carrier_type = "0";//手机运营商:1移动，2：联通，3：电信

    public static int isVerification = 0;//是否短信验证码验证0：未验证1：正在验证，2：验证成功

    public static String point_Triples_radio = "";//三重奏的赔率

    public static String point_Triples = "";//三重奏

    public static String point_Three_different_radio = "";//三不同的赔率

    public static String point_Three_different = "";//三不同

    public static int point_auto = 0;//自动投注分数

    /**
     * BetAdapter multiplies each row's bet count by this value to show its point cost, so with the
     * default of 0 every row shows 0 points.
     */
    public static int point_manually = 0;//手动投注分数

    public static int consume_point = 100;//红包领取需消耗分数

    public static int Xin_coin = 0;//当前生肖奖品是单数还是斧数0为单1为双

    public static int lottery_time = 0;//首次验证

    /**
     * This stays null until something assigns it, unlike app_List, which is created when the class
     * loads.
     */
    public static HashMap<String, String> point_and_values;

    public static String qr_text = "";//微信二维码

    public static boolean upload_picture = false;//上传选项(true:相机；false:相册)
}
