/*
 * Lists the members of the hotel_id extra's group by type. Subclasses change type and title in
 * instance initializers, which run before the framework calls onCreate, so onCreate uses their
 * values for the title and the single request. The parsed response list goes straight to a new
 * GCHDialogAdapter.
 */
package com.valnofen.tmeet.gch;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.valnofen.tmeet.R;
import com.valnofen.tmeet.service.GchService;
import com.valnofen.tmeet.topbar.TopBarManager;
import com.valnofen.tmeet.utils.CkxTrans;
import com.valnofen.tmeet.utils.HttpUtil;
import com.valnofen.tmeet.utils.UserInfoContext;

import java.util.Map;

/**
 * 共创汇会员列表。type "all" 全部会员；子类改用 "my"（我担保的会员）和 "ry"（荣誉顾问）。
 */
public class GCHUserListActivity extends Activity {
	Activity mActivity;
	/**
	 * Sent as the request's type: "all" here, while subclasses in this document use "my" and "ry".
	 */
	protected String type = "all";
	/**
	 * Read once in onCreate, so changing it later does not change the title.
	 */
	protected String title = "全部会员";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aaigo_activity_gch_user_list);
		mActivity = this;
		TopBarManager mTopBarManager = new TopBarManager(findViewById(R.id.topbar_gch_user_list), mActivity);
		mTopBarManager.setLeftImgBg(R.drawable.nsc_01);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBarManager.setRightImgVisibile(View.INVISIBLE);
		mTopBarManager.setChannelText(title);
		new_gch_user_list(getIntent().getStringExtra("hotel_id"));
	}

	private void new_gch_user_list(final String hotel_id) {
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				// type is read on the background task, after any subclass initializer has set it.
				return GchService.getInstance().new_gch_user_list(UserInfoContext.getSession_ID(mActivity), hotel_id, type);
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception e) {
				try {
					if (!CkxTrans.isNull(result)) {
						Map result_map = CkxTrans.getMap(result);
						// Same handling as the other screens: ok fills the list, systemError shows
						// a toast, and anything else is dropped.
						if ("ok".equals(result_map.get("code").toString())) {
							ListView lv_gch_user = (ListView) findViewById(R.id.lv_gch_user);
							lv_gch_user.setAdapter(new GCHDialogAdapter(mActivity,
									CkxTrans.getList("" + result_map.get("data"))));
						} else if ("systemError".equals("" + result_map.get("msg"))) {
							CkxTrans.systemErr(mActivity);
						}
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}, true);
	}
}
