/*
 * Buffers analytics events and uploads them in batches. Events arrive through addData on one
 * worker thread and are enriched with link id, log id, app, device, user and role data. They are
 * then placed on a bounded in-memory queue, which a separate consumer thread drains into DataBase.
 * Two CountDownTimers, one for core rows and one for non-core rows, select stored rows, post them
 * through HttpUtils and delete them on success, and each core upload also queues an event-199
 * record describing the request. initV2 must run first, because until then addDataService is null
 * and addData drops every event.
 */
package com.fenletix.action;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.gs.sdk.FENLETIX;
import com.gs.sdk.params.UTResult;
import com.gs.sdk.plugin.GSUser;
import com.fenletix.action.callback.ReportCallBack;
import com.fenletix.action.database.DataBase;
import com.fenletix.action.model.DBModel;
import com.fenletix.action.model.DeviceModel;
import com.fenletix.action.model.ReportResultModel;
import com.fenletix.action.network.HttpUtils;
import com.fenletix.action.utils.Logger;
import com.fenletix.core.util.env.pool.EnvPool;
import com.fenletix.core.util.env.utils.EncryptUtils;
import com.fenletix.core.util.env.utils.EnvUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenletix.core.util.pack.PackUtils;
import com.fenletix.core.util.sp.SpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * description: 收集数据
 */
public class Collection {

    private static class SingletonHolder {
        private final static Collection instance = new Collection();
    }

    public static Collection getInstance() {
        return Collection.SingletonHolder.instance;
    }

    public Collection() {

    }

    private Activity mActivity;
    private String appID;
    /**
     * Last non-empty $user_type seen in any event; packContent copies it into later events that
     * lack one.
     */
    private String $user_type = "";//用户类型

    /**
     * Both values are in milliseconds: core rows are selected 5 s after each timer start, non-core
     * rows after 60 s.
     */
    private final int CORE_DATA_COUNT_DOWN_TIME = 5 * 1000;//缓冲时间
    private final int NON_CORE_DATA_COUNT_DOWN_TIME = 60 * 1000;//缓冲时间

    /**
     * Holds at most 1000 packed events between addData and the database consumer; put blocks while
     * the queue is full.
     */
    private ArrayBlockingQueue<DBModel> cache;

    private DataBase dataBase;
    private JSONObject appJSON;// 放入app info
    private JSONObject deviceJSON;// 放入device info
    private DeviceModel mDeviceModel;//设备信息类
    /**
     * Resets to 1 on every init and rises by one per event packed in addData, so the first event
     * after init carries "$log_id":"1" and the next "2".
     */
    private int LOG_ID = 1;//事件唯一值，一个启动过程内唯一
    private String linkID = "";//链接ID，一个启动过程内唯一

    private CountDownTimer coreCountDownTimer;
    private CountDownTimer nonCoreCountDownTimer;

    /**
     * Runs the first select of both kinds right after init; later selects run from timer
     * callbacks.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * A single thread, so events are packed and queued, and LOG_ID is incremented, in the order
     * addData was called.
     */
    private ExecutorService addDataService;//添加数据线程

    JSONArray array = new JSONArray();
    List<DBModel> dbModelList = new ArrayList<>();

    @Deprecated
    public void init(Activity activity,String appId, String base_core_host, String appSecret) {
        Logger.d("action init start：" + appId + "," + base_core_host + "," + "***");
        mActivity = activity;
        this.appID = appId;
        LOG_ID = 1;

        // Unlike initV2, this always makes a fresh link id and does not store it in the
        // environment.
        linkID = EncryptUtils.string2md5(UUID.randomUUID().toString()).toLowerCase()+ "_" +  System.currentTimeMillis();

        if(dataBase!=null && dataBase.getContext() == null && activity!=null){
            dataBase.close();
            dataBase = DataBase.getInstance();
        }

        if (dataBase == null) {
            dataBase = DataBase.getInstance();
        }

        if(cache == null){
            cache = new ArrayBlockingQueue<>(1000);//初始化缓存数据大小
        }

        if(addDataService == null){
            addDataService = Executors.newSingleThreadExecutor();
        }

        insertData();
        createCountDownTimer();
    }

