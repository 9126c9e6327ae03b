/*
 * Carries four strings about what follows a mini game result, set through the constructor or
 * changed later through the setters. Unlike MiniGameDetailsContact it is not Serializable, so it
 * cannot be put into an Intent as a Serializable extra.
 */
package com.ALVOLIO.Qpaile.Mini.Mode;

public class MiniGameResultContact {
private String Next;
private String Next_game;
private String Next_msg;
private String Next_game_msg;
/**
 * The arguments map in order to Next, Next_game, Next_msg and Next_game_msg.
 */
public MiniGameResultContact(String next, String next_game, String next_msg,
		String next_game_msg) {
	super();
	Next = next;
	Next_game = next_game;
	Next_msg = next_msg;
	Next_game_msg = next_game_msg;
}
public String getNext() {
	return Next;
}
public void setNext(String next) {
	Next = next;
}
public String getNext_game() {
	return Next_game;
}
public void setNext_game(String next_game) {
	Next_game = next_game;
}
public String getNext_msg() {
	return Next_msg;
}
public void setNext_msg(String next_msg) {
	Next_msg = next_msg;
}
public String getNext_game_msg() {
	return Next_game_msg;
}
public void setNext_game_msg(String next_game_msg) {
	Next_game_msg = next_game_msg;
}

}
