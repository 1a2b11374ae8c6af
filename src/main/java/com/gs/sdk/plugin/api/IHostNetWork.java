/*
 * Contract for the network plugin that HttpServiceUtils holds. Each request kind comes as a pair,
 * one overload with extra headers and one without. Replies reach the caller only through the given
 * Handler, so they are handled on that Handler's looper thread; a main-looper handler gets them on
 * the UI thread. A failure still arrives as a JSON object with code -1. Callers such as
 * GSCheckResult therefore parse every reply the same way and branch on code.
 */
package com.gs.sdk.plugin.api;

import android.os.Handler;

import java.util.Map;

/**
 * 网络请求插件接口。结果（响应体，失败时为 {"code":-1,"msg":..}）以 msg.obj 发给 handler。
 * pathVariable 替换 url 中的 {key}，其余项作为 query 参数；header 为请求头。
 */
public interface IHostNetWork {
    void checkRequest(String gsUrl);

    /** parameters 作为表单（form）提交 */
    void postRequest(Map<String, String> header, String url, Map<String, Object> pathVariable, Map<String, Object> parameters, Handler handler);

    void postRequest(String url, Map<String, Object> pathVariable, Map<String, Object> parameters, Handler handler);

    /** parameters 作为 query 参数 */
    void getRequest(Map<String, String> header, String url, Map<String, Object> pathVariable, Map<String, Object> parameters, Handler handler);

    void getRequest(String url, Map<String, Object> pathVariable, Map<String, Object> parameters, Handler handler);

    /** parameterBody 作为 JSON 请求体 */
    void postContentRequest(Map<String, String> header, String url, Map<String, Object> pathVariable, Map<String, Object> parameterBody, Handler handler);

    void postContentRequest(String url, Map<String, Object> pathVariable, Map<String, Object> parameterBody, Handler handler);

    /** GET 不能带请求体，parameterBody 作为 query 参数 */
    void getContentRequest(Map<String, String> header, String url, Map<String, Object> pathVariable, Map<String, Object> parameterBody, Handler handler);

    void getContentRequest(String url, Map<String, Object> pathVariable, Map<String, Object> parameterBody, Handler handler);

    /** requestJson 作为 JSON 请求体，parameterBody 与 pathVariable 一样处理 */
    void postContentJsonRequest(Map<String, String> header, String url, String requestJson, Map<String, Object> parameterBody, Handler handler);

    void postContentJsonRequest(String url, String requestJson, Map<String, Object> parameterBody, Handler handler);
}
