/*
 * Every public variant funnels into request(). buildUrl fills {key} placeholders and appends query
 * parameters, headers are copied in, and the call is enqueued on one shared client. Each request
 * delivers a single Message through send(), whether it carries the response body or an error JSON.
 * POST bodies are form-encoded, JSON serialized from a map, or raw JSON text, while GET variants
 * carry their parameters in the query string.
 */
package com.gs.sdk.net;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gs.sdk.plugin.api.IHostNetWork;
import com.gs.sdk.utils.LogUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 没有配置网络插件时使用的默认实现（OkHttp，异步）。
 * 响应体（失败时为 {"code":-1,"msg":"<错误>"}）作为 msg.obj 发送给 handler。
 */
public class GSDefaultNetWork implements IHostNetWork {
    /**
     * Content type for the JSON body variants; the form variants let FormBody set its own.
     */
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client serves all requests, so they share OkHttp's connection pool. Connect, read and
     * write each time out after 15 seconds, which reaches the caller as an onFailure error.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build();

    @Override
    public void checkRequest(String gsUrl) {
        // 只检查地址能否访问，结果写日志
        request("GET", null, gsUrl, null, null, null, null);
    }

    @Override
    public void postRequest(Map<String, String> header, String url, Map<String, Object> pathVariable, Map<String, Object> parameters, Handler handler) {
        // Parameters go into a form-encoded body and none into the query string; pathVariable
        // still fills placeholders.
        request("POST", header, url, pathVariable, null, formBody(parameters), handler);
    }

    @Override
    public void postRequest(String url, Map<String, Object> pathVariable, Map<String, Object> parameters, Handler handler) {
        postRequest(null, url, pathVariable, parameters, handler);
    }

    @Override
    public void getRequest(Map<String, String> header, String url, Map<String, Object> pathVariable, Map<String, Object> parameters, Handler handler) {
        // GET carries no body, so parameters become query parameters.
        request("GET", header, url, pathVariable, parameters, null, handler);
    }

    @Override
    public void getRequest(String url, Map<String, Object> pathVariable, Map<String, Object> parameters, Handler handler) {
        getRequest(null, url, pathVariable, parameters, handler);
    }

    @Override
    public void postContentRequest(Map<String, String> header, String url, Map<String, Object> pathVariable, Map<String, Object> parameterBody, Handler handler) {
        // A null body map is sent as the empty JSON object {}.
        String json = parameterBody == null ? "{}" : JSON.toJSONString(parameterBody);
        request("POST", header, url, pathVariable, null, RequestBody.create(JSON_TYPE, json), handler);
    }

    @Override
    public void postContentRequest(String url, Map<String, Object> pathVariable, Map<String, Object> parameterBody, Handler handler) {
        postContentRequest(null, url, pathVariable, parameterBody, handler);
    }

    @Override
    public void getContentRequest(Map<String, String> header, String url, Map<String, Object> pathVariable, Map<String, Object> parameterBody, Handler handler) {
        // OkHttp rejects a body on GET, so this variant sends parameterBody as query parameters,
        // exactly like getRequest.
        request("GET", header, url, pathVariable, parameterBody, null, handler);
    }

    @Override
    public void getContentRequest(String url, Map<String, Object> pathVariable, Map<String, Object> parameterBody, Handler handler) {
        getContentRequest(null, url, pathVariable, parameterBody, handler);
    }

    @Override
    public void postContentJsonRequest(Map<String, String> header, String url, String requestJson, Map<String, Object> parameterBody, Handler handler) {
        // The JSON text is sent as given, and a null one as an empty body. parameterBody here
        // fills url placeholders, and unused entries go to the query.
        String json = requestJson == null ? "" : requestJson;
        request("POST", header, url, parameterBody, null, RequestBody.create(JSON_TYPE, json), handler);
    }

    @Override
    public void postContentJsonRequest(String url, String requestJson, Map<String, Object> parameterBody, Handler handler) {
        postContentJsonRequest(null, url, requestJson, parameterBody, handler);
    }

