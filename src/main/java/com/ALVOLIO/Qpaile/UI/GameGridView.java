package com.ALVOLIO.Qpaile.UI;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The number boards of the lottery screens: a grid as tall as all its rows, like QpaileGridView.
 */
public class GameGridView extends QpaileGridView {

	public GameGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
