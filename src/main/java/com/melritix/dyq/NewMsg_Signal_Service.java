/*
 * A service that does nothing; onBind returns null, so binding is refused.
 */
package com.melritix.dyq;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class NewMsg_Signal_Service extends Service {
	
	@Override
	public IBinder onBind(Intent intent) {
		
		return null;
	}
	
}
