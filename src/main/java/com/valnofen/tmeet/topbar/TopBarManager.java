/*
 * Wraps a title bar view. The constructor looks up its five child views once, and each setter
 * changes the image, text, visibility or tap handling of one of them. The screens in this document
 * point the left image at finish() and hide the right image.
 */
package com.valnofen.tmeet.topbar;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnofen.tmeet.R;

/**
 * 标题栏管理：左侧图片和文字区、标题、右侧图片和文字
 */
public class TopBarManager {
	private ImageView iv_topbar_left;
	private TextView tv_topbar_left;
	private TextView tv_topbar_title;
	private ImageView iv_topbar_right;
	private TextView tv_topbar_right;

	/**
	 * topbar should contain all five ids. A missing one is stored as null, and its setters then
	 * throw NullPointerException.
	 */
	public TopBarManager(View topbar, Activity activity) {
		iv_topbar_left = (ImageView) topbar.findViewById(R.id.iv_topbar_left);
		tv_topbar_left = (TextView) topbar.findViewById(R.id.tv_topbar_left);
		tv_topbar_title = (TextView) topbar.findViewById(R.id.tv_topbar_title);
		iv_topbar_right = (ImageView) topbar.findViewById(R.id.iv_topbar_right);
		tv_topbar_right = (TextView) topbar.findViewById(R.id.tv_topbar_right);
	}

	public void setLeftImgVisibile(int visibility) {
		iv_topbar_left.setVisibility(visibility);
	}

	/**
	 * Unlike the right-side setters, this leaves visibility unchanged.
	 */
	public void setLeftImgBg(int resId) {
		iv_topbar_left.setBackgroundResource(resId);
	}

	public void setLeftImgOnClickListener(View.OnClickListener listener) {
		iv_topbar_left.setOnClickListener(listener);
	}

	public void setLeftTvOnClickListener(View.OnClickListener listener) {
		tv_topbar_left.setOnClickListener(listener);
	}

	public void setChannelText(int resId) {
		tv_topbar_title.setText(resId);
	}

	public void setChannelText(String text) {
		tv_topbar_title.setText(text);
	}

	public void setRightImgVisibile(int visibility) {
		iv_topbar_right.setVisibility(visibility);
	}

	/**
	 * Also makes the image visible, so no separate setRightImgVisibile call is needed.
	 */
	public void setRightImgBg(int resId) {
		iv_topbar_right.setBackgroundResource(resId);
		iv_topbar_right.setVisibility(View.VISIBLE);
	}

	public void setRightImgOnClickListener(View.OnClickListener listener) {
		iv_topbar_right.setOnClickListener(listener);
	}

	/**
	 * Also makes the text visible.
	 */
	public void setRightTvText(int resId) {
		tv_topbar_right.setText(resId);
		tv_topbar_right.setVisibility(View.VISIBLE);
	}

	/**
	 * Takes forms such as "#RRGGBB" and throws IllegalArgumentException for strings it cannot
	 * parse.
	 */
	public void setRightTvTextColor(String color) {
		tv_topbar_right.setTextColor(Color.parseColor(color));
	}

	public void setRightTvOnClickListener(View.OnClickListener listener) {
		tv_topbar_right.setOnClickListener(listener);
	}

	public void setRightTvVisibile(int visibility) {
		tv_topbar_right.setVisibility(visibility);
	}
}
