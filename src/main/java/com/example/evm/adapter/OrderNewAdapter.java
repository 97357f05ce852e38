/*
 * Shows the products of a new order, one freshly inflated row per product, with cover image, name,
 * price and quantity with sale unit; the flag passed in is kept in type.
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
import com.example.evm.mode.Products;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderNewAdapter extends BaseAdapter {

	private Context context;
	private List<Products> foodtypes;
	private int type;// 标志位
	private ImageLoader imageLoader;
	
	// 初始化
	public OrderNewAdapter(List<Products> products, Context context, int flag) {

		this.foodtypes = products;
		this.type = flag;
		this.context=context;
	}

	@Override
	public int getCount() {
		return foodtypes.size();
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

		final View view = LayoutInflater.from(context).inflate(R.layout.order_new_shop_item_evm, null);
		
		ViewHolder holder = new ViewHolder();

		holder.order_photo = (ImageView) view.findViewById(R.id.shop_photo);
		holder.shop_name = (TextView) view.findViewById(R.id.shop_name);
		holder.shop_price = (TextView) view.findViewById(R.id.shop_price);
		holder.shoping_id = (TextView) view.findViewById(R.id.shoping_id);

		// 初始化
		imageLoader=ImageLoader.getInstance();
		DisplayImageOptions options=new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.img_product_evm)
		.showImageOnFail(R.drawable.img_product_evm)//设置加载失败图片
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		imageLoader.displayImage(foodtypes.get(position).getCover_url(), holder.order_photo,options);
		
		holder.shop_name.setText(foodtypes.get(position).getName());
		// Price gets a ￥ prefix, e.g. 9.9 shows ￥9.9.
		holder.shop_price.setText("￥" + foodtypes.get(position).getPrice());
		// Number and unit are joined with no space, e.g. num 2 and sale unit 箱 show x2箱.
		holder.shoping_id.setText("x" + foodtypes.get(position).getNum()+foodtypes.get(position).getSale_unit());
        
		return view;
	}

	private class ViewHolder {

		private TextView shop_name,shop_price,shoping_id;
		
		public ImageView order_photo;
	}

}
