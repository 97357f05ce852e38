package com.example.evm.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.evm.mode.Cabinet_products;

import java.util.List;

/**
 * Drop-down list shown under a view (showAsDropDown), one text row per item; tapping a row calls
 * the given item listener with the row's index. Cabinet_products rows show their cabinet code,
 * any other item its toString(). Touching outside closes it. Built in code, no layout needed.
 */
public class SpinerPopWindow<T> extends PopupWindow {

	public SpinerPopWindow(final Context context, final List<T> list,
			AdapterView.OnItemClickListener clickListener) {
		super(context);
		final float d = context.getResources().getDisplayMetrics().density;
		ListView listView = new ListView(context);
		listView.setBackgroundColor(Color.WHITE);
		listView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return list == null ? 0 : list.size();
			}

			@Override
			public Object getItem(int position) {
				return list.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = (TextView) convertView;
				if (tv == null) {
					tv = new TextView(context);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					tv.setTextColor(Color.DKGRAY);
					tv.setPadding((int) (10 * d), (int) (10 * d), (int) (10 * d), (int) (10 * d));
				}
				Object item = list.get(position);
				tv.setText(item instanceof Cabinet_products
						? ((Cabinet_products) item).getCabinet_code() : String.valueOf(item));
				return tv;
			}
		});
		listView.setOnItemClickListener(clickListener);
		setContentView(listView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
