/*
 * Shows a clear icon as the right compound drawable whenever the text is non-empty, and empties
 * the text when a touch is released over that icon. The view listens to its own text changes, so
 * setText("") hides the icon again through afterTextChanged.
 */
package com.valnofen.tmeet.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除图标的输入框：有内容时显示图标，点击图标清空
 */
public class ClearEditText extends EditText implements TextWatcher {
	private final Drawable clear;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		clear = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		// The icon is drawn at half its intrinsic size.
		clear.setBounds(0, 0, clear.getIntrinsicWidth() / 2, clear.getIntrinsicHeight() / 2);
		addTextChangedListener(this);
		// Called once by hand so text already set from XML shows the icon.
		afterTextChanged(getText());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Index 2 is the right drawable. getTotalPaddingRight includes that drawable's width, so
		// an x beyond width minus it falls on the icon.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}

	public void afterTextChanged(Editable s) {
		Drawable[] d = getCompoundDrawables();
		// Keeps the left, top and bottom drawables and swaps only the right one.
		setCompoundDrawables(d[0], d[1], s.length() > 0 ? clear : null, d[3]);
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
