/*
 * Shows the signed-in user's summary for the gch program and routes each action to a follow-up
 * screen or to login. onCreate binds the layout and redirects to LoginActivity when no aigo ID is
 * stored. Each onResume sets up the top bar for the current login state, then calls new_gch_index.
 * That method fetches a JSON result through HttpUtil.postTask (network work in the NetTask, view
 * updates in the UiTask) and stores the parsed data in data_map and gch_type. onClick later reads
 * those two fields, message 1 reloads the data, and the logout menu lives in the static
 * CkxTrans.sp_popupwindow.
 */
package com.valnofen.tmeet.gch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.valnofen.tmeet.BaseActivity;
import com.valnofen.tmeet.LoginActivity;
import com.valnofen.tmeet.R;
import com.valnofen.tmeet.customviews.NoScrollListView;
import com.valnofen.tmeet.customviews.RunningTextView;
import com.valnofen.tmeet.gch.GCHListAdapter.ItemElement3Listener;
import com.valnofen.tmeet.gch.PersonPopoupAdapter.ItemElementListener;
import com.valnofen.tmeet.service.GchService;
import com.valnofen.tmeet.topbar.TopBarManager;
import com.valnofen.tmeet.utils.CkxTrans;
import com.valnofen.tmeet.utils.HttpUtil;
import com.valnofen.tmeet.utils.HttpUtil.NetTask;
import com.valnofen.tmeet.utils.HttpUtil.UiTask;
import com.valnofen.tmeet.utils.UserInfoContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the four layout views registered in initUI; item clicks in the
 * list and the popup use adapter listeners instead.
 */
