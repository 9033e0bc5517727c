/*
 * Robolectric tests that drive MActivity through its own onKey and swipe methods. They check the
 * text in a real EditText, the keyboard shown through the static utils fields, and the values
 * stored in the "assamese" preferences. start runs before each test, and a test may call it again
 * to restart the keyboard after changing preferences. press only finds keys on the layout now
 * shown in utils.kbv, so a test must switch layouts before it presses keys that exist only on
 * another one.
 */
package com.callalio.assamesekeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.TextView;

import com.callalio.assamesekeyboard.common.utils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class KeyboardTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Tests write settings here before starting or restarting the keyboard, and read back what the
	 * keyboard stored.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences("assamese", Context.MODE_PRIVATE);
	private MActivity svc;
	private EditText field;

	/** Starts the keyboard as Android does and binds a real text field to it. */
	@Before
	public void start()
	{
		svc = Robolectric.setupService(MActivity.class);
		// onCreateInputView must run before press, because press reads the current keyboard from
		// utils.kbv.
		svc.onCreateInputView();
		field = new EditText(app);
		// The activity gets window focus so that requestFocus can give the field focus and the
		// field can hand out an input connection.
		Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get().setContentView(field);
		field.requestFocus();
		startInput();
	}

	/** Starts input in the field as Android does, with the EditorInfo that the field fills. */
	private void startInput()
	{
		// The field fills info inside onCreateInputConnection, so its inputType and imeOptions
		// reach the keyboard; call this again after changing them.
		EditorInfo info = new EditorInfo();
		((InputMethod) svc.onCreateInputMethodInterface()).startInput(field.onCreateInputConnection(info), info);
	}

	/** Presses the key with this label on the keyboard that is shown. */
	private void press(String label)
	{
		// Matches labels as text; String.valueOf turns a null label into "null", which no label
		// pressed here equals.
		for (Keyboard.Key key : utils.kbv.getKeyboard().getKeys())
			if (label.equals(String.valueOf(key.label)))
			{
				// The first code is passed as the primary code, with the whole array as the key's
				// codes.
				svc.onKey(key.codes[0], key.codes);
				return;
			}
		// Fails when the label is not on the keyboard now shown, even if another layout has it.
		throw new AssertionError("no key " + label);
	}

	private String text()
	{
		return field.getText().toString();
	}

	@Test
	public void startsOnAssameseWithStoredColourAndHidesUnfilledBanner()
	{
		assertSame(utils.t1kb, utils.kbv.getKeyboard());
		// No kbvcolor is stored yet, so this is the background the keyboard picks when none is
		// set.
		assertEquals(Color.BLUE, ((ColorDrawable) utils.kbv.getBackground()).getColor());
		// Idling runs the no-fill answer that the AdView stub posted to the main looper, and after
		// that the banner must be GONE.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, utils.adv.getVisibility());

		prefs.edit().putInt("kbvcolor", Color.RED).commit();
		// Only a restart reads the new kbvcolor, so start is called again here.
		start();
		assertEquals(Color.RED, ((ColorDrawable) utils.kbv.getBackground()).getColor());
	}

	@Test
	public void typesAssameseLettersSpaceAndStoredSri()
	{
		// বিদায় needs both Assamese layouts: shift moves between them.
		for (String label : new String[] {"\u09ac", "Shift", "\u09bf", "Shift", "\u09a6", "Shift", "\u09be",
				"Shift", "\u09af", "Shift", "\u09bc", "Space", "\u09b6\u09cd\u09b0\u09bf"})
			press(label);
		// Space types one blank, and the Sri key's three code points arrive from a single press.
		assertEquals("\u09ac\u09bf\u09a6\u09be\u09af\u09bc \u09b6\u09cd\u09b0\u09bf", text());
	}

	@Test
	public void shiftSwitchesAssameseLayoutsAndCapitalisesLatin()
	{
		// Shift toggles between t1kb and t2kb, and a second press returns to t1kb.
		press("Shift");
		assertSame(utils.t2kb, utils.kbv.getKeyboard());
		press("Shift");
		assertSame(utils.t1kb, utils.kbv.getKeyboard());

		press("ABC");
		assertSame(utils.Qkb, utils.kbv.getKeyboard());
		// On Latin, Shift toggles: the first q comes out capital, and the second Shift turns it
		// off, so the second q is lower case.
		press("Shift");
		press("q");
		press("Shift");
		press("q");

		// No restart follows, so alpha must be read when ABC is pressed: with 1 stored, ABC opens
		// Akb instead of Qkb.
		prefs.edit().putInt("alpha", 1).commit();
		// ABC is reached again from the Assamese layout, because Qkb is the one shown at this
		// point.
		press("\u0985\u0986");
		press("ABC");
		assertSame(utils.Akb, utils.kbv.getKeyboard());
		press("Shift");
		press("a");
		assertEquals("QqA", text());
	}

	@Test
	public void deleteRemovesTheCharacterBeforeTheCursor()
	{
		press("\u0995");
		press("\u0996");
		press("Del");
		assertEquals("\u0995", text());
	}

	@Test
	public void doneSendsEnterOrTheFieldsAction()
	{
		List<Integer> actions = new ArrayList<>();
		List<Integer> keys = new ArrayList<>();
		// add returns true, so this listener returns false and leaves the action unhandled.
		field.setOnEditorActionListener((v, actionId, event) -> !actions.add(actionId));
		// Returning false lets the key events go on to the field, which types them.
		field.setOnKeyListener((v, keyCode, event) -> !keys.add(event.getAction()));
		press("Done");
		shadowOf(Looper.getMainLooper()).idle();
		// A plain multi-line field gets an Enter down/up pair, which types a newline and fires no
		// GO action.
		assertEquals("\n", text());
		assertEquals(List.of(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP), keys);
		assertFalse(actions.contains(EditorInfo.IME_ACTION_GO));

		field.setText("");
		field.setSingleLine();
		field.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// imeOptions changed, so input must start again for the keyboard to see the search action.
		startInput();
		actions.clear();
		// A search field handles its action; one left unhandled, TextView would deliver again.
		field.setOnEditorActionListener((v, actionId, event) -> actions.add(actionId));
		press("Done");
		shadowOf(Looper.getMainLooper()).idle();
		// Done performs the search action in place of typing a newline.
		assertEquals("", text());
		assertEquals(List.of(EditorInfo.IME_ACTION_SEARCH), actions);
	}

	@Test
	public void modeKeysSwitchLayoutsAndTypeNothing()
	{
		press("123");
		// 123 opens skb, and ABC on skb opens Qkb.
		assertSame(utils.skb, utils.kbv.getKeyboard());
		press("1");
		press("@");
		press("ABC");
		assertSame(utils.Qkb, utils.kbv.getKeyboard());
		press("z");
		press(".com");
		press("123");
		// From skb, the Assamese key returns to t1kb.
		press("\u0985\u0986");
		assertSame(utils.t1kb, utils.kbv.getKeyboard());
		press("Help");
		press("\u0995");
		// Traced text: 1, @, z and the four characters of .com, then the letter typed after Help;
		// the mode keys and Help add nothing.
		assertEquals("1@z.com\u0995", text());
	}

	@Test
	public void swipesMoveBetweenLayouts()
	{
		// The layouts run in the order Qkb, t1kb, skb: a left swipe moves toward skb, a right
		// swipe toward Qkb, and at either end the layout stays put.
		svc.swipeLeft();
		assertSame(utils.skb, utils.kbv.getKeyboard());
		svc.swipeLeft();
		assertSame(utils.skb, utils.kbv.getKeyboard());
		svc.swipeRight();
		assertSame(utils.t1kb, utils.kbv.getKeyboard());
		svc.swipeRight();
		assertSame(utils.Qkb, utils.kbv.getKeyboard());
		svc.swipeRight();
		assertSame(utils.Qkb, utils.kbv.getKeyboard());
		svc.swipeLeft();
		assertSame(utils.t1kb, utils.kbv.getKeyboard());
	}

	@Test
	@Config(shadows = ShadowSoundEffects.class)
	public void keysClickAndVibrateAsStored()
	{
		// The list is static and outlives each test, so it is cleared first.
		ShadowSoundEffects.volumes.clear();
		Vibrator vibrator = app.getSystemService(Vibrator.class);
		press("\u0995");
		assertFalse(shadowOf(vibrator).isVibrating());

		// Both flags are read at key time, so the press that follows uses them without a restart.
		prefs.edit().putBoolean("sound", true).putBoolean("vibrate", true).commit();
		press("\u0995");
		assertEquals(50, shadowOf(vibrator).getMilliseconds());
		// Off: only the click at 0. On: the click at 0.5, then the key's own sound.
		assertEquals(List.of(0f, 0.5f, -1f), ShadowSoundEffects.volumes);
	}

	@Test
	public void settingsKeyStartsSettingsAndHelpKeyShowsHelp()
	{
		press("Set");
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(settings.class.getName(), started.getComponent().getClassName());
		// A service is not an activity, so Android requires FLAG_ACTIVITY_NEW_TASK to start
		// settings from it.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		press("Help");
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help.isShowing());
		assertEquals("\u0985\u09b8\u09ae\u09c0\u09af\u09bc\u09be Keyboard",
				((TextView) help.findViewById(R.id.htitle)).getText().toString());
		int[] examples = {R.id.ex1, R.id.ex2, R.id.ex3, R.id.ex4, R.id.ex5};
		// Each example i, counting from 0, must begin with its number and ". ": "1. " up to "5. ".
		for (int i = 0; i < examples.length; i++)
			assertTrue(((TextView) help.findViewById(examples[i])).getText().toString().startsWith((i + 1) + ". "));
	}

	@Test
	public void upgradeWipesPreferencesOnceAndStoresSriAgain()
	{
		// A stored appversion different from "1.0" counts as an upgrade.
		prefs.edit().clear().putString("appversion", "0.9").putBoolean("sound", true).putInt("ctoc", 1).commit();
		// The upgrade clears every key, so sound is gone, then writes the new version and stores
		// the Sri text under "345".
		start();
		assertEquals("1.0", prefs.getString("appversion", null));
		assertFalse(prefs.contains("sound"));
		assertEquals("\u09b6\u09cd\u09b0\u09bf", prefs.getString("345", null));

		prefs.edit().putBoolean("sound", true).commit();
		// The version now matches, so this start keeps what is stored.
		start();
		assertTrue(prefs.getBoolean("sound", false));
	}
}
