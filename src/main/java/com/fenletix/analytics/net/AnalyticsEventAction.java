/*
 * Base of the two upload actions; a subclass supplies the stream name and the fallback host.
 * doAction snapshots the prepared settings into an Upload, marks the stream's round as uploading
 * and sends. Upload is also the OkHttp callback, so every answer, error and retry runs through its
 * state. After the final outcome it may store a result event (199) that describes the upload.
 */
package com.fenletix.analytics.net;

import android.text.TextUtils;

import com.fenletix.analytics.AnalyticsCollection;
import com.fenletix.analytics.AnalyticsDataBase;
import com.fenletix.analytics.AnalyticsManager;
import com.fenletix.analytics.EventNetResultCallBack;
import com.fenletix.analytics.model.AnalyticsEventResultModel;
import com.fenletix.analytics.utils.AnalyticsUtils;
import com.fenletix.core.util.env.pool.EnvPool;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 上报动作基类: posts one JSON array to {@code <host>/android/<appId>} (async, OkHttp), tries the
 * second host once when the first fails, then calls Success(200, body, sessions) or
 * Failed(code, msg). The setters only prepare the next doAction: each doAction keeps its own copy
 * of them, so a second doAction while one is in flight does not disturb it.
 */
public abstract class AnalyticsEventAction {

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Ten seconds each for connect, read and write.
     */
    private static final int TIME_OUT = 10 * 1000;
    /**
     * One client for every action and upload, built on first use under the class lock.
     */
    private static OkHttpClient mClient;

    protected String mAppId;
    /**
     * Session ids of the next batch, handed back unchanged to Success.
     */
    protected List<String> mSessions;
    protected EventNetResultCallBack mCallBack;
    protected String mHost;

    /**
     * When true, the outcome of the upload is itself stored as a result event (id 199). The caller
     * sets it false for a batch made only of result events.
     */
    public boolean isCreate199Event;

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public void setSessions(List<String> sessions) {
        mSessions = sessions;
    }

