/*
 * Binds cart rows to a list: each row shows a name, a price text and a count, a checkbox whose
 * state lives in the shared Database maps keyed by row index, and a delete button. A checkbox
 * click and a delete both rewrite those maps, then send message 0 to the handler so the owner can
 * recompute totals from them. Database.isCheckedMap and isCheckedMapID must exist before the first
 * row is drawn or clicked.
 */
package com.mx.talbetia.lord.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mx.talbetia.lord.R;
import com.mx.talbetia.lord.constant.Database;

import java.util.ArrayList;
import java.util.HashMap;

/** 购物车列表：选中状态按行号存在 Database.isCheckedMap / isCheckedMapID，变化后向 handler 发 0 */
public class ShopCarGoodsAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, String>> list;
	private ArrayList<String> but_List;
	private Handler handler;

	public ShopCarGoodsAdapter(Context context, ArrayList<HashMap<String, String>> list,
			ArrayList<String> but_List, Handler handler) {
		this.context = context;
		this.list = list;
		this.but_List = but_List;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.shop_car_item, null);
		}
		HashMap<String, String> goods = list.get(position);
		((TextView) convertView.findViewById(R.id.shop_car_name)).setText(goods.get("goods_name"));
		// 积分商品显示积分，其余显示现金价（有折扣价时用折扣价）
		String price;
		// jifen is parsed as a float, so "1" and "1.0" both mark a points row; e.g. balance "30"
		// shows "30积分". A jifen or dprice that is present must be numeric, or parseFloat throws.
		if (goods.get("jifen") != null && Float.parseFloat(goods.get("jifen")) == 1) {
			price = goods.get("balance") + "积分";
		} else if (goods.get("dprice") != null && Float.parseFloat(goods.get("dprice")) != 0) {
			price = context.getString(R.id.no_text) + goods.get("dprice");
		} else {
			price = context.getString(R.id.no_text) + goods.get("price");
		}
		((TextView) convertView.findViewById(R.id.shop_car_price)).setText(price);
		((TextView) convertView.findViewById(R.id.shop_car_count)).setText("x" + goods.get("count"));

		final CheckBox check = (CheckBox) convertView.findViewById(R.id.shop_car_check);
		// State is read again on every bind because a recycled view keeps the previous row's
		// check; a missing key counts as unchecked.
		check.setChecked(Boolean.TRUE.equals(Database.isCheckedMap.get(String.valueOf(position))));
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String key = String.valueOf(position);
				// A CheckBox toggles itself before its click listener runs, so isChecked() already
				// gives the new state.
				Database.isCheckedMap.put(key, check.isChecked());
				if (check.isChecked()) {
					Database.isCheckedMapID.put(key, key);
				} else {
					Database.isCheckedMapID.remove(key);
				}
				handler.sendEmptyMessage(0);
			}
		});

		View delete = convertView.findViewById(R.id.shop_car_delete);
		// Delete buttons show only while but_List holds the entry "but_List".
		delete.setVisibility(but_List.contains("but_List") ? View.VISIBLE : View.GONE);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				remove(position);
			}
		});
		return convertView;
	}

	/** 删除一行：其后各行的选中状态随行号前移 */
	private void remove(int position) {
		list.remove(position);
		// Copied first because both maps are cleared before the rebuild. Rows before the removed
		// one keep their state; each later row i takes the old state of row i+1. E.g. removing row
		// 0 from {0:true, 1:true, 2:false} gives {0:true, 1:false}.
		HashMap<String, Boolean> checked = new HashMap<String, Boolean>(Database.isCheckedMap);
		Database.isCheckedMap.clear();
		Database.isCheckedMapID.clear();
		for (int i = 0; i < list.size(); i++) {
			String key = String.valueOf(i);
			boolean isChecked = Boolean.TRUE.equals(checked.get(String.valueOf(i < position ? i : i + 1)));
			Database.isCheckedMap.put(key, isChecked);
			if (isChecked) {
				Database.isCheckedMapID.put(key, key);
			}
		}
		notifyDataSetChanged();
		handler.sendEmptyMessage(0);
	}
}
