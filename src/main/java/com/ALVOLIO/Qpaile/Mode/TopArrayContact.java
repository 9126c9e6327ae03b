/*
 * Groups two lists of TopContact, point and coin, which the constructor sets together. Getters
 * return the lists themselves, so a caller's changes to them show through this holder.
 */
package com.ALVOLIO.Qpaile.Mode;

import java.util.ArrayList;

public class TopArrayContact {
	
	private ArrayList<TopContact> point, coin;

	public TopArrayContact(ArrayList<TopContact> point,
			ArrayList<TopContact> coin) {
		super();
		this.point = point;
		this.coin = coin;
	}

	public ArrayList<TopContact> getPoint() {
		return point;
	}

	public void setPoint(ArrayList<TopContact> point) {
		this.point = point;
	}

	public ArrayList<TopContact> getCoin() {
		return coin;
	}

	public void setCoin(ArrayList<TopContact> coin) {
		this.coin = coin;
	}

}
