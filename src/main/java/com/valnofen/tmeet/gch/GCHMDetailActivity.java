/*
 * Shows paged bonus records, with the total taken from the "total_amounts" extra. onCreate sets up
 * the top bar, an adapter over the shared list, and a ListViewUtility that calls back when the
 * list reaches the bottom. Both the first load and each of those callbacks call new_gch_fh_list.
 * Each ok response appends its rows, redraws the list and advances page, so page always names the
 * next page to fetch.
 */
package com.valnofen.tmeet.gch;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valnofen.tmeet.R;
import com.valnofen.tmeet.service.GchService;
import com.valnofen.tmeet.topbar.TopBarManager;
import com.valnofen.tmeet.utils.CkxTrans;
import com.valnofen.tmeet.utils.HttpUtil;
import com.valnofen.tmeet.utils.ListViewUtility;
import com.valnofen.tmeet.utils.UserInfoContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 分红明细：hotel_id为空时是全部共创汇，每页10条，滑到底加载下一页
 */
public class GCHMDetailActivity extends Activity {
	Activity mActivity;
	private String hotel_id;
	/**
	 * The next page to request, starting at 1. It advances only after an ok response, so a failed
	 * request is retried with the same page.
	 */
	private int page = 1;
	/**
	 * The adapter shows this list directly; rows are only ever appended.
	 */
	private List<Map> list = new ArrayList<Map>();
	private DetailsAdapter adapter;
	private ListViewUtility listViewUtility;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aaigo_activity_gch_mdetail);
		mActivity = this;
		// Null when the extra is absent, and passed to the request unchanged.
		hotel_id = getIntent().getStringExtra("hotel_id");
		TopBarManager mTopBarManager = new TopBarManager(findViewById(R.id.topbar_gch_mdetail), mActivity);
		mTopBarManager.setLeftImgBg(R.drawable.nsc_01);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBarManager.setRightImgVisibile(View.INVISIBLE);
		mTopBarManager.setChannelText("分红明细");
		TextView tv_total_amounts = (TextView) findViewById(R.id.tv_total_amounts);
		tv_total_amounts.setText("累计分红：￥" + getIntent().getStringExtra("total_amounts"));
		ListView lv_details = (ListView) findViewById(R.id.lv_details);
		adapter = new DetailsAdapter(mActivity, list, 2);
		lv_details.setAdapter(adapter);
		// 10 is the page size given in the class comment.
		listViewUtility = ListViewUtility.createFootViewUtility(mActivity, lv_details, 10);
		listViewUtility.setListener(new ListViewUtility.PaddingListener() {
			@Override
			public void scrollDown() {
				new_gch_fh_list();
			}
		});
		new_gch_fh_list();
	}

	private void new_gch_fh_list() {
		HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
			@Override
			public String execute() throws Exception {
				// page is read when the task runs, so it is the value left by the last successful
				// load.
				return GchService.getInstance().new_gch_fh_list(UserInfoContext.getSession_ID(mActivity), hotel_id,
						"" + page);
			}
		}, new HttpUtil.UiTask<String>() {
			@Override
			public void execute(String result, Exception e) {
				try {
					// Empty, blank or "null" results are ignored. A missing code key throws inside
					// the try and is only printed.
					if (!CkxTrans.isNull(result)) {
						Map result_map = CkxTrans.getMap(result);
						if ("ok".equals(result_map.get("code").toString())) {
							List<Map> rows = CkxTrans.getList("" + result_map.get("data"));
							list.addAll(rows);
							adapter.notifyDataSetChanged();
							page++;
							// Passes the number of rows this page returned.
							listViewUtility.padingListViewData(rows.size());
						} else if ("systemError".equals("" + result_map.get("msg"))) {
							CkxTrans.systemErr(mActivity);
						}
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}, page == 1);
	}
}
