/*
 * A phone-binding screen with a top bar. onCreate inflates the layout, sets up the bar with a back
 * button that closes the screen, then looks up the phone, code and security-code fields and their
 * icons. Only the "eyes" label gets a click listener, and that listener is this activity.
 */
package com.valnofen.tmeet;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnofen.tmeet.topbar.TopBarManager;

public class BindingActivity extends Activity implements View.OnClickListener {

	private TopBarManager mTopBarManager;
	Activity mActivity;

	EditText et_identity_bindingview_phone;
	ImageView iv_identity_bindingview_remover;
	EditText et_identity_bindingview_importcode;
	ImageView iv_identity_bindingview_code;
	EditText et_identity_bindingview_securitycode;
	ImageView iv_identity_bindingview_eyes;
	TextView tv_identity_bindingview_eyes;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aaigo_activity_identity_bindingview);
		// Must be assigned before initTopBar, which passes it to TopBarManager.
		this.mActivity = this;
		initTopBar();
		initUI();
	}

	private void initUI() {
		et_identity_bindingview_phone = (EditText) findViewById(R.id.et_identity_bindingview_phone);
		iv_identity_bindingview_remover = (ImageView) findViewById(R.id.iv_identity_bindingview_remover);
		et_identity_bindingview_importcode = (EditText) findViewById(R.id.et_identity_bindingview_importcode);
		iv_identity_bindingview_code = (ImageView) findViewById(R.id.iv_identity_bindingview_code);
		et_identity_bindingview_securitycode = (EditText) findViewById(R.id.et_identity_bindingview_securitycode);
		iv_identity_bindingview_eyes = (ImageView) findViewById(R.id.iv_identity_bindingview_eyes);
		tv_identity_bindingview_eyes = (TextView) findViewById(R.id.tv_identity_bindingview_eyes);
		tv_identity_bindingview_eyes.setOnClickListener(this);

	}

	private void initTopBar() {
		View topbar_binding = findViewById(R.id.topbar_binding);
		mTopBarManager = new TopBarManager(topbar_binding,mActivity);
		// Both side images start hidden. The left one is shown again below, with the back
		// drawable, once the title is set.
		mTopBarManager.setLeftImgVisibile(View.GONE);
		mTopBarManager.setRightImgVisibile(View.GONE);
		
		mTopBarManager.setChannelText(R.string.binding);
		mTopBarManager.setLeftImgVisibile(View.VISIBLE);
		mTopBarManager.setLeftImgBg(R.drawable.ndlzc_06);
		// Back simply finishes the screen; nothing entered here is kept.
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

}