    public void initV2(Activity activity) {
        Logger.d("action init start");
        mActivity = activity;
        // Used only for the 199 records; ordinary events take app_id from PackUtils.getAppId in
        // initDataModel.
        this.appID = PackUtils.getInstance().getCommonAppId();
        LOG_ID = 1;

        // A link id already in the environment is reused, so repeated inits there share one
        // $link_id. The text "null" counts as absent.
        linkID = EnvUtils.getInstance().getStringFromEnv("sdk_linkid", "");
        if(TextUtils.isEmpty(linkID) || "null".equals(linkID)) {
            // New id: an MD5-derived string of a random UUID, lowercased, then "_" and the current
            // milliseconds. It is written back under sdk_linkid.
            linkID = EncryptUtils.string2md5(UUID.randomUUID().toString()).toLowerCase()+ "_" +  System.currentTimeMillis();
            EnvPool.getInstance().setEnvInfo("sdk_linkid", linkID);
        }


        // A database left without a context is closed and fetched again once an Activity is
        // available.
        if(dataBase!=null && dataBase.getContext() == null && activity!=null){
            dataBase.close();
            dataBase = DataBase.getInstance();
        }

        if (dataBase == null) {
            dataBase = DataBase.getInstance();
        }

        if(cache == null){
            cache = new ArrayBlockingQueue<>(1000);//初始化缓存数据大小
        }

        if(addDataService == null){
            addDataService = Executors.newSingleThreadExecutor();
        }

        // The consumer starts before the timers, so queued events reach the database that the
        // timers read from.
        insertData();
        createCountDownTimer();
    }

