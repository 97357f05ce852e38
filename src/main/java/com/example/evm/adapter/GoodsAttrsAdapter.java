/*
 * Feeds filter attribute chips from FilterEVMMode entries, showing each entry's short name or name
 * with an optional count, and styling checked entries in red on a selected background. New data
 * arrives only through notifyDataSetChanged(boolean, List), which copies either the whole list or
 * just its first three entries for a collapsed view. Rows are recycled through the MyView holder
 * stored as the view tag.
 */
package com.example.evm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.cloudmall_evm.R;
import com.example.evm.mode.FilterEVMMode;

import java.util.ArrayList;
import java.util.List;

public class GoodsAttrsAdapter extends BaseAdapter {
	private Context context;
	
	/**
	 * Owned by the adapter; callers' lists are copied in, never kept.
	 */
	private List<FilterEVMMode> data = new ArrayList<FilterEVMMode>();

	public GoodsAttrsAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.i("ZHAO", "ssss");
		MyView holder = null ;
		if (convertView == null) {
			holder  = new MyView() ;
			convertView = View.inflate(context, R.layout.item_good_attrs_evm, null) ;
			holder.attr = (TextView) convertView.findViewById(R.id.attr_name) ;
			convertView.setTag(holder) ;
		}else {
			holder = (MyView) convertView.getTag() ;
		}
		// Falls back to name when short name is null and appends "/count" only when count is
		// non-zero; name "Red" with count 5 gives "Red/5", with count 0 just "Red".
		holder.attr.setText((data.get(position).getShort_name() == null ? data.get(position).getName() : data.get(position).getShort_name())+ (data.get(position).getCount() == 0 ? "" : "/" + data.get(position).getCount()));
		if (data.get(position).isChecked()) {
			holder.attr.setBackgroundResource(R.drawable.evm_goods_attr_selected_shape);
			holder.attr.setTextColor(Color.RED);
		}else {
			holder.attr.setBackgroundResource(R.drawable.evm_goods_attr_unselected_shape);
			holder.attr.setTextColor(Color.parseColor("#323232"));
		}
		return convertView;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	/**
	 * A null or empty list leaves the current data as is and triggers no refresh. When collapsed,
	 * exactly the first three entries are shown, so the list must hold at least three.
	 */
	public void notifyDataSetChanged(boolean isExpand,List<FilterEVMMode> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		data.clear();
		if (isExpand) {
			data.addAll(list);
		}else {
			data.add(list.get(0));
			data.add(list.get(1));
			data.add(list.get(2));
		}
		notifyDataSetChanged();
	}

	/**
	 * useage:sku的属性值
	 */
	static class MyView {
		public TextView attr;
	}
}
