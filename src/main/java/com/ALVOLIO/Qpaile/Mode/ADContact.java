/*
 * Holds one list entry as plain strings. The entry is built in one positional constructor call and
 * then read or changed field by field through matching getters and setters. No value is parsed,
 * checked or converted: whatever strings the caller passes, including null, are stored and
 * returned unchanged.
 */
package com.ALVOLIO.Qpaile.Mode;

public class ADContact {
    /**
     * The empty-string initializers on these thirteen fields never survive construction, because
     * the only constructor assigns every field; a null argument therefore leaves the field null
     * rather than empty.
     */
    private String idx = "";
    private String point = "";
    private String image_url = "";
    private String isnew = "";
    private String datetime = "";
    private String total_coin = "";
    private String coin = "";
    private String description = "";
    private String title = "";
    private String view_count = "";
    private String cpx = "";
    private String is_read = "";
    private String totle_point = "";
    /**
     * These five fields have no initializer, but the constructor sets them along with all the
     * others.
     */
    private String has_question;
    private String has_url;
    private String has_app;
    private String has_vote;
    private String uploadable;

    /**
     * The parameters come in a different order from the fields: point, coin and title come before
     * description, and image_url comes after is_read. All eighteen are String, so swapping two
     * arguments still compiles and silently stores values in the wrong fields.
     */
    public ADContact(String idx, String point, String coin, String title, String descrption,
                     String is_new, String is_read, String image_url, String datetime,
                     String view_count, String cpx, String totle_point, String totle_coin,
                     String has_question, String has_url, String has_app, String has_vote, String uploadable) {
        super();
        this.idx = idx;
        this.point = point;
        this.coin = coin;
        this.title = title;
        // The parameter descrption is stored in description, and is_new goes into isnew, so they
        // are read back with getDescription and getIsnew.
        this.description = descrption;
        this.isnew = is_new;
        this.is_read = is_read;
        this.image_url = image_url;
        this.datetime = datetime;
        this.view_count = view_count;
        this.cpx = cpx;
        this.totle_point = totle_point;
        // The parameter totle_coin fills total_coin, which is read with getTotal_coin, while
        // totle_point keeps its own spelling in getTotle_point.
        this.total_coin = totle_coin;
        this.has_question = has_question;
        this.has_url = has_url;
        this.has_app = has_app;
        this.has_vote = has_vote;
        this.uploadable = uploadable;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getIdx() {
        return idx;
    }

    public void setIdx(String idx) {
        this.idx = idx;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getIsnew() {
        return isnew;
    }

    public void setIsnew(String isnew) {
        this.isnew = isnew;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getTotal_coin() {
        return total_coin;
    }

    public void setTotal_coin(String total_coin) {
        this.total_coin = total_coin;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getView_count() {
        return view_count;
    }

    public void setView_count(String view_count) {
        this.view_count = view_count;
    }

    public String getCpx() {
        return cpx;
    }

    public void setCpx(String cpx) {
        this.cpx = cpx;
    }

    public String getIs_read() {
        return is_read;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public String getTotle_point() {
        return totle_point;
    }

    public void setTotle_point(String totle_point) {
        this.totle_point = totle_point;
    }

    public String getHas_question() {
        return has_question;
    }

    public void setHas_question(String has_question) {
        this.has_question = has_question;
    }

    public String getHas_url() {
        return has_url;
    }

    public void setHas_url(String has_url) {
        this.has_url = has_url;
    }

    public String getHas_app() {
        return has_app;
    }

    public void setHas_app(String has_app) {
        this.has_app = has_app;
    }

    public String getHas_vote() {
        return has_vote;
    }

    public void setHas_vote(String has_vote) {
        this.has_vote = has_vote;
    }

    public String getUploadable() {
        return uploadable;
    }

    public void setUploadable(String uploadable) {
        this.uploadable = uploadable;
    }
}
