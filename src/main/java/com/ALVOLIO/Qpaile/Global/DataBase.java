package com.ALVOLIO.Qpaile.Global;

import android.net.Uri;

public class DataBase {

    public static final String table_LinkMan = "LinkMan";
    public static final String table_LinkMan_Name = "Name";//联系人的样式名称
    public static final String table_LinkMan_Phone = "Phone";//联系人的电话号码
    public static final String table_LinKMan_Obligate = "Obligate";//联系人的备用字段
    public static final String table_LinkMan_Keep = "Keep";//联系人的最后一位备用字段

    /**
     * This holds the same address as content_URI_LeftMeun below, so changing one without the other
     * would send callers to two different authorities.
     */
    public static final Uri LeftMeun_Uri = Uri.parse("content://com.ALVOLIO.Qpaile.ContentProvider_LeftMenu");
    public static final String content_URI_LeftMeun = "content://com.ALVOLIO.Qpaile.ContentProvider_LeftMenu";
    public static final String table_LeftMeun = "LeftMeun";
    public static final String table_LeftMeun_Link = "Link";//公告的内容连接
    public static final String table_LeftMeun_IsNew = "IsNew";//公告的状态
    public static final String table_LeftMeun_ID="Notice_ID";//公告的ID号

    public static final String content_URI_LinkMan = "content://com.ALVOLIO.Qpaile.ContentProvider_LinkMan";

    public static final String content_URI_Pupop = "content://com.ALVOLIO.Qpaile.ContentProvider_Pupop";
    public static final String table_Pupop = "Pupop";
    public static final String table_Pupop_Url = "url";
    public static final String table_Pupop_Name="Name";//活动内容类型
    public static final String table_Pupop_Welcome="Welcome";//活动是初次加载还是迎客状态,0:初次加载,非0加载
    public static final String table_Pupop_Diaplay="Display";//是否显示
    public static final String table_Pupop_Obligate="Obligate";//备用字段
    public static final String table_Pupop_Keep = "Keep";//最后一个备用字段


    public static final String CONTENT_USER = "content://com.ALVOLIO.Qpaile.ContentProvider_USER";
    public static final String TABLE_USER = "user";
    /**
     * "_id" is the key column name that Android's CursorAdapter expects in any cursor it binds.
     */
    public static final String TABLE_ID = "_id";
    public static final String TABLE_USER_UIDX = "uidx";
    public static final String TABLE_USER_USERNAME = "username";
    public static final String TABLE_USER_PASSWORD = "password";
    public static final String TABLE_USER_LOGINSTATUS = "loginstatus";
    public static final String TABLE_USER_BAK1 = "bak1";
    public static final String TABLE_USER_BAK2 = "bak2";


}
