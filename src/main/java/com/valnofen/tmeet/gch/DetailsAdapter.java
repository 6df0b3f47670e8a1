/*
 * Binds a list of maps to rows that each show a change description, a formatted value and a change
 * time. getView reuses recycled rows through a ViewHolder kept as the view tag. It then reads the
 * "value", "change_desc" and "change_time" keys from the map at the row's position. The isIn flag
 * passed to the constructor decides whether the value gets a leading plus sign.
 */
package com.valnofen.tmeet.gch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnofen.tmeet.R;
import com.valnofen.tmeet.utils.CkxTrans;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class DetailsAdapter extends BaseAdapter {
	Context context;
	List<Map> list;
	private LayoutInflater flater;
	/**
	 * Only the value 2 changes the output, by putting "+" in front of the formatted value.
	 */
	int isIn;

	public DetailsAdapter(Context mcontext, List<Map> list, int isINs) {
		this.context = mcontext;
		this.flater = LayoutInflater.from(context);
		this.list = list;
		this.isIn = isINs;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = flater.inflate(R.layout.activity_tabar_my_detailsl_item, null);

			holder.tv_detail_change_desc = (TextView) convertView.findViewById(R.id.tv_detail_change_desc);
			holder.tv_detail_value = (TextView) convertView.findViewById(R.id.tv_detail_value);
			holder.tv_detail_change_time = (TextView) convertView.findViewById(R.id.tv_detail_change_time);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map map = list.get(position);

		// "#.##" keeps at most two decimals and drops trailing zeros, so "12.50" shows as "12.5",
		// "8" as "8" and "3.456" as "3.46". A missing value is concatenated into the text "null",
		// which Float.valueOf rejects with a NumberFormatException.
		DecimalFormat df = new DecimalFormat("#.##");

		if (isIn == 2) {
			holder.tv_detail_value.setTextColor(CkxTrans.parseToColor("#ff6600"));
			holder.tv_detail_value.setText("+" + df.format(Float.valueOf(map.get("value") + "")));
		} else {
			holder.tv_detail_value.setTextColor(CkxTrans.parseToColor("#ff6600"));
			holder.tv_detail_value.setText(df.format(Float.valueOf(map.get("value") + "")));
		}
		// Concatenating with "" turns a missing key into the text "null" instead of throwing.
		holder.tv_detail_change_desc.setText(map.get("change_desc") + "");

		holder.tv_detail_change_time.setText(map.get("change_time") + "");

		return convertView;
	}

	private class ViewHolder {

		TextView tv_detail_change_desc;
		TextView tv_detail_value;
		TextView tv_detail_change_time;

	}
}
