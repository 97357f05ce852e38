/*
 * Shows customer reviews in a list, filling each row with the review text, star rating and
 * username. It inflates review_item_evm when type is 0 and item_review_type_goods otherwise. When
 * id_2 is 1, the list acts as a preview limited to two rows.
 */
package com.example.evm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.cloudmall_evm.R;
import com.example.evm.mode.customer_review;
import com.example.evm.view.RatingBar;

import java.util.List;

public class ReviewAdapter extends BaseAdapter {
	private Context context;
	private List<customer_review> foodtypes;
	private int type = 0;
	private int id_2;
	private String shoppingName;
	private String shoppingCode;
	public ReviewAdapter(List<customer_review> foodtypes, Context context,
			int id_2, String shoppingName, String shoppingCode, int type) {
		this.foodtypes = foodtypes;
		this.context = context;
		this.type = type;
		this.id_2 = id_2;
		this.shoppingCode = shoppingCode;
		this.shoppingName = shoppingName;
	}

	@Override
	public int getCount() {
		// Example: with id_2 of 1, five reviews give a count of 2 and one review gives 1; any
		// other id_2 shows every review.
		if (id_2 == 1) {
			if(foodtypes.size()>2){
				return 2;
			}else{
				return foodtypes.size();
			}
		} else {
			return foodtypes.size();
		}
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
		// A new row is inflated on every call and convertView is overwritten, so rows are never
		// recycled. Both layouts need tv_pl, ratingBar and tv_name, or the setters below fail.
		if (type == 0) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.review_item_evm, null);
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_review_type_goods, null);
		}
		TextView tv_pl = (TextView) convertView.findViewById(R.id.tv_pl);
		tv_pl.setText(foodtypes.get(position).getContent());
		RatingBar ratingBar = (RatingBar) convertView
				.findViewById(R.id.ratingBar);
		// setStar belongs to the project's own RatingBar view and receives the review's total
		// rating as returned.
		ratingBar.setStar(foodtypes.get(position).getTotal_rating());
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		tv_name.setText(foodtypes.get(position).getUsername());
		TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		RelativeLayout re_review_item = (RelativeLayout) convertView.findViewById(R.id.re_review_item);
		return convertView;

	}

}
