package com.example.evm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.cloudmall_evm.R;
import com.example.evm.mode.MyAddress;

import java.util.List;

/**
 * Rows of shipping addresses: consignee, phone number and the full address.
 */
public class AddressAdapter extends BaseAdapter {

	private List<MyAddress> foodtypes;
	private Context context;

	public AddressAdapter(List<MyAddress> foodtypes, Context context) {
		super();
		this.foodtypes = foodtypes;
		this.context = context;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_addresslist_evm, parent, false);
			// Addresses are deleted on the edit screen: the row's delete menu stays hidden, so
			// the row does not swipe open.
			convertView.findViewById(R.id.ll_menu).setVisibility(View.GONE);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MyAddress address = foodtypes.get(position);
		holder.address_name.setText(address.getConsignee_name());
		holder.address_phone.setText(address.getMobile());
		// Province, city, county and street are joined with no separator; a missing part is
		// left out.
		holder.address_address.setText(notNull(address.getProvince())
				+ notNull(address.getCity()) + notNull(address.getCounty())
				+ notNull(address.getStreet()));
		return convertView;
	}

	private static String notNull(String s) {
		return s == null ? "" : s;
	}

	private class ViewHolder {

		public TextView address_name;
		public TextView address_phone;
		public TextView address_address;

		public ViewHolder(View v) {
			address_name = (TextView) v.findViewById(R.id.addres_name);
			address_phone = (TextView) v.findViewById(R.id.address_phoneNumber);
			address_address = (TextView) v.findViewById(R.id.address_address);
		}
	}
}
