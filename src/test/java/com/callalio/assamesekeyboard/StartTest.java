package com.callalio.assamesekeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import com.callalio.assamesekeyboard.common.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Test
	public void keyboardStartsOnAssameseAndTypesIntoTheField()
	{
		MActivity svc = Robolectric.setupService(MActivity.class);
		svc.onCreateInputView();
		EditText field = new EditText(RuntimeEnvironment.getApplication());
		((InputMethod) svc.onCreateInputMethodInterface()).bindInput(new InputBinding(
				field.onCreateInputConnection(new EditorInfo()), null, 0, 0));

		assertSame(utils.t1kb, utils.kbv.getKeyboard());
		svc.onKey('\u0995', null);
		svc.onKey(32, null);
		assertEquals("\u0995 ", field.getText().toString());
	}
}
