/*
 * Robolectric tests of the settings activity. They cover the sound and vibrate toggles and their
 * feedback, heard through ShadowSoundEffects. The theme grid's confirm dialog must paint
 * utils.kbv, and the share, more and rate buttons must start their intents. Destroying the screen
 * may load an interstitial, gated by the time stored under "interval". setUp starts the keyboard
 * first so the utils fields exist. A test calls open again to relaunch the screen after changing
 * preferences or utils.
 */
package com.callalio.assamesekeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.GridView;
import android.widget.ToggleButton;

import com.callalio.assamesekeyboard.common.utils;
import com.google.android.gms.ads.AdListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSoundEffects.class)
public class SettingsTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("assamese", Context.MODE_PRIVATE);
	/**
	 * Error codes that the interstitial's no-fill answers report; one entry per load that ran.
	 */
	private final List<Integer> loads = new ArrayList<>();
	private ActivityController<settings> controller;
	private settings screen;

	/** The keyboard runs first, so a chosen theme colour has a live view to paint. */
	@Before
	public void setUp()
	{
		Robolectric.setupService(MActivity.class).onCreateInputView();
		open();
		// Cleared after open, so the list holds only the sounds from the test's own clicks.
		ShadowSoundEffects.volumes.clear();
	}

	private void open()
	{
		controller = Robolectric.buildActivity(settings.class).setup();
		screen = controller.get();
	}

	/** Destroys the screen, hearing what its interstitial's load answers. */
	private void leave()
	{
		// Set just before destroy: the stub reads the listener when its posted answer runs, so
		// this listener hears any load started on destroy.
		utils.iad.setAdListener(new AdListener()
		{
			@Override
			public void onAdFailedToLoad(int errorCode)
			{
				loads.add(errorCode);
			}
		});
		controller.destroy();
		// Runs the posted answer so it lands in loads before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private AlertDialog chooseTheme(int position)
	{
		GridView grid = screen.findViewById(R.id.themeGV);
		// The tile is made fresh from the adapter, and the position doubles as the id, as
		// getItemId returns.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void togglesStoreSoundAndVibrateWithFeedback()
	{
		Vibrator vibrator = app.getSystemService(Vibrator.class);
		ToggleButton sound = screen.findViewById(R.id.sound);
		ToggleButton vibrate = screen.findViewById(R.id.vibrate);
		sound.performClick();
		vibrate.performClick();
		assertTrue(prefs.getBoolean("sound", false));
		assertTrue(prefs.getBoolean("vibrate", false));
		// Turning vibrate on gives a 50 ms vibration as feedback.
		assertEquals(50, shadowOf(vibrator).getMilliseconds());

		sound.performClick();
		assertFalse(prefs.getBoolean("sound", true));
		assertEquals(List.of(0.5f, 0f), ShadowSoundEffects.volumes);

		// Reopened before the keyboard has run: restoring vibrate on and a toggle still give feedback.
		utils.am1 = null;
		utils.vb = null;
		open();
		assertFalse(((ToggleButton) screen.findViewById(R.id.sound)).isChecked());
		assertTrue(((ToggleButton) screen.findViewById(R.id.vibrate)).isChecked());
		screen.findViewById(R.id.sound).performClick();
		// One more 0.5 is recorded, so feedback works with am1 and vb null.
		assertEquals(List.of(0.5f, 0f, 0.5f), ShadowSoundEffects.volumes);
	}

	@Test
	public void themeTileAsksThenPaintsKeyboardAndCloses()
	{
		// Cancel stores no colour and leaves the screen open.
		chooseTheme(1).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(prefs.contains("kbvcolor"));
		assertFalse(screen.isFinishing());

		chooseTheme(2).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Tile 2 shows c3, since position p shows colour c(p+1).
		int c3 = app.getColor(R.color.c3);
		assertEquals(c3, prefs.getInt("kbvcolor", 0));
		// OK both stores the colour and paints the live keyboard, then finishes the screen.
		assertEquals(c3, ((ColorDrawable) utils.kbv.getBackground()).getColor());
		assertTrue(screen.isFinishing());

		// With no keyboard view made yet, OK only stores the colour, which the keyboard reads on start.
		utils.kbv = null;
		open();
		chooseTheme(0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getColor(R.color.c1), prefs.getInt("kbvcolor", 0));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void shareMoreAndRateStartTheirIntentsOrDoNothing()
	{
		screen.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(app).getNextStartedActivity();
		// The share intent arrives wrapped in a chooser, so the real intent is read from
		// EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("text/plain", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_SUBJECT).contains(app.getString(R.string.app_name)));
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.callalio.assamesekeyboard"));

		screen.findViewById(R.id.more).performClick();
		assertEquals("market://search?q=pub:exampledev", shadowOf(app).getNextStartedActivity().getDataString());
		screen.findViewById(R.id.rate).performClick();
		assertEquals("market://details?id=com.callalio.assamesekeyboard",
				shadowOf(app).getNextStartedActivity().getDataString());

		// From here startActivity throws ActivityNotFoundException when nothing resolves the
		// intent.
		shadowOf(app).checkActivities(true);
		screen.findViewById(R.id.rate).performClick();
		screen.findViewById(R.id.more).performClick();
		// Neither button starts anything, and the screen keeps running, so the failure is handled.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void leavingLoadsInterstitialOnlyAfterThreeMinutes()
	{
		leave();
		// With no interval stored, leaving only records the time: loads is still empty after the
		// second leave below.
		assertTrue(prefs.getLong("interval", 0) > 0);

		long recent = System.currentTimeMillis() - 60000;
		prefs.edit().putLong("interval", recent).commit();
		open();
		leave();
		// One minute has passed, so leaving neither loads nor changes the stored time.
		assertEquals(recent, prefs.getLong("interval", 0));
		assertTrue(loads.isEmpty());

		prefs.edit().putLong("interval", System.currentTimeMillis() - 180000).commit();
		open();
		leave();
		assertTrue(prefs.getLong("interval", 0) > recent);
		// Three minutes have passed, so leaving loads once, gets one no-fill answer and stores a
		// new time.
		assertEquals(1, loads.size());
	}
}
