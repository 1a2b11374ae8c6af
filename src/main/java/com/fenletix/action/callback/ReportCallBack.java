/*
 * Callback for an upload result: session ids and content on success, or a failure code and
 * message.
 */
package com.fenletix.action.callback;

import java.util.List;

/**
 * 上报数据的回调接口
 * */
public interface ReportCallBack {
    void onSuccess(List<String> sessionIdList, String content);
    void onFailed(int code, String msg);
}
