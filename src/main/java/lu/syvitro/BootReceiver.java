/*
 * On each broadcast it receives, constructs com.airpush.android.a_2 with the context and two fixed
 * strings, and keeps no reference to it.
 */
package lu.syvitro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context paramContext, Intent paramIntent) {
		new com.airpush.android.a_2(paramContext, "YOUR_APP_ID","YOUR_API_KEY");
	}
}
