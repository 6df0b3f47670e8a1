/*
 * Shows the result screen after an exchange, purchase or payment. onCreate reads the "type" and
 * "pay_status" extras and picks the status image, body text and button labels from them.
 * initTopBar then sets the title from the same two values. onClick decides whether to open
 * TogetherCenterActivity before the screen closes.
 */
package com.valnofen.tmeet.gch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valnofen.tmeet.R;
import com.valnofen.tmeet.topbar.TopBarManager;

/**
 * 兑换、购买或支付结果提示
 */
public class HPExchangePointComOrderTips extends Activity implements View.OnClickListener{

	private TopBarManager mTopBarManager;
	private Button btn_exc, btn_order;
	private TextView tv_order_point, tv_pay_success,tv_paystatus;
	Activity mActivity;
	/**
	 * Defaults to 0 when the extra is absent. Type 0 is the only case that shows tv_order_point.
	 * Type 3 hides btn_exc and relabels btn_order. Any value outside 0..3 leaves the body texts as
	 * the layout defines them.
	 */
	private int type;
	/**
	 * Defaults to 0, the success branch. -1 selects the failure branch. Any other value skips both
	 * branches, so the body keeps its layout defaults while the title still gets the success text.
	 */
	private int pay_status=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aaigo_activity_homepage_excpoint_comordertips);
		mActivity=this;
		Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);
		pay_status = intent.getIntExtra("pay_status", 0);
		btn_exc = (Button) findViewById(R.id.btn_exc);
		btn_exc.setOnClickListener(this);
		btn_order = (Button) findViewById(R.id.btn_order);
		btn_order.setOnClickListener(this);
		tv_paystatus= (TextView) findViewById(R.id.tv_paystatus);
		tv_order_point = (TextView) findViewById(R.id.tv_order_point);
		tv_pay_success = (TextView) findViewById(R.id.tv_pay_success);
		// The two branches differ only in the status drawable and the success or failure wording.
		// Types 1 and 2 produce identical views.
		if(pay_status==0){
			tv_paystatus.setBackgroundResource(R.drawable.ndhcg_07);
			if(type==1){
				tv_order_point.setVisibility(View.GONE);
				tv_pay_success.setText("购买成功");
				btn_exc.setText("继续购买");
			} else if(type==0){
				tv_order_point.setVisibility(View.VISIBLE);
				tv_pay_success.setText("兑换成功");
				btn_exc.setText("继续兑换");
			} else if(type==2){
				tv_order_point.setVisibility(View.GONE);
				tv_pay_success.setText("购买成功");
				btn_exc.setText("继续购买");
			} else if(type==3){
				tv_order_point.setVisibility(View.GONE);
				tv_pay_success.setText("支付成功");
				btn_order.setText("确定");
				btn_exc.setVisibility(View.GONE);
			}
		} else if(pay_status==-1){
			tv_paystatus.setBackgroundResource(R.drawable.zfsb_01);
			if(type==1){
				tv_order_point.setVisibility(View.GONE);
				tv_pay_success.setText("购买失败");
				btn_exc.setText("继续购买");
			} else if(type==0){
				tv_order_point.setVisibility(View.VISIBLE);
				tv_pay_success.setText("兑换失败");
				btn_exc.setText("继续兑换");
			} else if(type==2){
				tv_order_point.setVisibility(View.GONE);
				tv_pay_success.setText("购买失败");
				btn_exc.setText("继续购买");
			} else if(type==3){
				tv_order_point.setVisibility(View.GONE);
				tv_pay_success.setText("支付失败");
				btn_order.setText("确定");
				btn_exc.setVisibility(View.GONE);
			}
		}
		initTopBar();
	}

	/**
	 * Runs after the body is set up and reads the type and pay_status fields that onCreate stored.
	 */
	private void initTopBar(){
		View view = findViewById(R.id.topbar_home_comorder);
		mTopBarManager = new TopBarManager(view, HPExchangePointComOrderTips.this);
		mTopBarManager.setLeftImgBg(R.drawable.nsc_01);
		mTopBarManager.setRightImgVisibile(View.INVISIBLE);
		mTopBarManager.setLeftTvOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The title follows type, and pay_status -1 turns it to failure as in the body.
		if(type==1){
			mTopBarManager.setChannelText(pay_status==-1?"购买失败":"购买成功");
		} else if(type==0) {
			mTopBarManager.setChannelText(pay_status==-1?"兑换失败":"兑换成功");
		}else if(type==2){
			mTopBarManager.setChannelText(pay_status==-1?"购买失败":"购买成功");
		}else if(type==3){
			mTopBarManager.setChannelText(pay_status==-1?"支付失败":"支付成功");
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_order:
			// Only a type 3 result opens TogetherCenterActivity before finishing. For every other
			// type, btn_order simply closes this screen.
			if(type==3){
				Intent intent5 = new Intent(HPExchangePointComOrderTips.this,
						TogetherCenterActivity.class);
				startActivity(intent5);
			}
			finish();
			break;
		case R.id.btn_exc:
			// 继续购买 / 继续兑换: back to the screen the payment started from.
			finish();
			break;
		}
	}


}
