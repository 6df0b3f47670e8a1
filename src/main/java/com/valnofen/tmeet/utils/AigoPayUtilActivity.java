/*
 * Lets the user pay one order through Alipay, UnionPay, WeChat or an in-app coin balance. Order
 * details come in as intent extras in onCreate, initUi shows the amount due, and a background
 * request fills in the user's balance. Every network call goes through HttpUtil.postTask with a
 * NetTask that produces the response string and a UiTask that parses it with CkxTrans. Tapping a
 * channel row goes through onClick, and coin payment first asks for confirmation in a dialog, then
 * runs one of three server calls chosen by sel. Successful coin or UnionPay payments open
 * HPExchangePointComOrderTips with sel as "type" and close this screen.
 */
package com.valnofen.tmeet.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnofen.tmeet.R;
import com.valnofen.tmeet.gch.HPExchangePointComOrderTips;
import com.valnofen.tmeet.service.GchService;
import com.valnofen.tmeet.topbar.TopBarManager;
import com.valnofen.tmeet.utils.HttpUtil.NetTask;
import com.valnofen.tmeet.utils.HttpUtil.UiTask;
import com.valnofen.tmeet.wx_pay.WxPayUtil;
import com.valnofen.tmeet.wxapi.WXPayEntryActivity;
import com.alipay.android.app.AlixPay;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.android.IUnionResult;
import com.unionpay.android.UnionPay;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * AIGO支付、银联、微信、支付宝支付
 */
