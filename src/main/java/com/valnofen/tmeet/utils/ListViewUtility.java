/*
 * Drives page-by-page loading for a ListView. The caller reports each page size to
 * padingListViewData, which shows a loading footer and a scroll listener while full pages arrive
 * and removes both after a short page. The listener calls PaddingListener.scrollDown once at the
 * end of the list and then stays quiet until the next padingListViewData. Footer changes go
 * through mHandler.
 */
package com.valnofen.tmeet.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.valnofen.tmeet.R;

/**
 * 类描述：listview的分页加载
 * 
 */
public class ListViewUtility {
	private Context mContext;
	private ListView mListView;
	private View mFootView;
	private int mNums;
	PaddingListener mListener;
	boolean mIsLoading = false;
	LayoutInflater mInflater;

	private final int ADD = 0;
	private final int REMOVE = 1;

	public ListViewUtility() {
	}

	/**
	 * Only the factory calls this; the public no-arg constructor leaves the list, footer and
	 * inflater unset.
	 */
	private ListViewUtility(Context context, ListView view, int maxNums) {
		this.mContext = context;
		this.mListView = view;
		this.mNums = maxNums;
		mInflater = LayoutInflater.from(mContext);
		mFootView = mInflater.inflate(R.layout.progressbar_underline, null);
	}

	public static ListViewUtility createFootViewUtility(Context context,
			ListView view, int maxNums) {
		return new ListViewUtility(context, view, maxNums);
	}

	public void padingListViewData(int lastNums) {
		mIsLoading = false;
		// A page of at least mNums rows means more may follow. For example, with mNums 10,
		// lastNums 10 adds the footer and lastNums 7 removes it.
		if (lastNums >= (this.mNums)) {
			if (mFootView != null && mListView.getFooterViewsCount() <= 0) {
				sendMsg(ADD);
			}
		} else {
			if (mFootView != null) {
				sendMsg(REMOVE);
			}
		}
	}

	public void setListener(PaddingListener listener) {
		this.mListener = listener;
	}

	public interface PaddingListener {
		void scrollDown();

	}

	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView arg0, int arg1) {

		}

		@Override
		public void onScroll(AbsListView arg0, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			int lastItem = firstVisibleItem + visibleItemCount;
			// Fires when the last visible row is the last item, for example first 10 + visible 10
			// = total 20. mIsLoading blocks repeat calls while the page loads.
			if (lastItem == totalItemCount) {
				if (!mIsLoading) {
					mIsLoading = true;
					if (mListener != null) {
						mListener.scrollDown();
					}
				}
			}
		}
	};

	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Rows are measured with an unspecified spec and summed, plus one divider between each
		// pair. For example, 3 rows of 100 px with 2 px dividers give 304.
		params.height = totalHeight
				+ (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADD:
				mListView.addFooterView(mFootView, null, false);
				mListView.setOnScrollListener(onScrollListener);
				break;
			case REMOVE:
				// removeFooterView is called only while a footer exists and the list has wrapped
				// its adapter for it.
				if (mListView.getFooterViewsCount() > 0
						&& mListView.getAdapter() instanceof HeaderViewListAdapter) {
					mListView.removeFooterView(mFootView);
				}
				mListView.setOnScrollListener(null);
			}
		};
	};

	private void sendMsg(int what) {
		Message message = new Message();
		message.what = what;
		mHandler.sendMessage(message);

	}

}
