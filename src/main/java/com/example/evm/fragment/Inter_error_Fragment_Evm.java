/*
 * Shows a network-error screen with two buttons. The exit button asks for confirmation in an
 * AlertDialog, and on confirmation it closes every activity through Abase's activity manager. The
 * retry button hands control back to the host by calling MainActivity.check().
 */
package com.example.evm.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.cloudmall_evm.R;
import com.example.evm.abase.Abase;
import com.example.evm.activity.MainActivity;

public class Inter_error_Fragment_Evm extends Fragment{
	private View contentView;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		contentView = getActivity().getLayoutInflater().inflate(R.layout.intert_error_layout_evm, container, false);
		contentView.findViewById(R.id.btn_shared).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The exit action is on the negative button. The positive button has a null
				// listener, so choosing it only dismisses the dialog.
				new AlertDialog.Builder(getActivity()).setMessage("确定要退出电子超市？")
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Abase.getActManager().finishAllActivity();

					}
				})
				.setPositiveButton("我再逛逛", null).create().show();	
			}
		});
		// The host is cast to MainActivity, so attaching this fragment to any other activity makes
		// this click throw ClassCastException.
		contentView.findViewById(R.id.btn_resh).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((MainActivity)getActivity()).check();
			}
		});
		return contentView;
	}
}
