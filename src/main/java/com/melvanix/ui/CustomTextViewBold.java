/*
 * A TextView whose three constructors each load the helvetica-normal.ttf asset and apply it with
 * the BOLD style. The text is bold whether the view is built in code or inflated from XML, and
 * onDraw only hands off to TextView.
 */
package com.melvanix.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextViewBold extends TextView {

	public CustomTextViewBold(Context context) {
		super(context);
		Typeface font = Typeface.createFromAsset(context.getAssets(), "helvetica-normal.ttf");
		// If the loaded face is not bold itself, the two-argument setTypeface fakes the bold
		// weight.
		setTypeface(font, Typeface.BOLD);
	}

	public CustomTextViewBold(Context context, AttributeSet attrs) {
		super(context, attrs);
		Typeface font = Typeface.createFromAsset(context.getAssets(), "helvetica-normal.ttf");
		setTypeface(font, Typeface.BOLD);
	}

	public CustomTextViewBold(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Typeface font = Typeface.createFromAsset(context.getAssets(), "helvetica-normal.ttf");
		setTypeface(font, Typeface.BOLD);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

}
