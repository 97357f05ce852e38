/*
 * Binds Products to rows of products_listview_item_yggc_evm, where each product can be stocked in
 * several cabinets listed by getCabinet_products. fillValues shows the first cabinet's code and
 * stock, lets the user switch cabinets through a SpinerPopWindow drop-down, and passes add-to-cart
 * taps to AddCart. When type is not 1, a remove button replaces the add button and sends a DELETE
 * to user_marks, dropping the row on success. Per-row state lives in view tags: img_add counts
 * taps, stock_num holds the selected cabinet's stock, and shop_yhj holds the selected
 * Cabinet_products entry. Tapping the row opens GoodsActivity.
 */
package com.example.evm.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.cloudmall_evm.R;
import com.example.evm.abase.Abase;
import com.example.evm.abase.AbaseApp;
import com.example.evm.activity.GoodsActivity;
import com.example.evm.httputils.HttpRequestListener;
import com.example.evm.httputils.HttpUtils;
import com.example.evm.mode.Cabinet_products;
import com.example.evm.mode.Products;
import com.example.evm.util.AddCart;
import com.example.evm.util.ProgressDialogUtilEVM;
import com.example.evm.util.ToastUtilEVM;
import com.example.evm.view.SpinerPopWindow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class EvmProListAdapter extends BaseAdapter {
	private Context mContext;
	private List<Products> lsits;
	private Handler handler = null;
	private String keyword = "";
	private int type = 1 ;
	/**
	 * Only the five-argument constructor sets this; any non-zero value hides the cabinet label in
	 * each row.
	 */
	private int cabinet_ids = 0 ;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	SpinerPopWindow mSpinerPopWindow;
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.img_product_evm)
			.showImageOnFail(R.drawable.img_product_evm).cacheInMemory(true)
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	public void addAll(List<Products> list) {
		lsits.addAll(list);
		this.notifyDataSetChanged();
	}

	public void remove(List<Products> list) {
		lsits.removeAll(list);
		this.notifyDataSetChanged();
	}

	public void removeAll(List<Products> lsits) {
		this.lsits.clear();
		this.lsits = lsits;
		this.notifyDataSetChanged();
	}

	public EvmProListAdapter(Context mContext, List<Products> lsits,
			Handler handler) {
		this.mContext = mContext;
		this.lsits = lsits;
		this.handler = handler;
	}

	public EvmProListAdapter(Context mContext, List<Products> lsits,
			Handler handler, int type) {
		this.mContext = mContext;
		this.lsits = lsits;
		this.type = type;
		this.handler = handler;
	}

	public EvmProListAdapter(Context mContext, List<Products> lsits,
			Handler handler, String keyword) {
		this.mContext = mContext;
		this.lsits = lsits;
		this.keyword = keyword;
		this.handler = handler;
	}

	public EvmProListAdapter(Context mContext, List<Products> lsits,
			Handler handler, String keyword,int cabinet_ids) {
		this.mContext = mContext;
		this.lsits = lsits;
		this.keyword = keyword;
		this.cabinet_ids = cabinet_ids;
		this.handler = handler;
	}

	public void fillValues(final int position, View v) {
		ImageView img_goods = (ImageView) v.findViewById(R.id.shop_photo);
		img_goods.setScaleType(ImageView.ScaleType.FIT_XY);
		imageLoader.displayImage(lsits.get(position).getCover_url(), img_goods,
				options);
		TextView product_name = (TextView) v
				.findViewById(R.id.product_name_evm);
		TextView price_evm = (TextView) v.findViewById(R.id.price_evm);
		TextView email_price = (TextView) v.findViewById(R.id.email_price);
		
		product_name.setText(lsits.get(position).getName());
		// Highlighting runs only for a non-empty keyword; otherwise the plain name set just above
		// stays.
		if (!TextUtils.isEmpty(keyword)) {
			richText(product_name, lsits.get(position).getName());
		}
		final TextView shop_yhj = (TextView) v.findViewById(R.id.tv_value);
		// A hidden label still receives its tag below, so add-to-cart can read the selected
		// cabinet entry either way.
		if(cabinet_ids!=0)
			shop_yhj.setVisibility(View.GONE);
		else
			shop_yhj.setVisibility(View.VISIBLE);
		final ImageView img_add = (ImageView) v.findViewById(R.id.add_shop);
		
		final TextView stock_num = (TextView) v.findViewById(R.id.stock_num);
		TextView sale_unit = (TextView) v.findViewById(R.id.sale_unit);
		// Resets the tap counter on every bind; picking another cabinet resets it again.
		img_add.setTag(0);
		img_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The counter is raised before the stock check, so three taps pass 1, 2 and 3 as
				// the second argument of add_cart.
				v.setTag(Integer.parseInt(v.getTag().toString()) + 1);
				// The tag holds the selected cabinet's stock number; 0 or less shows "库存不足"
				// (insufficient stock) instead of adding.
				if(Integer.parseInt(stock_num.getTag().toString())>0)
				{
					try {
						// Casts the context to Activity, so the adapter must be built with an
						// Activity context; the selected Cabinet_products comes from the label's
						// tag.
						AddCart.add_cart((Activity) mContext, Integer.parseInt(v.getTag().toString()), lsits.get(position).getId(), 2, handler, shop_yhj.getTag(), 0);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					ToastUtilEVM.show(mContext, "库存不足");
				}

			}
		});
		// Uses getCode, falling back to getCabinet_code when it is null; index 0 is read, so every
		// product needs at least one cabinet entry.
		shop_yhj.setText(lsits.get(position).getCabinet_products().get(0).getCode()==null?lsits.get(position).getCabinet_products().get(0).getCabinet_code():lsits.get(position).getCabinet_products().get(0).getCode());
		sale_unit.setText(lsits.get(position).getSale_unit());
		stock_num.setText("库存:"+lsits.get(position).getCabinet_products().get(0).getStock_num()+lsits.get(position).getSale_unit());
		stock_num.setTag(lsits.get(position).getCabinet_products().get(0).getStock_num());
		shop_yhj.setTag(lsits.get(position).getCabinet_products().get(0));
		// With more than one cabinet, a down-arrow drawable is shown to the left of the label;
		// with one, any compound drawable is cleared.
		if(lsits.get(position).getCabinet_products().size()>1)
		{
			Drawable drawable = mContext.getResources().getDrawable(
					R.drawable.xiangxia_evm_products);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			// 这一步必须要做,否则不会显示.
			shop_yhj.setCompoundDrawables(drawable, null, null, null);
		}else
		{
			shop_yhj.setCompoundDrawables(null, null, null, null);
		}
		shop_yhj.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Products with a single cabinet ignore taps on the label.
				if (lsits.get(position).getCabinet_products().size() > 1) {
					mSpinerPopWindow = new SpinerPopWindow<Cabinet_products>(
							mContext, lsits.get(position).getCabinet_products(),
							new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> v,
										View view, int index, long l) {
									// Choosing entry index moves the label to its getCabinet_code,
									// updates the stock text and tag, resets the tap counter to 0
									// and stores the entry as the label's tag, so the next
									// add-to-cart uses this cabinet and counts from 1.
									mSpinerPopWindow.dismiss();
									shop_yhj.setText(
											lsits.get(position)
													.getCabinet_products().get(index)
													.getCabinet_code());
									stock_num.setText(
											"库存:"
															+ lsits.get(position)
																	.getCabinet_products().get(index)
																	.getStock_num()
															+ lsits.get(position)
																	.getSale_unit());
									stock_num
											.setTag(lsits.get(position)
																	.getCabinet_products().get(index)
																	.getStock_num());
									img_add.setTag(0);
									Log.i("TAG", lsits.get(position)
																	.getCabinet_products().get(index).getCabinet_code());
									shop_yhj.setTag(lsits.get(position)
											.getCabinet_products().get(index));

								}
							});
					// Matches the drop-down width to the label before showing it below the label.
					mSpinerPopWindow.setWidth(shop_yhj.getWidth());

					mSpinerPopWindow.showAsDropDown(shop_yhj);

				}
			}
		});

		// Shows the price with a ￥ prefix, then the supplier name followed by "价:" (price) and the
		// market price.
		price_evm.setText("￥" + lsits.get(position).getPrice());
		email_price.setText(lsits.get(position).getSupplier_name().toString()
				+ "价:" + lsits.get(position).getMarket_price());

		//绑定监听事件
		
		Button remove_mar = (Button) v.findViewById(R.id.remove_mar);
		// Type 1 shows the add button and hides remove; every other type does the opposite.
		if (type == 1) {
			img_add.setVisibility(View.VISIBLE);
			remove_mar.setVisibility(Button.GONE);
		} else {
			img_add.setVisibility(View.GONE);
			remove_mar.setVisibility(Button.VISIBLE);
		}
		remove_mar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Activity activity = (Activity) mContext;
				ProgressDialogUtilEVM.showLoading(activity);

				// Builds user_marks?access_token=<token>&user_mark_id=<id>, using the product's
				// getId as the mark id.
				String Request = "user_marks" + "?access_token="
						+ AbaseApp.getTokenEVM() + "&user_mark_id="
						+ lsits.get(position).getId();

				// Sends an empty parameter map; both callbacks dismiss the loading dialog first.
				HttpUtils.executeDelete(mContext, Request,
						new HashMap<String, String>(),

						new HttpRequestListener() {
							@Override
							public void onSuccess(String response) {
								ProgressDialogUtilEVM.dismiss((Activity) mContext);

								// 对JSON数据进行解析
								try {
									JSONObject json = new JSONObject(response);

									// A missing "status" key throws JSONException and ends in the
									// parse-error toast; on true, "data" is itself a JSON string
									// that is parsed again to read "msg".
									boolean status = json.getBoolean("status");
									if (status) {
										// 返回正确数据
										String dataString = json
												.getString("data");
										JSONObject dataJson = new JSONObject(
												dataString);

										ToastUtilEVM.show(mContext, dataJson.getString("msg"));

										// Removes the row at the position captured at bind time,
										// then invalidates so the list rebuilds from the shortened
										// data.
										lsits.remove(position);
										notifyDataSetInvalidated();

									} else {
										ToastUtilEVM.show(mContext,json.getString("error_message"));

										// The message "请先登录" (please log in first) clears the
										// stored token and finishes all activities.
										if (json.getString("error_message")
												.equals("请先登录")) {
											AbaseApp.removeTokenEVM();
											Abase.getActManager()
													.finishAllActivity();
										}
									}

								} catch (JSONException e) {
									ToastUtilEVM.show(mContext, "数据解析异常");
								}

							}

							@Override
							public void onFailure(int errorCode,
									String errorMsg) {
								ProgressDialogUtilEVM.dismiss((Activity) mContext);
								ToastUtilEVM.show(mContext, errorMsg);

							}
						});
			}
		});

		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mContext, GoodsActivity.class);
				// In lists of other types getId is sent as the user_mark_id, so the product to
				// open is taken from getProduct_id instead.
				intent.putExtra("id",
						type == 1 ? lsits.get(position).getId() : lsits.get(position).getProduct_id());
				intent.putExtra("order_type", 2);

				mContext.startActivity(intent);

			}
		});

	}

	@Override
	public int getCount() {

		return lsits.size();
	}

	@Override
	public Object getItem(int position) {

		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.products_listview_item_yggc_evm, parent, false);
		fillValues(position, convertView);
		return convertView;
	}

	/**
	 * Colours each case-insensitive, literal match of the keyword in the same way as the name
	 * highlighting in fillValues.
	 */
	public void richText(TextView tv, String txts) {
		SpannableStringBuilder style = new SpannableStringBuilder(txts);
		// the keyword is matched literally, not as a regular expression
		Matcher match = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE)
				.matcher(txts);
		while (match.find()) {
			int start = match.start(0);
			int end = match.end(0);

			style.setSpan(
					new ForegroundColorSpan(Color.parseColor("#0790FF")),
					start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		tv.setText(style);
	}

}
