/*
 * A small stand-in written for this app, because the swipe library it was built against is not
 * served by any package registry. It covers only what the app uses.
 */
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout_yggc;

import java.util.WeakHashMap;

/**
 * Adapter for rows holding a SwipeLayout_yggc. getView builds a row with generateView and binds
 * it with fillValues. A recycled row is reused only for the position it was generated for (rows
 * may keep the position in their listeners), and comes back closed; the row whose layout opens
 * closes any other open row of this adapter.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

	private final WeakHashMap<View, Integer> generatedFor = new WeakHashMap<View, Integer>();
	private SwipeLayout_yggc openLayout;

	/** Id of the SwipeLayout_yggc inside the row at this position. */
	public abstract int getSwipeLayoutResourceId(int position);

	/** Creates the row for this position; listeners that do not depend on data go here. */
	public abstract View generateView(int position, ViewGroup parent);

	/** Binds the data of this position to the row. */
	public abstract void fillValues(int position, View convertView);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		Integer oldPosition = v == null ? null : generatedFor.get(v);
		if (oldPosition == null || oldPosition != position) {
			v = generateView(position, parent);
			generatedFor.put(v, position);
			View found = v.findViewById(getSwipeLayoutResourceId(position));
			if (found instanceof SwipeLayout_yggc) {
				final SwipeLayout_yggc swipe = (SwipeLayout_yggc) found;
				swipe.addSwipeListener(new SwipeLayout_yggc.SwipeListener() {
					@Override
					public void onOpen(SwipeLayout_yggc layout) {
						if (openLayout != null && openLayout != layout) {
							openLayout.close(true);
						}
						openLayout = layout;
					}

					@Override
					public void onClose(SwipeLayout_yggc layout) {
						if (openLayout == layout) {
							openLayout = null;
						}
					}
				});
			}
		} else {
			View found = v.findViewById(getSwipeLayoutResourceId(position));
			if (found instanceof SwipeLayout_yggc) {
				((SwipeLayout_yggc) found).close(false);
			}
		}
		fillValues(position, v);
		return v;
	}

	@Override
	public void notifyDataSetChanged() {
		// Rows are rebuilt for their new positions after a change.
		generatedFor.clear();
		openLayout = null;
		super.notifyDataSetChanged();
	}
}
