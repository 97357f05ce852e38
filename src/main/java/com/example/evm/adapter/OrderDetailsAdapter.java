/*
 * Binds a list of order line items to rows of an order detail list, inflating a new row for every
 * position and filling in the name, cover image and product id. MODE picks the row's role. With
 * MODE 1 the action text becomes a review button that opens the comment screen for a result with
 * request code 200. Any other MODE shows quantity and two prices instead. Tapping elsewhere on a
 * row opens the goods screen for that product, and update swaps in a new list and redraws.
 */
package com.example.evm.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.cloudmall_evm.R;
import com.example.evm.activity.Comment_item_OrderEvmActivity;
import com.example.evm.activity.GoodsActivity;
import com.example.evm.mode.Order_Product;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

//订单详情的适配器
public class OrderDetailsAdapter extends BaseAdapter {
	private Context context;
	private List<Order_Product> order_Products;// 数据
	private String num;//数量
    /**
     * getView only tests for the value 1; 2 and every other value take the quantity-and-price
     * branch.
     */
    private int MODE=2;//适配器模式
    private ImageLoader imageLoader;
    
   
    
	/**
	 * MODE keeps its default of 2 here.
	 */
	public OrderDetailsAdapter(List<Order_Product> order_Products, Context context,String num) {
		this.order_Products = order_Products;
		this.context = context;
		this.num = num;
		imageLoader=ImageLoader.getInstance();
	}
	/**
	 * Same as the three-argument constructor but lets the caller choose MODE; pass 1 to get the
	 * review-button rows.
	 */
	public OrderDetailsAdapter(List<Order_Product> order_Products, Context context,String num,int MODE) {
		this.order_Products = order_Products;
		this.context = context;
		this.num = num;
		this.MODE = MODE;
		imageLoader=ImageLoader.getInstance();
	}

	/**
	 * 更新
	 * @param list
	 */
	public void update(List<Order_Product> list) {
		// The previously held list is emptied before the field is pointed at the new one, so any
		// other holder of that old list sees it become empty; list then becomes the backing list
		// itself.
		order_Products.clear();
	    order_Products = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return order_Products.size();
	}

	@Override
	public Object getItem(int position) {
		return order_Products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint({ "NewApi", "ViewHolder", "InflateParams" })
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so each row has its
		// own holder and listeners bound to this position.
		View view = LayoutInflater.from(context).inflate(R.layout.order_detalis_item_evm, null);
		final ViewHolder holder=new ViewHolder(view);
		
		DisplayImageOptions options=new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.img_product_evm)
		.showImageOnFail(R.drawable.img_product_evm)
		.cacheInMemory(true)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		//初始化数据
		holder.shop_name.setText(this.order_Products.get(position).getName());//名称
		imageLoader.displayImage(this.order_Products.get(position).getCover_url(), holder.shop_photo,options);//图片
		// The row view's id carries the product id, e.g. product 57 gives the row the id 57.
		view.setId(order_Products.get(position).getProduct_id());//设置商品ID
		if (MODE==1) {
			// getIs_customer true gives the rate-product label and false the view-review label;
			// the click handler below reads this label back to decide what to send.
			holder.shoping_id.setText(order_Products.get(position).getIs_customer()?"\t评价商品\t":"\t查看评价\t");//根据评论情况显示按钮
			holder.shoping_id.setBackground(context.getResources().getDrawable(R.drawable.liner_bg_evm));
			holder.shop_price.setVisibility(View.GONE);//隐藏价格
			holder.shoping_id.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The branch is chosen from the label text, not from getIs_customer; only this
					// view-review path adds the "content" extra with the existing comment. Both
					// paths cast context to Activity and use request code 200, so the host must be
					// an Activity and receives the result.
					if (holder.shoping_id.getText().toString().trim().contains("查看评价")) {//如果是查看评价   点击时 跳转到评论详情页面
						Intent intent = new Intent(context, Comment_item_OrderEvmActivity.class);
						intent.putExtra("id", order_Products.get(position).getId()+"");//评论ID
						intent.putExtra("url", order_Products.get(position).getCover_url());//图片
						intent.putExtra("price", order_Products.get(position).getPrice()+"");//价格，，
						intent.putExtra("product_id",order_Products.get(position).getProduct_id());//product_id
						intent.putExtra("name", order_Products.get(position).getName());//名称
						intent.putExtra("content", order_Products.get(position).getComment());//评论
						((Activity) context).startActivityForResult(intent, 200);
					}else {                   //如果是评价商品  点击时 跳转到评论页面
						Intent intent = new Intent(context,Comment_item_OrderEvmActivity.class);
						intent.putExtra("id", order_Products.get(position).getId()+"");//评论ID
						intent.putExtra("url", order_Products.get(position).getCover_url());//图片
						intent.putExtra("price", order_Products.get(position).getPrice()+"");//价格，，
						intent.putExtra("name", order_Products.get(position).getName());//名称
						intent.putExtra("product_id",order_Products.get(position).getProduct_id());//产品ID
						((Activity) context).startActivityForResult(intent, 200);
					}
				}
			});
		}
		else {
			// With price 12.5, e-mall price 10 and num 3, this shows 数量：3 and a two-line price
			// text, 单价:￥12.5 over 电商价:￥10.
			holder.shoping_id.setText("数量："+order_Products.get(position).getNum());
			holder.shop_price.setText("单价:￥"+order_Products.get(position).getPrice()+"\n电商价:￥"+order_Products.get(position).getEmall_price());
		}
		
		
		// A row click opens the product page with its id and order type; in MODE 1 the clickable
		// button handles its own taps, so only taps outside it reach this listener.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, GoodsActivity.class);
				intent.putExtra("id", order_Products.get(position).getProduct_id());//商品ID
				intent.putExtra("order_type", order_Products.get(position).getOrder_type());//根据商品类型赋值
				context.startActivity(intent);
			}
		});
		return view;
	}
	
	/**
	 * Looks up the row's four child views once per inflated row.
	 */
	private class ViewHolder{
		private TextView shop_name,shop_price,shoping_id;//名称  -价格 -操作按钮 
		private ImageView shop_photo;//图片  
		public ViewHolder(View view) {
			shop_name = (TextView) view.findViewById(R.id.shop_name);
			shop_price = (TextView) view.findViewById(R.id.shop_price);
			shoping_id = (TextView) view.findViewById(R.id.shoping_id);
			shop_photo =  (ImageView) view.findViewById(R.id.shop_photo);
		}
	}
}
