/*
 * Reuses ShuangContact's fields and both of its constructors unchanged, giving 新华彩 balls and bets
 * their own type.
 */
package com.ALVOLIO.Qpaile.Xin.Mode;

import com.ALVOLIO.Qpaile.Shuang.Mode.ShuangContact;

/**
 * 新华彩的一个球或投注单的一注, 与双色球的相同 (ShuangContact).
 */
public class XinContact extends ShuangContact {

	public XinContact(String number, int color, boolean select, String type) {
		super(number, color, select, type);
	}

	public XinContact(String number, String type) {
		super(number, type);
	}
}