public class TogetherCenterActivity extends BaseActivity implements
		OnClickListener {
	private TopBarManager mTopBarManager;
	private ListView lv_pop_left;
	/**
	 * Holds the rows from the latest load and is replaced on each load; the list adapter's click
	 * callback indexes into it by row position.
	 */
	private List<Map> list;
	/**
	 * Created once and refilled by getData each time the popup is built, so the same instance
	 * backs every popup adapter.
	 */
	private List<Map> list_menu = new ArrayList<Map>();
	Activity mActivity;
	/**
	 * Set from the latest successful load; before any load it is null, so "0".equals fails and
	 * ll_other_apply opens FreeJoinTogetherCenterActivity.
	 */
	protected String gch_type;

	/**
	 * Stays null until the first response with code "ok" is parsed; onClick reads total_amounts
	 * from it.
	 */
	protected Map data_map;
	LinearLayout ll_apply;

	private PersonPopoupAdapter popupwindowAdapter;
	private LinearLayout linear_joined_gch;

	private RunningTextView gch_tv_total_amounts;
	private TextView gch_tv_total_amounts_out;
	private TextView gch_tv_total_unpay_amounts;
	private LinearLayout ll_apply_more;
	private TextView tv_fh;
	private LinearLayout linear_fh_detail;
	private LinearLayout ll_other_apply;

	private NoScrollListView noScrollListView1;
	private LinearLayout linear_no_join_gch;
	
	private LinearLayout linear_gch_fhed;

	/**
	 * initTopBar and initUI must run first because onResume uses the views they bind. The login
	 * redirect does not finish this activity, so onResume runs again when the user returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aaigo_activity_together_center);
		mActivity = this;
		initTopBar();
		initUI();
		// 如果未登录，跳转登录界面
		if (CkxTrans.isNull(UserInfoContext.getAigo_ID(mActivity))) {
			Intent intent = new Intent(mActivity, LoginActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Logged out: the right text becomes a login link and the not-joined panel shows. Logged
		// in: the right image toggles the menu popup.
		if (null != mTopBarManager) {
			if (CkxTrans.isNull(UserInfoContext.getAigo_ID(mActivity))) {

				mTopBarManager.setRightImgVisibile(View.GONE);
				mTopBarManager.setRightTvText(R.string.login);
				mTopBarManager.setRightTvTextColor("#fd7e0c");
				mTopBarManager.setRightTvOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						Intent intent = new Intent(mActivity,
								LoginActivity.class);
						startActivity(intent);
					}
				});
				// This is only the first state shown; the fetch started at the end of onResume may
				// switch the panels again.
				linear_no_join_gch.setVisibility(View.VISIBLE);
				linear_joined_gch.setVisibility(View.GONE);
			} else {
				mTopBarManager.setRightTvVisibile(View.GONE);
				mTopBarManager.setRightImgBg(R.drawable.wxn_01_ff7109);
				mTopBarManager
						.setRightImgOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// If the popup is showing, a tap closes it. Otherwise a new popup
								// is built and dropped down 5 px below the tapped view.
								if (CkxTrans.sp_popupwindow != null
										&& CkxTrans.sp_popupwindow.isShowing()) {
									CkxTrans.sp_popupwindow.dismiss();
								} else {
									initmPopupWindowView();
									CkxTrans.sp_popupwindow.showAsDropDown(v,
											0, 5);
								}
							}
						});
			}
		}
		// Runs in both login states and passes whatever session ID is stored.
		new_gch_index();
	}

	private void new_gch_index() {
		HttpUtil.postTask(mActivity, new NetTask<String>() {

			@Override
			public String execute() throws Exception {
				return GchService.getInstance().new_gch_index(
						UserInfoContext.getSession_ID(mActivity));
			}
		}, new UiTask<String>() {
			// These are fields of a new UiTask on each call, so each load starts from 0. If total
			// is empty, t_total stays 0 and the not-joined panel is shown.
			private int t_total = 0;
			private int all_total = 0;

			@Override
			public void execute(String result, Exception e) {
				try {
					if (!CkxTrans.isNull(result)) {
						Map map = CkxTrans.getMap(result);
						// On "fail", the msg "systemError" shows the system error and the re-login
						// errmsg triggers auto_login. Any other failure falls through, and because
						// the code is not "ok", nothing is updated.
						if ("fail".equals(map.get("code").toString())) {
							if ("systemError".equals("" + map.get("msg"))) {
								// 系统错误
								CkxTrans.systemErr(mActivity);
								return;
							} else {
								if ("请重新登录".equals("" + map.get("errmsg"))) {
									auto_login();
									return;
								}
							}
						}
						if ("ok".equals(map.get("code").toString())) {
							data_map = CkxTrans
									.getMap(map.get("data") + "");
							String total = data_map.get("total") + "";
							String total_gch = data_map.get("total_gch") + "";
							gch_type = data_map.get("gch_type") + "";
							// Example: total "3" gives t_total 3, so the joined panel shows. total
							// "0" gives 0, so the not-joined panel shows.
							if (!CkxTrans.isNull(total)) {
								t_total = Integer.valueOf(total);
								all_total = Integer.valueOf(total_gch);
							}
							if (t_total == 0) {
								linear_no_join_gch.setVisibility(View.VISIBLE);
								linear_joined_gch.setVisibility(View.GONE);
							} else {
								linear_no_join_gch.setVisibility(View.GONE);
								linear_joined_gch.setVisibility(View.VISIBLE);
							}
							// A separate try means a missing or non-numeric next_diff_days only
							// hides tv_fh and does not stop the rest of the update. Example: "7"
							// shows the 7-day countdown text, while "0" or a negative value hides
							// it.
							try {
								int diff_days = Integer
										.valueOf(data_map.get("next_diff_days")
												+ "");

								if (diff_days > 0) {
									tv_fh.setText("距离下次分红还有"
											+ data_map.get("next_diff_days")
											+ "天");
									tv_fh.setVisibility(View.VISIBLE);
								} else {
									tv_fh.setVisibility(View.GONE);
								}
							} catch (Exception e1) {
								e1.printStackTrace();
								tv_fh.setVisibility(View.GONE);
							}

							// Both flags are compared as strings, so only "1" shows the panel; any
							// other value, including a missing key, hides it.
							if ("1".equals(data_map.get("show_add") + "")) {
								ll_other_apply.setVisibility(View.VISIBLE);
							} else {
								ll_other_apply.setVisibility(View.GONE);
							}
							if ("1".equals(data_map.get("allow_buy") + "")) {
								ll_apply_more.setVisibility(View.VISIBLE);
							} else {
								ll_apply_more.setVisibility(View.GONE);
							}
							// A new adapter is built on each load so the list view shows the rows
							// just parsed.
							list = CkxTrans.getList(data_map.get("list")
									+ "");
							GCHListAdapter gchListAdapter = new GCHListAdapter(
									mActivity, list);
							noScrollListView1.setAdapter(gchListAdapter);
							gchListAdapter
									.setListener(new ItemElement3Listener() {

												@Override
												public void delOnClick(int id) {
													if (CkxTrans.isNull(UserInfoContext
															.getAigo_ID(mActivity))) {// 如果未登录，跳转登录界面

														isLogin();
													} else {
														Intent intent = new Intent(
																mActivity,
																GCHDetailActivity.class);
														intent.putExtra(
																"hotel_id",
																list.get(id)
																		.get("hotel_id")
																		+ "");
														intent.putExtra(
																"gch_name",
																list.get(id)
																		.get("gch_name")
																		+ "");
														startActivity(intent);
													}
												}

											});
							String total_amounts = data_map.get("total_amounts")
									+ "";
							// A non-numeric value makes parseDouble throw. The outer catch absorbs
							// that, and the two labels below keep their previous text.
							if (!total_amounts.equals("")) {
								// Kept in a field so the delayed Runnable reads it when it fires;
								// a newer load within the 1.5 s delay changes the number it plays.
								total_amounts_number = Double
										.parseDouble(total_amounts);
								// The count-up starts 1.5 s later, posted so that the main thread
								// does not wait; the two labels below are filled at once.
								gch_tv_total_amounts.postDelayed(new Runnable() {
									public void run() {
										gch_tv_total_amounts.setFrames(50);
										gch_tv_total_amounts
												.playNumber(total_amounts_number);
									}
								}, 1500);
							}
							gch_tv_total_amounts_out.setText("￥"
									+ data_map.get("drawed_amounts"));
							gch_tv_total_unpay_amounts.setText("￥"
									+ data_map.get("total_unpay_amounts"));

						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}, true);

	}
	/**
	 * Time of the last back press that showed the toast. It starts at 0, so the first press always
	 * shows the toast.
	 */
	private long firstTime = 0;

	/**
	 * Builds a one-off dialog whose only button dismisses it.
	 */
	private void show_dialog(String content) {
		final Dialog dialog = new Dialog(mActivity,
				R.style.myYYDialogTheme);
		View layout = getLayoutInflater().inflate(
				R.layout.aaigo_activity_com_dialog_onekey, null);
		TextView tv_content_msg = (TextView) layout
				.findViewById(R.id.tv_content_msg);
		tv_content_msg.setText(content);
		TextView commit = (TextView) layout.findViewById(R.id.commit);
		commit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(layout);
		dialog.show();
	}

	private double total_amounts_number = 0.0;

	/**
	 * Binds every view the rest of the activity uses; ll_other_apply, ll_apply_more, ll_apply and
	 * linear_gch_fhed send clicks to onClick.
	 */
	private void initUI() {
		linear_joined_gch = (LinearLayout) findViewById(R.id.linear_joined_gch);
		gch_tv_total_amounts = (RunningTextView) findViewById(R.id.gch_tv_total_amounts);
		gch_tv_total_amounts.setFormat("00.00");
		gch_tv_total_amounts_out = (TextView) findViewById(R.id.gch_tv_total_amounts_out);
		tv_fh = (TextView) findViewById(R.id.tv_fh);
		gch_tv_total_unpay_amounts = (TextView) findViewById(R.id.gch_tv_total_unpay_amounts);
		ll_other_apply = (LinearLayout) findViewById(R.id.ll_other_apply);
		ll_other_apply.setOnClickListener(this);
		ll_apply_more = (LinearLayout) findViewById(R.id.ll_apply_more);
		ll_apply_more.setOnClickListener(this);
		linear_fh_detail = (LinearLayout) findViewById(R.id.linear_fh_detail);// 分红明细
		noScrollListView1 = (NoScrollListView) findViewById(R.id.noScrollListView1);
		linear_no_join_gch = (LinearLayout) findViewById(R.id.linear_no_join_gch);
		ll_apply = (LinearLayout) findViewById(R.id.ll_apply);
		ll_apply.setOnClickListener(this);
		
		linear_gch_fhed = (LinearLayout) findViewById(R.id.linear_gch_fhed);
		linear_gch_fhed.setOnClickListener(this);
	}

	/**
	 * INVISIBLE hides the left image but keeps its space in the bar.
	 */
	private void initTopBar() {
		View view = findViewById(R.id.topbar_together_center);
		mTopBarManager = new TopBarManager(view, mActivity);
		mTopBarManager.setChannelText(R.string.togethercenter);
		mTopBarManager.setLeftImgVisibile(View.INVISIBLE);
	}

	/**
	 * Each call makes a new PopupWindow and stores it in the static CkxTrans.sp_popupwindow, which
	 * the top-bar listener checks to decide between show and dismiss.
	 */
	public void initmPopupWindowView() {
		// 获取自定义布局文件activity_my_com_popuwindow.xml的视图
		View customView = LayoutInflater.from(mActivity).inflate(
				R.layout.activity_my_com_popuwindow, null, false);
		// 创建PopupWindow实例,宽度为屏幕宽度的三分之一,高度自适应
		CkxTrans.sp_popupwindow = new PopupWindow(
				customView,
				(getWindowManager().getDefaultDisplay().getWidth() / 3),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Returning false lets the touch go on to the list items underneath. Clearing the static
		// field makes the next top-bar tap build a new popup.
		customView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 触摸弹窗视图时关闭并销毁弹窗
				if (CkxTrans.sp_popupwindow != null
						&& CkxTrans.sp_popupwindow
								.isShowing()) {
					CkxTrans.sp_popupwindow.dismiss();
					CkxTrans.sp_popupwindow = null;

				}
				return false;
			}

		});
		// 设置popupwindow中的listview
		lv_pop_left = (ListView) customView.findViewById(R.id.lv_pop_left);
		popupwindowAdapter = new PersonPopoupAdapter(mActivity, getData());
		lv_pop_left.setAdapter(popupwindowAdapter);
		popupwindowAdapter.setListener(new ItemElementListener() {
			@Override
			public void delOnClick(int id) {
				// Only position 0 exists because getData adds a single entry. Logout stores empty
				// values for the user and session fields and false for IsRememberPsw.
				switch (id) {
				case 0:
					// 退出登录
					UserInfoContext.setUserInfoForm(
							mActivity, "IsRememberPsw", false);
					UserInfoContext.setUserInfoForm(
							mActivity, "aigo_id", "");
					UserInfoContext.setUserInfoForm(
							mActivity, "userId", "");
					UserInfoContext.setUserInfoForm(
							mActivity, "session_id", "");
					UserInfoContext.setUserInfoForm(
							mActivity, "partner_id", "");
					UserInfoContext.setUserInfoForm(
							mActivity, "user_name", "");
					UserInfoContext.setUserInfoForm(
							mActivity, "account", "");
					UserInfoContext.setUserInfoForm(
							mActivity, "password", "");
					// 如果未登录，跳转登录界面
					if (CkxTrans.isNull(UserInfoContext.getAigo_ID(mActivity))) {
						Intent intent = new Intent(mActivity,
								LoginActivity.class);
						startActivity(intent);
					}
					break;
				}
				// Runs for every item click, after the switch.
				CkxTrans.sp_popupwindow.dismiss();
			}
		});
	}

	/**
	 * Rebuilds the menu with one entry keyed "area_name", which the popup adapter shows.
	 */
	private List<Map> getData() {
		if (null != list_menu) {
			list_menu.clear();
		}
		Map<String, Object> aigo_unlogin = new HashMap<String, Object>();
		aigo_unlogin.put("area_name", "退出登录");
		list_menu.add(aigo_unlogin);
		return list_menu;
	}

	/**
	 * ll_apply, ll_other_apply and linear_gch_fhed check login first; ll_apply_more opens its
	 * screen without a login check.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_apply:
			// 申请参加
			if (CkxTrans.isNull(UserInfoContext.getAigo_ID(mActivity))) {// 如果未登录，跳转登录界面
				isLogin();
			} else {
				Intent intent = new Intent(mActivity,
						JoinTogetherCenterActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.ll_other_apply:
			if (CkxTrans.isNull(UserInfoContext.getAigo_ID(mActivity))) {// 如果未登录，跳转登录界面
				isLogin();
			} else {
				Intent intent;
				// Uses gch_type from the latest load to choose between the two join screens.
				if ("0".equals(gch_type)) {
					intent = new Intent(mActivity,
							JoinTogetherCenterActivity.class);
				} else {
					intent = new Intent(mActivity,
							FreeJoinTogetherCenterActivity.class);
				}
				startActivity(intent);
			}
			break;
		case R.id.ll_apply_more:
			// 申请增加份数
			Intent intent7 = new Intent(mActivity, GCHBuyMoreActivity.class);
			startActivity(intent7);
			break;
		case R.id.linear_gch_fhed:
			if (CkxTrans.isNull(UserInfoContext.getAigo_ID(mActivity))) {// 如果未登录，跳转登录界面
				isLogin();
			} else {
				Intent intent1 = new Intent(mActivity, GCHMDetailActivity.class);
				// Passes an empty hotel_id and the total_amounts string from the latest load.
				intent1.putExtra("hotel_id", "");
				intent1.putExtra("total_amounts", data_map.get("total_amounts")+"");
				startActivity(intent1);
			}
			break;
		}
	}

	private void isLogin() {// 跳转登录界面
		Intent intent = new Intent(mActivity, LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * Example: a press at 5000 ms with firstTime 0 shows the toast and sets firstTime to 5000. A
	 * press at 5600 is 600 ms later, so System.exit(0) ends the process. A press at 6200 is 1200
	 * ms later, so the toast shows again. All other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			long secondTime = System.currentTimeMillis();
			if (secondTime - firstTime > 1000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				firstTime = secondTime;
				consumed = true;
			} else {
				System.exit(0);
			}
			break;
		default:
			consumed = super.onKeyDown(keyCode, event);
			break;
		}
		return consumed;
	}

	// 收到消息1时重新加载数据
	@Override
	protected void handler(Message msg) {
		switch (msg.what) {
		case 1:
			new_gch_index();
			break;

		default:
			break;
		}
	}

	/**
	 * Both connectivity callbacks are empty, so connection changes leave this screen unchanged.
	 */
	@Override
	protected void isConnected() {

	}

	@Override
	protected void isNotConnected() {

	}

}
