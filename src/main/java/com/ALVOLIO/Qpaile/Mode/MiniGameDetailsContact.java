/*
 * Carries one mini game's details as strings, plus its list of MiniGameQuestionContact entries and
 * a question and an answer string, and can be serialized as a whole.
 */
package com.ALVOLIO.Qpaile.Mode;

import com.ALVOLIO.Qpaile.Mini.Mode.MiniGameQuestionContact;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding or changing
 * fields changes it, and copies serialized before the change then fail to read. Serializing also
 * needs every element of list to be serializable.
 */
@SuppressWarnings("serial")
public class MiniGameDetailsContact implements Serializable{

	private String	idx,	title,		game_type,		win_coin,
	win_point,		today_totle,	img;
	private ArrayList<MiniGameQuestionContact> list;

	/**
	 * Leaves answer null; it differs from the next constructor only by that missing argument, and
	 * question comes last in both.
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
	 * answer comes just before question and both are Strings, so swapping them compiles but stores
	 * each value in the other's field.
	 */
	public MiniGameDetailsContact(String idx, String title, String game_type,
			String win_coin, String win_point, String today_totle, String img,
			ArrayList<MiniGameQuestionContact> list, String answer, String question) {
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
	
	/**
	 * Declared after the constructors, but Java sets up every field before any constructor body
	 * runs, and these have no initializer, so their position changes nothing.
	 */
	private String question, answer;
	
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
