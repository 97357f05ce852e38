/*
 * Lists cabinets as rows whose minus and plus buttons change each Cabinet_products' num in place,
 * so the chosen quantities live in the model objects rather than in the views. getFoodtypes later
 * reads those same objects back and keeps only those with num above 0. Each bind fills a new or
 * recycled row from its item and replaces both click listeners.
 */
package com.example.evm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.cloudmall_evm.R;
import com.example.evm.mode.Cabinet_products;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the cabinet picker sheet: cabinet code, stock and a quantity with minus and plus
 * buttons. The quantity is kept in each Cabinet_products' num, between 0 and its stock.
 */
public class DialogBJListAdapter extends BaseAdapter {

	private List<Cabinet_products> foodtypes;
	private Context context;

	public DialogBJListAdapter(List<Cabinet_products> foodtypes, Context context) {
		super();
		this.foodtypes = foodtypes;
		this.context = context;
	}

	/**
	 * The cabinets the user asked for, i.e. those with a quantity above 0, each carrying that
	 * quantity in num.
	 */
	public List<Cabinet_products> getFoodtypes() {
		// A new list is built on every call, but it holds the same objects, so changing num on one
		// of them still changes the adapter's row.
		List<Cabinet_products> chosen = new ArrayList<Cabinet_products>();
		if (foodtypes != null) {
			for (Cabinet_products p : foodtypes) {
				if (p.getNum() > 0) {
					chosen.add(p);
				}
			}
		}
		return chosen;
	}

	@Override
	public int getCount() {
		return foodtypes == null ? 0 : foodtypes.size();
	}

	@Override
	public Object getItem(int position) {
		return foodtypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.categoried_item_layout_evm, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// item and holder are final so the listeners made below act on this position's object and
		// row; because both listeners are set again on every bind, a recycled row never changes
		// the item it showed before.
		final Cabinet_products item = foodtypes.get(position);
		// Some answers fill code, others only cabinet_code.
		holder.code.setText(item.getCode() == null ? item.getCabinet_code() : item.getCode());
		holder.stock_num.setText("库存:" + item.getStock_num());
		holder.num.setText(String.valueOf(item.getNum()));

		holder.numSub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Minus stops at 0: with num 0 a click does nothing.
				if (item.getNum() > 0) {
					item.setNum(item.getNum() - 1);
					holder.num.setText(String.valueOf(item.getNum()));
				}
			}
		});
		holder.numAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Plus stops at the stock: with stock 3 and num 3 a click does nothing, while with
				// num 2 it becomes 3 and the text shows 3.
				if (item.getNum() < item.getStock_num()) {
					item.setNum(item.getNum() + 1);
					holder.num.setText(String.valueOf(item.getNum()));
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {

		private TextView code;
		private TextView stock_num;
		private TextView num;
		private ImageButton numSub;
		private ImageButton numAdd;

		public ViewHolder(View v) {
			code = (TextView) v.findViewById(R.id.code);
			stock_num = (TextView) v.findViewById(R.id.stock_num);
			num = (TextView) v.findViewById(R.id.num);
			numSub = (ImageButton) v.findViewById(R.id.numSub);
			numAdd = (ImageButton) v.findViewById(R.id.numAdd);
		}
	}
}