    /**
     * Starts a consumer on a new thread that moves events from cache into DataBase in an endless
     * loop. An insert result of -1 or 0 counts as failure, and the row goes back to the tail of
     * the queue to be retried after those already waiting. The loop ends only when dataBase or
     * cache is null.
     */
    private void insertData(){
        Logger.d("insertData start");

        Executors.newSingleThreadExecutor().submit(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    DBModel data = null;
                    try {
                        if (dataBase == null || cache == null) {
                            return;
                        }
                        data = cache.take();
                        long result = dataBase.insert(data);
                         //插入失败的话，把数据重新放回到缓存queue中
                        if (result == -1 || result == 0) {
                            cache.put(data);
                        }
                    } catch (InterruptedException e) {
                        Logger.d("insert exception：" + e.getMessage());
                        Logger.d("insert exception：" + ((data == null)?"null == data":data.toString()));
                        // An interruption drops every queued event, not only the one just taken,
                        // and the loop then continues.
                        cache.clear();
                    }
                }
            }
        });
    }

    /**************************************************************************************************************/
    private void initDataModel() {
        // Built lazily when the first event is packed, so the environment values read here are
        // those present at that moment and stay fixed for later events.
        appJSON = new JSONObject();
        appJSON.put("app_id", PackUtils.getInstance().getAppId());
        appJSON.put("app_version", EnvUtils.getInstance().getStringFromEnv("app_version",""));
        appJSON.put("app_version_code", EnvUtils.getInstance().getStringFromEnv("app_version_code",""));
        appJSON.put("app_package_name", EnvUtils.getInstance().getStringFromEnv("app_package_name",""));
        appJSON.put("channel", PackUtils.getInstance().getChannelId());
        appJSON.put("cpsid", EnvUtils.getInstance().getStringFromEnv("cpsid",""));

        mDeviceModel = new DeviceModel();
        deviceJSON = mDeviceModel.getDeviceJson();
    }

    public String getAppID() {
        return appID;
    }

    public Activity getmActivity() {
        return mActivity;
    }

    /***
     * 创建定时器，5秒存储
     */
    private void createCountDownTimer() {
        // CountDownTimer needs a thread with a Looper, so both timers are built on the UI thread;
        // mActivity must be non-null here.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createCoreTimer();
                createNoCoreTimer();
            }
        });

        // Uploads rows left in the database from earlier runs without waiting for a timer; each
        // select then starts its own timer again.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                selectData(true);
                selectData(false);
            }
        });
    }

    public void shutdownExecutorService() {
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdown();
        }
    }

    void createCoreTimer() {
        // Created only once, so repeated init calls keep the same timer objects.
        if (coreCountDownTimer == null) {
            Logger.d("createCountDownTimer, new coreCountDownTimer");
            // The interval equals the total and onTick is empty, so the timer waits 5 s once and
            // then calls selectData(true). It fires again only after startTimer is called.
            coreCountDownTimer = new CountDownTimer(CORE_DATA_COUNT_DOWN_TIME, CORE_DATA_COUNT_DOWN_TIME) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    selectData(true);
                }
            };
        }
    }

    void createNoCoreTimer() {
        if (nonCoreCountDownTimer == null) {
            Logger.d("createCountDownTimer, new nonCoreCountDownTimer");
            // The 5 s tick has no effect because onTick is empty; onFinish fires after 60 s.
            nonCoreCountDownTimer = new CountDownTimer(NON_CORE_DATA_COUNT_DOWN_TIME, CORE_DATA_COUNT_DOWN_TIME) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    selectData(false);
                }
            };
        }
    }

    /**
     * 查询所有数据
     */
    private void selectData(boolean isCoreData) {
        // Reads every stored row of one kind, parses each content back into JSON and collects
        // session ids in the same order. For example, two rows become a two-element JSON array and
        // a two-element id list, which deleteData later uses.
        final JSONArray array = new JSONArray();
        List<DBModel> modelList = dataBase.select(isCoreData);

        List<String> removeList = new ArrayList<>();

        // When nothing is stored, the timer is restarted at once so the cycle continues.
        if (modelList == null || modelList.isEmpty()) {
            startTimer(isCoreData);
            return;
        }

        try {
            for (int i = 0; i < modelList.size(); i++) {
                array.add(JSON.parse(modelList.get(i).getContent()));
                removeList.add(modelList.get(i).getSessionId());
            }
            reportData(array.toString(), removeList, isCoreData);
        } catch (Exception e) {
            Logger.d("pack json data : " + e.getMessage());
        }
    }

    /**
     * 上报所有数据
     */
    private void reportData(final String content, final List<String> dataList, final boolean isCoreData) {
        // Only onSuccess restarts the timer. onFailed passes the error code and text to
        // checkResult, which leaves the rows stored.
        HttpUtils.getInstance().reportData(content, dataList, isCoreData, new ReportCallBack() {
            @Override
            public void onSuccess(List<String> dataList, String message) {
                startTimer(isCoreData);
                checkResult(dataList, Constants.STATUS_SCCESS, message, isCoreData);
            }

            @Override
            public void onFailed(int code, String content) {
                checkResult(dataList, code, content, isCoreData);
            }
        });
    }

    public void startTimer(boolean isCoreData) {
        if(isCoreData){
            coreCountDownTimer.start();
        }else{
            nonCoreCountDownTimer.start();
        }
    }

    /**
     * Success deletes the uploaded rows by session id, and any other code keeps them for a later
     * select. Only core uploads produce a 199 record, and that record is stored as non-core, so
     * uploading it never creates another.
     */
    private void checkResult(List<String> dataList, int code, String msg, final boolean isCoreData) {
        if(code == Constants.STATUS_SCCESS){
            deleteData(dataList, isCoreData);
        }
        // Taken after the response arrives and recorded as $response_time.
        long requestTime = System.currentTimeMillis();
        if (isCoreData) {
            try {
                add199Event(code, msg, requestTime, dataList.size());
            } catch (Exception e) {
                Logger.e("checkResult: " + e.getMessage());
            }
        }
    }

    /*************************************************************************************************************/

    /**
     * 添加一条新数据并立即存储
     */
    public void addData(final Map<String, Object> map) {
        // Before initV2 there is no executor, and the event is dropped without a log.
        if(addDataService == null) {
            return;
        }
        addDataService.submit(new Runnable() {
            @Override
            public void run() {
                if(cache == null){
                    Logger.d("cache  is  null");
                    return;
                }
                try {
                    DBModel data = new DBModel();
                    // core_type may be an Integer or a numeric string: 1 or "1" marks the event as
                    // core, and any other number marks it non-core. The key is removed so it is
                    // never sent.
                    if(map.containsKey("core_type")){
                        if(Constants.CORE_DATA == Integer.parseInt(String.valueOf(map.get("core_type")))){
                            data.setCoreType(Constants.CORE_DATA);
                        }else{
                            data.setCoreType(Constants.NON_CORE_DATA);
                        }
                        map.remove("core_type");//移除不必要的字段
                    }else{
                        data.setCoreType(Constants.NON_CORE_DATA);
                    }
                    // A random id per row, which DataBase.delete uses after a successful upload.
                    data.setSessionId(EncryptUtils.string2md5(UUID.randomUUID().toString()).toLowerCase());
                    // These overwrite any same-named keys the caller supplied, except $start_time,
                    // which the caller may preset.
                    map.put("$event_id", Constants.CORE_EVENT_ID);
                    map.put("$link_id", linkID);
                    map.put("$log_id", String.valueOf(LOG_ID));
                    if(!map.containsKey("$start_time")){
                        map.put("$start_time", System.currentTimeMillis());
                    }
                    // Changed only on this single thread, so log ids follow the order of addData
                    // calls.
                    LOG_ID++;

                    data.setContent(packContent(map));
                    cache.put(data);
                } catch (InterruptedException e) {
                    Logger.d("addDataService.submit  is error: " + e.getMessage());
                }
            }
        });

    }

    /**
     * 从数据库删除已上报的数据
     */
    private void deleteData(List<String> dataList, boolean isCoreData) {
        if (dataBase == null) {
            Logger.d("dataBase is null");
            return;
        }
        if(dataList == null || dataList.isEmpty()) {
            Logger.d("dataList is empty");
            return;
        }
        Logger.d("deleteData size: " + dataList.size() + " , isCoreData: " + isCoreData);
        dataBase.delete(dataList, isCoreData);
    }

    /**
     * 数据统一处理
     */
    private String packContent(Map<String, Object> map) {
        // Remembers this event's $user_type so that later events without one can carry it.
        if (map.containsKey("$user_type") && !TextUtils.isEmpty(String.valueOf(map.get("$user_type")))) {
            $user_type = map.get("$user_type").toString();
        }

        try {
            if (mDeviceModel == null) {
                initDataModel();
            }

            // The order sets precedence. Caller fields go in first, then app info, device info and
            // user and role info each overwrite same-named keys; for example, a caller's "channel"
            // is replaced by the package channel.
            String mapStr = JSON.toJSONString(map);
            JSONObject dataObject = JSON.parseObject(mapStr);
            dataObject.putAll(appJSON);//放入app基本信息
            checkDeviceInfo(dataObject);//放入device基本信息
            Logger.d("dataObject: " + dataObject.toJSONString());
            addUserAndServerInfo(dataObject);
            return dataObject.toString();
        } catch (Exception e) {
            Logger.d("packContent , error: " + e.getMessage());
            return JSON.toJSONString(map);
        }
    }

    /**
     * 新增user、server相关的信息
     */
    private void addUserAndServerInfo(JSONObject dataObject) {
        // Reads the current login and role state when the event is packed on the worker thread,
        // which may be later than the moment it was reported.
        UTResult result = FENLETIX.getInstance().getUtResult();
        dataObject.put("$platform_uid", result.getSdkUserID());
        dataObject.put("$user_id", result.getUserId());

        // An event's own $user_type takes priority. Otherwise the last remembered value is used,
        // and nothing is added if none has been seen.
        if(!dataObject.containsKey("$user_type")){
            if(!TextUtils.isEmpty($user_type)){
                dataObject.put("$user_type", $user_type);
            }
        }

        dataObject.put("$role_id", GSUser.getInstance().getRoleParams().getRoleID());
        dataObject.put("$user_lev", GSUser.getInstance().getRoleParams().getRoleLevel());
        dataObject.put("$server_zone", GSUser.getInstance().getRoleParams().getServerZone());
        dataObject.put("$server", Long.valueOf(GSUser.getInstance().getRoleParams().getServerID()));
        dataObject.put("$realserver", GSUser.getInstance().getRoleParams().getRealserver());

    }

    //上报SDK相关的信息作为事件路径(event_199)
    private void add199Event(final int status, final String result, final long responseTime, final int count) {
        if(addDataService == null) {
            return;
        }
        // Runs on the addData thread, so the record is queued in order with ordinary events.
        addDataService.submit(new Runnable() {
            @Override
            public void run() {
                // Rows left from an earlier launch are reported before any event was packed.
                if (mDeviceModel == null) {
                    initDataModel();
                }
                ReportResultModel model = new ReportResultModel();
                model.set$event_id(String.valueOf(Constants.EVENT_199_DATA));
                // For a successful request the server body is read as JSON. Result 0 maps to
                // status 0 and result -1 to status 2, and any other result leaves the status
                // unset.
                if (status == Constants.STATUS_SCCESS) {
                    try {
                        JSONObject resultObject = JSON.parseObject(result);
                        model.set$request_id(resultObject.getString("requestId"));
                        model.set$response_took(resultObject.getIntValue("took"));
                        model.set$response_msg(resultObject.getString("msg"));
                        if(resultObject.getIntValue("result") == 0){
                            model.set$response_status(Constants.STATUS_SCCESS);
                        }
                        if(resultObject.getIntValue("result") == -1){
                            model.set$response_status(2);
                        }
                    } catch (Exception e) {
                        Logger.d("setReportData: " + e.getMessage());
                    }
                } else {
                    // Double quotes in the error text become backticks, so {"a":1} becomes
                    // {`a`:1}.
                    model.set$response_msg("上报失败: " + result.replace("\"", "`"));
                    model.set$response_status(status);
                }
                model.setApp_id(appID);
                model.set$start_time(System.currentTimeMillis());
                model.set$request_location(HttpUtils.getInstance().currentCoreHostUrl);
                model.set$response_time(responseTime);
                model.set$request_device(deviceJSON.getString("device_id"));
                model.set$request_os_version(EnvUtils.getInstance().getStringFromEnv("os_version",""));
                model.set$request_network(EnvUtils.getInstance().getStringFromEnv("net_type",""));
                model.set$request_event_cnt(count);
                // Counts the rows still in the database when the record is built.
                model.set$queue_remain_count(dataBase.checkDataConut());
                DBModel data = new DBModel();
                data.setCoreType(Constants.NON_CORE_DATA);
                data.setSessionId(EncryptUtils.string2md5(UUID.randomUUID().toString()).toLowerCase());
                // Serialized directly, bypassing packContent, so only the fields set above are
                // sent.
                data.setContent(JSON.toJSONString(model));
                Logger.d("add199Event: " + JSON.toJSONString(data));
                try {
                    if (cache == null) return;
                    cache.put(data);
                } catch (InterruptedException e) {
                    Logger.e("add199Event, InterruptedException : " + e.toString());
                }
            }
        });
    }

    /*************************************************************************************************************/

    /**
     * 重设设备信息
     */
    private void checkDeviceInfo(JSONObject dataObject) {
        // Refreshes device info for every event. Any empty field among device_id, c_oneid, s_oneid
        // and oaid is filled from the value stored earlier through SpUtils, if one exists. The
        // refreshed object also replaces deviceJSON, which add199Event reads for device_id.
        deviceJSON = mDeviceModel.getDeviceJson();

        String savedDeviceIdFromSpUtils = SpUtils.getInstance().getString(mActivity, "gs_analytics", "device_id", "");
        String cOneIdSpUtils = SpUtils.getInstance().getString(mActivity, "oneId", "coneid", "");
        String sOneIdSpUtils = SpUtils.getInstance().getString(mActivity, "oneId", "soneid", "");
        String oaidSpUtils = SpUtils.getInstance().getString(mActivity, "oneId", "one_oaid", "");

        //如果新获取的值为空，则使用本地保存的值
        if (TextUtils.isEmpty(deviceJSON.getString("device_id")) && !TextUtils.isEmpty(savedDeviceIdFromSpUtils)) {
            deviceJSON.put("device_id", savedDeviceIdFromSpUtils);
        }

        if (TextUtils.isEmpty(deviceJSON.getString("c_oneid")) && !TextUtils.isEmpty(cOneIdSpUtils)) {
            deviceJSON.put("c_oneid", cOneIdSpUtils);
        }

        if (TextUtils.isEmpty(deviceJSON.getString("s_oneid")) && !TextUtils.isEmpty(sOneIdSpUtils)) {
            deviceJSON.put("s_oneid", sOneIdSpUtils);
        }

        if (TextUtils.isEmpty(deviceJSON.getString("oaid")) && !TextUtils.isEmpty(oaidSpUtils)) {
            deviceJSON.put("oaid", oaidSpUtils);
        }

        dataObject.putAll(deviceJSON);
    }

}
