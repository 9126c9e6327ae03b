// Stand-in for the Adlib ad SDK's AdlibAdViewContainer (not served by any registry): an empty frame where banners would go.
package com.mocoplex.adlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdlibAdViewContainer extends FrameLayout {

	public AdlibAdViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
