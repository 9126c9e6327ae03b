/*
 * Holds the details of one mini game as plain strings plus a list of MiniGameQuestionContact
 * entries, with one getter and one setter per field and no checks or conversions. It is
 * Serializable, which lets CasualActivity pass a whole instance to CasualResultActivity as an
 * Intent extra; at that point every entry in the stored question list must be serializable too.
 */
package com.ALVOLIO.Qpaile.Mini.Mode;

import java.io.Serializable;
import java.util.ArrayList;

public class MiniGameDetailsContact implements Serializable {
	private String idx;
	private String title;
	private String game_type;
	private String win_coin;
	private String win_point;
	private String today_totle;
	private String img;
	/**
	 * The list is stored and returned by reference, so any holder of it sees later changes;
	 * CasualActivity keeps this same list as its answer list and builds its adapter from it.
	 */
	private ArrayList<MiniGameQuestionContact> list;
	private String answer;
	private String question;

	/**
	 * Leaves answer null; use the other constructor when the answer is known.
	 */
	public MiniGameDetailsContact(String idx, String title, String game_type,
			String win_coin, String win_point, String today_totle, String img,
			ArrayList<MiniGameQuestionContact> list, String question) {
		super();
		this.idx = idx;
		this.title = title;
		this.game_type = game_type;
		this.win_coin = win_coin;
		this.win_point = win_point;
		this.today_totle = today_totle;
		this.img = img;
		this.list = list;
		this.question = question;
	}
	/**
	 * Same as the constructor above but also sets answer; answer comes just before question and
	 * both are strings, so swapping the two arguments still compiles without error.
	 */
	public MiniGameDetailsContact(String idx, String title, String game_type,
			String win_coin, String win_point, String today_totle, String img,
			ArrayList<MiniGameQuestionContact> list, String answer,
			String question) {
		super();
		this.idx = idx;
		this.title = title;
		this.game_type = game_type;
		this.win_coin = win_coin;
		this.win_point = win_point;
		this.today_totle = today_totle;
		this.img = img;
		this.list = list;
		this.answer = answer;
		this.question = question;
	}
	public String getIdx() {
		return idx;
	}
	public void setIdx(String idx) {
		this.idx = idx;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getGame_type() {
		return game_type;
	}
	public void setGame_type(String game_type) {
		this.game_type = game_type;
	}
	public String getWin_coin() {
		return win_coin;
	}
	public void setWin_coin(String win_coin) {
		this.win_coin = win_coin;
	}
	public String getWin_point() {
		return win_point;
	}
	public void setWin_point(String win_point) {
		this.win_point = win_point;
	}
	public String getToday_totle() {
		return today_totle;
	}
	public void setToday_totle(String today_totle) {
		this.today_totle = today_totle;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public ArrayList<MiniGameQuestionContact> getList() {
		return list;
	}
	public void setList(ArrayList<MiniGameQuestionContact> list) {
		this.list = list;
	}
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public String getQuestion() {
		return question;
	}
	public void setQuestion(String question) {
		this.question = question;
	}
	
	
}
