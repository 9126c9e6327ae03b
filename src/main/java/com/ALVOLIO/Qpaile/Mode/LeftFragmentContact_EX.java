/*
 * Pairs a list of LeftMenuContact group entries with a list of child lists. Getters hand back the
 * held lists themselves, so a caller's edits change this holder, and nothing checks that the two
 * lists' sizes match.
 */
package com.ALVOLIO.Qpaile.Mode;

import java.util.ArrayList;

public class LeftFragmentContact_EX {
	private ArrayList<LeftMenuContact> Group;
	private ArrayList<ArrayList<LeftMenuContact>> Child;

	public LeftFragmentContact_EX(
			ArrayList<LeftMenuContact> group,
			ArrayList<ArrayList<LeftMenuContact>> child) {
		super();
		Group = group;
		Child = child;
	}

	public ArrayList<LeftMenuContact> getGroup() {
		return Group;
	}

	public void setGroup(ArrayList<LeftMenuContact> group) {
		Group = group;
	}

	public ArrayList<ArrayList<LeftMenuContact>> getChild() {
		return Child;
	}

	public void setChild(ArrayList<ArrayList<LeftMenuContact>> child) {
		Child = child;
	}



}
