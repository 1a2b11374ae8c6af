/*
 * Sends asynchronous HTTP POST requests through one shared OkHttp client and turns each outcome
 * into an HttpCallBack success or failure. The constructor builds the client. post gets headers
 * from commonPostBuilder, picks a body, enqueues the call, and maps transport errors and non-200
 * statuses to status codes. The callbacks run on OkHttp's dispatcher threads, not on the caller's
 * thread.
 */
package com.fenletix.action.network;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.fenletix.action.Constants;
import com.fenletix.action.callback.HttpCallBack;
import com.fenletix.action.utils.Logger;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HttpService {
	private OkHttpClient okHttpClient;

	/**
	 * Timeouts and keep-alive are in milliseconds: 10 * 1000 is 10 seconds, and 60 * 1000 keeps up
	 * to 30 idle pooled connections for 60 seconds.
	 */
	private static final int SOCKET_TIME_OUT = 10 * 1000;
	private static final int MAX_IDLE_CONNECTIONS = 30;
	private static final long KEEP_ALLIVE_TIME = 60 * 1000;
	private static final int CONNECTION_TIME_OUT = 10 * 1000;

	private static class SingletonHolder {
		private static final HttpService instance = new HttpService();
	}

	public static HttpService getInstance() {
		return SingletonHolder.instance;
	}

	public HttpService() {
		createHttpClient();
	}

	/**
	 * 创建httpclient实例
	 * 
	 * @return OkHttpClient
	 */
	private OkHttpClient createHttpClient() {
		ConnectionPool connectionPool = new ConnectionPool(MAX_IDLE_CONNECTIONS, KEEP_ALLIVE_TIME, TimeUnit.MILLISECONDS);
		// Double-checked under the class lock so the client is built once; the pool created above
		// is discarded when a client already exists.
		if (okHttpClient == null) {
			synchronized (HttpService.class) {
				if (okHttpClient == null) {
					okHttpClient = new OkHttpClient().newBuilder()
						.readTimeout(SOCKET_TIME_OUT, TimeUnit.MILLISECONDS)
						.writeTimeout(SOCKET_TIME_OUT, TimeUnit.MILLISECONDS)
						.connectionPool(connectionPool)
						.retryOnConnectionFailure(false)
						.connectTimeout(CONNECTION_TIME_OUT, TimeUnit.MILLISECONDS)
						.cookieJar(new PersistenceCookieJar())
						.build();
				}
			}
		}

		return okHttpClient;
	}

	/**
	 * @param headerMap
	 * @Description post提交，mediaType与jsonParams都非空时按mediaType提交jsonParams，否则提交空表单
	 */
	public void post(final String url, Map<String, Object> headerMap, String mediaType, String jsonParams,  HttpCallBack httpCallBack) {
		Request.Builder commonPostRequestBuilder = commonPostBuilder(url, headerMap);
		Request request;
		// Both the media type and the body text must be non-null to be sent; otherwise an empty
		// form body is posted, so the request is still a POST.
		if(jsonParams != null && mediaType != null) {
			commonPostRequestBuilder.post(RequestBody.create(MediaType.parse(mediaType), jsonParams));
			request = commonPostRequestBuilder.build();
		} else {
			commonPostRequestBuilder.post(new FormBody.Builder().build());
			request = commonPostRequestBuilder.build();
		}
		okHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Logger.e("post failure ,url is :" + url + " ， msg：" + e.getMessage());
				// 1: timeout, 3: other network error
				int code = e instanceof SocketTimeoutException ? Constants.STATUS_SOCKET_TIMEOUT : Constants.STATUS_CLIENT_FAILE;
                httpCallBack.onFailed(code, e.getMessage());
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				int responseCode = response.code();
				// Only status 200 counts as success, and string() reads the whole body, which also
				// closes it. Any other status closes the response explicitly and then reports
				// STATUS_CLIENT_FAILE.
				if (responseCode == 200) {
					httpCallBack.onSuccess(response.body().string());
				} else {
					Logger.e("post fail ,url is :" + call.request().url().toString());
					response.close();
					httpCallBack.onFailed(Constants.STATUS_CLIENT_FAILE, "network error");
				}
			}
		});
	}

	/**
	 * @param headerMap
	 * @return okhttp3.Request.Builder
	 * @Description 常规post请求
	 */
	private Request.Builder commonPostBuilder(String url,  Map<String, Object> headerMap) {
		Request.Builder builder;
		// A null or empty map gives a request with no custom headers; otherwise each value is
		// converted with toString before Headers.of builds the set.
		if(headerMap != null && headerMap.keySet() != null && headerMap.keySet().size() > 0) {
			Map<String, String> headerStringMap = new HashMap<String, String>();
			for (String key : headerMap.keySet()) {
				headerStringMap.put(key, headerMap.get(key).toString());
			}
			Headers headers = Headers.of(headerStringMap);
			builder = new Request.Builder().url(url).headers(headers);
		} else {
			builder = new Request.Builder().url(url);
		}
		return builder;
	}

}
