/*
 * Uploads report data to a primary core or non-core endpoint and, if that fails, once more to a
 * parked backup endpoint. The four endpoint URLs are fixed at construction from the
 * "analyticsTalking" host entry and the app ID. reportData sends through HttpService and hands
 * failures to reTry. The public current*HostUrl fields record which set is in use: the primaries
 * after each reportData call, the backups once a retry starts.
 */
package com.fenletix.action.network;

import android.text.TextUtils;

import com.fenletix.action.Collection;
import com.fenletix.action.callback.HttpCallBack;
import com.fenletix.action.callback.ReportCallBack;
import com.fenletix.action.utils.Logger;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;

public class HttpUtils {

    private static class SingletonHolder {
        private static final HttpUtils instance = new HttpUtils();
    }

    private String contentType = "application/json";
    public String currentCoreHostUrl = "";
    public String currentNonCoreHostUrl = "";
    private String coreRequestUrl = "";
    private String nonCoreRequestUrl = "";
    private String backupCoreRequestUrl = "";
    private String backupNonCoreRequestUrl = "";

    public HttpUtils() {
        JSONObject hostParams = HostUtil.getInstance().getHostParams("analyticsTalking");
        Logger.d("action host map is :" + hostParams.toJSONString());
        // Each URL is the configured domain, then "/android/", then the app ID, so a coreDomain of
        // D and an app ID of A give "D/android/A".
        coreRequestUrl = hostParams.getString("coreDomain") + "/android/" + Collection.getInstance().getAppID();
        nonCoreRequestUrl = hostParams.getString("noncoreDomain") + "/android/" + Collection.getInstance().getAppID();
        backupCoreRequestUrl = hostParams.getString("coreDomainParked") + "/android/" + Collection.getInstance().getAppID();
        backupNonCoreRequestUrl = hostParams.getString("noncoreDomainParked") + "/android/" + Collection.getInstance().getAppID();
        resetCurrentHostUrl();
    }

    public static HttpUtils getInstance () {
        return SingletonHolder.instance;
    }

    public void reportData(final String data,
                           final List<String> dataList,
                           final boolean isCore,
                           final ReportCallBack reportCallBack) {
        // Resetting first means each new report starts on the primary endpoints, even after an
        // earlier retry switched to the backups.
        resetCurrentHostUrl();
        // Empty data, or an empty target URL for the chosen stream, returns without calling
        // reportCallBack at all.
        if (TextUtils.isEmpty(data)) {
            Logger.d("reportData is empty, please check it !");
            return;
        }
        if (isCore && TextUtils.isEmpty(coreRequestUrl)) {
            Logger.d("coreRequestUrl is empty, please check it !");
            return;
        }
        if (!isCore &&TextUtils.isEmpty(nonCoreRequestUrl)) {
            Logger.d("nonCoreRequestUrl is empty, please check it !");
            return;
        }
        HttpService.getInstance().post(
                isCore ? coreRequestUrl : nonCoreRequestUrl,
                new HashMap<String, Object>(),
                contentType,
                data,
                new HttpCallBack() {

                    @Override
                    public void onSuccess(String result) {
                        // dataList must be non-null, since its size is logged here.
                        Logger.d("reportData success, isCore：" + isCore + ", dataSize：" + dataList.size() +", result: " + result);
                        reportCallBack.onSuccess(dataList, result);
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        Logger.e("reportData failed: " + code + "," + message);
                        // The caller hears of the primary failure before the retry starts. For one
                        // report, reportCallBack may therefore get onFailed and later onSuccess,
                        // or onFailed twice.
                        reportCallBack.onFailed(code, message);
                        reTry(data, dataList, isCore, reportCallBack);
                    }
                }
        );
    }

    private void reTry(final String data,
                       final List<String> sessions,
                       final boolean isCore,
                       final ReportCallBack reportCallBack) {
        currentCoreHostUrl = backupCoreRequestUrl;
        currentNonCoreHostUrl = backupNonCoreRequestUrl;
        HttpService.getInstance().post(
                isCore ? backupCoreRequestUrl : backupNonCoreRequestUrl,
                new HashMap<String, Object>(),
                contentType,
                data,
                new HttpCallBack() {

                    @Override
                    public void onSuccess(String result) {
                        Logger.d("reTry success: " + result);
                        reportCallBack.onSuccess(sessions, result);
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        Logger.e("reTry failed,code: " + code + " , message: " + message);
                        // No further retry follows. Instead, Collection's timer is started for the
                        // same core or non-core stream before the failure is passed on.
                        Collection.getInstance().startTimer(isCore);
                        reportCallBack.onFailed(code, message);
                    }
                }
        );
    }

    private void resetCurrentHostUrl() {
        currentCoreHostUrl = coreRequestUrl;
        currentNonCoreHostUrl = nonCoreRequestUrl;
    }

}