    /**
     * Entries with a null key or value are left out; other values are sent as their text.
     */
    private RequestBody formBody(Map<String, Object> parameters) {
        FormBody.Builder builder = new FormBody.Builder();
        if (parameters != null) {
            for (Map.Entry<String, Object> entry : parameters.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.add(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return builder.build();
    }

    /**
     * pathVariable 替换 url 中的 {key}，未用到的项与 query 一起追加为 query 参数
     */
    private HttpUrl buildUrl(String url, Map<String, Object> pathVariable, Map<String, Object> query) {
        // For example, a url ending in /user/{id} with pathVariable {id=5, page=2} becomes
        // /user/5?page=2. A null url, or one HttpUrl cannot parse (such as one without an http or
        // https scheme), yields null.
        if (url == null) {
            return null;
        }
        String realUrl = url;
        HttpUrl.Builder builder;
        if (pathVariable != null) {
            for (Map.Entry<String, Object> entry : pathVariable.entrySet()) {
                realUrl = realUrl.replace("{" + entry.getKey() + "}", String.valueOf(entry.getValue()));
            }
        }
        HttpUrl httpUrl = HttpUrl.parse(realUrl);
        if (httpUrl == null) {
            return null;
        }
        builder = httpUrl.newBuilder();
        if (pathVariable != null) {
            for (Map.Entry<String, Object> entry : pathVariable.entrySet()) {
                // Checked against the original url, so placeholders that were already substituted
                // are not added again as query parameters.
                if (entry.getKey() != null && entry.getValue() != null && !url.contains("{" + entry.getKey() + "}")) {
                    builder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        // Query values are added after the leftover path variables; null keys and values are
        // skipped.
        if (query != null) {
            for (Map.Entry<String, Object> entry : query.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return builder.build();
    }

    private void request(String method, Map<String, String> header, String url, Map<String, Object> pathVariable,
                         Map<String, Object> query, RequestBody body, final Handler handler) {
        HttpUrl httpUrl = buildUrl(url, pathVariable, query);
        if (httpUrl == null) {
            sendError(handler, "invalid url: " + url);
            return;
        }
        // GET variants pass a null body and POST variants always pass a body.
        Request.Builder builder = new Request.Builder().url(httpUrl).method(method, body);
        if (header != null) {
            for (Map.Entry<String, String> entry : header.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    // header() replaces any value already set under that name.
                    builder.header(entry.getKey(), entry.getValue());
                }
            }
        }
        final Request request = builder.build();
        LogUtils.d("GSDefaultNetWork " + method + " : " + httpUrl);
        // The call runs asynchronously. Both callbacks arrive on an OkHttp worker thread and reach
        // the caller only through the handler.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e("GSDefaultNetWork onFailure : " + request.url() + " , " + e);
                sendError(handler, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String result = response.body() == null ? "" : response.body().string();
                    LogUtils.d("GSDefaultNetWork response : " + request.url() + " , " + response.code() + " , " + result);
                    // A non-2xx response with a body is passed through like a success, so callers
                    // see the server's own error text. Only a non-2xx response with an empty body
                    // becomes {"code":-1,"msg":"http 500"}.
                    if (!response.isSuccessful() && result.isEmpty()) {
                        sendError(handler, "http " + response.code());
                    } else {
                        send(handler, result);
                    }
                } catch (IOException e) {
                    sendError(handler, String.valueOf(e.getMessage()));
                } finally {
                    // Closed in finally, so the connection is released even when reading the body
                    // fails.
                    response.close();
                }
            }
        });
    }

    private void sendError(Handler handler, String error) {
        JSONObject errorJson = new JSONObject();
        errorJson.put("code", -1);
        errorJson.put("msg", error);
        send(handler, errorJson.toJSONString());
    }

    /**
     * Each request delivers exactly one message, and a null handler drops it. what keeps its
     * default, so receivers tell requests apart by handler.
     */
    private void send(Handler handler, String result) {
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage();
        msg.obj = result;
        handler.sendMessage(msg);
    }
}
