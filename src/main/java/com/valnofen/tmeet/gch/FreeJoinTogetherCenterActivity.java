/*
 * Lets the user pick an existing group from a server-fetched drop-down and join it without
 * payment. Tapping the selection field builds a fresh popup and requests the list. The reply fills
 * the popup's ListView with a placeholder row followed by the server rows. Picking a row stores
 * its hotel_id and shows its hotel_name. The join button refuses while hotel_id is still "0";
 * otherwise it posts the join request and, on success, opens TogetherCenterActivity and finishes
 * this screen.
 */
package com.valnofen.tmeet.gch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.valnofen.tmeet.R;
import com.valnofen.tmeet.service.GchService;
import com.valnofen.tmeet.topbar.TopBarManager;
import com.valnofen.tmeet.utils.CkxTrans;
import com.valnofen.tmeet.utils.HttpUtil;
import com.valnofen.tmeet.utils.UserInfoContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 免费加入一个共创汇
 */
public class FreeJoinTogetherCenterActivity extends Activity implements View.OnClickListener {
	Activity mActivity;

	private TopBarManager mTopBarManager;
	LinearLayout ll_join_apply;

	private PopupWindow gch_popupwindow;
	private ListView lv_pop_left;

	/**
	 * "0" means nothing is chosen yet; the placeholder row carries the same id, so selecting it
	 * puts the screen back in that state.
	 */
	private String hotel_id = "0"; // 共创汇ID

	private EditText ed_sel_gch;

	protected List<Map> dbr_data_list;
	/**
	 * Replaced by each list reply and then given the placeholder at index 0 by getData; row clicks
	 * read hotel_id and hotel_name from it by position.
	 */
	private List<Map> data_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aaigo_activity_freejoin_together_center);
		mActivity = this;
		initTopBar();
		initUI();

	}

	private void initUI() {

		ed_sel_gch = (EditText) findViewById(R.id.ed_sel_gch);
		ed_sel_gch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A second tap closes an open popup. Otherwise every opening creates a new popup
				// and a new network request, and the popup is shown before its rows arrive.
				if (gch_popupwindow != null && gch_popupwindow.isShowing()) {
					gch_popupwindow.dismiss();
				} else {
					init_gch_PopupWindowView();
					gch_popupwindow.showAsDropDown(v, 0, 5);
				}

			}
		});
		ll_join_apply = (LinearLayout) findViewById(R.id.ll_join_apply);
		ll_join_apply.setOnClickListener(this);

	}

	// 获取全部共创汇
	private void new_gch_hotel_list() {
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return GchService.getInstance().new_gch_hotel_list(UserInfoContext.getSession_ID(mActivity));
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception e) {
				try {
					if (!CkxTrans.isNull(result)) {
						Map result_map = CkxTrans.getMap(result);
						// Only a "fail" code with msg "systemError" goes to the shared system
						// error handler; any other code besides "ok" is ignored. A missing code or
						// msg key makes toString throw, which the catch below prints.
						if ("fail".equals(result_map.get("code").toString())
								&& "systemError".equals(result_map.get("msg").toString())) {
							CkxTrans.systemErr(mActivity);
						} else if ("ok".equals(result_map.get("code").toString())) {
							data_list = CkxTrans.getList("" + result_map.get("data"));

							GCHPopoupAdapter popupwindowAdapter = new GCHPopoupAdapter(mActivity, getData());
							lv_pop_left.setAdapter(popupwindowAdapter);

							popupwindowAdapter.setListener(new GCHPopoupAdapter.ItemElement3Listener() {
								@Override
								public void delOnClick(int position) {
									// The position is read against data_list, whose first entry is
									// the placeholder from getData, so a pick at index 0 resets
									// hotel_id to "0".
									hotel_id = "" + data_list.get(position).get("hotel_id");
									ed_sel_gch.setText("" + data_list.get(position).get("hotel_name"));
									gch_popupwindow.dismiss();
								}
							});

						}
					}

				} catch (Exception e2) {
					e2.printStackTrace();
				}

			}
		}, true);
	}

	public void init_gch_PopupWindowView() {
		// 获取自定义布局文件的视图
		View customView = LayoutInflater.from(mActivity).inflate(R.layout.aaigo_activity_person_gch_popuwindow, null,
				false);
		// 创建PopupWindow实例，宽度占满，高度自适应
		gch_popupwindow = new PopupWindow(customView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// 自定义view添加触摸事件
		customView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the popup's own view dismisses it and drops the reference, so the
				// next tap on the field takes the create-and-show path. Returning false leaves the
				// event to the views underneath.
				if (gch_popupwindow != null && gch_popupwindow.isShowing()) {
					gch_popupwindow.dismiss();
					gch_popupwindow = null;
				}
				return false;
			}
		});

		lv_pop_left = (ListView) customView.findViewById(R.id.lv_pop_left);

		// The rows are filled asynchronously into lv_pop_left, which must be assigned before this
		// call.
		new_gch_hotel_list();

	}

	// 为ListView填充内容，首项为提示选择的占位项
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

	// 免费加入
	private void new_gch_free() {
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				// hotel_id is read when the request runs, which is right after the join button was
				// pressed; the third argument is sent empty.
				return GchService.getInstance().new_gch_free(UserInfoContext.getSession_ID(mActivity), hotel_id, "");
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception e) {
				try {
					if (!CkxTrans.isNull(result)) {
						Map result_map = CkxTrans.getMap(result);
						if ("fail".equals(result_map.get("code").toString())
								&& "systemError".equals(result_map.get("msg").toString())) {
							CkxTrans.systemErr(mActivity);
						} else if ("ok".equals(result_map.get("code").toString())) {

							Toast.makeText(mActivity, "加入成功", Toast.LENGTH_SHORT).show();

							Intent intent = new Intent(mActivity, TogetherCenterActivity.class);

							startActivity(intent);
							finish();
						}
					}

				} catch (Exception e2) {
					e2.printStackTrace();
				}

			}
		}, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_join_apply:

			// Blocks joining before a real group is chosen, including after the placeholder row
			// was picked.
			if ("0".equals(hotel_id)) {
				Toast.makeText(mActivity, "请选择需要加入的共创汇", Toast.LENGTH_SHORT).show();
			} else {
				new_gch_free();
			}

			break;

		}

	}

}
