/*
 * Loads the notices for the hotel_id extra once, on creation, and shows each as a row with title,
 * creator and time. The request runs through HttpUtil.postTask, and the UI callback binds the
 * parsed list to the ListView with a SimpleAdapter; nothing refreshes it afterwards.
 */
package com.valnofen.tmeet.gch;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.valnofen.tmeet.R;
import com.valnofen.tmeet.service.GchService;
import com.valnofen.tmeet.topbar.TopBarManager;
import com.valnofen.tmeet.utils.CkxTrans;
import com.valnofen.tmeet.utils.HttpUtil;
import com.valnofen.tmeet.utils.UserInfoContext;

import java.util.List;
import java.util.Map;

/**
 * 共创汇公告：标题、发布人、时间，最新的在前
 */
public class GCHNoteActivity extends Activity {
	Activity mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aaigo_activity_gch_note);
		mActivity = this;
		TopBarManager mTopBarManager = new TopBarManager(findViewById(R.id.topbar_gch_note), mActivity);
		mTopBarManager.setLeftImgBg(R.drawable.nsc_01);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBarManager.setRightImgVisibile(View.INVISIBLE);
		mTopBarManager.setChannelText("公告");
		new_gch_note_list(getIntent().getStringExtra("hotel_id"));
	}

	private void new_gch_note_list(final String hotel_id) {
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				return GchService.getInstance().new_gch_note_list(UserInfoContext.getSession_ID(mActivity), hotel_id);
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception e) {
				try {
					if (!CkxTrans.isNull(result)) {
						Map result_map = CkxTrans.getMap(result);
						if ("ok".equals(result_map.get("code").toString())) {
							// Each element becomes a Map, and SimpleAdapter shows each value
							// through its string form.
							List notes = CkxTrans.getList("" + result_map.get("data"));
							ListView lv_gch_note = (ListView) findViewById(R.id.lv_gch_note);
							// The keys map in order onto the three TextViews, so both arrays must
							// keep the same length and order.
							lv_gch_note.setAdapter(new SimpleAdapter(mActivity, notes, R.layout.aaigo_activity_gch_note_item,
									new String[] { "note_title", "note_creator", "add_time" },
									new int[] { R.id.tv_note_title, R.id.tv_note_creator, R.id.tv_note_time }));
						} else if ("systemError".equals("" + result_map.get("msg"))) {
							// Only systemError shows a message; other failure messages are
							// dropped.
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
