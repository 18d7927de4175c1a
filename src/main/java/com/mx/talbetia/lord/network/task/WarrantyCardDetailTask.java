/*
 * Stores the reply's data array as the card list; any other data, including a missing one, leaves
 * WARRANTY_CARD null.
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;

import java.util.ArrayList;

/** 保修卡列表（请求 UFIXS） */
public class WarrantyCardDetailTask extends BaseTask {
	public ArrayList<LinkedHashTreeMap<String, Object>> WARRANTY_CARD;

	public WarrantyCardDetailTask(String message, Context context, ViewGroup viewGroup, String json) {
		super(message, context, viewGroup, json);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onData(Object data) {
		// The elements are not checked; JsonHelper turns each JSON object into a
		// LinkedHashTreeMap, which matches the cast.
		WARRANTY_CARD = data instanceof ArrayList ? (ArrayList<LinkedHashTreeMap<String, Object>>) data : null;
	}
}
