package com.example.evm.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.cloudmall_evm.R;
import com.example.evm.mode.Order_Status_Operation;
import com.example.evm.mode.Product_Data;

import java.util.List;

/**
 * Rows of the order confirmation, one per e-mall: its name, its product lines and its payment
 * choices. The chosen payment of a row is posted to the handler as "paymentId_emallId", once with
 * the first choice when the adapter is made and again whenever the user picks another one.
 */
public class DSOrderNewAdapter extends BaseAdapter {

	private List<Product_Data> foodtypes;
	private Context context;
	private Handler handler;
	/** Chosen payment index of each row, by position. */
	private SparseIntArray checked = new SparseIntArray();

	public DSOrderNewAdapter(List<Product_Data> foodtypes, Context context,
			Handler handler) {
		this.foodtypes = foodtypes;
		this.context = context;
		this.handler = handler;
		// Every e-mall starts on its first payment choice, reported right away so rows that are
		// never scrolled into view still have a value.
		if (foodtypes != null) {
			for (int i = 0; i < foodtypes.size(); i++) {
				List<Order_Status_Operation> payments = foodtypes.get(i).getPayments();
				if (payments != null && payments.size() > 0) {
					send(i, 0);
				}
			}
		}
	}

	@Override
	public int getCount() {
		return foodtypes == null ? 0 : foodtypes.size();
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.order_sure_item_evm, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Product_Data item = foodtypes.get(position);
		holder.emall_name.setText(item.getSupplier_name());
		if (item.getProducts() != null) {
			holder.list_view.setAdapter(new OrderNewAdapter(item.getProducts(), context, 1));
		} else {
			holder.list_view.setAdapter(null);
		}

		// The buttons are rebuilt on every bind, so a recycled row never keeps another row's
		// choices.
		holder.radio_group.removeAllViews();
		List<Order_Status_Operation> payments = item.getPayments();
		if (payments != null) {
			for (int i = 0; i < payments.size(); i++) {
				final int index = i;
				RadioButton rb = new RadioButton(context);
				rb.setText(payments.get(i).getValue());
				holder.radio_group.addView(rb);
				if (checked.get(position, 0) == i) {
					rb.setChecked(true);
				}
				rb.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (checked.get(position, 0) != index) {
							send(position, index);
						}
					}
				});
			}
		}
		return convertView;
	}

	/**
	 * Remembers payment index for the row and posts "paymentId_emallId" to the handler.
	 */
	private void send(int position, int index) {
		checked.put(position, index);
		if (handler == null) {
			return;
		}
		Product_Data item = foodtypes.get(position);
		Message msg = handler.obtainMessage();
		msg.obj = item.getPayments().get(index).getId() + "_" + item.getEmall_id();
		handler.sendMessage(msg);
	}

	private class ViewHolder {

		private TextView emall_name;
		private ListView list_view;
		private RadioGroup radio_group;

		public ViewHolder(View v) {
			emall_name = (TextView) v.findViewById(R.id.emall_name);
			list_view = (ListView) v.findViewById(R.id.list_view);
			radio_group = (RadioGroup) v.findViewById(R.id.radio_group);
		}
	}
}
