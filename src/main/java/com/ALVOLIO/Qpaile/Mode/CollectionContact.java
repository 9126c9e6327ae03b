/*
 * Bundles the top entries with either a list of ADContact items, or a list of GameContact items
 * plus a GameUserInfoContact, depending on which constructor is used.
 */
package com.ALVOLIO.Qpaile.Mode;

import java.util.ArrayList;

public class CollectionContact {
	/**
	 * An empty-list initializer survives only for the list a constructor does not assign. The
	 * first constructor leaves game empty and contact null, and the second leaves ad empty, so
	 * getAd or getGame then return an empty list instead of null.
	 */
	private ArrayList<TopADContact> top = new ArrayList<TopADContact>();
	private ArrayList<ADContact> ad = new ArrayList<ADContact>();
	private ArrayList<GameContact> game = new ArrayList<GameContact>();
	private GameUserInfoContact contact;

	public CollectionContact(ArrayList<TopADContact> top, ArrayList<ADContact> ad) {
		super();
		this.top = top;
		this.ad = ad;
	}

	public CollectionContact(ArrayList<TopADContact> top, ArrayList<GameContact> game,
			GameUserInfoContact contact) {
		super();
		this.top = top;
		this.game = game;
		this.contact = contact;
	}

	public ArrayList<TopADContact> getTop() {
		return top;
	}

	public void setTop(ArrayList<TopADContact> top) {
		this.top = top;
	}

	public ArrayList<ADContact> getAd() {
		return ad;
	}

	public void setAd(ArrayList<ADContact> ad) {
		this.ad = ad;
	}

	public ArrayList<GameContact> getGame() {
		return game;
	}

	public void setGame(ArrayList<GameContact> game) {
		this.game = game;
	}

	public GameUserInfoContact getContact() {
		return contact;
	}

	public void setContact(GameUserInfoContact contact) {
		this.contact = contact;
	}

}
