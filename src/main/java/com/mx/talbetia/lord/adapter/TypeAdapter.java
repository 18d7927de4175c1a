/*
 * Shows category maps as single-line rows, using their "name" entry. In mode 1 the row at the
 * marked index gets a white background and every other row a transparent one.
 */
package com.mx.talbetia.lord.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.internal.LinkedHashTreeMap;

import java.util.ArrayList;

/** 分类列表：type 1 为左侧列表（标记选中的一项），2 为右侧列表 */
public class TypeAdapter extends BaseAdapter {
	private ArrayList<LinkedHashTreeMap<String, Object>> list;
	private int type;
	/**
	 * Starts at 0, so the first row is marked until setbiaoshi is called.
	 */
	private int biaoshi;

	public TypeAdapter(ArrayList<LinkedHashTreeMap<String, Object>> list, int type) {
		this.list = list;
		this.type = type;
	}

	/** 标记左侧列表中选中的位置 */
	public void setbiaoshi(int biaoshi) {
		// Only stored here; the mark moves when the list next redraws its rows.
		this.biaoshi = biaoshi;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) convertView;
		if (view == null) {
			view = (TextView) LayoutInflater.from(parent.getContext()).inflate(
					android.R.layout.simple_list_item_1, parent, false);
		}
		view.setText(String.valueOf(list.get(position).get("name")));
		if (type == 1) {
			// Both colors are set because a recycled row would otherwise keep an old white mark;
			// mode 2 leaves backgrounds alone.
			view.setBackgroundColor(position == biaoshi ? Color.WHITE : Color.TRANSPARENT);
		}
		return view;
	}
}
