// Stand-in for the offer SDK's helper service: a started service that does nothing.
package com.cylenex;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class YobvqcOfferHelpService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
