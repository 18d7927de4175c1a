package com.mx.talbetia.lord.ui.activity;

/** 确认订单：购物车结算时打开，它的界面不在本代码中 */
public class MyCheckOrderActivity extends BaseActivity {
}
