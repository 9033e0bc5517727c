/*
 * A KeyboardView with no behaviour of its own; its two-argument constructor is the one that layout
 * inflation calls.
 */
package com.callalio.assamesekeyboard;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * The keyboard view that layout/main inflates; MActivity keeps it in utils.kbv.
 */
public class myKeyboardView extends KeyboardView
{
	public myKeyboardView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
