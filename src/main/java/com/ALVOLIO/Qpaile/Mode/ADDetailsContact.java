/*
 * Carries the detailed view of one item as a mutable bean with no explicit constructor. The
 * implicit no-argument constructor leaves every object field null, the two int sizes 0 and the
 * four has-flags false, and callers fill the rest through setters. Besides the common fields, it
 * groups optional app, web, question and vote sections, each with its own boolean flag. It
 * implements Serializable and holds only strings, ints, booleans, an ArrayList of strings and two
 * string-keyed TreeMaps, so the whole instance can go through Java serialization.
 */
package com.ALVOLIO.Qpaile.Mode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.TreeMap;

public class ADDetailsContact implements Serializable {
    /**
     * The list is stored and returned by reference, so a caller who changes the list from
     * getImageUrl also changes this object. Nothing here copies the list or replaces null with an
     * empty one.
     */
    private ArrayList<String> ImageUrl;
    private String description;
    private String title;
    private String is_read;
    private String is_to_game;
    private String cpx;
    private String date;

    private String NewsAddress;//广告地址
    private String VideoUrl;//视频地址
    private String idx;

    /**
     * The upload fields are independent raw strings, so setting one never changes another.
     */
    private String uploadable;
    private String has_upload;
    private String ufile_upload;
    /**
     * Width and height stay 0 until they are set. An aspect ratio computed as pic_w / pic_h on an
     * unset instance would divide by zero in int arithmetic and throw ArithmeticException.
     */
    private int pic_w;
    private int pic_h;
    private String upload_msg;

    //app下载
    private boolean hasApp = false;
    /**
     * The hasApp flag and the app fields that follow are not linked. setHasApp(true) fills
     * nothing, and setting these fields leaves hasApp false, so whoever fills the section must set
     * both.
     */
    private String app_name;
    private String app_code;
    private String app_url;
    private String app_title;
    private String app_idx;
    private String icon;
    private String app_point;
    private String app_coin;
    private String app_description;
    //网站
    private boolean hasWeb = false;
    /**
     * As with the app group, hasWeb changes only through setHasWeb; filling web_title, web_url or
     * web_idx does not raise it.
     */
    private String web_title;
    private String web_url;
    private String web_idx;
    //问答
    private boolean hasQuestion = false;
    private String Question_idx;//问答的idx
    private String Question_title;//问题
    private String Question_type;//问题类型
    private String Question_answer;//标准答案
    private String Question_optional;//选项的字符串
    /**
     * The options map is a TreeMap, so iteration returns keys in String natural order rather than
     * insertion order. Keys "A", "B", "C" come out as given, but "10" sorts before "2". The map is
     * kept apart from Question_optional, and setting one does not rebuild the other.
     */
    private TreeMap<String, String> map;
    //投票
    private boolean hasVote = false;
    /**
     * Like the other flags, hasVote changes only through setHasVote, and the vote fields below
     * stay null until they are set.
     */
    private String vote_idx;
    private String vote_title;
    private String vote_type;
    private String vote_count;
    private String vote_optional;
    /**
     * map_vote has the same TreeMap key ordering as map and is unrelated to vote_optional within
     * this class. vote_count is a string, so any numeric use needs the caller to parse it.
     */
    private TreeMap<String, String> map_vote;

    public String getIdx() {
        return idx;
    }

    public void setIdx(String idx) {
        this.idx = idx;
    }

