package com.example.evm.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.cloudmall_evm.R;
import com.example.evm.adapter.ReviewAdapter;
import com.example.evm.mode.customer_review;

import java.util.List;

@SuppressLint("ValidFragment")
public class StandardParameter_item_list_Fragment extends Fragment implements View.OnClickListener{

	private View view;
	private List<customer_review> list_item;
	private ListView list;
	private ReviewAdapter adapter;

	public StandardParameter_item_list_Fragment() {
	}

	/**
	 * list_item is set only by this constructor, and initView reads its size, so this fragment
	 * requires a non-null list here.
	 */
	public StandardParameter_item_list_Fragment(
			List<customer_review> list_temp) {
		this.list_item=list_temp;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across calls. A reused view is detached from its old parent
		// first, because a view can have only one parent and adding it again would throw
		// IllegalStateException.
		if (view == null) {
			view = inflater.inflate(R.layout.customer_review_list_evm, null);
			initView();
		} else {
			if (view.getParent() != null) {
				ViewGroup parent = (ViewGroup) view.getParent();
				parent.removeView(view);
			}
		}
		return view;
	}

	public void initView() {
		list=(ListView) view.findViewById(R.id.list);
		Log.i("TAG", list_item.size()+"ssssssssss");
		adapter=new ReviewAdapter(list_item, getActivity(),2,"","",0);
		list.setAdapter(adapter);

	}

	@Override
	public void onClick(View v) {
	}
}
