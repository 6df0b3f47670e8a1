/*
 * A first-run guide that pages through three full-screen images and leads into
 * TogetherCenterActivity. onCreate builds one ImageView for each drawable in pics and hands the
 * list to GuideAdapter on a ViewPager. This activity listens for page changes. Each page selection
 * checks the matching radio dot. On the last page the dots are hidden and the enter button is
 * shown. The back key is swallowed, so the button is the only way out.
 */
package com.valnofen.tmeet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valnofen.tmeet.gch.TogetherCenterActivity;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener {
	/**
	 * Its length sets the page count. onPageSelected handles exactly positions 0 to 2 with three
	 * radio buttons, so adding an image needs a new case and a new dot.
	 */
	public static final int[] pics = { R.drawable.whatsnew_1,
			R.drawable.whatsnew_2, R.drawable.whatsnew_3 };

	private ViewPager viewPager;
	private GuideAdapter adapter;
	private List<View> views;
	private ImageButton button;

	private RadioGroup ll;
	private RadioButton radio_doc1;
	private RadioButton radio_doc2;
	private RadioButton radio_doc3;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide);

		views = new ArrayList<View>();

		// 初始化引导页面

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < pics.length; i++) {
			ImageView iv = new ImageView(this);
			// The same params object is shared by all pages, each sized to wrap its content.
			iv.setLayoutParams(params);
			iv.setBackgroundResource(pics[i]);
			views.add(iv);
		}

		viewPager = (ViewPager) this.findViewById(R.id.view_pager);
		adapter = new GuideAdapter(views);
		viewPager.setAdapter(adapter);
		// Selection events arrive here; the scroll callbacks below are left empty.
		viewPager.setOnPageChangeListener(this);
		initUI();
	}

	private void initUI() {
		button = (ImageButton) findViewById(R.id.button);

		button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// finish() after starting the next screen keeps the guide out of the back stack.
				Intent intent = new Intent(GuideActivity.this,
						TogetherCenterActivity.class);
				startActivity(intent);
				finish();
			}
		});

		ll = (RadioGroup) findViewById(R.id.ll);

		radio_doc1 = (RadioButton) findViewById(R.id.radio_doc1);
		radio_doc2 = (RadioButton) findViewById(R.id.radio_doc2);
		radio_doc3 = (RadioButton) findViewById(R.id.radio_doc3);

	}

	public void onPageScrollStateChanged(int arg0) {
	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Positions outside 0 to 2 match no case and leave the dots and button as they were.
	 */
	public void onPageSelected(int position) {
		switch (position) {

		case 0:
			radio_doc1.setChecked(true);
			ll.setVisibility(View.VISIBLE);
			button.setVisibility(View.GONE);
			break;

		case 1:
			radio_doc2.setChecked(true);
			ll.setVisibility(View.VISIBLE);
			button.setVisibility(View.GONE);
			break;

		case 2:
			radio_doc3.setChecked(true);
			ll.setVisibility(View.GONE);
			// Leaving page 2 hides the button again through cases 0 and 1.
			button.setEnabled(true);
			button.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the back press, so the guide cannot be closed this way.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
