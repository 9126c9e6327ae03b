// Stand-in for the offer SDK's offer-wall activity: shows that the offer wall is not available.
package com.cylenex;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class YobvqcOfferActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setText("应用推荐服务暂不可用");
		setContentView(text);
	}
}
