/*
 * Static state shared across screens, with no setup of its own: the cart rows and their selection
 * keyed by row index, the signed-in user map, and the category tree that MyApplication loads.
 */
package com.mx.talbetia.lord.constant;

import com.google.gson.internal.LinkedHashTreeMap;

import java.util.ArrayList;
import java.util.HashMap;

public class Database {
	/** 购物车商品列表 */
	public static ArrayList<HashMap<String, String>> SHOPCAR_LIST;
	/** 购物车每行（按行号）是否选中 */
	public static HashMap<String, Boolean> isCheckedMap;
	/** 购物车选中的行号 */
	public static HashMap<String, String> isCheckedMapID;
	/** 登录用户信息（token 等），未登录时为 null */
	public static HashMap<String, String> USER_MAP;
	/** 商品分类树 */
	public static ArrayList<LinkedHashTreeMap<String, Object>> TYPE_LIST;
}
