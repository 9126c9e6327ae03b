/*
 * Gives the 新华彩 ball board its own type while reusing BallAdapter unchanged; XinContact lists go
 * straight to its constructor.
 */
package com.ALVOLIO.Qpaile.Xin.Adapter;

import android.content.Context;

import com.ALVOLIO.Qpaile.Shuang.Adapter.BallAdapter;
import com.ALVOLIO.Qpaile.Xin.Mode.XinContact;

import java.util.ArrayList;

/**
 * 新华彩选号盘, 与双色球的相同 (BallAdapter).
 */
public class XinBallAdapter extends BallAdapter {

	public XinBallAdapter(Context context, ArrayList<XinContact> contact) {
		super(context, contact);
	}
}
