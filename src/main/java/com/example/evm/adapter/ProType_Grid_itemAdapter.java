/*
 * Binds each category root to a grid cell showing its name and picture, and turns a tap into
 * navigation. A root whose type is null opens TypeListActivity for that category, and supplier_id
 * is added only when the adapter was built with a non-zero one. A root typed "product" opens
 * GoodsActivity instead, and any other type does nothing. Cells are recycled through a ViewHolder
 * kept in the view's tag.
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
import com.example.evm.activity.GoodsActivity;
import com.example.evm.activity.TypeListActivity;
import com.example.evm.mode.Categoried_roots;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ProType_Grid_itemAdapter extends BaseAdapter{
	private Context context;
	private DisplayImageOptions options;
	private List<Categoried_roots> categoried_roots;
	/**
	 * Zero means no supplier filter, and the two-argument constructor leaves it at 0, so taps from
	 * that adapter never send supplier_id.
	 */
	private int supplier_id = 0;
	public ProType_Grid_itemAdapter(Context context,List<Categoried_roots> categoried_roots) {
		super();
		this.context = context;
		this.categoried_roots = categoried_roots;
		// Loading and failed images show the same placeholder. RGB_565 uses two bytes per pixel
		// instead of four and drops alpha, and loaded images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
		.showImageOnLoading(R.drawable.img_product_evm)
		.showImageOnFail(R.drawable.img_product_evm)
		.cacheInMemory(true)
		.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	public ProType_Grid_itemAdapter(Context context,List<Categoried_roots> categoried_roots,int supplier_id){
		super();
		this.context = context;
		this.supplier_id = supplier_id;
		this.categoried_roots = categoried_roots;
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showImageOnLoading(R.drawable.img_product_evm)
				.showImageOnFail(R.drawable.img_product_evm)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	@Override
	public int getCount() {
		return categoried_roots.size();
	}

	@Override
	public Object getItem(int position) {
		return categoried_roots.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		Log.i("TAG", "getView");
		// A cell is inflated only when there is nothing to recycle; its holder is stored as the
		// tag so later binds skip findViewById.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.pro_type_grid_item_evm, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_evm = (TextView) convertView.findViewById(R.id.tv_type_name_evm);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(viewHolder);
			
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_evm.setText(categoried_roots.get(position).getName());
		if(categoried_roots.get(position).getType() == null){
			ImageLoader.getInstance().displayImage(categoried_roots.get(position).getPic_url(), viewHolder.img,options);
		}else{
			ImageLoader.getInstance().displayImage(categoried_roots.get(position).getPic_url(), viewHolder.img,options);
		}
		// The listener is replaced on every bind because a recycled cell may now show another
		// position, and the final position captured here is the one read when the cell is tapped.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(categoried_roots.get(position).getType() == null){
					if(supplier_id != 0){
						Intent intent = new Intent(context,TypeListActivity.class);
						// The root's id must be a decimal integer string, or parseInt throws
						// inside the click handler; for example, id "12" sends category_id 12.
						intent.putExtra("category_id", Integer.parseInt(categoried_roots.get(position).getId()));
						intent.putExtra("supplier_id",supplier_id);
						context.startActivity(intent);
					}else{
						Intent intent = new Intent(context,TypeListActivity.class);
						intent.putExtra("category_id", Integer.parseInt(categoried_roots.get(position).getId()));
						context.startActivity(intent);
					}
				}else if(categoried_roots.get(position).getType() != null && 
				categoried_roots.get(position).getType().equals("product")){
					// order_type is fixed at 1 for every product opened from this grid.
					Intent intent = new Intent(context,GoodsActivity.class);
					intent.putExtra("id", Integer.parseInt(categoried_roots.get(position).getId()));
					intent.putExtra("order_type", 1);
					context.startActivity(intent);
				}
				
			}
		});
		return convertView;
	}
	/**
	 * Holds a cell's two child views so a recycled cell is rebound without searching its layout
	 * again.
	 */
	private class ViewHolder{
		private TextView tv_evm;
		private ImageView img;
		
	}
}
