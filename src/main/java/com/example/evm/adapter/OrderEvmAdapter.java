/*
 * Renders a list of orders, each row showing the order number, order type, workflow state, item
 * count, paid total, a strip of product thumbnails and one button per status operation supplied by
 * the order. Each button carries its operation id as a tag and dispatches on it when clicked.
 * Cancel and confirm-receipt call the orders API and, on success, reset the host OrderActivityEvm
 * to page 1 and reload; buy-again calls the API only; other ids open follow-up screens. Tapping
 * the row body or any thumbnail opens order details. The list helpers change the backing list in
 * place and redraw.
 */
package com.example.evm.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.cloudmall_evm.R;
import com.example.evm.abase.AbaseApp;
import com.example.evm.activity.OrderActivityEvm;
import com.example.evm.activity.OrderDetalisActivityEvm;
import com.example.evm.activity.OrderPJActivityEvm;
import com.example.evm.activity.Order_WlActivity_EVM;
import com.example.evm.activity.QhmActivityEvm;
import com.example.evm.httputils.HttpRequestListener;
import com.example.evm.httputils.HttpUtils;
import com.example.evm.mode.Order_Product;
import com.example.evm.mode.OrdersDemo;
import com.example.evm.util.ProgressDialogUtilEVM;
import com.example.evm.util.ToastUtilEVM;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONObject;

public class OrderEvmAdapter extends BaseAdapter {
	private Context context;
	private List<OrdersDemo> foodtypes;

	/**
	 * Reassigned in every getView to the items of the order being drawn, so between calls it holds
	 * the products of the last rendered row.
	 */
	private List<Order_Product> order_Products;// 数据
	private ImageLoader imageLoader;

	public OrderEvmAdapter(List<OrdersDemo> foodtype, Context context) {
		this.foodtypes = foodtype;
		this.context = context;
		imageLoader=ImageLoader.getInstance();
		
	}

	public void addAll(List<OrdersDemo> list) {
		foodtypes.addAll(list);
		this.notifyDataSetChanged();
	}

	/**
	 * Removes every backing element that equals any element of list, as judged by equals.
	 */
	public void remove(List<OrdersDemo> list) {
		foodtypes.removeAll(list);
		this.notifyDataSetChanged();
	}

	/**
	 * Empties the current backing list, then adopts list as the new one, so the adapter ends up
	 * showing list's contents.
	 */
	public void removeAll(List<OrdersDemo> list) {
		foodtypes.clear();
		foodtypes = list;
		this.notifyDataSetChanged();
	}

	/**
	 * Overwrites positions index to index+list.size()-1 in place; e.g. index 10 with 3 orders
	 * replaces entries 10, 11 and 12. Each remove throws IndexOutOfBoundsException unless index+i
	 * is below the current size, so that whole range must already exist.
	 */
	public void replaceAll(List<OrdersDemo> list, int index) {
		for (int i = 0; i < list.size(); i++) {
			foodtypes.remove(index + i);
			foodtypes.add(index + i, list.get(i));
		}
		this.notifyDataSetChanged();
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
	@SuppressLint({ "NewApi", "ViewHolder", "InflateParams" })
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call, so buttons and thumbnails added below start from
		// the layout's empty containers.
		View view = LayoutInflater.from(context).inflate(R.layout.evm_order_item_list, null);
		final ViewHolder holder = new ViewHolder();

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_product_evm) // 設置圖片下載期間顯示的圖片
				.showImageOnFail(R.drawable.img_product_evm) // 設置圖片Uri為空或是錯誤的時候顯示的圖片
				.cacheInMemory(true) // 是否緩存都內存中
				.cacheOnDisk(true) // 是否緩存到sd卡上
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		holder.tv_order_id = (TextView) view.findViewById(R.id.tv_order_id);
		holder.tv_type = (TextView) view.findViewById(R.id.tv_type);
		
		holder.tv_order_id.setText("订单编号:" + foodtypes.get(position).getEmall_order_no());
		// Order type 1 shows the supermarket label; every other value shows the vending-machine
		// label.
		holder.tv_type.setText(foodtypes.get(position).getOrder_type()==1?"超市订单":"自动售货机订单");
		holder.tv_order_state = (TextView) view.findViewById(R.id.tv_order_state);
		holder.tv_order_state.setText(foodtypes.get(position).getWorkflow_state());

		holder.tv_page = (TextView) view.findViewById(R.id.tv_page);
		// E.g. 3 kinds and a total of 45.5 render as 共3种  实付款：¥45.5元.
		holder.tv_page.setText("共" + foodtypes.get(position).getItems_num() + "种" + "  实付款：¥"
				+ foodtypes.get(position).getTotal() + "元");

