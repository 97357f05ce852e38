/*
 * Renders a logistics timeline of TrackMode entries, one row per entry with a status dot,
 * connector lines above and below, info text and a time. delivery_way, fixed at construction,
 * picks the fields. Mode 0 shows context and time. Mode 1 shows a third-party contact, phone and
 * unit. Mode 2 shows courier name, tracking number and phone. Mode 4 shows content plus operator,
 * reading the list in reverse. Any other value leaves the layout's default text. The top row in
 * modes 0 to 2, or any mode 4 row whose time text is "true", gets red text, a red dot and no line
 * above.
 */
package com.example.evm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.cloudmall_evm.R;
import com.example.evm.mode.TrackMode;

import java.util.List;

public class ListOrder_wl_Adapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<TrackMode> trackmode;
	/**
	 * Selects the switch branch in getView and whether getItem and getItemId read the list in
	 * reverse.
	 */
	private int delivery_way;
	

	
	
	public ListOrder_wl_Adapter(List<TrackMode> trackmode,Context context, int delivery_way) {
		super();
		this.trackmode = trackmode;
		this.delivery_way = delivery_way;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	

	@Override
	public int getCount() {
		return trackmode.size();
	}

	@Override
	public Object getItem(int position) {
		// Like getView, only case 4 counts from the end: with 5 entries, position 0 maps to index 4.
		return trackmode.get(delivery_way == 4 ? trackmode.size() - 1 - position : position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the same reversed or direct list index that getItem reads.
		return delivery_way == 4 ? trackmode.size() - 1 - position : position;
	}


	/**
	 * A single field reassigned by every getView call, so it only ever refers to the row most
	 * recently built.
	 */
	ViewHolder holder;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call with convertView ignored, so any property a branch
		// leaves unset stays at its layout default.
		convertView = inflater.inflate(R.layout.layout_wl_item_evm, null);
		holder = new ViewHolder();

		holder.v_up_line = convertView.findViewById(R.id.v_up_line);
		holder.iv_state = (ImageView) convertView.findViewById(R.id.iv_state);
		holder.tv_trace_info = (TextView) convertView
				.findViewById(R.id.tv_trace_info);
		holder.tv_trace_time = (TextView) convertView
				.findViewById(R.id.tv_trace_time);
		holder.v_down_line = convertView.findViewById(R.id.v_down_line);

		// The last row hides its lower line in every mode. The check uses the position, so in mode
		// 4 this is the row showing list index 0.
		if (position == trackmode.size() - 1) {
			holder.v_down_line.setVisibility(View.GONE);
		} else {
			holder.v_down_line.setVisibility(View.VISIBLE);
		}

	
		switch (delivery_way) {
		// 快递查询
		case 0:
			holder.tv_trace_info.setText(trackmode.get(position).getContext());
			holder.tv_trace_time.setText(trackmode.get(position).getTime());

			// Row 0 is marked with red text, a red dot and no line above it; the other rows get a
			// grey dot and a visible upper line.
			if (position == 0) {
				holder.tv_trace_info.setTextColor(context.getResources()
						.getColor(R.color.red));
				holder.v_up_line.setVisibility(View.GONE);
				holder.iv_state.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.red_wl_evm));

			} else {
				holder.v_up_line.setVisibility(View.VISIBLE);
				holder.iv_state.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.gay_wl_evm));
			}

			break;
		// 第三方配送
		case 1:

			holder.tv_trace_info.setText("联系人:"+ trackmode.get(position).getName()	+ "\n电话:"+ trackmode.get(position).getMobile() + "\n单位:"+ trackmode.get(position).getDep());
			holder.tv_trace_time.setText(trackmode.get(position).getDelivery_time());

			if (position == 0) {
				holder.tv_trace_info.setTextColor(context.getResources().getColor(R.color.red));
				holder.v_up_line.setVisibility(View.GONE);
				holder.iv_state.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.red_wl_evm));
			} else {
				holder.v_up_line.setVisibility(View.VISIBLE);
				holder.iv_state.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gay_wl_evm));
			}
			break;

		case 2:
			
			holder.tv_trace_info.setText("快递名称:"+ trackmode.get(position).getTrack_name()	+ "\n单号:"+ trackmode.get(position).getNum() + "\n联系电话:"+ trackmode.get(position).getPhone());
			// Mode 2 shows no time on any row.
			holder.tv_trace_time.setText("");
			
			if (position == 0) {
				holder.tv_trace_info.setTextColor(context.getResources()
						.getColor(R.color.red));

				holder.tv_trace_time.setText("");
				holder.v_up_line.setVisibility(View.GONE);
				holder.iv_state.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.red_wl_evm));

			} else {
				holder.v_up_line.setVisibility(View.VISIBLE);
				holder.iv_state.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.gay_wl_evm));
			}
			break;
		case 4:

			// Rows read from the end of the list: with 3 entries, position 0 shows index 2 and
			// position 2 shows index 0.
			holder.tv_trace_info.setText(trackmode.get(trackmode.size() - 1 - position).getContent()+ "[" + trackmode.get(trackmode.size() - 1 - position).getOperator()+ "]");
			holder.tv_trace_time.setText(trackmode.get(trackmode.size() - 1 - position).getOprate_time());

			// When the time is null, neither branch runs, so the row keeps the layout's default
			// dot and upper-line visibility.
			if (trackmode.get(trackmode.size() - 1 - position).getOprate_time() != null) {
				// The red mark is chosen by the time text being "true", not by position, and that
				// text is then blanked in the time view.
				if (trackmode.get(trackmode.size() - 1 - position).getOprate_time().equals("true")) {
					holder.tv_trace_info.setTextColor(context.getResources().getColor(R.color.red));
					holder.tv_trace_time.setText("");
					holder.v_up_line.setVisibility(View.GONE);
					holder.iv_state.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.red_wl_evm));

				} else {
					holder.v_up_line.setVisibility(View.VISIBLE);
					holder.iv_state.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gay_wl_evm));
				}
			}
			break;
		}
		return convertView;
	}

	/**
	 * Holds one row's child views; ll_trace_phone and tv_phone are not assigned in getView.
	 */
	private class ViewHolder {
		View v_up_line;// 顶部线
		ImageView iv_state; // 物流动态图片
		LinearLayout ll_trace_phone; // 联系电话
		TextView tv_phone;
		TextView tv_trace_info; // 物流信息
		TextView tv_trace_time; // 时间
		View v_down_line; // 底部线

	}
}
