// Stand-in for the device's phone factory: it hands out the one stand-in Phone.
package com.android.internal.telephony;

public class PhoneFactory {
	private static final Phone defaultPhone = new Phone();

	/**
	 * Never throws, unlike the real one before phones are made.
	 */
	public static Phone getDefaultPhone() {
		return defaultPhone;
	}
}
