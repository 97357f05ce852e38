/*
 * Binds a list of Recommends items to grid cells, each showing the cover image, the current price,
 * the struck-through market price and the name. Images come through the shared ImageLoader
 * singleton. Tapping a cell opens GoodsActivity with the item's id. Tapping the add button passes
 * AddCart.add_cart a click count, the item id, the host activity's "order_type" extra (1 when
 * absent) and the handler. Each cell's child views are found once and kept in a ViewHolder stored
 * as the view's tag.
 */
package com.example.evm.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.cloudmall_evm.R;
import com.example.evm.activity.GoodsActivity;
import com.example.evm.mode.Recommends;
import com.example.evm.util.AddCart;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

//首页-商品列表-Item
public class Home_Grid_product_itemAdapter extends BaseAdapter {
	private Context context;// 上下文对象
	private List<Recommends> list;// 列表数据
	/**
	 * Stays null when the two-argument constructor is used, and is passed to AddCart as it is.
	 */
	private Handler handler;
	private ImageLoader imgImageLoader;
	/**
	 * One field for all rows: each add click overwrites it with that button's new count.
	 */
	private int num;
	public Home_Grid_product_itemAdapter(Context context, List<Recommends> list) {
		super();
		this.context = context;
		this.list = list;
		imgImageLoader = ImageLoader.getInstance();
	}
	public Home_Grid_product_itemAdapter(Context context, List<Recommends> list,
			Handler handler) {
		super();
		this.context = context;
		this.list = list;
		this.handler = handler;
		imgImageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;//优化显示
		Log.i("TAG","getView");
		
		// A layout is inflated only when the list has no recycled cell to offer, so findViewById
		// runs once per cell rather than once per bind.
		if (convertView == null) {
			LayoutInflater mInflater = LayoutInflater.from(context);
			convertView = mInflater
					.inflate(
							R.layout.fragment_home_item_gridview_product_item_evm,
							null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}

		// The product placeholder shows while the image loads and if loading fails; RGB_565 stores
		// two bytes per pixel instead of four.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_product_evm)
				.showImageOnFail(R.drawable.img_product_evm).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		imgImageLoader.displayImage(list.get(position).getCover_url(), vh.img,
				options);
		
		vh.market_price.setText("¥"+list.get(position).getMarket_price());
		vh.price.setText("¥"+list.get(position).getPrice());
		vh.name.setText(list.get(position).getName());

		vh.market_price.getPaint().setAntiAlias(true);// 抗锯齿
		vh.market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//设置中划线
		
		// The listener is set again on every bind, so a recycled cell opens the item now at this
		// position, not the one it first showed.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GoodsActivity.class);
				intent.putExtra("id", list.get(position).getId());
				context.startActivity(intent);
			}
		});
		
		// tag 记录加入购物车的点击次数，初始为0
		vh.add_shop.setTag(0);
		// The tag is reset to 0 on each bind, so the count restarts whenever the cell is rebound
		// to a row.
		vh.add_shop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads the count from the tag, adds one and stores it back: after two taps the
				// tag is 2 and the third tap sends 3. The casts need the adapter's context to be
				// an Activity.
				num = Integer.parseInt(v.getTag().toString());
				num++;
				v.setTag(num);
				AddCart.add_cart((Activity) context, num, list.get(position).getId(), ((Activity)context).getIntent().getIntExtra("order_type", 1), handler,0);
			}
		});
		
		
		return convertView;
	}



	/**
	 * Caches the five child views of one inflated cell.
	 */
	private class ViewHolder {

		private ImageButton add_shop;
		private ImageView img;
		private TextView price;
		private TextView name;
		private TextView market_price;
		
		public ViewHolder(View v) {
			img = (ImageView) v.findViewById(R.id.img);
			add_shop = (ImageButton) v.findViewById(R.id.add_shop);
			name = (TextView) v.findViewById(R.id.name);
			price = (TextView) v.findViewById(R.id.price);
			market_price = (TextView) v.findViewById(R.id.market_price);
		}
	}
}
