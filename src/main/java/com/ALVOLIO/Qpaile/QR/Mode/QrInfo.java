/*
 * Plain holder for a set of string values, each exposed both as a public field and through a
 * getter and setter pair. Nothing here checks or converts the values, and callers may read and
 * write the fields directly or through the accessors with the same effect.
 */
package com.ALVOLIO.Qpaile.QR.Mode;

public class QrInfo {
    /**
     * Because the fields are public, other code can change them without going through the setters
     * below.
     */
    public String mode = null;
    public String is_scan = null;
    public String tcoin = null;
    public String tpoint = null;
    public String point = null;
    public String coin = null;
    public String cpx = null;
    public String adidx = null;
    public String qr_dropdown_menu = null;
    public String qr_msg = null;
    /**
     * This field starts as an empty string while the others start as null, so getFailmsg returns a
     * non-null value until setFailmsg is given null.
     */
    public String failmsg="";

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getFailmsg() {
        return failmsg;
    }

    public void setFailmsg(String failmsg) {
        this.failmsg = failmsg;
    }

    public String getTpoint() {
        return tpoint;
    }

    public void setTpoint(String tpoint) {
        this.tpoint = tpoint;
    }

    public String getTcoin() {
        return tcoin;
    }

    public void setTcoin(String tcoin) {
        this.tcoin = tcoin;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getCpx() {
        return cpx;
    }

    public void setCpx(String cpx) {
        this.cpx = cpx;
    }

    public String getAdidx() {
        return adidx;
    }

    public void setAdidx(String adidx) {
        this.adidx = adidx;
    }

    public String getQr_dropdown_menu() {
        return qr_dropdown_menu;
    }

    public void setQr_dropdown_menu(String qr_dropdown_menu) {
        this.qr_dropdown_menu = qr_dropdown_menu;
    }

    public String getIs_scan() {
        return is_scan;
    }

    public void setIs_scan(String is_scan) {
        this.is_scan = is_scan;
    }

    public String getQr_msg() {
        return qr_msg;
    }

    public void setQr_msg(String qr_msg) {
        this.qr_msg = qr_msg;
    }
}
