/*
 * Groups three NumberContact lists named now, win and past. The constructor and setters keep the
 * caller's list objects rather than copies, so changes made to those lists later show through the
 * getters.
 */
package com.ALVOLIO.Qpaile.Kuai.Mode;

import java.util.ArrayList;

public class MyBetContact {
	private ArrayList<NumberContact> now;
	private ArrayList<NumberContact> win;
	private ArrayList<NumberContact> past;

	public MyBetContact(ArrayList<NumberContact> now,
			ArrayList<NumberContact> win, ArrayList<NumberContact> past) {
		this.now = now;
		this.win = win;
		this.past = past;
	}

	public ArrayList<NumberContact> getNow() {
		return now;
	}

	public void setNow(ArrayList<NumberContact> now) {
		this.now = now;
	}

	public ArrayList<NumberContact> getWin() {
		return win;
	}

	public void setWin(ArrayList<NumberContact> win) {
		this.win = win;
	}

	public ArrayList<NumberContact> getPast() {
		return past;
	}

	public void setPast(ArrayList<NumberContact> past) {
		this.past = past;
	}
}
