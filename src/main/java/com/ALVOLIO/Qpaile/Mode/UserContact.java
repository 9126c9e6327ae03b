/*
 * Holds one process-wide record of the signed-in user and the device it runs on. The record is
 * reached through getUser, which builds it on the first call and hands back the same object
 * afterwards. Callers fill it through setters, or by writing the three public fields directly, and
 * read it back elsewhere; the class does nothing beyond storage. clearUser drops the shared
 * reference, so the next getUser starts from a fresh record with every default restored. Most
 * values, counts and flags included, are kept as strings.
 */
package com.ALVOLIO.Qpaile.Mode;

public class UserContact {
    /**
     * Device fields start as empty strings rather than null, so a getter read before any setter
     * yields "" and equals checks or concatenation on them do not throw.
     */
    private String app_version = "",device_os = "",device_id = "",device_mac = "",device_lan = "";
    /**
     * Public like open_gps and login_tip, so code can read or replace it without the accessor. It
     * starts as "0,0", which getDevice_gps returns until a setter or a direct write changes it.
     */
    public String device_gps = "0,0";
    private String device_model = "",sys_info = "",sim_sn = "";
    private String battery_remain = "", battery_temperature = "";
    public String open_gps = "";
    /**
     * Unlike the string fields around it, user_idx has no initializer and stays null until
     * setUser_idx runs, so code reading a fresh record must expect null here.
     */
    private String user_idx;
    /**
     * Credential and identity fields default to empty strings and hold whatever the setters
     * receive, with no trimming or checking here.
     */
    private String username = "",nickname = "",password = "", real_name = "",real_num="",auth_code = "";
    /**
     * Point and coin totals are strings that start at "0". Anything doing arithmetic on them must
     * parse them first, and a setter given non-numeric text stores it unchanged.
     */
    private String total_point = "0",total_coin = "0";
    /**
     * Kept apart from the totals above; like them they start at "0", and inside this class they
     * are written only through setRec_point and setRec_coin.
     */
    private String Rec_point = "0",Rec_coin = "0";
    private String isRegister = "";
    private String phone = "";
    private String account_name = "";
    private String account_num = "";
    private String age = "";
    private String sex = "";
    private String is_old_user = "";
    public String login_tip = "";
    private String share_msg = "";
    private String recom_msg = "";
    private String recom_code = "";
    private String askid = ""; //정답질문ID
    private String answer = ""; //정답
    private String level = ""; //등급이름
    /**
     * This field and every field after it up to time_limit, except sign_time and is_sign, has no
     * initializer, so their getters return null rather than "" until set.
     */
    private String os_type;
    /**
     * This is the only int field, and it starts at 0, while the other counters in the class are
     * strings.
     */
    private int sign_time = 0;
    private String is_sign = ""; //출석
    private String need_auth;
    private String sms_phone;
    private String msg1;
    private String msg2;
    private String title1;
    private String title2;
    private String registered_datetime;
    private String share_value; //추천인 퍼센트 값
    private String cash_value; //1게시물 판매금액
    private String use_voice; //음성문자 사용여부
    private String use_mail; //메일동의여부
    private String time_limit;
    /**
     * Public and static, so code can also read or overwrite the shared record without going
     * through getUser; a read of this field after clearUser sees null.
     */
    public static UserContact user;
    /**
     * Creates the shared record lazily on the first call, and later calls return that same object.
     * A value set through one reference is therefore seen by every caller until clearUser runs.
     */
    public static UserContact getUser(){
        if(user == null){
            user = new UserContact();
        }
        return user;
    }
    /**
     * Drops the shared reference and always returns null. References taken earlier from getUser
     * still point at the old record with its old values, while the next getUser builds a new one.
     */
    public static UserContact clearUser(){
        user = null;
        return user;
    }
    public String getTime_limit() {
        return time_limit;
    }

    public String getUse_mail() {
        return use_mail;
    }

    public void setUse_mail(String use_mail) {
        this.use_mail = use_mail;
    }

    public void setTime_limit(String time_limit) {
        this.time_limit = time_limit;
    }

    public String getUse_voice() {
        return use_voice;
    }

    public void setUse_voice(String use_voice) {
        this.use_voice = use_voice;
    }

    public String getRegistered_datetime() {
        return registered_datetime;
    }

    public void setRegistered_datetime(String registered_datetime) {
        this.registered_datetime = registered_datetime;
    }
    public String getShare_value() {
        return share_value;
    }

    public void setShare_value(String share_value) {
        this.share_value = share_value;
    }

    public String getCash_value() {
        return cash_value;
    }

    public void setCash_value(String cash_value) {
        this.cash_value = cash_value;
    }

    public String getAuth_code() {
        return auth_code;
    }

    public void setAuth_code(String auth_code) {
        this.auth_code = auth_code;
    }

    public int getSign_time() {
        return sign_time;
    }

