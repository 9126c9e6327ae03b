/*
 * Carries one entry of a vote list as plain strings, set at construction and changeable afterwards
 * through setters. The two constructors differ only in whether click and cid are supplied; the
 * shorter one leaves both null.
 */
package com.ALVOLIO.Qpaile.Mode;

public class VoteContact {
    private String vote_idx;
    private String image;
    private String title;
    private String count;
    private String end_datetime;
    private String is_read;
    private String files_idx_for_list;
    private String click;
    private String cid;
    /**
     * Maps id to vote_idx and end_time to end_datetime. click and cid are not assigned, so
     * getClick and getCid return null for objects built this way.
     */
    public VoteContact(String id, String image, String title, String count, String end_time, String is_read, String files_idx_for_list) {
        this.vote_idx = id;
        this.count = count;
        this.title = title;
        this.end_datetime = end_time;
        this.files_idx_for_list = files_idx_for_list;
        this.is_read = is_read;
        this.image = image;
    }
    /**
     * Uses the same mapping as the seven-argument constructor, plus click and cid. Here click
     * comes before count in the argument order, and since both are String, swapped arguments at a
     * call site still compile and land in each other's fields.
     */
    public VoteContact(String id, String image, String title,String click, String count, String end_time, String is_read, String files_idx_for_list,String cid) {
        this.vote_idx = id;
        this.count = count;
        this.title = title;
        this.end_datetime = end_time;
        this.files_idx_for_list = files_idx_for_list;
        this.is_read = is_read;
        this.image = image;
        this.click = click;
        this.cid = cid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getEnd_datetime() {
        return end_datetime;
    }

    public void setEnd_datetime(String end_datetime) {
        this.end_datetime = end_datetime;
    }

    public String getIs_read() {
        return is_read;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public String getVote_idx() {
        return vote_idx;
    }

    public void setVote_idx(String vote_idx) {
        this.vote_idx = vote_idx;
    }

    public String getFiles_idx_for_list() {
        return files_idx_for_list;
    }

    public void setFiles_idx_for_list(String files_idx_for_list) {
        this.files_idx_for_list = files_idx_for_list;
    }
}
