/*
 * Lists invoices in swipeable rows on BaseSwipeAdapter. generateView inflates a row and wires its
 * ll_menu view. fillValues binds one invoice's text and stores the row's position as that menu
 * view's tag. A tap on the menu sends an HTTP DELETE for the invoice. When the JSON reply has
 * status true, the adapter shows the returned message, removes the invoice from the list and
 * refreshes. Otherwise a toast shows the server's error_message, the transport error text, or a
 * fixed text when the reply cannot be parsed.
 */
package com.example.evm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout_yggc;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.example.cloudmall_evm.R;
import com.example.evm.abase.AbaseApp;
import com.example.evm.httputils.HttpRequestListener;
import com.example.evm.httputils.HttpUtils;
import com.example.evm.mode.Invoices;
import com.example.evm.util.ToastUtilEVM;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InvoicesAdapter extends BaseSwipeAdapter {
	/**
	 * The caller's list itself is kept, and a successful delete removes entries from it.
	 */
	private List<Invoices> foodtypes;
	private Context context;

	public InvoicesAdapter(List<Invoices> foodtypes, Context context) {
		super();
		this.foodtypes = foodtypes;
		this.context = context;
	}

	public int getCount() {
		return foodtypes.size();
	}
	public Object getItem(int position) {
		return foodtypes.get(position);
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Every position uses the same swipe layout id.
		return R.id.swipe_yggc;
	}

	@Override
	public View generateView(final int position, ViewGroup parent) {
		View v = LayoutInflater.from(context).inflate(
				R.layout.item_addresslist_evm, null);
		SwipeLayout_yggc swipeLayout_yggc = (SwipeLayout_yggc) v.findViewById(getSwipeLayoutResourceId(position));
		swipeLayout_yggc.addSwipeListener(new SimpleSwipeListener() {
			@Override
			public void onOpen(SwipeLayout_yggc layout) {

			}
		});

		//可以检测到点击事件
		swipeLayout_yggc.setOnDoubleClickListener(new SwipeLayout_yggc.DoubleClickListener() {
			@Override
			public void onDoubleClick(SwipeLayout_yggc layout_yggc, boolean surface) {

			}
		});

		// The delete menu sends a DELETE for the invoice of the position fillValues last bound to this
		// row; the id goes both in the path and as the id query parameter, with the access token.
		v.findViewById(R.id.ll_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position comes from the menu's tag when the tap happens, not from the
				// position captured in generateView, because fillValues rewrites the tag each time
				// the row is bound to another invoice.
				final Invoices invoice = foodtypes.get((Integer) v.getTag());
				//请求网络完成删除操作
				HttpUtils.executeDelete(context,
						"invoices/"+invoice.getId()+"?access_token="+AbaseApp.getTokenEVM()+"&id="+invoice.getId(),
						null, new HttpRequestListener() {
					@Override
					public void onSuccess(String response) {
						try {
							JSONObject object = new JSONObject(response);
							if (object.getBoolean("status")){
								// getString gives the text of "data" whether it is a nested object
								// or a JSON-encoded string, and that text is parsed again to read
								// "msg".
								JSONObject object1 = new JSONObject(object.getString("data"));
								ToastUtilEVM.show(context, object1.getString("msg"));
								// Removes the first element equal to the captured invoice rather
								// than an index, so the right entry goes even if the list shifted
								// while the request ran.
								foodtypes.remove(invoice);
								notifyDataSetChanged();
							}else {
								ToastUtilEVM.show(context, object.getString("error_message"));
							}
						} catch (JSONException e) {
							// Reached when the reply is not JSON or lacks status, data, msg or
							// error_message.
							ToastUtilEVM.show(context,"参数异常");
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int httpCode, String errorMsg) {
						ToastUtilEVM.show(context, errorMsg);
					}
				});
			}
		});

		return v;
	}

	@Override
	public void fillValues(int position, View convertView) {
		// A new holder is filled on every bind; nothing is cached between binds.
		ViewHolder holder = new ViewHolder();

		holder.address_address = (TextView) convertView.findViewById(R.id.address_address);
		holder.address_phone = (TextView) convertView.findViewById(R.id.address_phoneNumber);
		holder.address_name = (TextView) convertView.findViewById(R.id.addres_name);
		holder.rl_into = (ImageView)convertView.findViewById(R.id.address_into);
		// This tag is the position the delete click reads later.
		convertView.findViewById(R.id.ll_menu).setTag(position);

		// Rows with a null content type show no text, as a freshly inflated row does.
		if (foodtypes.get(position).getContent_type() != null) {
			holder.address_name.setText(foodtypes.get(position).getTitle());
			// invoice_type 0 shows the ordinary VAT invoice label; any other value shows the
			// special VAT invoice label.
			holder.address_phone.setText(foodtypes.get(position).getInvoice_type() == 0?"增值税普通发票":"增值税专用发票");
			holder.address_address.setText("明细");
		} else {
			holder.address_name.setText("");
			holder.address_phone.setText("");
			holder.address_address.setText("");
		}

	}

	/**
	 * Holds the row's text views for one fillValues call; rl_into is looked up but not used
	 * further.
	 */
	private class ViewHolder {

		public TextView address_address;
		public TextView address_phone;
		public TextView address_name;
		public ImageView rl_into;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
}
