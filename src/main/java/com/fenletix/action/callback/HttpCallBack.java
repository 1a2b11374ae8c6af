package com.fenletix.action.callback;

/**
 * 网络请求的回调接口
 * */
public interface HttpCallBack {
    // 业务成功回调，传递解析后的 content
    void onSuccess(String content);
    // 业务失败或者异常回调，携带错误信息
    void onFailed(int code, String msg);
}