		order_Products = foodtypes.get(position).getItems();
		holder.toolbar_items = (LinearLayout) view.findViewById(R.id.toolbar_items);
		
		//整个布局的点击事件 跳转到订单详情
		view.findViewById(R.id.lv_all).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, OrderDetalisActivityEvm.class);
				intent.putExtra("id", foodtypes.get(position).getId() + ""); // 订单号
				context.startActivity(intent);
			}
		});

		holder.lv_btn = (LinearLayout) view.findViewById(R.id.lv_btn);
		// One button per status operation, in list order; an empty operation list leaves lv_btn
		// without buttons.
		for (int i = 0; i < foodtypes.get(position).getStatus_operation().size(); i++) {

			final Button btn = new Button(context);
			
			// 80dp wide with 5dp side margins via dip2px; at density 2.0 that is 160px wide with
			// 10px margins.
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(dip2px(context, 80), LinearLayout.LayoutParams.MATCH_PARENT);
			
			param.setMargins(dip2px(context, 5), 0, dip2px(context, 5), 0);
			
			btn.setLayoutParams(param);
			btn.setBackground(context.getResources().getDrawable(R.drawable.order_shop_add));
			btn.setTextColor(context.getResources().getColor(R.color.shoppingName));
			btn.setTextSize(11);
			btn.setSingleLine(true);
			btn.setGravity(Gravity.CENTER);
			btn.setText(foodtypes.get(position).getStatus_operation().get(i).getValue());
			// The operation id is stored as the tag and parsed back to an int on click to choose
			// the action, while its value is the visible label.
			btn.setTag(foodtypes.get(position).getStatus_operation().get(i).getId());
			

			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// 1002 (cancel) is tested before the 查看 label check, so a cancel button acts
					// whatever its label.
					if (Integer.parseInt(btn.getTag().toString()) == 1002) {// 取消订单
						ProgressDialogUtilEVM.showLoading((Activity) context);
						// The URL carries the token from AbaseApp and this row's order id; the
						// loading dialog shown just before is dismissed in both callbacks.
						HttpUtils.executeGet(context, "orders/cancel?access_token=" + AbaseApp.getTokenEVM() + "&order_id="
								+ foodtypes.get(position).getId(), null, new HttpRequestListener() {

									@Override
									public void onSuccess(String successMessage) {
										ProgressDialogUtilEVM.dismiss((Activity) context);
										try {
											JSONObject obj = new JSONObject(successMessage);
											// On status true, context is cast to OrderActivityEvm
											// to reset to page 1 and refetch, so this adapter must
											// be hosted there. On status false the server's
											// error_message is shown, and malformed JSON gives the
											// parse-failure toast.
											if (obj.getBoolean("status")) {
												ToastUtilEVM.show(context, "操作成功");
												((OrderActivityEvm) context).setPage(1);
												((OrderActivityEvm) context).getOrdersByo();
											} else {
												ToastUtilEVM.show(context, obj.getString("error_message"));
											}
										} catch (Exception e) {
											ToastUtilEVM.show(context, "解析失败");
										}
									}

									@Override
									public void onFailure(int errorCode, String errorMessage) {
										ProgressDialogUtilEVM.dismiss((Activity) context);
										ToastUtilEVM.show(context, errorMessage);
									}
								});
					} else{
						// Buttons labelled 查看 stop here, before ids 1001 and 1003 to 1006 are
						// checked.
						if (btn.getText().toString().equals("查看")) {//“查看”按钮不做处理
							return;
						}
						 // Buy-again only reports the server result; unlike cancel and confirm it
						 // does not refresh the list.
						 if (Integer.parseInt(btn.getTag().toString()) == 1003) {// 再次购买
							ProgressDialogUtilEVM.showLoading((Activity) context);
							HttpUtils.executeGet(context, "orders/purchase_second?access_token=" + AbaseApp.getTokenEVM()
									+ "&order_id=" + foodtypes.get(position).getId(), null, new HttpRequestListener() {
										@Override
										public void onSuccess(String successMessage) {
											ProgressDialogUtilEVM.dismiss((Activity) context);
											try {
												JSONObject obj = new JSONObject(successMessage);
												if (obj.getBoolean("status")) {
													ToastUtilEVM.show(context, "操作成功");
												} else {
													ToastUtilEVM.show(context, obj.getString("error_message"));
												}
											} catch (Exception e) {
												ToastUtilEVM.show(context, "解析失败");
											}
										}

										@Override
										public void onFailure(int errorCode, String errorMessage) {
											ProgressDialogUtilEVM.dismiss((Activity) context);
											ToastUtilEVM.show(context, errorMessage);
										}
									});
								  return;
						} 
					    else if(Integer.parseInt(btn.getTag().toString()) == 1001){//确认收货
								// Confirm receipt asks first; the request runs only from the
								// positive button, and the negative button just closes the dialog.
								new AlertDialog.Builder(context).setMessage("确认收货么？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										ProgressDialogUtilEVM.showLoading((Activity) context);
										HttpUtils.executeGet(context,
												"orders/confirm_finished?access_token=" + AbaseApp.getTokenEVM() + "&order_id="
														+ foodtypes.get(position).getId(),
												null, new HttpRequestListener() {

													@Override
													public void onSuccess(String successMessage) {
														ProgressDialogUtilEVM.dismiss((Activity) context);
														Log.i("TAG", successMessage);
														try {
															JSONObject object = new JSONObject(successMessage);
															if (object.getBoolean("status")) {
																// On success the data field is read as a string and
																// parsed again as JSON to get msg; the return skips
																// the error toast below.
																JSONObject obj = new JSONObject(object.getString("data"));
																
																ToastUtilEVM.show(context, obj.getString("msg"));
																((OrderActivityEvm) context).setPage(1);
																((OrderActivityEvm) context).getOrdersByo();
																return;
															}
															// Reached only when status is false.
															ToastUtilEVM.show(context, object.getString("error_message"));
														} catch (Exception e) {
															ToastUtilEVM.show(context, "解析失败");
														}
													}

													@Override
													public void onFailure(int errorCode, String errorMessage) {
														ProgressDialogUtilEVM.dismiss((Activity) context);
														ToastUtilEVM.show(context, errorMessage);
													}
												});
									}
								}).setNegativeButton("取消", null).create().show();
	
						 }else if(Integer.parseInt(btn.getTag().toString()) == 1004){
							// 1004 opens QhmActivityEvm with the order id as a string.
							Intent intent = new Intent(context, QhmActivityEvm.class);
							intent.putExtra("id", foodtypes.get(position).getId() + "");
							context.startActivity(intent);
						}else if(Integer.parseInt(btn.getTag().toString()) == 1006){//查看物流
							Intent intent = new Intent(context, Order_WlActivity_EVM.class);
							intent.putExtra("id", foodtypes.get(position).getId() + "");
							// The logistics screen gets both the internal id and the order number.
							intent.putExtra("num", foodtypes.get(position).getEmall_order_no() + "");
							context.startActivity(intent);
						}else if(Integer.parseInt(btn.getTag().toString()) == 1005){//评价
							Intent intent = new Intent(context, OrderPJActivityEvm.class);
							intent.putExtra("id", foodtypes.get(position).getId() + "");
							context.startActivity(intent);
						}
						}
					}
				});
			holder.lv_btn.addView(btn);
		 }
		
		// Any exception while building thumbnails is caught and ignored, so the row is still
		// returned with whatever images were added before it.
		try {
			
			for(Order_Product products:order_Products){
				ImageView img = new ImageView(context);
				
				// Each thumbnail's width is the strip's layout-param height, and the image fills
				// the strip's height; that same value also caps its width and height.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(holder.toolbar_items.getLayoutParams().height, LinearLayout.LayoutParams.MATCH_PARENT);
				
				// These margins are raw pixels, not converted with dip2px.
				params.setMargins(20, 5, 10, 5);//設置圖片margin
				
				img.setLayoutParams(params);
				
				img.setAdjustViewBounds(true);
				
				img.setMaxWidth(holder.toolbar_items.getLayoutParams().height);//父容器的高度
				
				img.setMaxHeight(holder.toolbar_items.getLayoutParams().height);
				
				img.setScaleType(ImageView.ScaleType.CENTER);
				
				img.setTag(products.getProduct_id());
				
				imageLoader.displayImage(products.getCover_url(), img, options);
				
				// A thumbnail click opens the same order details screen as a tap on the row body.
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 跳转到订单详情
						Intent intent = new Intent(context, OrderDetalisActivityEvm.class);
						intent.putExtra("id", foodtypes.get(position).getId() + ""); // 订单号
						context.startActivity(intent);
					}
				});
				holder.toolbar_items.addView(img);
			}
		}catch(Exception e){
			
		}
		return view;
	}

	/**
	 * Converts dp to px and rounds to the nearest pixel: at density 1.5, 5dp gives 7.5+0.5=8.0,
	 * cast to 8.
	 */
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
	
	/**
	 * Same rounding with scaledDensity for sp: at 2.0, 11sp gives 22.5, which becomes 23.0 and
	 * casts to 23.
	 */
	public static int sp2pxComm(Context context, float spValue) {
		float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * scale + 0.5f);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {

		public TextView tv_order_id, tv_order_state;// 订单编号 订单状态

		private TextView tv_page, tv_type;// 件数和实付款 订单类型

		private LinearLayout lv_menu, lv_btn, toolbar_items;
	}
}
