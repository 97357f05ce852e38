/*
 * Binds a list of CabinetMode records to rows of the evm_list_all layout, showing each cabinet's
 * picture, code, warehouse, position, status and use status. getView inflates a fresh row on every
 * call and hands it to fillValues, which reads the record by position from the shared list and
 * attaches a tap handler that opens TypeListActivity for that cabinet. addAll, remove and
 * removeAll change the backing list and then call notifyDataSetChanged so the attached list view
 * redraws. richText colours each case-insensitive occurrence of the keyword inside a given text.
 */
package com.example.evm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.cloudmall_evm.R;
import com.example.evm.activity.TypeListActivity;
import com.example.evm.mode.CabinetMode;
import com.example.evm.view.SpinerPopWindow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EvmListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Kept by reference, not copied, so addAll and remove also change the list the caller passed
	 * in.
	 */
	private List<CabinetMode> lsits;
	private Handler handler = null;
	private String keyword = "";
	private int type = 1 ;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	SpinerPopWindow mSpinerPopWindow;
	/**
	 * Shows the same placeholder drawable while loading and on failure, caches in memory and on
	 * disk, and decodes as RGB_565, which uses 2 bytes per pixel instead of 4 for ARGB_8888.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.img_product_evm)
			.showImageOnFail(R.drawable.img_product_evm).cacheInMemory(true)
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	public void addAll(List<CabinetMode> list) {
		lsits.addAll(list);
		this.notifyDataSetChanged();
	}

	public void remove(List<CabinetMode> list) {
		lsits.removeAll(list);
		this.notifyDataSetChanged();
	}

	/**
	 * The old list is emptied before being replaced, so any other holder of that list sees it
	 * empty afterwards.
	 */
	public void removeAll(List<CabinetMode> lsits) {
		this.lsits.clear();
		this.lsits = lsits;
		this.notifyDataSetChanged();
	}

	/**
	 * Each constructor sets only the fields it receives; the rest keep their defaults of type 1
	 * and an empty keyword.
	 */
	public EvmListAdapter(Context mContext, List<CabinetMode> lsits,
			Handler handler) {
		this.mContext = mContext;
		this.lsits = lsits;
		this.handler = handler;
	}

	public EvmListAdapter(Context mContext, List<CabinetMode> lsits,
			Handler handler, int type) {
		this.mContext = mContext;
		this.lsits = lsits;
		this.type = type;
		this.handler = handler;
	}

	public EvmListAdapter(Context mContext, List<CabinetMode> lsits,
			Handler handler, String keyword) {
		this.mContext = mContext;
		this.lsits = lsits;
		this.keyword = keyword;
		this.handler = handler;
	}

	public void fillValues(final int position, View v) {
		ImageView img_goods = (ImageView) v.findViewById(R.id.img_evm);
		img_goods.setScaleType(ImageView.ScaleType.FIT_XY);
		// The load runs asynchronously; the placeholder stays in the view until the image arrives
		// or fails.
		imageLoader.displayImage(lsits.get(position).getPic_url(), img_goods,
				options);
		TextView code = (TextView) v.findViewById(R.id.code);
		TextView ck = (TextView) v.findViewById(R.id.ck);
		TextView address = (TextView) v.findViewById(R.id.address);
		TextView status = (TextView) v.findViewById(R.id.status);
		TextView is_used = (TextView) v.findViewById(R.id.is_used);
		code.setText(lsits.get(position).getCabinet_code());
		ck.setText(lsits.get(position).getWarehouse_name());
		address.setText(lsits.get(position).getPosition());
		status.setText(lsits.get(position).getStatus());
		is_used.setText(lsits.get(position).getUse_status());
		
		// The handler captures the final position and reads the list when tapped, so it opens
		// whatever cabinet sits at that index at click time.
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent1 = new Intent(mContext, TypeListActivity.class);
				// Passes the cabinet id and code, with order_type fixed at 2.
				intent1.putExtra("cabinet_ids", lsits.get(position).getCabinet_id());
				intent1.putExtra("code", lsits.get(position).getCabinet_code());
				intent1.putExtra("order_type", 2);
				mContext.startActivity(intent1);
				
			}
		});
		
	
	}



	@Override
	public int getCount() {

		return lsits.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself, not the CabinetMode; callers needing the record must index
		// the list.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new row is inflated each time, which is why the ViewHolder
		// lint warning is suppressed; every call also creates a new click listener.
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.evm_list_all, parent, false);
		fillValues(position, convertView);
		return convertView;
	}

	public void richText(TextView tv, String txts) {
		SpannableStringBuilder style = new SpannableStringBuilder(txts);
		// the keyword is matched literally, not as a regular expression
		Matcher match = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE)
				.matcher(txts);
		while (match.find()) {
			int start = match.start(0);
			int end = match.end(0);

			// SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge of a match from
			// taking the colour.
			style.setSpan(
					new ForegroundColorSpan(Color.parseColor("#0790FF")),
					start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		tv.setText(style);
	}

}
