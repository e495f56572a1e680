/*
 * On the DUN data state broadcast, sets the "launcher_type" system setting to 1, then opens Dun in
 * a new task, passing along the broadcast's "state" extra.
 */
package com.samsung.Dun;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class DunBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("android.intent.action.DUN_DATA_STATE")) {
			String state = intent.getStringExtra("state");
			// Set before the launch because Dun polls only while this setting reads 1.
			Settings.System.putInt(context.getContentResolver(),
					"launcher_type", 1);
			Intent intentNew = new Intent(context, Dun.class);
			intentNew.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intentNew.putExtra("state", state);
			context.startActivity(intentNew);
		}
	}
}
