/*
 * Checks the Dun screen against the shared default phone. Each test sets the phone's DUN state and
 * rx/tx levels, then opens the screen through the DUN_DATA_STATE broadcast or directly. It
 * advances the main looper a second at a time and asserts on the elapsed_time text, both bars, the
 * button, finishing and launcher_type.
 */
package com.samsung.Dun;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(DunTestRunner.class)
public class DunTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final Phone phone = PhoneFactory.getDefaultPhone();

	private void phoneAt(int state, int rx, int tx) {
		phone.setDunDataState(state);
		phone.setDunDataRxBarLevel(rx);
		phone.setDunDataTxBarLevel(tx);
	}

	/**
	 * Broadcasts a CONNECTED state, runs the main looper so the receiver handles it, and returns
	 * the activity intent it started, or null if none was.
	 */
	private Intent notice() {
		app.sendBroadcast(new Intent("android.intent.action.DUN_DATA_STATE").putExtra("state", "CONNECTED"));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	private ActivityController<Dun> open() {
		return Robolectric.buildActivity(Dun.class, notice()).setup();
	}

	/**
	 * Moves the looper clock on by one second and runs what falls due, which the tests expect to
	 * be one poll of the phone.
	 */
	private static void second() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static String text(Dun dun) {
		return ((TextView) dun.findViewById(R.id.elapsed_time)).getText().toString();
	}

	private static String bar(Dun dun, int id) {
		ProgressBar bar = dun.findViewById(id);
		return bar.getProgress() + "/" + bar.getMax();
	}

	/**
	 * Defaults to -1 so that an unset value differs from the 0 expected after the phone goes idle.
	 */
	private int launcherType() {
		return Settings.System.getInt(app.getContentResolver(), "launcher_type", -1);
	}

	@Test
	public void noticeStartsScreenInNewTask() {
		Intent started = notice();
		assertEquals(Dun.class.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals("CONNECTED", started.getStringExtra("state"));
		assertEquals(1, launcherType());
	}

	@Test
	public void screenShowsPhoneAndPollsEachSecond() {
		phoneAt(2, 4, 7);
		Dun dun = open().get();
		assertEquals("Connected", text(dun));
		assertEquals("4/10", bar(dun, R.id.rxProgress));
		assertEquals("7/10", bar(dun, R.id.txProgress));
		assertTrue(dun.findViewById(R.id.button).isEnabled());
		phoneAt(2, 9, 1);
		second();
		assertEquals("9/10", bar(dun, R.id.rxProgress));
		assertEquals("1/10", bar(dun, R.id.txProgress));
	}

	@Test
	public void idlePhoneClosesScreen() {
		phoneAt(2, 4, 7);
		Dun dun = open().get();
		// State 0 is expected to make the screen reset launcher_type to 0 and finish on its next
		// poll.
		phoneAt(0, 0, 0);
		second();
		assertEquals(0, launcherType());
		assertTrue(dun.isFinishing());
	}

	@Test
	public void disconnectSendsRawRequest() {
		phoneAt(2, 4, 7);
		open().get().findViewById(R.id.button).performClick();
		assertArrayEquals(new byte[] {13, 1, 6, 3, 1, 0}, phone.getOemRilRequestRaw());
	}

	@Test
	public void noticeWhileScreenIsUpStartsPolling() {
		phoneAt(2, 4, 7);
		// Opened without the broadcast's intent, so the screen starts as Disconnected with the
		// button disabled.
		Dun dun = Robolectric.buildActivity(Dun.class).setup().get();
		assertEquals("Disconnected", text(dun));
		assertFalse(dun.findViewById(R.id.button).isEnabled());
		notice();
		assertEquals(1, launcherType());
		assertEquals("Connected", text(dun));
		assertTrue(dun.findViewById(R.id.button).isEnabled());
	}

	@Test
	public void connectingAndUnknownStateTexts() {
		phoneAt(1, 0, 0);
		Dun dun = open().get();
		assertEquals("Connecting", text(dun));
		// 7 matches none of the states 0, 1 or 2 used elsewhere, so the text is expected to read
		// Unknown.
		phoneAt(7, 0, 0);
		second();
		assertEquals("Unknown", text(dun));
	}

	@Test
	public void disconnectWhileIdleSendsNothing() {
		phoneAt(2, 4, 7);
		// Passing null clears the request the phone last kept. The phone comes from a static
		// field, so a request from an earlier click may remain, and assertNull must see only what
		// this click sends.
		phone.invokeOemRilRequestRaw(null, null);
		Robolectric.buildActivity(Dun.class).setup().get().findViewById(R.id.button).performClick();
		assertNull(phone.getOemRilRequestRaw());
	}

	@Test
	public void pausedScreenStopsPolling() {
		phoneAt(2, 4, 7);
		ActivityController<Dun> controller = open();
		// Once paused, the screen is expected to stop polling, so rx stays at the 4/10 read at
		// open although the phone now reports 9.
		controller.pause();
		phoneAt(2, 9, 9);
		second();
		assertEquals("4/10", bar(controller.get(), R.id.rxProgress));
	}
}
