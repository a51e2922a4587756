package com.melvanix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * Edit text that reports the back key before the keyboard handles it. When the listener returns
 * true the key is consumed; otherwise back goes on as usual (closing the keyboard).
 */
public class EditTextWithBackButton extends EditText {

	private IOnBackButtonListener mOnBackButtonListener;

	public interface IOnBackButtonListener {
		boolean OnEditTextBackButton();
	}

	public EditTextWithBackButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnBackButtonListener(IOnBackButtonListener listener) {
		mOnBackButtonListener = listener;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// Only the key-up of back goes to the listener, so the key-down always reaches the system.
		// With no listener set, back works as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
				&& mOnBackButtonListener != null && mOnBackButtonListener.OnEditTextBackButton()) {
			// Once consumed here, back does not close the keyboard.
			return true;
		}
		return super.onKeyPreIme(keyCode, event);
	}
}
