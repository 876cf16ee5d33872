/*
 * Adds shared product, client-type, app-version and session-cookie headers to requests under one
 * fixed API prefix, then checks the JSON status of their replies: 401 clears the stored session,
 * and a missing or unsuccessful status logs the body. Other requests pass through untouched.
 */
package com.vellenia.net.okHttp;

import android.annotation.SuppressLint;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.vellenia.net.NetData;
import com.vellenia.net.NetInterface;
import com.vellenia.net.util.ContextUtil;
import com.vellenia.net.util.SessionUtil;
import com.vellenia.net.util.StrUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class SessionCodeInterceptor implements Interceptor {

	@SuppressLint("LogNotTimber")
	@Override
	public Response intercept(Chain chain) throws IOException {
		Log.v("DESC", "Net 网络请求拦截器\n仅拦截api.vendor.example\n仅处理session和统一的header、返回结果401移除session需要在需要添加拦截的请求的OkHttpClient.addInterceptor(new SessionCodeInterceptor())");

		Request request = chain.request();
		
		// 仅拦截本公司的请求
		boolean addHeader = request.url().toString().startsWith("https://api.vendor.example/");
		
		if (addHeader) {
	        Request.Builder builder = request.newBuilder();
	        
	        // 添加统一的header
			builder.addHeader("productId",NetInterface.getProductId()).addHeader("clientType", "android").addHeader("version",ContextUtil.getAppVersion());
			
			// 保持session
			String session = SessionUtil.getCookie();
			// A blank stored cookie sends no Cookie header at all.
			if(!StrUtil.isBlank(session)){
				builder.addHeader("Cookie", session);
			}
			
	        request = builder.build();
		}
		
		Response response = chain.proceed(request);
		if (addHeader) {
			// 处理session
			String respStr = response.body().string();
			Integer status = null;
			try {
				// A body that is not JSON, lacks a status field or has a non-numeric one throws
				// here and leaves status null.
				status = new Gson().fromJson(respStr, JsonObject.class).get("status").getAsInt();
			} catch (RuntimeException e) {
				// 不是带status的JSON（错误页面等），原样交给调用者
			}
			if(status != null && status == 401){
				SessionUtil.remove();
			}else if(status == null || !NetData.netSuccess(status)){
				Log.e("请求数据", "请求数据异常："+ respStr);
			}
			MediaType contentType = response.body().contentType();
			// The rebuilt body keeps the same content type and text, so a buffered {"status":401}
			// body still reaches the caller after the session is cleared.
			response = response.newBuilder().body(ResponseBody.create(contentType, respStr)).build();
		}
		return response;
	}

}
