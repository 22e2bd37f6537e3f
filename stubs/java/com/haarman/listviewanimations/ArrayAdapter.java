/*
 * Stand-in for com.haarman.listviewanimations.ArrayAdapter, the package the app imports (not served
 * by any registry): it hands on to the served 2.6.0 class com.nhaarman.listviewanimations.ArrayAdapter,
 * a BaseAdapter over a List (add, addAll, remove, getItem, getCount, clear; notifyDataSetChanged).
 */
package com.haarman.listviewanimations;

public abstract class ArrayAdapter<T> extends com.nhaarman.listviewanimations.ArrayAdapter<T> {

	public ArrayAdapter() {
		super();
	}
}
