/*
 * Binds each home floor to one row: the floor name goes into a title and its products into a grid
 * inside the row, through a new Home_Grid_product_itemAdapter on every bind.
 */
package com.example.evm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.example.cloudmall_evm.R;
import com.example.evm.mode.HomeData;

import java.util.List;

/**
 * Floors of the home page: each row shows the floor's name over a grid of its products.
 */
public class EvmHomeListAdapter extends BaseAdapter {

	private List<HomeData.Data.Floor> floors;
	private Context context;

	public EvmHomeListAdapter(List<HomeData.Data.Floor> floors, Context context) {
		super();
		this.floors = floors;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null floor list counts as an empty list, so the list shows no rows instead of failing.
		return floors == null ? 0 : floors.size();
	}

	@Override
	public Object getItem(int position) {
		return floors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fragment_grid_all, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HomeData.Data.Floor floor = floors.get(position);
		holder.title.setText(floor.getName());
		// The row may be recycled from another floor, so the grid always gets a fresh adapter
		// here; a floor without products gets a null adapter so the grid does not keep the
		// previous floor's items.
		if (floor.getProducts() != null) {
			holder.gridView.setAdapter(new Home_Grid_product_itemAdapter(context, floor.getProducts()));
		} else {
			holder.gridView.setAdapter(null);
		}
		return convertView;
	}

	private class ViewHolder {

		private TextView title;
		private GridView gridView;

		public ViewHolder(View v) {
			title = (TextView) v.findViewById(R.id.title);
			gridView = (GridView) v.findViewById(R.id.noScrollGridView);
		}
	}
}
