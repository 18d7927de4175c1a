/*
 * Mutable globals: the signed-in uid, and the URL that every BaseTask posts its request to.
 */
package com.mx.talbetia.lord.constant;

public class Constant {
	/** 登录用户的 uid */
	public static String UID;
	/** 商城服务器地址，请求以 JSON 发送到这里 */
	public static String SERVER = "http://127.0.0.1:8080/";
}
