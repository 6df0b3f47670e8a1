/*
 * Collects an application to join a group, then hands the resulting order to payment. The user
 * first picks a group from a popup list fetched from the server. Next comes a guarantor, from a
 * dialog fetched for that group, and then one of four kinds via checkboxes that act as a single
 * choice. The fields hotel_id, user_id and gch_type carry these choices between the callbacks and
 * the submit request. A group must be chosen before the guarantor lookup is allowed. Picking a
 * group clears the guarantor. A successful submit starts AigoPayUtilActivity with the order's id,
 * number and amount.
 */
package com.valnofen.tmeet.gch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnofen.tmeet.R;
import com.valnofen.tmeet.service.GchService;
import com.valnofen.tmeet.topbar.TopBarManager;
import com.valnofen.tmeet.utils.AigoPayUtilActivity;
import com.valnofen.tmeet.utils.CkxTrans;
import com.valnofen.tmeet.utils.HttpUtil;
import com.valnofen.tmeet.utils.UserInfoContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 加入共创汇
 */
public class JoinTogetherCenterActivity extends Activity implements
		View.OnClickListener {
	LinearLayout ll_join_apply;
	private PopupWindow gch_popupwindow;
	Activity mActivity;
	private TopBarManager mTopBarManager;
	private EditText ed_sel_gch, ed_sel_dbr;
	/**
	 * "0" means no group is chosen, and both the guarantor click and the submit check for it. The
	 * popup's first row also carries "0", so picking that row returns to the unselected state.
	 */
	private String hotel_id = "0";//共创汇主键
	private List<Map> data_list;
	/**
	 * Empty means no guarantor. It is reset whenever a group is picked, so a guarantor found for
	 * one group is never submitted with another.
	 */
	private String user_id = "";//担保人
	/**
	 * Assigned only at submit time from the checkboxes: cb_pt gives "0", cb_jp "1", cb_fhz "2",
	 * cb_qy "4". If none is checked, the previous value stays, which is initially "0".
	 */
	private String gch_type = "0";//共创汇类型
	private ListView lv_pop_left;
	private CheckBox cb_pt, cb_jp, cb_qy, cb_fhz;
	private LinearLayout linear_zk_pt_status,linear_zk_jp_status,linear_zk_qy_status,linear_zk_fhz_status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aaigo_activity_join_together_center_new);
		mActivity = this;
		initTopBar();
		initUI();
	}

	private void initUI() {
		ed_sel_gch = (EditText) findViewById(R.id.ed_sel_gch);
		ed_sel_gch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the dropdown. When the popup is not showing, a fresh one is built and
				// shown at once. Its list is filled only after the network request started by
				// init_gch_PopupWindowView returns.
				if (gch_popupwindow != null && gch_popupwindow.isShowing()) {
					gch_popupwindow.dismiss();
				} else {
					init_gch_PopupWindowView();
					gch_popupwindow.showAsDropDown(v, 0, 5);
				}
			}
		});
		ed_sel_dbr = (EditText) findViewById(R.id.ed_sel_dbr);
		ed_sel_dbr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The guarantor query needs a chosen group. An empty search key is passed here,
				// while the dialog's search box supplies typed text later.
				if(!"0".equals(hotel_id)){
					new_gch_parent_query(hotel_id,"");
				} else {
					Toast.makeText(mActivity, "请选择需要加入的共创汇", Toast.LENGTH_SHORT).show();
				}
			}
		});
		RelativeLayout ll_person_dfk = (RelativeLayout) findViewById(R.id.ll_person_dfk);
		RelativeLayout ll_person_dpj = (RelativeLayout) findViewById(R.id.ll_person_dpj);
		RelativeLayout ll_person_dqy = (RelativeLayout) findViewById(R.id.ll_person_dqy);
		RelativeLayout ll_person_tksh = (RelativeLayout) findViewById(R.id.ll_person_tksh);
		cb_pt = (CheckBox) findViewById(R.id.cb_pt);
		cb_jp = (CheckBox) findViewById(R.id.cb_jp);
		cb_qy = (CheckBox) findViewById(R.id.cb_qy);
		cb_fhz = (CheckBox) findViewById(R.id.cb_fhz);

		// Each of the four rows checks its own box and clears the other three. After any row
		// click, exactly one box is checked and select_gch_visi_status shows only its panel.
		ll_person_dfk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				cb_pt.setChecked(true);
				cb_jp.setChecked(false);
				cb_qy.setChecked(false);
				cb_fhz.setChecked(false);
				select_gch_visi_status();
			}
		});

		ll_person_dpj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				cb_pt.setChecked(false);
				cb_jp.setChecked(true);
				cb_qy.setChecked(false);
				cb_fhz.setChecked(false);
				select_gch_visi_status();
			}
		});

		ll_person_dqy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				cb_pt.setChecked(false);
				cb_jp.setChecked(false);
				cb_qy.setChecked(true);
				cb_fhz.setChecked(false);
				select_gch_visi_status();
			}
		});

		ll_person_tksh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				cb_pt.setChecked(false);
				cb_jp.setChecked(false);
				cb_qy.setChecked(false);
				cb_fhz.setChecked(true);
				select_gch_visi_status();
			}
		});
		linear_zk_pt_status = (LinearLayout) findViewById(R.id.linear_zk_pt_status);
		linear_zk_jp_status = (LinearLayout) findViewById(R.id.linear_zk_jp_status);
		linear_zk_qy_status = (LinearLayout) findViewById(R.id.linear_zk_qy_status);
		linear_zk_fhz_status = (LinearLayout) findViewById(R.id.linear_zk_fhz_status);
		ll_join_apply = (LinearLayout) findViewById(R.id.ll_join_apply);
		ll_join_apply.setOnClickListener(this);
	}

	private void select_gch_visi_status() {
		if (cb_pt.isChecked()) {
			linear_zk_pt_status.setVisibility(View.VISIBLE);
		} else {
			linear_zk_pt_status.setVisibility(View.GONE);
		}
		if (cb_jp.isChecked()) {
			linear_zk_jp_status.setVisibility(View.VISIBLE);
		} else {
			linear_zk_jp_status.setVisibility(View.GONE);
		}
		if (cb_qy.isChecked()) {
			linear_zk_qy_status.setVisibility(View.VISIBLE);
		} else {
			linear_zk_qy_status.setVisibility(View.GONE);
		}
		if (cb_fhz.isChecked()) {
			linear_zk_fhz_status.setVisibility(View.VISIBLE);
		} else {
			linear_zk_fhz_status.setVisibility(View.GONE);
		}
	}

	/**
	 * Requires lv_pop_left to be set by init_gch_PopupWindowView first, because the callback binds
	 * the adapter to it. On "ok", the data replaces data_list and gets the placeholder row from
	 * getData. On "fail"/"systemError", CkxTrans.systemErr is called. Other replies change
	 * nothing, and exceptions, such as a missing "code" key, are only printed.
	 */
	private void new_gch_hotel_list() {
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return GchService.getInstance().new_gch_hotel_list(
						UserInfoContext.getSession_ID(mActivity));
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception e) {
				try {
					if (!CkxTrans.isNull(result)) {
						Map map = CkxTrans.getMap(result);
						if ("fail".equals(map.get("code").toString())
								&& "systemError".equals(map.get("msg")
										.toString())) {
							CkxTrans.systemErr(mActivity);
						} else if ("ok".equals(map.get("code").toString())) {
							data_list = CkxTrans.getList("" + map.get("data"));
							final GCHPopoupAdapter popupwindowAdapter = new GCHPopoupAdapter(
									mActivity, getData());
							lv_pop_left.setAdapter(popupwindowAdapter);
							popupwindowAdapter
									.setListener(new GCHPopoupAdapter.ItemElement3Listener() {
										@Override
										public void delOnClick(int position) {
											// position indexes data_list including the placeholder
											// at 0. Example: with 3 server groups, row 1 is the
											// first server group, and row 0 sets hotel_id back to
											// "0". Concatenating with "" turns a missing key into
											// the text "null".
											hotel_id = data_list.get(position).get("hotel_id") +"";
											ed_sel_gch.setText(data_list.get(position).get("hotel_name") +"");
											gch_popupwindow.dismiss();
											ed_sel_dbr.setText("");
											user_id="";
										}
									});
						}
					} 
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}, true);
	}
	
	/**
	 * Filled by new_gch_parent_query immediately before initDialog reads it. The adapter and the
	 * click listener both index into this list.
	 */
	protected List<Map> dbr_data_list;
	/**
	 * Builds a new dialog on each call. Submitting a search from the dialog starts another query
	 * with the typed text, which opens a new dialog with fresh results, and dismisses this one.
	 */
	private void initDialog() {
		final Dialog dialog = new Dialog(mActivity, R.style.myYYDialogTheme);
		View layout = this.getLayoutInflater().inflate(
				R.layout.aaigo_activity_person_gch_dbr, null);
		ImageView img_gch_dismiss = (ImageView) layout.findViewById(R.id.img_gch_dismiss);
		img_gch_dismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		// This local shadows the ed_sel_gch field and refers to the dialog's search box, not the
		// group field.
		final EditText ed_sel_gch = (EditText) layout.findViewById(R.id.ed_sel_gch);
		ed_sel_gch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String account = ed_sel_gch.getText().toString();
					new_gch_parent_query(hotel_id,account);
					dialog.dismiss();
				}
				// Returning false leaves the editor action unconsumed, so the default IME handling
				// still runs.
				return false;
			}
		});
		
		ListView lv_gch = (ListView) layout.findViewById(R.id.lv_gch);
		final GCHDialogAdapter dialogAdapter = new GCHDialogAdapter(
				mActivity, dbr_data_list);
		lv_gch.setAdapter(dialogAdapter);
		dialogAdapter
				.setListener(new GCHDialogAdapter.ItemElement2Listener() {
					@Override
					public void delOnClick(int position) {
						user_id = dbr_data_list.get(position).get("user_id")
								+ "";
						ed_sel_dbr.setText(dbr_data_list.get(position).get(
								"user_name")
								+ "");
						dialog.dismiss();
					}
				});
		dialog.setContentView(layout);
		dialog.show();
	}

	/**
	 * The parameters shadow the fields and are final so the anonymous NetTask can read them. Each
	 * "ok" reply replaces dbr_data_list and opens a new guarantor dialog.
	 */
	private void new_gch_parent_query(final String hotel_id,
			final String keys) {
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return GchService.getInstance().new_gch_parent_query(
						UserInfoContext.getSession_ID(mActivity), hotel_id,keys);
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception e) {
				try {
					if (!CkxTrans.isNull(result)) {
						Map map = CkxTrans.getMap(result);
						if ("fail".equals(map.get("code").toString())
								&& "systemError".equals(map.get("msg")
										.toString())) {
							CkxTrans.systemErr(mActivity);
						} else if ("ok".equals(map.get("code").toString())) {
							dbr_data_list = CkxTrans.getList("" + map.get("data"));
							initDialog();
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}, true);
	}

	public void init_gch_PopupWindowView() {
		View customView = LayoutInflater.from(mActivity).inflate(
				R.layout.aaigo_activity_person_gch_popuwindow, null, false);
		// A new PopupWindow is created every time the dropdown opens. The field keeps only the
		// latest one for the toggle check in initUI.
		gch_popupwindow = new PopupWindow(customView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		customView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 触摸弹窗内容时关闭弹窗
				if (gch_popupwindow != null && gch_popupwindow.isShowing()) {
					gch_popupwindow.dismiss();
					gch_popupwindow = null;
				}
				return false;
			}
		});
		lv_pop_left = (ListView) customView.findViewById(R.id.lv_pop_left);
		// Called after lv_pop_left is assigned, since the response callback sets that list's
		// adapter.
		new_gch_hotel_list();
	}

	/**
	 * Inserts the placeholder into data_list itself rather than into a copy. Each fetch replaces
	 * data_list first, so every bound list has exactly one placeholder at index 0.
	 */
	private List<Map> getData() {
		Map<String, Object> placeholder = new HashMap<String, Object>();
		placeholder.put("hotel_id", "0");
		placeholder.put("hotel_name", "选择现有共创汇");
		placeholder.put("gch_name", "选择现有共创汇");
		data_list.add(0, placeholder);
		return data_list;
	}

	private void initTopBar() {
		View view = findViewById(R.id.topbar_join_together_center);
		mTopBarManager = new TopBarManager(view, mActivity);
		mTopBarManager.setLeftImgVisibile(View.INVISIBLE);
		mTopBarManager.setLeftImgBg(R.drawable.nsc_01);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBarManager.setRightImgVisibile(View.VISIBLE);
		mTopBarManager.setChannelText(R.string.jointogethercenter);
	}

	/**
	 * Sends the three chosen values. On "ok", the order fields from "data" are passed as string
	 * extras, together with integral "0" and sel 3. On "fail"/"nofuhuizhang", a message about the
	 * group's vice-chair places being full is shown. Any other reply is ignored.
	 */
	private void new_gch_submit() {
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return GchService.getInstance().new_gch_submit(
						UserInfoContext.getSession_ID(mActivity), hotel_id,
						gch_type, user_id);
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception e) {
				try {
					if (!CkxTrans.isNull(result)) {
						Map map = CkxTrans.getMap(result);
						if ("fail".equals(map.get("code").toString())
								&& "systemError".equals(map.get("msg")
										.toString())) {
							CkxTrans.systemErr(mActivity);
						} else if ("ok".equals(map.get("code").toString())) {
							Map data_map = CkxTrans.getMap("" +map.get("data"));
							String order_id = "" + data_map.get("order_id");
							String order_no = "" + data_map.get("order_no");
							String order_amount = ""+data_map.get("order_amount");
							Intent intent = new Intent(mActivity,AigoPayUtilActivity.class);
							intent.putExtra("order_amount", order_amount);
							intent.putExtra("integral", "0");
							intent.putExtra("order_sn", order_no);
							intent.putExtra("order_id", order_id);
							intent.putExtra("sel", 3);
							startActivity(intent);
						} else if ("fail".equals(map.get("code").toString())
								&& "nofuhuizhang".equals(map.get("msg")
										.toString())) {
							showDialog("很抱歉，该共创汇副会长名额已满");
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}, true);
	}
	
	/**
	 * A one-button message dialog whose button only dismisses it.
	 */
	private void showDialog(String str){
		final Dialog dialog = new Dialog(mActivity, R.style.myYYDialogTheme);
		View layout = this.getLayoutInflater().inflate(R.layout.aaigo_activity_com_dialog_onekey, null);
		TextView tv_content_msg = (TextView) layout
				.findViewById(R.id.tv_content_msg);
		tv_content_msg.setText(str);
		TextView commit = (TextView) layout.findViewById(R.id.commit);
		commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(layout);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_join_apply://申请加入
			// gch_type is set before validation, so it is updated even when the checks below stop
			// the submit.
			if (cb_pt.isChecked()){
				gch_type = "0";
			} else if (cb_jp.isChecked()){
				gch_type = "1";
			} else if (cb_qy.isChecked()){
				gch_type = "4";
			} else if (cb_fhz.isChecked()){
				gch_type = "2";
			}
			// Validation order is group first, then guarantor. Only one toast shows per click.
			if ("0".equals(hotel_id)) {
				Toast.makeText(mActivity, "请选择需要加入的共创汇",Toast.LENGTH_SHORT).show();
				return;
			}
			if ("".equals(user_id)){
				Toast.makeText(mActivity, "请选择担保人",Toast.LENGTH_SHORT).show();
				return;
			}
				new_gch_submit();
			break;
		}

	}
}
