/*
 * Fills a home-screen grid from one of two lists: when catalogs is null the items are Emalls,
 * otherwise they are Catalog entries and emalls is ignored. getCount, the name and image binding,
 * and the click target all branch on that same null check, so the mode is fixed at construction.
 * An emall tap opens EmallEVMActivity with supplier id, phone and name; a catalog tap opens
 * TypeListActivity with the category id. Rows are recycled through ViewHolder.
 */
package com.example.evm.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.cloudmall_evm.R;
import com.example.evm.activity.EmallEVMActivity;
import com.example.evm.activity.TypeListActivity;
import com.example.evm.mode.Catalog;
import com.example.evm.mode.Emalls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class Home_Grid_itemAdapter extends BaseAdapter {

	private Context context;

	private DisplayImageOptions options;
	
	private List<Emalls> emalls;
	
	private List<Catalog> catalogs;
	

	public Home_Grid_itemAdapter(Context context, List<Emalls> emalls,List<Catalog> catalogs) {
		this.context = context;
		this.emalls = emalls;
		this.catalogs = catalogs;
		options = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnLoading(R.drawable.img_product_evm)
				.showImageOnFail(R.drawable.img_product_evm).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		// When catalogs is null, emalls must be non-null or this throws.
		return  catalogs == null ? emalls.size() : catalogs.size();
	}

	@Override
	public Object getItem(int position) {

		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.i("TAG", "getView");
		ViewHolder holder;
		// Inflates and caches the two child views only for a new row; recycled rows reuse the
		// holder from their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_home_item_gridview_item_evm, null);
			holder = new ViewHolder();
			holder.tv_evm = (TextView) convertView.findViewById(R.id.tv_evm);
			holder.img = (ImageView) convertView.findViewById(R.id.img);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if(catalogs == null)
		{
			holder.tv_evm.setText(emalls.get(position).getName());
			ImageLoader.getInstance().displayImage(emalls.get(position).getImg(), holder.img, options);
		}else
		{
			holder.tv_evm.setText(catalogs.get(position).getName());

			ImageLoader.getInstance().displayImage(catalogs.get(position).getImg(), holder.img, options);
		}
		if(catalogs == null)
		{
		// The listener is set on every bind, so a recycled row always points at its current
		// position.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent1 = new Intent(context, EmallEVMActivity.class);
				// The supplier id is held as a string and parsed on tap; a non-numeric value
				// throws NumberFormatException.
				intent1.putExtra("supplier_id", Integer.parseInt(emalls.get(position).getSupplier_id()));
				intent1.putExtra("tel", emalls.get(position).getTel());
				intent1.putExtra("name", emalls.get(position).getName());
				context.startActivity(intent1);
				
			}
		});
		}else
		{
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent1 = new Intent(context, TypeListActivity.class);
					// The catalog id is likewise parsed from a string when tapped.
					intent1.putExtra("category_id", Integer.parseInt(catalogs.get(position).getCatalog_id()));
					context.startActivity(intent1);
					
				}
			});
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_evm;

		private ImageView img;

	}

}
