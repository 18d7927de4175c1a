/*
 * Runs one JSON request per task. doInBackground posts the json string and parses the reply with
 * JsonHelper. Then onPostExecute, on the main thread, reads code, hands data to the subclass's
 * onData and calls the callback. Only the first TaskCallback passed to execute is used.
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.os.AsyncTask;
import android.view.ViewGroup;

import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.interfaces.TaskCallback;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/** 把请求 JSON 发到服务器，在主线程按返回的 code 回调；连不上服务器时回调 onFailed */
public abstract class BaseTask extends AsyncTask<TaskCallback, Void, Object> {
	public int code;
	private final String json;
	private TaskCallback callback;

	public BaseTask(String message, Context context, ViewGroup viewGroup, String json) {
		this.json = json;
	}

	/** 保存返回的 data */
	protected abstract void onData(Object data);

	@Override
	protected Object doInBackground(TaskCallback... callbacks) {
		callback = callbacks[0];
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(Constant.SERVER).openConnection();
			// Turning on output makes HttpURLConnection send a POST carrying the body written
			// below.
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(json.getBytes("UTF-8"));
			out.close();
			return JsonHelper.fromJson(new InputStreamReader(connection.getInputStream(), "UTF-8"));
		} catch (Exception e) {
			// Any failure becomes null and so leads to onFailed; this includes a refused
			// connection, or an error status where getInputStream throws.
			return null;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		if (!(result instanceof Map)) {
			callback.onFailed();
			return;
		}
		// JsonHelper delivers code as text, so it is parsed back to an int here.
		code = Integer.parseInt(String.valueOf(((Map<?, ?>) result).get("code")));
		onData(((Map<?, ?>) result).get("data"));
		callback.onSucceed();
	}
}
