package com.mx.talbetia.lord.ui.activity;

/** 商品列表：从分类打开，它的界面不在本代码中 */
public class CommonGoodsListActivity extends BaseActivity {
}