    /**
     * Returns the live list, or null if setImageUrl was never called.
     */
    public ArrayList<String> getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(ArrayList<String> imageUrl) {
        ImageUrl = imageUrl;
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

    public String getIs_read() {
        return is_read;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public String getIs_to_game() {
        return is_to_game;
    }

    public void setIs_to_game(String is_to_game) {
        this.is_to_game = is_to_game;
    }

    public String getCpx() {
        return cpx;
    }

    public void setCpx(String cpx) {
        this.cpx = cpx;
    }

    public String getNewsAddress() {
        return NewsAddress;
    }

    public void setNewsAddress(String newsAddress) {
        NewsAddress = newsAddress;
    }

    public String getVideoUrl() {
        return VideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        VideoUrl = videoUrl;
    }

    public String getUploadable() {
        return uploadable;
    }

    public void setUploadable(String uploadable) {
        this.uploadable = uploadable;
    }


    public String getHas_upload() {
        return has_upload;
    }

    public void setHas_upload(String has_upload) {
        this.has_upload = has_upload;
    }

    public String getUfile_upload() {
        return ufile_upload;
    }

    public void setUfile_upload(String ufile_upload) {
        this.ufile_upload = ufile_upload;
    }

    /**
     * Returns 0 when the width was never set, which cannot be told apart from an explicit 0.
     */
    public int getPic_w() {
        return pic_w;
    }

    public void setPic_w(int pic_w) {
        this.pic_w = pic_w;
    }

    public int getPic_h() {
        return pic_h;
    }

    public void setPic_h(int pic_h) {
        this.pic_h = pic_h;
    }

    public String getUpload_msg() {
        return upload_msg;
    }

    public void setUpload_msg(String upload_msg) {
        this.upload_msg = upload_msg;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * The boolean accessors put the is-prefix on the has-named fields, giving isHasApp, isHasWeb,
     * isHasQuestion and isHasVote.
     */
    public boolean isHasApp() {
        return hasApp;
    }

    public void setHasApp(boolean hasApp) {
        this.hasApp = hasApp;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getApp_code() {
        return app_code;
    }

    public void setApp_code(String app_code) {
        this.app_code = app_code;
    }

    public String getApp_url() {
        return app_url;
    }

    public void setApp_url(String app_url) {
        this.app_url = app_url;
    }

    public String getApp_title() {
        return app_title;
    }

    public void setApp_title(String app_title) {
        this.app_title = app_title;
    }

    public String getApp_idx() {
        return app_idx;
    }

    public void setApp_idx(String app_idx) {
        this.app_idx = app_idx;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getApp_point() {
        return app_point;
    }

    public void setApp_point(String app_point) {
        this.app_point = app_point;
    }

    public String getApp_coin() {
        return app_coin;
    }

    public void setApp_coin(String app_coin) {
        this.app_coin = app_coin;
    }

    public String getApp_description() {
        return app_description;
    }

    public void setApp_description(String app_description) {
        this.app_description = app_description;
    }

    public boolean isHasWeb() {
        return hasWeb;
    }

    public void setHasWeb(boolean hasWeb) {
        this.hasWeb = hasWeb;
    }

    public String getWeb_title() {
        return web_title;
    }

    public void setWeb_title(String web_title) {
        this.web_title = web_title;
    }

    public String getWeb_url() {
        return web_url;
    }

    public void setWeb_url(String web_url) {
        this.web_url = web_url;
    }

    public String getWeb_idx() {
        return web_idx;
    }

    public void setWeb_idx(String web_idx) {
        this.web_idx = web_idx;
    }

    public boolean isHasQuestion() {
        return hasQuestion;
    }

    public void setHasQuestion(boolean hasQuestion) {
        this.hasQuestion = hasQuestion;
    }

    public String getQuestion_idx() {
        return Question_idx;
    }

    public void setQuestion_idx(String question_idx) {
        Question_idx = question_idx;
    }

    public String getQuestion_title() {
        return Question_title;
    }

    public void setQuestion_title(String question_title) {
        Question_title = question_title;
    }

    public String getQuestion_type() {
        return Question_type;
    }

    public void setQuestion_type(String question_type) {
        Question_type = question_type;
    }

    public String getQuestion_answer() {
        return Question_answer;
    }

    public void setQuestion_answer(String question_answer) {
        Question_answer = question_answer;
    }

    public String getQuestion_optional() {
        return Question_optional;
    }

    public void setQuestion_optional(String question_optional) {
        Question_optional = question_optional;
    }

    /**
     * Returns the same TreeMap instance that was set, so changes made through it are seen by this
     * object.
     */
    public TreeMap<String, String> getMap() {
        return map;
    }

    /**
     * Accepts the map as is, including null. Because the parameter is declared as TreeMap, a plain
     * HashMap cannot be passed.
     */
    public void setMap(TreeMap<String, String> map) {
        this.map = map;
    }

    public boolean isHasVote() {
        return hasVote;
    }

    public void setHasVote(boolean hasVote) {
        this.hasVote = hasVote;
    }

    public String getVote_idx() {
        return vote_idx;
    }

    public void setVote_idx(String vote_idx) {
        this.vote_idx = vote_idx;
    }

    public String getVote_title() {
        return vote_title;
    }

    public void setVote_title(String vote_title) {
        this.vote_title = vote_title;
    }

    public String getVote_type() {
        return vote_type;
    }

    public void setVote_type(String vote_type) {
        this.vote_type = vote_type;
    }

    public String getVote_count() {
        return vote_count;
    }

    public void setVote_count(String vote_count) {
        this.vote_count = vote_count;
    }

    public String getVote_optional() {
        return vote_optional;
    }

    public void setVote_optional(String vote_optional) {
        this.vote_optional = vote_optional;
    }

    public TreeMap<String, String> getMap_vote() {
        return map_vote;
    }

    /**
     * Stores the vote map by reference, the same way setMap stores the question map.
     */
    public void setMap_vote(TreeMap<String, String> map_vote) {
        this.map_vote = map_vote;
    }
}
