/*
 * Turns a list of maps into popup rows that show one key's value each, and reports taps by
 * position to an optional listener. The key is "area_name" unless a subclass passes another one
 * through the protected constructor.
 */
package com.valnofen.tmeet.gch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnofen.tmeet.R;

import java.util.List;
import java.util.Map;

/**
 * Adapter for the popup menu. Each row shows the "area_name" entry of one map in the list.
 */
public class PersonPopoupAdapter extends BaseAdapter {
	Context context;
	List<Map> list;
	private LayoutInflater flater;
	/**
	 * The map key whose value each row shows.
	 */
	private String key;

	/**
	 * Read at tap time, so setListener may be called after rows are shown; while it is null, taps
	 * do nothing.
	 */
	ItemElementListener mListener;

	public interface ItemElementListener {
		public void delOnClick(int position);
	}

	public PersonPopoupAdapter(Context mcontext, List<Map> list) {
		this(mcontext, list, "area_name");
	}

	protected PersonPopoupAdapter(Context mcontext, List<Map> list, String key) {
		this.context = mcontext;
		this.flater = LayoutInflater.from(context);
		this.list = list;
		this.key = key;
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
		// Recycled rows reuse convertView; the text and tap handler are set again below for the
		// new position.
		if (convertView == null) {
			convertView = flater.inflate(R.layout.aaigo_activity_person_gch_popuwindow_item, null);
		}
		TextView tv_pop_name = (TextView) convertView.findViewById(R.id.tv_pop_name);
		// A missing key shows the text "null".
		tv_pop_name.setText("" + list.get(position).get(key));
		// A new listener is created on each bind with this position, so a recycled row never
		// reports its old one.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mListener != null) {
					mListener.delOnClick(position);
				}
			}
		});
		return convertView;
	}

	public void setListener(ItemElementListener listener) {
		mListener = listener;
	}
}
