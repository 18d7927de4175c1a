/*
 * Toggles a placeholder view: it is visible when the list is null or empty and gone otherwise; a
 * null view is ignored.
 */
package com.mx.talbetia.lord.common.util;

import android.view.View;

import java.util.List;

public class UnNetWork {

	/** 没有数据可显示时显示无网络提示 view，有数据时隐藏 */
	public void setNetWorkParameter(View view, int layoutId, List<?> list, int type) {
		if (view != null) {
			view.setVisibility(list == null || list.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}
}
