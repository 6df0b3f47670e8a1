/*
 * Shows one row per group with its name and member count, its income and a status, read from the
 * "gch_name", "counts", "count_income" and "status" keys. Rows are reused through a ViewHolder
 * kept as the view tag. A tap on a row is passed by position to the listener set through
 * setListener.
 */
package com.valnofen.tmeet.gch;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnofen.tmeet.R;

import java.util.List;
import java.util.Map;

public class GCHListAdapter extends BaseAdapter {
	Context context;
	List<Map> list;
	private LayoutInflater flater;

	ItemElement3Listener mListener;

	public interface ItemElement3Listener {
		public void delOnClick(int position);
	}

	public GCHListAdapter(Context mcontext, List<Map> list) {
		this.context = mcontext;
		this.flater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = flater.inflate(R.layout.aaigo_activity_person_gch_item, null);

			holder.list_item = (RelativeLayout) convertView.findViewById(R.id.list_item);

			holder.gch_tv_top = (TextView) convertView.findViewById(R.id.gch_tv_top);

			holder.gch_tv_bottom = (TextView) convertView.findViewById(R.id.gch_tv_bottom);

			holder.gch_tv_status = (TextView) convertView.findViewById(R.id.gch_tv_status);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map map = list.get(position);

		String gch_name = "" + map.get("gch_name");
		String status = "" + map.get("status");
		String counts = "" + map.get("counts");
		String count_income = "" + map.get("count_income");

		// The text goes through Html.fromHtml, so markup in the name is rendered; name "A" with
		// counts "5" shows as "A（5人）".
		holder.gch_tv_top.setText(Html.fromHtml(gch_name + "（" + counts + "人）"));
		// The income is wrapped in an orange font tag; the label after the tab ends this text, and
		// the status itself goes into its own view.
		holder.gch_tv_bottom.setText(Html.fromHtml("收益：<font color='#ff7109'>" + count_income + "</font>元\t身份："));
		holder.gch_tv_status.setText(status);

		// The listener must be registered before rows are bound, or those rows get no click
		// handling; missing keys show as "null".
		if (mListener != null) {
			holder.list_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mListener.delOnClick(position);
				}
			});
		}
		return convertView;
	}

	public void setListener(ItemElement3Listener listener) {
		mListener = listener;
	}

	private class ViewHolder {

		RelativeLayout list_item;

		public TextView gch_tv_top;
		public TextView gch_tv_bottom;
		public TextView gch_tv_status;
	}
}