public class AigoPayUtilActivity extends Activity implements OnClickListener,IUnionResult {
	/**
	 * Clickable rows for the four payment channels, all routed to onClick.
	 */
	private RelativeLayout zhiFbLayout,wangYLayout,aigoLayout,wx_layout;
	private Activity mActivity;
	private TopBarManager mTopBarManager;
	/**
	 * aigo_money shows the user's balance once a request returns, and moneys shows the amount due
	 * for this order.
	 */
	private TextView aigo_money, moneys;
	/**
	 * Order kind from the "sel" extra, default 0. Value 2 uses the 诚信币 labels, balance and payment
	 * call. Value 3 selects new_gch_aigo_money_pay, and any other value selects aigoPay_new. It is
	 * also sent on as "type" and into WXPayEntryActivity.i_status.
	 */
	private int sel=0;
	/**
	 * order_sn is used by Alipay, WeChat, the UnionPay TN request and new_gch_aigo_money_pay.
	 * order_id is used by aigoPay_new and new_cxh_cx_money_pay.
	 */
	private String order_sn,order_amount,order_id;
	UnionPay mUnionPay;
	/**
	 * Points part of the price as a numeric string. It keeps "0" when sel is 2, because the extra
	 * is not read then.
	 */
	private String integral = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_home_pay);
		this.mActivity=this;
		Intent mintent = getIntent();
		order_amount = mintent.getStringExtra("order_amount");
		order_sn = mintent.getStringExtra("order_sn");
		order_id = mintent.getStringExtra("order_id");
		sel = mintent.getIntExtra("sel", 0);
		if (sel!=2) {
			integral = mintent.getStringExtra("integral");//积分
		}
		// Must run after the extras are read, because initUi parses order_amount and integral for
		// the price display.
		initTopBar();
		initUi();
		//银联支付工具类的实例化
		mUnionPay=new UnionPay(mActivity);
		// Registers this activity as the UnionPay listener, so the IUnionResult methods at the end
		// of the class receive its outcome.
		mUnionPay.setResult(this);
		// Looked up before either balance request starts, because both response handlers write
		// into this view.
		aigo_money = (TextView) this.findViewById(R.id.aigo_money);
		// When sel is 2 the else branch always reaches new_cxh_my_cxh, so the balance comes from
		// the 诚信币 service; otherwise it comes from the user info call.
		if(sel != 2){
			getUserInfo();
		}else{
			if (sel != 3) {
				new_cxh_my_cxh();
			}
		}
	}
	private void initUi() {
		this.zhiFbLayout=(RelativeLayout) this.findViewById(R.id.zhifub_layout);
		zhiFbLayout.setOnClickListener(this);
		this.wangYLayout=(RelativeLayout) this.findViewById(R.id.wangyin_layout);
		wangYLayout.setOnClickListener(this);
		this.aigoLayout=(RelativeLayout) this.findViewById(R.id.aigo_layout);
		aigoLayout.setOnClickListener(this);
		this.wx_layout=(RelativeLayout) this.findViewById(R.id.wx_layout);
		wx_layout.setOnClickListener(this);
		moneys = (TextView) this.findViewById(R.id.moneys);
		TextView zhifu_tv = (TextView) this.findViewById(R.id.zhifu_tv);
		if (sel==2) {
			zhifu_tv.setText("诚信币支付");
		}
		this.aigoLayout.setVisibility(View.VISIBLE);
		// A value whose parse fails stays 0. A bad order_amount also leaves integral unparsed,
		// since both share one try.
		double d_goods_price = 0;
		double d_exchange_integral = 0;
		try {
			d_goods_price = Double.valueOf(order_amount);
			d_exchange_integral = Double.valueOf(integral);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// Example: integral 200 with price 0 shows only points, and integral 0 with price 15 shows
		// only the yuan amount. Both nonzero, and also both zero, fall to the last branch, which
		// shows points plus yuan.
		if (d_exchange_integral!=0&&d_goods_price==0) {
			moneys.setText(Html.fromHtml("<font color='#ff6600'>"
					+"<big>"+CkxTrans.dtostr(d_exchange_integral)+"</big>"+"<small>积分</small></font>"));	
		}else if (d_exchange_integral==0&&d_goods_price!=0) {
			moneys.setText(Html
					.fromHtml("<font color='#ff6600'><small>￥</small><big>"+ CkxTrans.dtostr(d_goods_price)+"</big></font>"));
		}else {
			moneys.setText(Html.fromHtml("<font color='#ff6600'>"
					+"<big>"+CkxTrans.dtostr(d_exchange_integral)+"</big>"+"<small>积分</small><small>+</small></font><small>￥</small>"
					+"<big>"+CkxTrans.dtostr(d_goods_price)+"</big>"));	
		}

	}
	/**
	 * 诚信币余额
	 */
	private void new_cxh_my_cxh() {
		// Fetches the 诚信币 balance for the stored aigo ID and shows data.my_cx_money.
		HttpUtil.postTask(mActivity, new NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return GchService.getInstance().new_cxh_my_cxh(UserInfoContext.getAigo_ID(mActivity));
			}
		}, new UiTask<String>() {

			@Override
			public void execute(String response, Exception e) {
				try {
					if (!CkxTrans.isNull(response)) {
						Map map=CkxTrans.getMap(response);
						// A response without code, or a fail without msg, throws on toString and
						// ends in the failure toast below.
						if ("fail".equals(map.get("code").toString())&&"systemError".equals(map.get("msg").toString())) {
							CkxTrans.systemErr(mActivity);
						}else if("ok".equals(map.get("code"))){
							Map data_map=CkxTrans.getMap(map.get("data")+"");
							String my_cx_money=data_map.get("my_cx_money")+"";
							aigo_money.setText(my_cx_money);
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					Toast.makeText(mActivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
				}
			}
		},true);
	}
	/**
	 * 获取个人信息
	 */
	private void getUserInfo() {
		// Uses the session ID rather than the aigo ID and reads only data.aigo_money. Any parse
		// failure is just logged, and a null response changes nothing.
		HttpUtil.postTask(mActivity, new NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return GchService.getInstance().new_lib_common_get_user_info(UserInfoContext.getSession_ID(mActivity));
			}
		}, new UiTask<String>() {

			@Override
			public void execute(String response, Exception e) {
				try {
					if (!CkxTrans.isNull(response)) {
						Map map=CkxTrans.getMap(response);
						Map data_map=CkxTrans.getMap(map.get("data").toString());
						aigo_money.setText(data_map.get("aigo_money")+"");
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		},true);
	}
	private void initTopBar() {
		View mTopbar=findViewById(R.id.topbar_home);
		mTopBarManager = new TopBarManager(mTopbar, this);
		mTopBarManager.setLeftImgBg(R.drawable.nsc_01);
		mTopBarManager.setRightImgVisibile(View.INVISIBLE);

		mTopBarManager.setRightTvTextColor("#FFFFFF");
		mTopBarManager.setChannelText(R.string.zhifuxiangqing);
		// The back icon closes the screen without starting any payment.
		mTopBarManager.setLeftImgOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();				
			}
		});
		
	}
	
	/**
	 * Requests a UnionPay transaction number for this order. On code ok it hands the "tn" of the
	 * first data element to mUnionPay.pay. An empty list throws and is only logged, and a null
	 * response shows the timeout toast.
	 */
	private void GetTNCode() {
		HttpUtil.postTask(mActivity, new NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return GchService.getInstance().initYinlianPay(UserInfoContext.getAigo_ID(mActivity),order_sn,order_amount+"");
			}
		}, new UiTask<String>() {

			@Override
			public void execute(String response, Exception e) {
				try {
					if (!CkxTrans.isNull(response)) {
						Map mapjson=CkxTrans.getMap(response);//JSONObject的map
						if ("ok".equals(mapjson.get("code").toString())) {
							List<Map> mapdata=CkxTrans.getList(mapjson.get("data")+"");//data的list
							String TN=mapdata.get(0).get("tn")+"";
		
							mUnionPay.pay(TN);
						}
					}else{
						Toast.makeText(mActivity, "服务器连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		},true);
	}
	@Override
	public void onClick(View v) {
		// Written on every tap, whichever channel is chosen, so the WeChat result activity's
		// static i_status holds the current sel before any payment starts.
		WXPayEntryActivity.i_status=sel;
		switch (v.getId()) {
		case R.id.zhifub_layout:
			// 支付宝支付
			AlixPay mAlixPay=new AlixPay(mActivity);
			AlixPay.AlixPayResultListener mAlixPayResultListener=new AlixPay.AlixPayResultListener() {
							
							@Override
							public void paySucceed() {
								// On success the page closes one second later; the toast is posted
								// with runOnUiThread because the task runs on the Timer's own
								// thread, which is cancelled once the task has run.
								final Timer timer = new Timer();  
								timer.schedule(new TimerTask() {
								  public void run() {
									  runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											Toast.makeText(mActivity, "支付成功", Toast.LENGTH_LONG).show();
										}
									});
									  finish();
									  timer.cancel();
								  }
								}, 1000);
							}
							
							@Override
							public void payFailed() {
								// A failed payment shows its toast on the UI thread and closes the
								// screen at once, unlike success, which waits one second.
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										Toast.makeText(mActivity, "支付失败", Toast.LENGTH_LONG).show();
									}
								});
							finish();
							}
						};
			// Uses a fixed subject, a body built from order_sn, the raw order_amount string and
			// order_sn as the order reference.
			mAlixPay.pay("诚信商圈支付", "诚信商圈："+order_sn, order_amount, order_sn, mAlixPayResultListener);
			
			break;
		case R.id.wangyin_layout:
			//银联支付
			GetTNCode();
			break;
		case R.id.wx_layout:
			//微信支付
			final IWXAPI msgApi = WXAPIFactory.createWXAPI(mActivity, null);
			// Checked before building any order, so nothing is requested when WeChat is absent.
			if (!msgApi.isWXAppInstalled()) {
				Toast.makeText(mActivity, "您没有安装微信，暂不能使用微信支付", Toast.LENGTH_SHORT).show();
			}else{
				// Uses the same description and amount as the Alipay call; the rest of the flow is
				// handled by WxPayUtil.
				WxPayUtil.getInstance(msgApi, mActivity, "诚信商圈："+order_sn, order_amount, order_sn).initOrder();
			}
			break;
		case R.id.aigo_layout:
			//爱国币支付
			aigopay_dialog();
			break;
		}
	}
	/**
	 * 二次确认
	 */
	private void aigopay_dialog() {
		final Dialog dialog = new Dialog(mActivity, R.style.myYYDialogTheme);
		final View layout = getLayoutInflater().inflate(
				R.layout.aaigo_activity_com_dialog_doublekey, null);
		TextView edit_msg=(TextView) layout.findViewById(R.id.edit_msg);
		// Only sel 2 changes the wording; sel 3 and every other value show the same prompt.
		if(sel==3){
			edit_msg.setText("确定使用爱国币支付吗？");
		}else if(sel==2){
			edit_msg.setText("确定使用诚信币支付吗？");
		}else{
			edit_msg.setText("确定使用爱国币支付吗？");
		}
		TextView commit = (TextView) layout.findViewById(R.id.commit);
		commit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same dispatch rule as the prompt above. The dialog is dismissed right after the
				// chosen request is started.
				if(sel==3){
					new_gch_aigo_money_pay();
				}else if(sel==2){
					new_cxh_cx_money_pay();
				}else{
					aigoPay_new();
				}
				dialog.dismiss();
			}
		});
		TextView dismiss = (TextView) layout.findViewById(R.id.dismiss);
		dismiss.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(layout);
		dialog.show();
	}
	/**
	 * 支付2
	 */
	private void aigoPay_new() {
		// Pays order_id with the session ID. On code ok it shows a toast, opens the tips screen
		// with type sel and finishes.
		HttpUtil.postTask(mActivity, new NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return GchService.getInstance().aigoPay_new(UserInfoContext.getSession_ID(mActivity), order_id);
			}
		}, new UiTask<String>() {

			@Override
			public void execute(String response, Exception e) {
				try {
					if (!CkxTrans.isNull(response)) {
						Map map=CkxTrans.getMap(response);
						Log.i("PayLog","支付情况："+response);
						// Concatenating with "" means a missing code becomes "null" and fails this
						// test without throwing. The toString in the next branch would then throw
						// into the catch.
						if ("ok".equals(map.get("code")+"")) {
							Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();
							Intent intent=new Intent(mActivity, HPExchangePointComOrderTips.class);
							intent.putExtra("type", sel);
							startActivity(intent);
							finish();
						}else if("fail".equals(map.get("code").toString())){
							// Only noaigomoney and noorder get a message; any other fail msg
							// leaves the screen silent, and a missing msg throws into the catch.
							if (map.get("msg").equals("noaigomoney")) {
								Toast.makeText(mActivity, "爱国币不足，请先充值", Toast.LENGTH_SHORT).show();
							}else if("noorder".equals(map.get("msg")+"")){
								Toast.makeText(mActivity, "没有此订单，支付失败", Toast.LENGTH_SHORT).show();
							}
						}
					}else{
						Toast.makeText(mActivity, "服务器连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		},true);
	}
	/**
	 * 爱国币支付
	 */
	private void new_gch_aigo_money_pay() {
		// Pays by order_sn and aigo ID, unlike the other two coin calls, which use order_id.
		HttpUtil.postTask(mActivity, new NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return GchService.getInstance().
						new_gch_aigo_money_pay(UserInfoContext.getAigo_ID(mActivity),order_sn);
			}
		}, new UiTask<String>() {

			@Override
			public void execute(String response, Exception e) {
				try {
					if (!CkxTrans.isNull(response)) {
						Map map=CkxTrans.getMap(response);
						Log.i("PayLog","支付情况："+response);
						if ("ok".equals(map.get("code")+"")) {
							Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();
							Intent intent=new Intent(mActivity, HPExchangePointComOrderTips.class);
							intent.putExtra("type", sel);
							startActivity(intent);
							finish();
						}else if("fail".equals(map.get("code").toString())){
							// Only the "nomoney" reason is reported to the user.
							if (map.get("msg").equals("nomoney")) {
								Toast.makeText(mActivity, "爱国币不足，请先充值", Toast.LENGTH_SHORT).show();
							}
						}
					}else{
						Toast.makeText(mActivity, "服务器连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		},true);
	}
	/**
	 * 诚信币支付
	 */
	private void new_cxh_cx_money_pay() {
		// Pays order_id with the aigo ID and follows the same success and failure handling as the
		// other coin calls.
		HttpUtil.postTask(mActivity, new NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return GchService.getInstance().
						new_cxh_cx_money_pay(UserInfoContext.getAigo_ID(mActivity),order_id);
			}
		}, new UiTask<String>() {

			@Override
			public void execute(String response, Exception e) {
				try {
					if (!CkxTrans.isNull(response)) {
						Map map=CkxTrans.getMap(response);
						Log.i("PayLog","支付情况："+response);
						if ("ok".equals(map.get("code")+"")) {
							Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();
							Intent intent=new Intent(mActivity, HPExchangePointComOrderTips.class);
							intent.putExtra("type", sel);
							startActivity(intent);
							finish();
						}else if("fail".equals(map.get("code").toString())){
							// Same rule as the other coin calls, with the 诚信币 shortage message
							// instead.
							if (map.get("msg").equals("nomoney")) {
								Toast.makeText(mActivity, "诚信币不足，请先充值", Toast.LENGTH_SHORT).show();
							}
						}
					}else{
						Toast.makeText(mActivity, "服务器连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		},true);
	}
	/**
	 * 提示语音验证
	 */
	private void showDialogup() {

		// Reuses the two-button confirmation layout. Confirming starts getVoiceCode and then
		// closes the dialog.
		final Dialog dialog = new Dialog(mActivity, R.style.myYYDialogTheme);
		final View layout = getLayoutInflater().inflate(
				R.layout.aaigo_activity_com_dialog_doublekey, null);
		TextView edit_msg=(TextView) layout.findViewById(R.id.edit_msg);
		edit_msg.setText("使用爱国币支付需要进行语音验证，确定使用爱国币支付吗？");
		
		TextView commit = (TextView) layout.findViewById(R.id.commit);
		commit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getVoiceCode();
				dialog.dismiss();
			}
		});
		TextView dismiss = (TextView) layout.findViewById(R.id.dismiss);
		dismiss.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(layout);
		dialog.show();
	}
	/**
	 * 语音验证：以积分值作为返回结果解析
	 */
	private void getVoiceCode() {
		HttpUtil.postTask(mActivity, new NetTask<String>() {
			@Override
			public String execute() throws Exception {
				// No request is made; the background step just returns integral as the response
				// string.
				return integral;
			}
		}, new UiTask<String>() {

			@Override
			public void execute(String response, Exception e) {
				try {
					if (!CkxTrans.isNull(response)) {
						Map map=CkxTrans.getMap(response);
						if (map.get("code").equals("ok")) {
							String mapdata=map.get("data")+"";
						}else if (map.get("code").equals("fail")) {
							// Only a "fail" code gives feedback. A response without code throws
							// into the catch and is only logged.
							Toast.makeText(mActivity, "系统异常，请稍后", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(mActivity, "服务器连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		},true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is forwarded without checking requestCode, so the UnionPay helper can read
		// its payment outcome.
		mUnionPay.result(requestCode, resultCode, data);
	}
	/**
	 * 银联支付
	 */
	@Override
	public void onResult(int code, int resultCode, Intent data) {
	}

	/**
	 * UnionPay success posts the toast to the UI thread. It then opens the tips screen with type
	 * sel and closes this one, just as the coin payments do.
	 */
	@Override
	public void paySucceed() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(mActivity, "支付成功", Toast.LENGTH_LONG).show();
			}
		});
		Intent intent=new Intent(mActivity, HPExchangePointComOrderTips.class);
		intent.putExtra("type", sel);
		startActivity(intent);
		finish();
	}

	@Override
	public void payFailed() {
	
	}
}
