/*
 * Flattens the reply's data array into string maps, one per cart row, and replaces
 * Database.SHOPCAR_LIST on each load; data that is not a list gives an empty cart.
 */
package com.mx.talbetia.lord.network.task.shoppingCarTask;

import android.content.Context;
import android.view.ViewGroup;

import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.network.task.BaseTask;

import java.util.HashMap;
import java.util.List;
import java.util.ArrayList;
import java.util.Map;

/** 购物车商品列表（请求 UCL），结果放在 Database.SHOPCAR_LIST */
public class GetShopCarGoodsListTask extends BaseTask {

	public GetShopCarGoodsListTask(String message, Context context, ViewGroup viewGroup, String json) {
		super(message, context, viewGroup, json);
	}

	@Override
	protected void onData(Object data) {
		Database.SHOPCAR_LIST = new ArrayList<HashMap<String, String>>();
		if (data instanceof List) {
			for (Object row : (List<?>) data) {
				HashMap<String, String> goods = new HashMap<String, String>();
				// Each row must be a JSON object, or this cast throws.
				for (Map.Entry<?, ?> entry : ((Map<?, ?>) row).entrySet()) {
					// Null fields are dropped so that the adapter's null checks see them as
					// absent; e.g. {jifen:null, price:"3.50"} keeps only price.
					if (entry.getValue() != null) {
						goods.put((String) entry.getKey(), String.valueOf(entry.getValue()));
					}
				}
				Database.SHOPCAR_LIST.add(goods);
			}
		}
	}
}
