/*
 * Upgrade screen that shows the target level from gch_type. Tapping apply submits the upgrade for
 * hotel_id and opens AigoPayUtilActivity with the order the server returns. A msg of
 * "nofuhuizhang" shows a one-button dialog, and "systemError" shows a toast. The screen stays open
 * after payment starts.
 */
package com.valnofen.tmeet.gch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valnofen.tmeet.R;
import com.valnofen.tmeet.service.GchService;
import com.valnofen.tmeet.topbar.TopBarManager;
import com.valnofen.tmeet.utils.AigoPayUtilActivity;
import com.valnofen.tmeet.utils.CkxTrans;
import com.valnofen.tmeet.utils.HttpUtil;
import com.valnofen.tmeet.utils.UserInfoContext;

import java.util.Map;

/**
 * 会员升级：gch_type "1" 金牌会员，"2" 副会长；申请后下单并进入支付页面
 */
public class GCHUpdateActivity extends Activity implements View.OnClickListener {
	Activity mActivity;
	private String hotel_id;
	private String gch_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aaigo_activity_gch_update);
		mActivity = this;
		hotel_id = getIntent().getStringExtra("hotel_id");
		gch_type = getIntent().getStringExtra("gch_type");
		TopBarManager mTopBarManager = new TopBarManager(findViewById(R.id.topbar_gch_update), mActivity);
		mTopBarManager.setLeftImgBg(R.drawable.nsc_01);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBarManager.setRightImgVisibile(View.INVISIBLE);
		mTopBarManager.setChannelText("会员升级");
		TextView tv_gch_level = (TextView) findViewById(R.id.tv_gch_level);
		// Any gch_type other than "2", null included, shows the gold member label.
		tv_gch_level.setText("升级为：" + ("2".equals(gch_type) ? "副会长" : "金牌会员"));
		// This is the only view using the activity as click listener, so onClick does not check
		// which view was tapped.
		findViewById(R.id.tv_gch_update_apply).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				// user_id is sent empty for this request.
				return GchService.getInstance().new_gch_submit(UserInfoContext.getSession_ID(mActivity), hotel_id,
						gch_type, "");
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception e) {
				try {
					if (!CkxTrans.isNull(result)) {
						Map map = CkxTrans.getMap(result);
						if ("ok".equals(map.get("code").toString())) {
							// data is a nested object. getMap kept it as a JSONObject, whose text
							// is parsed again here.
							Map data_map = CkxTrans.getMap("" + map.get("data"));
							Intent intent = new Intent(mActivity, AigoPayUtilActivity.class);
							// A missing key reaches the payment screen as the text "null".
							intent.putExtra("order_amount", "" + data_map.get("order_amount"));
							// integral and sel are fixed for every upgrade order.
							intent.putExtra("integral", "0");
							intent.putExtra("order_sn", "" + data_map.get("order_no"));
							intent.putExtra("order_id", "" + data_map.get("order_id"));
							intent.putExtra("sel", 3);
							startActivity(intent);
						} else if ("nofuhuizhang".equals("" + map.get("msg"))) {
							showDialog("很抱歉，该共创汇副会长名额已满");
						} else if ("systemError".equals("" + map.get("msg"))) {
							CkxTrans.systemErr(mActivity);
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}, true);
	}

	private void showDialog(String str) {
		// A dialog with the message and one button, which only closes it.
		final Dialog dialog = new Dialog(mActivity, R.style.myYYDialogTheme);
		View layout = getLayoutInflater().inflate(R.layout.aaigo_activity_com_dialog_onekey, null);
		((TextView) layout.findViewById(R.id.tv_content_msg)).setText(str);
		layout.findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(layout);
		dialog.show();
	}
}
