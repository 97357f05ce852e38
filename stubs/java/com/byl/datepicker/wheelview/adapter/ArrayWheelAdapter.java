/*
 * A small stand-in written for this app, because the wheel picker library it was built against
 * is not served by any package registry. It covers only what the app uses.
 */
package com.byl.datepicker.wheelview.adapter;

import android.content.Context;

/**
 * Items of a WheelView taken from an array; each row shows the item's toString().
 */
public class ArrayWheelAdapter<T> {

	private final T[] items;

	/** The context is not needed: WheelView draws the texts itself. */
	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	/** The text of the item, or null outside the array. */
	public CharSequence getItemText(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		T item = items[index];
		return item instanceof CharSequence ? (CharSequence) item : String.valueOf(item);
	}
}
