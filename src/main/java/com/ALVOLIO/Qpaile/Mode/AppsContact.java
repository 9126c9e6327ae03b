/*
 * Pairs a list of AppTopContact entries with a list of AppsDetailContact entries. Both lists are
 * stored by reference, from the constructor or the setters, with no copying or null checks.
 */
package com.ALVOLIO.Qpaile.Mode;

import com.ALVOLIO.Qpaile.View.AppTopContact;

import java.util.ArrayList;

public class AppsContact {
	private ArrayList<AppTopContact> toplist;
	private ArrayList<AppsDetailContact> list;

	public AppsContact(ArrayList<AppTopContact> toplist,
			ArrayList<AppsDetailContact> list) {
		super();
		this.toplist = toplist;
		this.list = list;
	}

	public ArrayList<AppTopContact> getToplist() {
		return toplist;
	}

	public void setToplist(ArrayList<AppTopContact> toplist) {
		this.toplist = toplist;
	}

	public ArrayList<AppsDetailContact> getList() {
		return list;
	}

	public void setList(ArrayList<AppsDetailContact> list) {
		this.list = list;
	}

}
