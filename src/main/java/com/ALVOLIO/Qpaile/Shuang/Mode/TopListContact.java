/*
 * Pairs a friend ranking with a bonus ranking, both lists of ShuangTopContact, storing and
 * returning each list exactly as given, with no copy or check.
 */
package com.ALVOLIO.Qpaile.Shuang.Mode;

import java.util.ArrayList;

/**
 * 排行榜列表
 */
public class TopListContact {
	
	/**
	 * Either list may be null, since the constructor and setters accept whatever they are passed.
	 */
	private ArrayList<ShuangTopContact> friend;
	private ArrayList<ShuangTopContact> bonus;
	
	public TopListContact(ArrayList<ShuangTopContact> friend,ArrayList<ShuangTopContact> bonus){
		this.friend = friend;
		this.bonus = bonus;
	}
	
	public ArrayList<ShuangTopContact> getFriend() {
		return friend;
	}
	
	public void setFriend(ArrayList<ShuangTopContact> friend) {
		this.friend = friend;
	}
	
	public ArrayList<ShuangTopContact> getBonus() {
		return bonus;
	}
	
	public void setBonus(ArrayList<ShuangTopContact> bonus) {
		this.bonus = bonus;
	}
}
