package com.ALVOLIO.Qpaile.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that fills the size its layout gives it (the video screens stretch it to full
 * screen in landscape), where a VideoView keeps the video's aspect ratio.
 */
public class QpaileVideoView extends VideoView {

	public QpaileVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	}
}
