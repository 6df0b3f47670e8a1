/*
 * Shows member slots as rows with an optional slot icon, a colored status text and a name, taken
 * from the "gch_type", "user_status" and "user_name" keys of each map. getView reuses rows through
 * a ViewHolder kept as the view tag. It picks the icon and color from gch_type and forwards row
 * clicks to a listener registered with setListener.
 */
package com.valnofen.tmeet.gch;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnofen.tmeet.R;

import java.util.List;
import java.util.Map;

public class GCHDialogAdapter extends BaseAdapter {
	Context context;
	List<Map> list;
	private LayoutInflater flater;

	/**
	 * Row clicks report only the position, so the receiver has to index the same list it gave this
	 * adapter.
	 */
	ItemElement2Listener mListener;

	public interface ItemElement2Listener {
		public void delOnClick(int position);
	}

	public GCHDialogAdapter(Context mcontext, List<Map> list) {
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
			convertView = flater.inflate(R.layout.aaigo_activity_person_gch_dialog_item, null);

			holder.list_item = (LinearLayout) convertView.findViewById(R.id.list_item);

			holder.img_bg = (ImageView) convertView.findViewById(R.id.img_bg);

			holder.dialog_tv_status = (TextView) convertView.findViewById(R.id.dialog_tv_status);

			holder.dialog_tv_name = (TextView) convertView.findViewById(R.id.dialog_tv_name);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map map = list.get(position);

		// Concatenating with "" turns missing keys into the text "null"; an absent gch_type
		// therefore falls through to the final else branch.
		String user_status = "" + map.get("user_status");
		String user_name = "" + map.get("user_name");
		String gch_type = "" + map.get("gch_type");

		// Every branch sets icon visibility, status text and color explicitly, because a recycled
		// row still carries the state of the slot it showed before.
		if ("-1".equals(gch_type)) { // 占位
			// The three negative types are slot markers and show an icon; -1 also blanks the
			// status text, while -2 and -3 still show it.
			holder.img_bg.setVisibility(View.VISIBLE);
			holder.img_bg.setBackgroundResource(R.drawable.gch_icon9);
			holder.dialog_tv_status.setText("");
			holder.dialog_tv_status.setTextColor(Color.parseColor("#333333"));
		} else if ("-2".equals(gch_type)) { // 空位
			holder.img_bg.setVisibility(View.VISIBLE);
			holder.img_bg.setBackgroundResource(R.drawable.gch_icon4);
			holder.dialog_tv_status.setText(user_status);
			holder.dialog_tv_status.setTextColor(Color.parseColor("#333333"));
		} else if ("-3".equals(gch_type)) { // 填空
			holder.img_bg.setVisibility(View.VISIBLE);
			holder.img_bg.setBackgroundResource(R.drawable.gch_icon8);
			holder.dialog_tv_status.setText(user_status);
			holder.dialog_tv_status.setTextColor(Color.parseColor("#333333"));
		} else if ("0".equals(gch_type)) { // 代表
			// Non-negative types hide the icon and differ only in status color; for example type
			// "1" shows red "#FE4F3E", and type "3" uses the same dark gray as the slot markers.
			holder.img_bg.setVisibility(View.GONE);
			holder.dialog_tv_status.setText(user_status);
			holder.dialog_tv_status.setTextColor(Color.parseColor("#00B6FF"));
		} else if ("1".equals(gch_type)) { // 执委
			holder.img_bg.setVisibility(View.GONE);
			holder.dialog_tv_status.setText(user_status);
			holder.dialog_tv_status.setTextColor(Color.parseColor("#FE4F3E"));
		} else if ("2".equals(gch_type)) { // 理委
			holder.img_bg.setVisibility(View.GONE);
			holder.dialog_tv_status.setText(user_status);
			holder.dialog_tv_status.setTextColor(Color.parseColor("#DF3CD2"));
		} else if ("3".equals(gch_type)) { // 会员
			holder.img_bg.setVisibility(View.GONE);
			holder.dialog_tv_status.setText(user_status);
			holder.dialog_tv_status.setTextColor(Color.parseColor("#333333"));
		} else if ("4".equals(gch_type)) { // 3代表
			holder.img_bg.setVisibility(View.GONE);
			holder.dialog_tv_status.setText(user_status);
			holder.dialog_tv_status.setTextColor(Color.parseColor("#FF9900"));
		} else if ("5".equals(gch_type)) { // 担保人
			holder.img_bg.setVisibility(View.GONE);
			holder.dialog_tv_status.setText(user_status);
			holder.dialog_tv_status.setTextColor(Color.parseColor("#2099FF"));
		} else {
			holder.img_bg.setVisibility(View.GONE);
			holder.dialog_tv_status.setText(user_status);
			holder.dialog_tv_status.setTextColor(Color.parseColor("#00B6FF"));
		}

		holder.dialog_tv_name.setText(user_name);

		// The click listener is attached only if one is registered when the row is bound, so
		// setListener must be called before rows are drawn. Rows drawn earlier stay without click
		// handling until they are bound again.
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

	public void setListener(ItemElement2Listener listener) {
		mListener = listener;
	}

	private class ViewHolder {

		LinearLayout list_item;

		public ImageView img_bg;

		TextView dialog_tv_status;
		TextView dialog_tv_name;
	}
}
