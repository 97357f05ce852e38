/*
 * Adds a product to the user's cart through the server and reports the new cart size. Each
 * add_cart overload builds a Cart with the stored token and quantity. It chooses cart/change when
 * id is 0 and cart/change2 otherwise, serializes the Cart with Gson into a JSONObject, and posts
 * it with HttpUtils.getHttpData. A loading dialog is shown first. The response listener shows a
 * toast, closes the dialog, stores the returned count in the shared static cart_num and, if a
 * Handler was given, sends that count in Message.arg1.
 */
package com.example.evm.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.evm.abase.AbaseApp;
import com.example.evm.httputils.HttpRequestListener;
import com.example.evm.httputils.HttpUtils;
import com.example.evm.mode.Cabinet_products;
import com.example.evm.mode.Cart;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCart {
	/**
	 * Shared by all overloads and calls, and overwritten by data.num of each successful response.
	 */
	static int cart_num;// 购物车商品总数

	/**
	 * 功能：将普通商品加入购物车
	 * 
	 * @param context
	 * @param num
	 *            数量
	 * @param product_id
	 *            商品Id
	 * @param product_type
	 * @param handler
	 * @param id
	 *            购物车商品ID，为0时调用cart/change
	 * @return
	 */
	public static int add_cart(final Activity context, int num,
			final int product_id, int product_type, final Handler handler,
			int id) {
		// Each listener path (success, status false, JSON error, failure) dismisses this dialog
		// for the same activity.
		ProgressDialogUtilEVM.showLoading(context);
		final Cart cart = new Cart();
		cart.setAccess_token(AbaseApp.getTokenEVM());
		cart.setNum(num);
		
		// Type 1 is the ordinary product; no cabinet list is set, so cabinet_hash stays null and
		// is left out of the JSON.
		cart.setOrder_type(1);
		cart.setProduct_id(product_id);

		// For example, id 15 posts to cart/change2 with cart_id 15, while id 0 posts to
		// cart/change and cart_id is still serialized as its default 0.
		final String path = (id == 0) ? "cart/change" : "cart/change2";
		if (id != 0) {
			cart.setId(id);
		}
		try {
			// The Cart is turned to JSON text by Gson and then parsed into a JSONObject for
			// HttpUtils.
			HttpUtils.getHttpData(path, new JSONObject(new Gson().toJson(cart)), new HttpRequestListener() {

				@Override
				public void onSuccess(String content) {

					try {
						JSONObject object = new JSONObject(content);
						// Expects {status, data:{num}} on success or error_message otherwise; a
						// missing key throws JSONException and ends in the parse-error toast.
						if (object.getBoolean("status")) {
							ToastUtilEVM.show(context, "加入购物车成功");
							// getString gives the text of the data value, which is parsed again to
							// read num.
							JSONObject objectdata = new JSONObject(
									object.getString("data"));
							cart_num = objectdata.getInt("num");
							ProgressDialogUtilEVM.dismiss(context);
							if (handler != null) {
								// Only arg1 is filled, so the handler must read the count from
								// arg1; what stays 0.
								Message message = new Message();
								message.arg1 = cart_num;
								handler.sendMessage(message);// 通过handler发送购物车数量
							}
						} else {
							ToastUtilEVM.show(context,
									object.getString("error_message"));
							ProgressDialogUtilEVM.dismiss(context);

						}
					} catch (JSONException e) {
						ToastUtilEVM.show(context, "数据解析异常");
						e.printStackTrace();
						ProgressDialogUtilEVM.dismiss(context);
					}
				}

				@Override
				public void onFailure(int Errorno, String strMsg) {
					ProgressDialogUtilEVM.dismiss(context);
					ToastUtilEVM.show(context, strMsg);
				}
			}, 1);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// Returns whatever cart_num holds at this point, which reflects this request only if
		// onSuccess has already run.
		return cart_num;
	}
	
	/**
	 * Overload for a showcase (type 2) product passed as an Object. Unlike the first overload, a
	 * JSONException from building the request body is thrown to the caller.
	 */
	public static int add_cart(final Activity context, int num,
			final int product_id, int product_type, final Handler handler,Object object, int id) throws JSONException
			 {
		ProgressDialogUtilEVM.showLoading(context);
		final Cart cart = new Cart();
		cart.setAccess_token(AbaseApp.getTokenEVM());
		cart.setNum(num);
		cart.setOrder_type(2);
		final String path = (id == 0) ? "cart/change" : "cart/change2";
		if (id != 0) {
			cart.setId(id);
		}
		List<Cabinet_products> cabinet_producst = new ArrayList<Cabinet_products>();
		// The object must be a Cabinet_products or the cast throws ClassCastException; if it is
		// null, setNum throws NullPointerException.
		Cabinet_products cabinet_product = (Cabinet_products) object;
		// Writes num into the caller's own object so that the item quantity matches the cart
		// quantity.
		cabinet_product.setNum(num);
		cabinet_producst.add(cabinet_product);
		cart.setCabinet_hash(cabinet_producst);
	
		cart.setProduct_id(product_id);
		Log.i("TAG", new Gson().toJson(cart));

		HttpUtils.getHttpData(path, new JSONObject(new Gson().toJson(cart)),
				new HttpRequestListener() {

					@Override
					public void onSuccess(String content) {

						try {
							JSONObject object = new JSONObject(content);
							if (object.getBoolean("status")) {
								ToastUtilEVM.show(context, "加入购物车成功");
								JSONObject objectdata = new JSONObject(
										object.getString("data"));
								cart_num = objectdata.getInt("num");
								ProgressDialogUtilEVM.dismiss(context);
								if (handler != null) {
									Message message = new Message();
									message.arg1 = cart_num;
									handler.sendMessage(message);// 通过handler发送购物车数量
								}
							} else {
								ToastUtilEVM.show(context,
										object.getString("error_message"));
								ProgressDialogUtilEVM.dismiss(context);

							}
						} catch (JSONException e) {
							ToastUtilEVM.show(context, "数据解析异常");
							e.printStackTrace();
							ProgressDialogUtilEVM.dismiss(context);
						}
					}

					@Override
					public void onFailure(int Errorno, String strMsg) {
						ProgressDialogUtilEVM.dismiss(context);
						ToastUtilEVM.show(context, strMsg);
					}
				}, 1);

		return cart_num;
	}

	/**
	 * Showcase overload that takes a whole list; the items' own quantities are sent as given and
	 * are not overwritten with num.
	 */
	public static int add_cart(final Activity context, int num,
			final int product_id, int product_type, final Handler handler, List<Cabinet_products> cabinet_producst, int id) throws JSONException
			 {
		ProgressDialogUtilEVM.showLoading(context);
		final Cart cart = new Cart();
		cart.setAccess_token(AbaseApp.getTokenEVM());
		cart.setNum(num);
		cart.setOrder_type(2);
		final String path = (id == 0) ? "cart/change" : "cart/change2";
		if (id != 0) {
			cart.setId(id);
		}
		// The list is stored as given; a null list leaves cabinet_hash out of the JSON.
		cart.setCabinet_hash(cabinet_producst);
	
		cart.setProduct_id(product_id);
		
		Log.i("TAG", new Gson().toJson(cart));
		HttpUtils.getHttpData(path, new JSONObject(new Gson().toJson(cart)),
				new HttpRequestListener() {

					@Override
					public void onSuccess(String content) {

						try {
							JSONObject object = new JSONObject(content);
							if (object.getBoolean("status")) {
								ToastUtilEVM.show(context, "加入购物车成功");
								JSONObject objectdata = new JSONObject(
										object.getString("data"));
								cart_num = objectdata.getInt("num");
								ProgressDialogUtilEVM.dismiss(context);
								if (handler != null) {
									Message message = new Message();
									message.arg1 = cart_num;
									handler.sendMessage(message);// 通过handler发送购物车数量
								}
							} else {
								ToastUtilEVM.show(context,
										object.getString("error_message"));
								ProgressDialogUtilEVM.dismiss(context);

							}
						} catch (JSONException e) {
							ToastUtilEVM.show(context, "数据解析异常");
							e.printStackTrace();
							ProgressDialogUtilEVM.dismiss(context);
						}
					}

					@Override
					public void onFailure(int Errorno, String strMsg) {
						ProgressDialogUtilEVM.dismiss(context);
						ToastUtilEVM.show(context, strMsg);
					}
				}, 1);

		return cart_num;
	}

}
