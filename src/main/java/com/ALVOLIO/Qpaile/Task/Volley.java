/*
 * Base class for the request tasks: a subclass supplies the URL, the POST parameters, the context
 * and the reply and error handlers. start() runs a thread that calls setNameValue, context() and
 * setUrl(), builds a POST StringRequest from nameValuePairs and both listeners, and queues it on
 * the application's request queue. The reply text then goes to handleResult and an error's string
 * to hanleException.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;

import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.UI.StringRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import java.util.HashMap;

public abstract class Volley {

	public HashMap<String, String> nameValuePairs = new HashMap<String, String>();

	/**
	 * 設置POST連結
	 * 
	 * @return POST_Link
	 * */
	public abstract String setUrl();

	/**
	 * 設置傳遞參數
	 * */
	public abstract void setNameValue();

	/*
	 * onSuccess 执行网络操作成功后需要的操作 onError 执行网络操作失败后的操作
	 */
	/**
	 * 執行網路操作成功後需要的處理事件
	 * 
	 * @param result 網路回傳結果
	 * */  
	public abstract void handleResult(String result);

	/** 執行網路操作失敗後的處理事件 **/
	public abstract void hanleException(String e);

	/** 設置上下文物件 **/
	public abstract Context context();


	Response.Listener<String> onSuccess = new Response.Listener<String>() {

		@Override
		public void onResponse(String response) {

			handleResult(response);
		}
	};

	Response.ErrorListener onError = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			hanleException(error.toString());
		}
	};


	public void start() {
		// th is created once per instance, and Thread.start throws IllegalThreadStateException on
		// a second call, so each task object sends at most one request.
		th.start();
	}

	private Thread th = new Thread() {
		public void run() {
			setNameValue();
			Context context = context();
			StringRequest req = new StringRequest(context, Request.Method.POST, setUrl(), nameValuePairs, onSuccess, onError);
			// Initial timeout of 10000 ms, with Volley's default retry count and backoff
			// multiplier.
			RetryPolicy retryPolicy = new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
			req.setRetryPolicy(retryPolicy);
			AppStartApplication.instance.getRequestQueue();
			AppStartApplication.instance.mRequestQueue.add(req);
		}
	};
}
