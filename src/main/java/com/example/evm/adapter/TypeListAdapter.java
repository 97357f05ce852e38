/*
 * Fills product rows in one of two modes: browsing with an add-to-cart button when type is 1, or a
 * list of marked items with a remove button for any other type. Each getView inflates a fresh row,
 * and fillValues wires its image, name, prices, discount label and click handlers. A row tap opens
 * GoodsActivity. Removing sends a DELETE through HttpUtils, and a successful status drops the item
 * from the same list that getCount reads. When the adapter is built with a keyword, matching parts
 * of each product name are highlighted.
 */
package com.example.evm.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.example.evm.mode.Products;
import com.example.evm.util.AddCart;
import com.example.evm.util.ProgressDialogUtilEVM;
import com.example.evm.util.ToastUtilEVM;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class TypeListAdapter extends BaseAdapter {
	private Context mContext;
	private List<Products> lsits;
	private Handler handler = null;
	/**
	 * An empty keyword turns highlighting off. The type constructor resets it to "", and the
	 * keyword constructor leaves type at 1, so search results show the add button.
	 */
	private String keyword = "";
	private int type = 1;

	public TypeListAdapter(Context mContext, List<Products> lsits, Handler handler, int type) {
		this.mContext = mContext;
		this.lsits = lsits;
		this.handler = handler;
		this.type = type;
		this.keyword = "";
	}

	public TypeListAdapter(Context mContext, List<Products> lsits, Handler handler, String keyword) {
		this.mContext = mContext;
		this.keyword = keyword;
		this.lsits = lsits;
		this.handler = handler;
	}

	public void addAll(List<Products> list) {
		lsits.addAll(list);
		notifyDataSetChanged();
	}

	public void remove(List<Products> list) {
		lsits.removeAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Empties the current list, then adopts the given list itself as backing data, so later addAll
	 * and remove calls change the caller's list.
	 */
	public void removeAll(List<Products> list) {
		lsits.clear();
		lsits = list;
		notifyDataSetChanged();
	}

	private ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_product_evm)
			.showImageOnFail(R.drawable.img_product_evm).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	public void fillValues(final int position, View v) {
		ImageView logo_photo = (ImageView) v.findViewById(R.id.shop_photo);// 图片
		logo_photo.setScaleType(ImageView.ScaleType.FIT_XY);
		String logo_photo_url = TextUtils.isEmpty(lsits.get(position).getCover_url()) ? "" : lsits.get(position).getCover_url();
		imageLoader.displayImage(logo_photo_url, logo_photo, options);

		TextView shopping_name = (TextView) v.findViewById(R.id.product_name_evm);
		TextView price = (TextView) v.findViewById(R.id.price_evm);// 现价
		TextView email_price = (TextView) v.findViewById(R.id.email_price);// 价格
		shopping_name.setText(lsits.get(position).getName());
		if (!TextUtils.isEmpty(keyword)) {
			this.richText(shopping_name, lsits.get(position).getName());
		}
		TextView shoping_pj = (TextView) v.findViewById(R.id.shoping_pj);
		ImageView add_shop = (ImageView) v.findViewById(R.id.add_shop);
		// The tag counts taps on this row and restarts at 0 on each bind; for example, the first
		// tap sets it to 1 and passes 1 to add_cart, and the second tap passes 2.
		add_shop.setTag(0);
		add_shop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				v.setTag(Integer.parseInt(v.getTag().toString()) + 1);
				// The context is cast to Activity, so the adapter must be built with an Activity
				// context. Each tap sends quantity 1 for the row's id.
				AddCart.add_cart((Activity) mContext, Integer.parseInt(v.getTag().toString()), lsits.get(position).getId(), 1, handler, 0);
			}
		});

		// Only one of the two buttons is visible per row: type 1 shows add, and any other value
		// shows remove.
		Button remove_mar = (Button) v.findViewById(R.id.remove_mar);
		if (type == 1) {
			add_shop.setVisibility(View.VISIBLE);
			remove_mar.setVisibility(View.GONE);
		} else {
			add_shop.setVisibility(View.GONE);
			remove_mar.setVisibility(View.VISIBLE);
		}
		remove_mar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ProgressDialogUtilEVM.showLoading((Activity) mContext);
				// The access token and the item id go in the query string. On success that item is
				// dropped from the list.
				final Products item = lsits.get(position);
				HttpUtils.executeDelete(mContext, "user_marks?access_token=" + AbaseApp.getTokenEVM() + "&user_mark_id=" + lsits.get(position).getId(), new HashMap<>(), new HttpRequestListener() {

					@Override
					public void onSuccess(String response) {
						ProgressDialogUtilEVM.dismiss((Activity) mContext);
						try {
							JSONObject object = new JSONObject(response);
							if (object.getBoolean("status")) {
								JSONObject dataobject = new JSONObject(object.getString("data"));
								ToastUtilEVM.show(mContext, dataobject.getString("msg"));
								lsits.remove(item);
								TypeListAdapter.this.notifyDataSetInvalidated();

							} else {
								ToastUtilEVM.show(mContext, object.getString("error_message"));
								// When the error text equals the fixed login prompt checked here,
								// the stored token is cleared and every activity held by the
								// manager is finished.
								if (object.getString("error_message").equals("请先登录")) {
									AbaseApp.removeTokenEVM();
									Abase.getActManager().finishAllActivity();
								}
							}
						} catch (JSONException e) {
							ToastUtilEVM.show(mContext, "数据解析异常");

						}
					}

					@Override
					public void onFailure(int error, String msg) {
						ProgressDialogUtilEVM.dismiss((Activity) mContext);
						ToastUtilEVM.show(mContext, msg);
					}
				});
			}
		});
		price.setText("￥" + lsits.get(position).getPrice());
		// Example: supplier name "X" and market price 20 give "X价:20".
		email_price.setText(lsits.get(position).getSupplier_name().toString() + "价" + ":" + lsits.get(position).getMarket_price());

		// A null discount rate hides the label, while any non-null value, even an empty one, shows
		// it.
		if (lsits.get(position).getYhl() != null) {
			shoping_pj.setVisibility(View.VISIBLE);
			shoping_pj.setText("优惠率:" + lsits.get(position).getYhl());
		} else {
			shoping_pj.setVisibility(View.GONE);
		}

		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, GoodsActivity.class);
				// In type 1 the row's id is sent; otherwise product_id is sent, because getId is
				// the value the delete request uses as user_mark_id.
				intent.putExtra("id", type == 1 ? lsits.get(position).getId() : lsits.get(position).getProduct_id());
				mContext.startActivity(intent);
			}
		});

	}

	@Override
	public int getCount() {
		return lsits.size();
	}

	@Override
	public Object getItem(int i) {
		return i;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so each bind creates
		// fresh listeners and resets the add counter.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_yggc_evm, parent, false);
		fillValues(position, convertView);
		return convertView;
	}

	// 关键字高亮变色
	public void richText(TextView tv, String text) {
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		// the keyword is matched literally, so regex characters in it cannot break the pattern
		Pattern p = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(text);
		// Each non-overlapping match gets its own blue span, and SPAN_EXCLUSIVE_EXCLUSIVE stops
		// the color from spreading to text inserted at its edges. Example: keyword "tea" in "Green
		// Tea" colors indices 6 to 9, the "Tea" part.
		while (m.find()) {
			int start = m.start(0);
			int end = m.end(0);
			style.setSpan(new ForegroundColorSpan(Color.parseColor("#0790FF")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		tv.setText(style);
	}
}
