/*
 * Lets a holder buy an extra service for a fixed amount. Tapping the buy text sets the order memo
 * and opens a confirm dialog, and confirming submits an order of "20000" with type "2". When the
 * server answers "ok", the order id, number and amount from its data object are passed to
 * AigoPayUtilActivity. This screen is not finished and stays open underneath.
 */
package com.valnofen.tmeet.gch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valnofen.tmeet.R;
import com.valnofen.tmeet.service.GchService;
import com.valnofen.tmeet.topbar.TopBarManager;
import com.valnofen.tmeet.utils.AigoPayUtilActivity;
import com.valnofen.tmeet.utils.CkxTrans;
import com.valnofen.tmeet.utils.HttpUtil;
import com.valnofen.tmeet.utils.UserInfoContext;

import java.util.Map;

/**
 * 共创汇持有人-再次购买
 */
public class GCHBuyMoreActivity extends Activity implements View.OnClickListener {

	Activity mActivity;

	private TopBarManager mTopBarManager;
	protected String id_card;
	private TextView tv_aset_out;

	private TextView tv_moneys;
	private TextView tv_moneys_sm;

	/**
	 * Sent with the order. It is set in onClick before the dialog appears, so it is already filled
	 * when the network task reads it.
	 */
	private String memo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aaigo_activity_person_gch_zz_buymore);
		mActivity = this;
		initUI();
		initTopBar();

	}

	private void initUI() {
		tv_aset_out = (TextView) findViewById(R.id.tv_aset_out);
		tv_aset_out.setOnClickListener(this);

		tv_moneys = (TextView) findViewById(R.id.tv_moneys);
		tv_moneys_sm = (TextView) findViewById(R.id.tv_moneys_sm);

	}

	// 提交订单
	private void new_gch_pay_submit(final String moneys) {
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return GchService.getInstance().new_gch_pay_submit(UserInfoContext.getSession_ID(mActivity), memo, "2",
						moneys);
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception e) {
				try {
					// An empty reply shows a server-failure toast, while a non-ok code other than
					// the systemError case shows nothing.
					if (!CkxTrans.isNull(result)) {
						Map result_map = CkxTrans.getMap(result);
						if ("fail".equals(result_map.get("code").toString())
								&& "systemError".equals(result_map.get("msg").toString())) {
							CkxTrans.systemErr(mActivity);
						} else if ("ok".equals(result_map.get("code").toString())) {

							// The data field is re-parsed from its string form; a missing key
							// there becomes the text "null" in the extras rather than an
							// exception.
							Map data_map = CkxTrans.getMap("" + result_map.get("data"));

							String order_id = data_map.get("order_id") + "";
							String order_no = data_map.get("order_no") + "";
							String order_amount = data_map.get("order_amount") + "";

							Intent intent = new Intent(mActivity, AigoPayUtilActivity.class);
							intent.putExtra("order_amount", order_amount);
							// sel 3 and integral "0" are fixed values for this purchase, passed
							// alongside the order fields.
							intent.putExtra("integral", "0");// 会员券
							intent.putExtra("order_sn", order_no);
							intent.putExtra("order_id", order_id);
							intent.putExtra("sel", 3);
							startActivity(intent);// 进入支付页面

						}
					} else {
						Toast.makeText(mActivity, "访问服务器失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}

			}
		}, true);
	}

	private void initTopBar() {
		View view = findViewById(R.id.topbar_immediateilembody);
		mTopBarManager = new TopBarManager(view, mActivity);
		mTopBarManager.setLeftImgBg(R.drawable.nsc_01);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mTopBarManager.setRightImgVisibile(View.INVISIBLE);

		mTopBarManager.setChannelText("购买增值服务");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_aset_out:

			memo = "购买此项服务可再获得成为20家共创汇担保人资格";
			final Dialog dialog = new Dialog(mActivity, R.style.myYYDialogTheme);
			LayoutInflater inflaters = getLayoutInflater();
			final View layout = inflaters.inflate(R.layout.aaigo_activity_com_dialog_doublekey, null);

			TextView edit_msg = (TextView) layout.findViewById(R.id.edit_msg);
			edit_msg.setText("确实要购买吗？");

			TextView commit = (TextView) layout.findViewById(R.id.commit);
			// The order is submitted before the dialog closes; the request runs asynchronously, so
			// the dialog goes away without waiting for the reply.
			commit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					new_gch_pay_submit("20000");
					dialog.dismiss();
				}
			});

			TextView dismiss = (TextView) layout.findViewById(R.id.dismiss);
			dismiss.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					dialog.dismiss();
				}
			});

			dialog.setContentView(layout);
			dialog.show();

			break;

		}

	}

}
