// Stand-in for the device's phone: it holds the DUN state and bar levels that the
// device's side (here the launcher or a test) sets, and keeps the last raw OEM request.
package com.android.internal.telephony;

import android.os.Message;

public class Phone {
	private int dunDataState;
	private int dunDataRxBarLevel;
	private int dunDataTxBarLevel;
	private byte[] oemRilRequestRaw;

	public int getDunDataState() {
		return dunDataState;
	}

	public void setDunDataState(int state) {
		dunDataState = state;
	}

	public int getDunDataRxBarLevel() {
		return dunDataRxBarLevel;
	}

	public void setDunDataRxBarLevel(int level) {
		dunDataRxBarLevel = level;
	}

	public int getDunDataTxBarLevel() {
		return dunDataTxBarLevel;
	}

	public void setDunDataTxBarLevel(int level) {
		dunDataTxBarLevel = level;
	}

	/**
	 * The response is ignored; the real Phone replies through it.
	 */
	public void invokeOemRilRequestRaw(byte[] data, Message response) {
		oemRilRequestRaw = data;
	}

	public byte[] getOemRilRequestRaw() {
		return oemRilRequestRaw;
	}
}
