/*
 * Sets up process-wide state at start: it creates the PreferenceHelper singleton, then parses the
 * categories.json asset into Database.TYPE_LIST, the category tree that the list screens read.
 */
package com.mx.talbetia.lord;

import android.app.Application;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.constant.Database;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class MyApplication extends Application {

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate() {
		super.onCreate();
		PreferenceHelper.init(this);
		// 商品分类树：每个分类有 id、name 和 children
		try {
			// Only an IOException falls back to an empty list, so the asset's top level must be a
			// JSON array; its elements are not checked by the cast.
			Database.TYPE_LIST = (ArrayList<LinkedHashTreeMap<String, Object>>) JsonHelper
					.fromJson(new InputStreamReader(getAssets().open("categories.json"), "UTF-8"));
		} catch (IOException e) {
			Database.TYPE_LIST = new ArrayList<LinkedHashTreeMap<String, Object>>();
		}
	}
}
