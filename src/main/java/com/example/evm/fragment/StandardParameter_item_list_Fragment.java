/*
 * Shows a list of customer reviews, handed in through the constructor, in a ListView with a
 * ReviewAdapter. The list travels in the fragment's arguments, and the inflated view is kept and
 * reused when the fragment's view is created again.
 */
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

import java.io.Serializable;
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
	 * The list is kept in the arguments, so a fragment the system recreates with the no-argument
	 * constructor still has it; initView reads its size, so it must be non-null here.
	 */
	public StandardParameter_item_list_Fragment(
			List<customer_review> list_temp) {
		Bundle args = new Bundle();
		args.putSerializable("list_item", (Serializable) list_temp);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated and filled once; later calls return the same view after removing it
		// from its old parent, since a view that still has a parent cannot be added again.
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
		list_item = (List<customer_review>) getArguments().getSerializable("list_item");
		Log.i("TAG", list_item.size()+"ssssssssss");
		// The list read back from the arguments backs the adapter directly.
		adapter=new ReviewAdapter(list_item, getActivity(),2,"","",0);
		list.setAdapter(adapter);

	}

	@Override
	public void onClick(View v) {
	}
}
