/*
 * Runs as a single test that prints what the DUN screen shows for a phone state chosen on the
 * command line. It sets the shared default phone's DUN state and bar levels and broadcasts the
 * change. It then builds the Dun activity from whichever intent the broadcast started and prints
 * its views and the launcher_type setting.
 */
package com.samsung.Dun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The host's part: the phone reports a DUN session, and the screen that opens is printed. */
@RunWith(DunTestRunner.class)
public class DunLauncher {
	@Test
	public void run() {
		Phone phone = PhoneFactory.getDefaultPhone();
		// Integer.getInteger reads JVM system properties, so -Ddun.state=1 picks the state; unset
		// or non-numeric values fall back to 2, 0 and 0.
		phone.setDunDataState(Integer.getInteger("dun.state", 2));
		phone.setDunDataRxBarLevel(Integer.getInteger("dun.rx", 0));
		phone.setDunDataTxBarLevel(Integer.getInteger("dun.tx", 0));

		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent("android.intent.action.DUN_DATA_STATE")
				.putExtra("state", String.valueOf(phone.getDunDataState())));
		// Broadcasts are delivered only when the paused main looper runs, so without this step no
		// started activity would be recorded.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		Dun dun = Robolectric.buildActivity(Dun.class, started).setup().get();

		ProgressBar rx = dun.findViewById(R.id.rxProgress);
		ProgressBar tx = dun.findViewById(R.id.txProgress);
		System.out.println("Dun: " + ((TextView) dun.findViewById(R.id.elapsed_time)).getText()
				+ ", rx " + rx.getProgress() + "/" + rx.getMax()
				+ ", tx " + tx.getProgress() + "/" + tx.getMax()
				+ ", Disconnect " + (dun.findViewById(R.id.button).isEnabled() ? "enabled" : "disabled")
				+ ", finishing " + dun.isFinishing()
				+ ", launcher_type " + Settings.System.getInt(app.getContentResolver(), "launcher_type", 0));
	}
}
