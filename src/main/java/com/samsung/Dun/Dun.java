package com.samsung.Dun;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Shows DUN state and Rx/Tx levels, polling the phone once a second while the "launcher_type"
 * setting is 1, and closes itself once the state reads IDLE.
 */
public class Dun extends Activity {

	// Dun State Constants
	private final int IDLE = 0;
	private final int CONNECTING = 1;
	private final int CONNECTED = 2;

	/**
	 * Both progress bars use this as their max, so bar levels run from 0 to 10, and ProgressBar
	 * clamps values outside that range.
	 */
	private final int MAX_BAR_LEVEL = 10;

	private static final String TAG = "Dun";

	private Phone mPhone;
	private Context mContext;

	private TextView dunStateTextView;
	private ProgressBar mRxProgress;
	private ProgressBar mTxProgress;
	private Button mDisconnectButton;

	private int dunState;
	private int rxBarLevel;
	private int txBarLevel;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		mPhone = PhoneFactory.getDefaultPhone();
		mContext = getApplicationContext();

		// get progress resource from main layout
		mRxProgress = (ProgressBar) findViewById(R.id.rxProgress);
		mRxProgress.setMax(MAX_BAR_LEVEL);
		mTxProgress = (ProgressBar) findViewById(R.id.txProgress);
		mTxProgress.setMax(MAX_BAR_LEVEL);

		// get text view resource from main layout
		dunStateTextView = (TextView) findViewById(R.id.elapsed_time);

		// update view
		updateUI();

		// get disconnect button resource from main layout
		mDisconnectButton = (Button) findViewById(R.id.button);
		mDisconnectButton.setOnClickListener(mDisconnectButtonHandler);
	}

	/**
	 * Called when the activity will start interacting with the user. At this
	 * point your activity is at the top of the activity stack, with user input
	 * going to it.Always followed by onPause()
	 */
	@Override
	public void onResume() {

		// register for DUN data state broadcasts
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.DUN_DATA_STATE");
		// This pairs with the unregister in stopNetStatPoll, so each resume registers once and
		// each pause unregisters once.
		mContext.registerReceiver(mBroadcastReceiver, intentFilter);
		startNetStatPoll();

		// enable/disable disconnect button based on current state
		if (dunState != IDLE) {
			mDisconnectButton.setEnabled(true);
		} else {
			mDisconnectButton.setEnabled(false);
		}
		super.onResume();
	}

	/**
	 * Called when the activity goes into the background
	 * 
	 */
	@Override
	public void onPause() {
		stopNetStatPoll();
		super.onPause();
	}

	/**
	 * get DUN state
	 * 
	 * @return DUN state
	 * @param dunState current dun state
	 */
	private String getDunState(int dunState) {
		String dunStateString;
		switch (dunState) {
		case IDLE:
			dunStateString = getResources().getString(R.string.disconnected);
			break;
		case CONNECTING:
			dunStateString = getResources().getString(R.string.connecting);
			break;
		case CONNECTED:
			dunStateString = getResources().getString(R.string.connected);
			break;

		default:
			dunStateString = getResources().getString(R.string.unknown);
			break;
		}
		return dunStateString;
	}

	/**
	 * update layout
	 */
	private void updateUI() {
		// update text view
		dunStateTextView.setText(getDunState(dunState));

		// update progress bars
		mRxProgress.setProgress(rxBarLevel);
		mTxProgress.setProgress(txBarLevel);
	}

	/**
	 * reset progress bar statistic
	 */
	private void resetPollStats() {
		// reset progress bar levels
		rxBarLevel = 0;
		txBarLevel = 0;
	}

	/**
	 * Handler that catches button events and sends a raw OEM RIL request
	 * to disconnect the DUN connection
	 */
	View.OnClickListener mDisconnectButtonHandler = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (dunState != IDLE) {
				Log.i(TAG, "Disconnect DUN from phone");
				// length counts every byte written below: three leading bytes plus three data
				// bytes gives 6.
				int length = 6, req = 1;
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(bos);
				try {
					dos.writeByte(13);
					dos.writeByte(1);
					dos.writeByte(length); // DATA SIZE

					// data
					dos.writeByte(3);
					dos.writeByte(req);
					dos.writeByte(0);
				} catch (IOException ex) {
					return;
				}
				// Sent only when not IDLE; the state change it causes is picked up by a later
				// poll, not here.
				mPhone.invokeOemRilRequestRaw(bos.toByteArray(), null);
			}
		}
	};

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public synchronized void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"android.intent.action.DUN_DATA_STATE")) {
				// Setting the flag before startNetStatPoll lets its launcher_type gate pass.
				Settings.System.putInt(context.getContentResolver(),
						"launcher_type", 1);
				startNetStatPoll();
			}
		}
	};

	protected boolean netStatPollEnabled = false;

	private Handler handler = new Handler();

	private Runnable mPollNetStat = new Runnable() {
		@Override
		public void run() {

			// poll for network status
			dunState = mPhone.getDunDataState();
			rxBarLevel = mPhone.getDunDataRxBarLevel();
			txBarLevel = mPhone.getDunDataTxBarLevel();
			Log.i(TAG, "mPollNetStat is running....: " + dunState);
			Log.i(TAG, "Rx... " + rxBarLevel + "Tx... " + txBarLevel);

			// update layout
			updateUI();

			// Clearing the flag keeps startNetStatPoll from restarting polling until another
			// DUN_DATA_STATE broadcast sets it again.
			if (dunState == IDLE) {
				Settings.System.putInt(mContext.getContentResolver(),
						"launcher_type", 0);
				finish();
			}

			// schedule next statistic poll event
			if (netStatPollEnabled) {
				// Rescheduled only while enabled; stopNetStatPoll clears the flag and removes any
				// pending post.
				handler.postDelayed(this, 1000);
			}
		}
	};

	protected void startNetStatPoll() {

		// Polling starts only once per enable cycle, and only after launcher_type has been set to
		// 1.
		if (!netStatPollEnabled
				&& getProperty("launcher_type") == 1) {
			// initialize and enable polling
			resetPollStats();
			netStatPollEnabled = true;
			dunState = mPhone.getDunDataState();
			if (dunState != IDLE) {
				mDisconnectButton.setEnabled(true);
			}
			// The first poll runs at once, so the UI updates without waiting a second.
			mPollNetStat.run();
		}
	}

	protected void stopNetStatPoll() {
		// stop polling and unregister broadcast receiver
		netStatPollEnabled = false;
		handler.removeCallbacks(mPollNetStat);
		mContext.unregisterReceiver(mBroadcastReceiver);
	}

	private int getProperty(String propName) {
		// A missing setting reads as 0, which keeps polling off.
		return Settings.System.getInt(mContext.getContentResolver(),
				propName, 0);
	}

}