    public void setSign_time(int sign_time) {
        this.sign_time = sign_time;
    }

    public String getIs_sign() {
        return is_sign;
    }

    public void setIs_sign(String is_sign) {
        this.is_sign = is_sign;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getReal_num() {
        return real_num;
    }

    public void setReal_num(String real_num) {
        this.real_num = real_num;
    }

    public String getAskid() {
        return askid;
    }

    public void setAskid(String askid) {
        this.askid = askid;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getShare_msg() {
        return share_msg;
    }

    public void setShare_msg(String share_msg) {
        this.share_msg = share_msg;
    }

    public String getRecom_msg() {
        return recom_msg;
    }

    public void setRecom_msg(String recom_msg) {
        this.recom_msg = recom_msg;
    }

    public String getRecom_code() {
        return recom_code;
    }

    public void setRecom_code(String recom_code) {
        this.recom_code = recom_code;
    }
    public String getLogin_tip() {
        return login_tip;
    }

    public void setLogin_tip(String login_tip) {
        this.login_tip = login_tip;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public String getAccount_num() {
        return account_num;
    }

    public void setAccount_num(String account_num) {
        this.account_num = account_num;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getIs_old_user() {
        return is_old_user;
    }

    public void setIs_old_user(String is_old_user) {
        this.is_old_user = is_old_user;
    }

    public String getIsRegister() {
        return isRegister;
    }

    public void setIsRegister(String isRegister) {
        this.isRegister = isRegister;
    }

    public String getTotal_point() {
        return total_point;
    }

    public void setTotal_point(String total_point) {
        this.total_point = total_point;
    }

    public String getTotal_coin() {
        return total_coin;
    }

    public void setTotal_coin(String total_coin) {
        this.total_coin = total_coin;
    }

    public String getRec_point() {
        return Rec_point;
    }

    /**
     * The parameter is lower-case rec_point while the field is Rec_point, so the assignment needs
     * no this prefix; the same holds for setRec_coin.
     */
    public void setRec_point(String rec_point) {
        Rec_point = rec_point;
    }

    public String getRec_coin() {
        return Rec_coin;
    }

    public void setRec_coin(String rec_coin) {
        Rec_coin = rec_coin;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOpen_gps() {
        return open_gps;
    }

    public void setOpen_gps(String open_gps) {
        this.open_gps = open_gps;
    }

    public String getUser_idx() {
        return user_idx;
    }

    public void setUser_idx(String user_idx) {
        this.user_idx = user_idx;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getDevice_os() {
        return device_os;
    }

    public void setDevice_os(String device_os) {
        this.device_os = device_os;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getDevice_mac() {
        return device_mac;
    }

    public void setDevice_mac(String device_mac) {
        this.device_mac = device_mac;
    }

    public String getDevice_lan() {
        return device_lan;
    }

    public void setDevice_lan(String device_lan) {
        this.device_lan = device_lan;
    }

    public String getDevice_gps() {
        return device_gps;
    }

    public void setDevice_gps(String device_gps) {
        this.device_gps = device_gps;
    }

    public String getDevice_model() {
        return device_model;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public String getSys_info() {
        return sys_info;
    }

    public void setSys_info(String sys_info) {
        this.sys_info = sys_info;
    }

    public String getSim_sn() {
        return sim_sn;
    }

    public void setSim_sn(String sim_sn) {
        this.sim_sn = sim_sn;
    }

    public String getBattery_remain() {
        return battery_remain;
    }

    public void setBattery_remain(String battery_remain) {
        this.battery_remain = battery_remain;
    }

    public String getBattery_temperature() {
        return battery_temperature;
    }

    public void setBattery_temperature(String battery_temperature) {
        this.battery_temperature = battery_temperature;
    }

    /**
     * Returns null on a fresh record because os_type has no initializer, whereas device_os starts
     * as "", so the two behave differently under null checks.
     */
    public String getOs_type() {
        return os_type;
    }

    public void setOs_type(String os_type) {
        this.os_type = os_type;
    }

    public String getMsg1() {
        return msg1;
    }

    public void setMsg1(String msg1) {
        this.msg1 = msg1;
    }

    public String getMsg2() {
        return msg2;
    }

    public void setMsg2(String msg2) {
        this.msg2 = msg2;
    }

    public String getSms_phone() {
        return sms_phone;
    }

    public void setSms_phone(String sms_phone) {
        this.sms_phone = sms_phone;
    }

    /**
     * Null until setNeed_auth is called, and the value is kept exactly as given, so any yes/no
     * meaning is decided by the code that reads it.
     */
    public String getNeed_auth() {
        return need_auth;
    }

    public void setNeed_auth(String need_auth) {
        this.need_auth = need_auth;
    }

    public String getTitle1() {
        return title1;
    }

    public void setTitle1(String title1) {
        this.title1 = title1;
    }

    public String getTitle2() {
        return title2;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }
}
