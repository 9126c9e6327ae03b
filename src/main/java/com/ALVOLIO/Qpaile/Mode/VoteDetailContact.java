/*
 * Bundles one vote's header values with its list of VoteDetailResContact entries. It implements
 * Serializable so that the whole object, list included, can go through Java serialization.
 */
package com.ALVOLIO.Qpaile.Mode;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape, and any field
 * change alters it. Serialization succeeds only if every element held in list is itself
 * serializable.
 */
public class VoteDetailContact implements Serializable {
    private String title;
    private String vote_idx;
    private String is_read;
    private String skin_type;
    private String total_vote;
    private String img;
    private ArrayList<VoteDetailResContact> list;

    /**
     * The parameter vote_id fills vote_idx and totle_vote fills total_vote. The list is stored by
     * reference rather than copied, so later changes to the caller's list show through getList.
     */
    public VoteDetailContact(String title,String vote_id,String is_read,String skin_type,String totle_vote,String img, ArrayList<VoteDetailResContact> list) {
        this.title = title;
        this.vote_idx = vote_id;
        this.is_read = is_read;
        this.skin_type = skin_type;
        this.total_vote = totle_vote;
        this.img = img;
        this.list = list;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVote_idx() {
        return vote_idx;
    }

    public void setVote_idx(String vote_idx) {
        this.vote_idx = vote_idx;
    }

    public String getIs_read() {
        return is_read;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public String getSkin_type() {
        return skin_type;
    }

    public void setSkin_type(String skin_type) {
        this.skin_type = skin_type;
    }

    public String getTotal_vote() {
        return total_vote;
    }

    public void setTotal_vote(String total_vote) {
        this.total_vote = total_vote;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public ArrayList<VoteDetailResContact> getList() {
        return list;
    }

    public void setList(ArrayList<VoteDetailResContact> list) {
        this.list = list;
    }
}