    public void setCallBack(EventNetResultCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * "core" or "no_core"
     */
    protected abstract String getCoreType();

    protected abstract String getSecondHost();

    public void doAction(String content) {
        // A null content becomes an empty body and null sessions an empty list; sessions are
        // copied, so later setSessions calls do not reach this upload.
        Upload upload = new Upload(content == null ? "" : content,
                mSessions == null ? new ArrayList<String>() : new ArrayList<String>(mSessions),
                mCallBack, isCreate199Event, mAppId, getSecondHost());
        // Called before sending so that, when this runs inside a round on the main thread, the
        // round waits for this upload's awake.
        AnalyticsCollection.onUploadStart(getCoreType());
        upload.send(mHost);
    }

    private static synchronized OkHttpClient getClient() {
        if (mClient == null) {
            mClient = new OkHttpClient.Builder()
                    .connectTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                    .readTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                    .writeTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                    .build();
        }
        return mClient;
    }

    /**
     * One upload and its single retry on the second host.
     */
    private class Upload implements Callback {
        private final String content;
        private final List<String> sessions;
        private final EventNetResultCallBack callBack;
        private final boolean withResultEvent;
        private final String appId;
        private final String secondHost;
        /**
         * Set when doAction runs; the same value is the start time, the request time and part of
         * the log id of the result event.
         */
        private final long startTime = System.currentTimeMillis();
        private String url = "";
        /**
         * Set on the first retry, so an upload tries at most two hosts.
         */
        private boolean isSecond = false;

        Upload(String content, List<String> sessions, EventNetResultCallBack callBack,
               boolean withResultEvent, String appId, String secondHost) {
            this.content = content;
            this.sessions = sessions;
            this.callBack = callBack;
            this.withResultEvent = withResultEvent;
            this.appId = appId;
            this.secondHost = secondHost;
        }

        void send(String host) {
            // Built before the host check so the failure log still shows it; a null appId appears
            // as the text null.
            url = host + "/android/" + appId;
            AnalyticsUtils.showDLog(getCoreType() + " upload to " + url);
            try {
                // An empty host skips the network and goes straight to retry or failure.
                if (TextUtils.isEmpty(host)) {
                    throw new IllegalArgumentException("host is empty");
                }
                Request request = new Request.Builder()
                        .url(url)
                        .post(RequestBody.create(JSON_TYPE, content))
                        .build();
                // OkHttp calls onFailure or onResponse on its own threads, not on the caller's.
                getClient().newCall(request).enqueue(this);
            } catch (Exception e) {
                // A URL that OkHttp cannot parse also lands here, with code -1.
                retryOrFail(-1, String.valueOf(e.getMessage()));
            }
        }

        @Override
        public void onFailure(Call call, IOException e) {
            retryOrFail(-1, String.valueOf(e.getMessage()));
        }

        @Override
        public void onResponse(Call call, Response response) {
            int code = response.code();
            String body = "";
            try {
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    body = responseBody.string();
                }
            } catch (IOException e) {
                // The response is closed before the retry starts.
                response.close();
                retryOrFail(-1, String.valueOf(e.getMessage()));
                return;
            }
            response.close();
            // Only 200 is success; any other status, including other 2xx, is retried or failed
            // with the body in the message.
            if (code == 200) {
                AnalyticsUtils.showDLog(getCoreType() + " upload success: " + body);
                try {
                    if (callBack != null) {
                        callBack.Success(code, body, sessions);
                    }
                } finally {
                    // In finally so the result event is stored even when the callback throws; the
                    // exception still propagates afterwards.
                    create199Event(true, 0, body);
                }
            } else {
                // Example: status 500 with body err gives the message http 500 err.
                retryOrFail(code, "http " + code + " " + body);
            }
        }

        private void retryOrFail(int code, String msg) {
            AnalyticsUtils.showDLog(true, getCoreType() + " upload failed: " + url + " " + code + " " + msg);
            // The second host is tried once; if it also fails, Failed gets the second attempt's
            // code and message.
            if (!isSecond && !TextUtils.isEmpty(secondHost)) {
                isSecond = true;
                send(secondHost);
                return;
            }
            try {
                if (callBack != null) {
                    callBack.Failed(code, msg);
                }
            } finally {
                create199Event(false, code, msg);
            }
        }

        /**
         * 上报结果事件(199), stored as no_core through AnalyticsManager.sendEventResultEvent. On
         * success requestId, took, msg and result come from the collector's answer; on failure
         * the status is the failure code and the message the error.
         */
        private void create199Event(boolean isSuccess, int code, String msg) {
            if (!withResultEvent) {
                return;
            }
            try {
                AnalyticsManager manager = AnalyticsManager.getInstance();
                AnalyticsEventResultModel model = new AnalyticsEventResultModel();
                model.$event_id = AnalyticsCollection.RESULT_EVENT_ID;
                model.$start_time = String.valueOf(startTime);
                model.$log_id = String.format("%s_%s_%s_%s", appId, manager.getDeviceId(), manager.mKernBootTime, startTime);
                model.$request_time = String.valueOf(startTime);
                model.$response_time = System.currentTimeMillis();
                if (isSuccess) {
                    // The body must be a JSON object; otherwise parsing throws and the catch below
                    // drops the whole result event.
                    JSONObject result = JSON.parseObject(msg);
                    if (result != null) {
                        // A missing field reads as 0 or null.
                        model.$response_status = result.getIntValue("result");
                        model.$request_id = result.getString("requestId");
                        model.$response_took = result.getIntValue("took");
                        model.$response_msg = result.getString("msg");
                    }
                } else {
                    model.$response_status = code;
                    model.$response_msg = msg;
                }
                try {
                    // Counts the events in the body; if the body is not a JSON array, the batch's
                    // session count is used.
                    model.$request_event_cnt = JSON.parseArray(content).size();
                } catch (Exception e) {
                    model.$request_event_cnt = sessions.size();
                }
                if (manager.getActivity() != null) {
                    // Remaining rows are counted only for this action's stream, and only when the
                    // manager has an activity.
                    model.$queue_remain_count = AnalyticsDataBase.getInstance(manager.getActivity()).getAllCount(getCoreType());
                }
                model.$request_device = manager.getDeviceId();
                model.$request_os_version = EnvPool.getInstance().getStringEnv("os_version", "");
                model.$report_network = EnvPool.getInstance().getStringEnv("net_type", "");
                model.$os_type = "android";
                model.$app_id = appId;
                model.$request_location = url;
                manager.sendEventResultEvent(model);
            } catch (Exception e) {
                // Any failure while building or storing the result event is only logged.
                AnalyticsUtils.showDLog(true, "create 199 event exception: " + e.getMessage());
            }
        }
    }
}
