/*
 * Feeds a horizontal list of hot-selling Recommends items, each row showing the cover image, the
 * price and a rank label counting from 1. getView ignores convertView and inflates a new row on
 * every call. Images load through the ImageLoader singleton with a product placeholder. Each row
 * view's id is set to the item's id.
 */
package com.example.evm.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.cloudmall_evm.R;
import com.example.evm.mode.Recommends;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 
 * @Description:数据加载热卖的水平LISTVIEW
 * 
 *
 */
public class HotHorizontalListAdapter extends BaseAdapter {
	private List<Recommends> foodtypes;
	private Context context;
	public HotHorizontalListAdapter(List<Recommends> foodtypes, Context context) {
		super();
		this.foodtypes = foodtypes;
		this.context = context;
	}

	public int getCount() {
		return foodtypes.size();
	}

	public Object getItem(int position) {
		return foodtypes.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	public View getView(int position, View convertView, ViewGroup parent) {

		// Overwriting convertView discards any recycled row, so each call inflates a fresh layout
		// and a new ViewHolder that is not kept as a tag.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.horlist_item_evm, null);
		ViewHolder holder = new ViewHolder(convertView);
		DisplayImageOptions optionlunbo = new DisplayImageOptions.Builder()
				.cacheInMemory(true).showImageOnLoading(R.drawable.img_product_evm)
				.showImageOnFail(R.drawable.img_product_evm).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		ImageLoader.getInstance().displayImage(
				foodtypes.get(position).getCover_url(), holder.homeicon,
				optionlunbo);
		holder.homename.setText("￥"+foodtypes.get(position).getPrice());
		// The rank is the position plus one: position 0 shows "No.1", position 4 shows "No.5".
		holder.tv_num.setText("No."+(position+1));
		// The item id becomes the row view's id, so code holding only the view can read which item
		// it shows.
		convertView.setId(foodtypes.get(position).getId());
		return convertView;
	}

	/**
	 * Holds the three child views for one getView call.
	 */
	private class ViewHolder {

		public TextView homename;
		public ImageView homeicon;
		public TextView tv_num;
		public ViewHolder(View convertView) {
			homeicon = (ImageView) convertView.findViewById(R.id.homeicon);
			homename = (TextView) convertView.findViewById(R.id.homename);
			tv_num = (TextView) convertView.findViewById(R.id.tv_num);
		}
	}
}
