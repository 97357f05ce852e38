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
import com.example.evm.mode.Catalog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Horizontal strip of categories on the vending machine page: picture and name.
 */
public class EvmHorizontalListAdapter extends BaseAdapter {

	private List<Catalog> foodtypes;
	private Context context;
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.img_product_evm)
			.showImageOnFail(R.drawable.img_product_evm).cacheInMemory(true)
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	public EvmHorizontalListAdapter(List<Catalog> foodtypes, Context context) {
		super();
		this.foodtypes = foodtypes;
		this.context = context;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.hor_evm_list_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(foodtypes.get(position).getImg(), holder.img, options);
		holder.name.setText(foodtypes.get(position).getName());
		return convertView;
	}

	private class ViewHolder {

		private ImageView img;
		private TextView name;

		public ViewHolder(View v) {
			img = (ImageView) v.findViewById(R.id.img);
			name = (TextView) v.findViewById(R.id.name);
		}
	}
}
