/*
 * Shows a header grid of mall entries and catalogs inside a non-scrolling GridView. The two lists
 * travel through the fragment's argument bundle, are read back in onCreateView and are handed to
 * Home_Grid_itemAdapter.
 */
package com.example.evm.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.cloudmall_evm.R;
import com.example.evm.adapter.Home_Grid_itemAdapter;
import com.example.evm.mode.Catalog;
import com.example.evm.mode.Emalls;
import com.example.evm.view.NonScrollGridView;

import java.io.Serializable;
import java.util.List;

public class Home_fragment_item_headerFragment extends Fragment {
	
	private List<Emalls> emalls;
	private List<Catalog> catalogs;
	private NonScrollGridView gridView;
	private View contentView;
	
	/**
	 * The system recreates the fragment with this constructor; the lists come back from the
	 * arguments.
	 */
	public Home_fragment_item_headerFragment(){
		
	}
	/**
	 * The lists are cast to Serializable, so callers must pass Serializable list types; keeping
	 * them in the arguments lets a recreated fragment get them back.
	 */
	public Home_fragment_item_headerFragment(List<Emalls> emalls,List<Catalog> catalogs) {
		Bundle args = new Bundle();
		args.putSerializable("emalls", (Serializable) emalls);
		args.putSerializable("catalogs", (Serializable) catalogs);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		emalls = (List<Emalls>) getArguments().getSerializable("emalls");
		catalogs = (List<Catalog>) getArguments().getSerializable("catalogs");
		contentView = getActivity().getLayoutInflater().inflate(R.layout.fragment_home_item_gridview_evm, container, false);
		gridView = (NonScrollGridView)contentView.findViewById(R.id.gridview_top);
		gridView.setAdapter(new Home_Grid_itemAdapter(getActivity(), emalls,catalogs));
		return contentView;
	}
	
	
	
}
