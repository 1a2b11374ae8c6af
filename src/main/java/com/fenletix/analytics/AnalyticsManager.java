/*
 * Collects game analytics events in one shared manager, stores them as "core" or "no_core" rows
 * through AnalyticsCollection, and uploads stored rows with two network actions. init reads the
 * app and channel ids and calls realInit. The env success callback in realInit marks the manager
 * ready, starts AnalyticsCollection with the two upload runnables, builds the base and device
 * models, sends the launch event and replays login, pre and custom events queued earlier. Event
 * methods check a caller map, fill missing user and role fields from mLeverModel, and pass the
 * model to sendEvent. Upload callbacks delete rows by session id on success and forward results to
 * the result managers.
 */
package com.fenletix.analytics;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;

import com.fenletix.analytics.model.AnalyticsBaseModel;
import com.fenletix.analytics.model.AnalyticsDBModel;
import com.fenletix.analytics.model.AnalyticsDataModel;
import com.fenletix.analytics.model.AnalyticsDeviceModel;
import com.fenletix.analytics.model.AnalyticsEventBaseModel;
import com.fenletix.analytics.model.AnalyticsEventCreateRoleModel;
import com.fenletix.analytics.model.AnalyticsEventCustomModel;
import com.fenletix.analytics.model.AnalyticsEventGameBaseModel;
import com.fenletix.analytics.model.AnalyticsEventGameLoginModel;
import com.fenletix.analytics.model.AnalyticsEventLeverUpModel;
import com.fenletix.analytics.model.AnalyticsEventPayModel;
import com.fenletix.analytics.model.AnalyticsEventPreModel;
import com.fenletix.analytics.model.AnalyticsEventResultModel;
import com.fenletix.analytics.model.AnalyticsEventUserModel;
import com.fenletix.analytics.model.AnalyticsKeepModel;
import com.fenletix.analytics.model.AnalyticsResultWrapperModel;
import com.fenletix.analytics.net.AnalyticsCoreEventAction;
import com.fenletix.analytics.net.AnalyticsNoCoreEventAction;
import com.fenletix.analytics.utils.AnalyticsUtils;
import com.fenletix.core.util.GSUtils;
import com.fenletix.core.util.env.pool.EnvPool;
import com.fenletix.core.util.env.utils.callback.EnvCallback;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenletix.core.util.pack.PackUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Single shared instance obtained through getInstance, with its state kept mostly in plain public
 * fields. Only the Map overload of packDataModelToDbModel takes lock. Hosts must be set with
 * initHost or initDefaultHost before uploads, because both report paths return early when their
 * host is empty.
 */
public class AnalyticsManager {

    /**
     * for test the sdk place env
     */
    private boolean mEvn = true;
    /**
     * Created on first use by getInstance. The private constructor leaves every field at its
     * declared default.
     */
    private static AnalyticsManager mInstance = null;
    //========================================ParamsValue=====================================================
    public Activity mActivity;
    /**
     * Read from PackUtils in init. It is passed to both upload actions and forms the first segment
     * of every $log_id.
     */
    public String mAppId;
    /**
     * record the auto increase id
     */
    public int mAutoIncreaseId = 1;
    /**
     * the base model for the report data
     */
    public AnalyticsBaseModel mBaseModel;
    /**
     * Set in init with the same "-1" fallback as mAppId, but from the GS_Channel SDK param. In
     * this class it only appears in a log line.
     */
    public String mChannelId;
    /**
     * Host given to coreAction. When it is empty, reportCoreReal logs and returns without sending.
     * getCoreReportHost also falls back to it.
     */
    public String mCoreHost;
    /**
     * Set by initHost and initDefaultHost together with the other hosts.
     */
    public String mSecondCoreHost;
    public String mSecondNoCoreHost;
    /**
     * Returned by getCoreReportHost when non-empty. reportCoreReal sends to mCoreHost, not to this
     * value.
     */
    public String mCoreReportHost;
    /**
     * Created on init success. The packing methods call its init() before each use and attach this
     * same instance as extra_info of every event.
     */
    public AnalyticsDeviceModel mDeviceModel;
    /**
     * Read from the EnvPool key device_id on init success, defaulting to empty. It is handed to
     * the result callback with code 1000 and forms the second segment of every $log_id.
     */
    public String mDeviceId;
    /**
     * Not assigned anywhere in this class, so $log_id gets an empty third segment. Example: app id
     * "42" and device "abc" give "42_abc__00001".
     */
    public String mKernBootTime = "";
    //========================================end ParamsValue=================================================
    private IEventResultCallback mResultCallBack;
    /**
     * Created empty by each init call.
     */
    public ArrayDeque<AnalyticsResultWrapperModel> mWrapperDeque;
    /**
     * 核心数据重试次数
     */
    public int mCoreRepeatCount = 0;
    /**
     * 非核心数据重试次数
     */
    public int mNoCoreRepeatCount = 0;

    /**
     * Main-looper handler created in init. reportSuccess posts every success notification through
     * it, so init must have run before any upload can succeed.
     */
    public Handler mHandler;

    /**
     * Host given to noCoreAction. When it is empty, reportNoCoreReal logs and returns.
     * getNonCoreReportHost falls back to it.
     */
    public String mNoCoreHost;
    /**
     * Returned by getNonCoreReportHost when non-empty. reportNoCoreReal still sends to
     * mNoCoreHost.
     */
    public String mNonCoreReportHost;

    /**
     * Holds the last user, platform, role, level and club values taken from event maps. Later
     * events that omit a key reuse the saved value. Required keys fail only when both the map and
     * this model lack them.
     */
    public AnalyticsKeepModel mLeverModel = new AnalyticsKeepModel();
    /**
     * 初始化那条事件，特殊处理
     */
    private String mInitEventDBData;

    /**
     * Default 15000. In this class it is only read and written through getCurrentTime and
     * setCurrentTime.
     */
    public int ctTime = 15000;

    /**
     * Default 5000. In this class it is only read and written through getCurrentCoreTime and
     * setCurrentCoreTime.
     */
    public int ctCoreTime = 5000;
    /**
     * Guards the shared dataModel and dbModel, which the Map overload of packDataModelToDbModel
     * refills on every call.
     */
    private final Lock lock = new ReentrantLock();
    private AnalyticsManager() {
    }

    /**
     * Double-checked creation. The outer check skips locking once the instance exists. The inner
     * check stops two threads that both saw null from building two instances.
     */
    public static AnalyticsManager getInstance() {
        if (mInstance == null) {
            synchronized (AnalyticsManager.class) {
                if (mInstance == null) {
                    mInstance = new AnalyticsManager();
                }
            }
        }
        return mInstance;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Sets all four hosts at once and replaces values from initDefaultHost if called after it. An
     * empty core or non-core host disables that upload path.
     */
    public void initHost(String coreHost, String nonCoreHost, String secondCoreHost, String secondNoCoreHost)
    {
        mCoreHost = coreHost;
        mNoCoreHost = nonCoreHost;
        mSecondCoreHost = secondCoreHost;
        mSecondNoCoreHost = secondNoCoreHost;
    }

    /**
     * Hands the Application to GSUtils. realInit later uses the same GSUtils instance for the
     * activity.
     */
    public void initApplication(Application application) {
        GSUtils.getInstance().initWithApplication(application);
    }

    /**
     * The callback is stored before init runs, so a repeated call still replaces it even though
     * init then returns early.
     */
    public void init(Activity activity, IEventResultCallback resultCallback) {
        mResultCallBack = resultCallback;
        init(activity);
    }

    /**
     * the SDK init
     *
     * @param activity in param
     */
    private void init(Activity activity){

        // After readiness, repeat calls only log. A call made while realInit is still waiting
        // passes this check, resets mWrapperDeque and mInitEventDBData, and starts realInit again;
        // the isInited check inside onSuccess keeps setup to one run.
        if(isInited)
        {
            AnalyticsUtils.showDLog("init repeat");
            return;
        }

        // A null activity returns before any state changes. The manager then stays not ready, so
        // login, pre and custom events are queued and the other checked events are dropped.
        if (activity == null) {
            return;
        }
        this.mActivity = activity;
        mAppId = PackUtils.getInstance().getCommonAppId();
        // A common app id of "-1" switches to the GS_APPID SDK param, which defaults to empty.
        if(mAppId.equals("-1"))
        {
            mAppId = PackUtils.getInstance().getSDKParams().getString("GS_APPID", "");
        }
        mChannelId = PackUtils.getInstance().getChannelId();
        if(mChannelId.equals("-1"))
        {
            mChannelId = PackUtils.getInstance().getSDKParams().getString("GS_Channel", "");
        }
        // Handler on the activity's main looper, used only by reportSuccess.
        mHandler = new Handler(activity.getMainLooper());
        mWrapperDeque = new ArrayDeque<>();
        // Clears any launch payload buffered by an earlier init attempt.
        mInitEventDBData = "";
        AnalyticsUtils.showDLog(true, "call init mAppId = " + mAppId + "--mChannelId" + mChannelId);

        realInit(activity);
    }

    public void initDefaultHost()
    {
        // Reads the four hosts from SDK params. Only an empty core host throws; an empty non-core
        // host only disables non-core uploads, which log and return.
        mCoreHost = PackUtils.getInstance().getSDKParams().getString("gs_supremeanalytics_core_host", "");
        mSecondCoreHost = PackUtils.getInstance().getSDKParams().getString("gs_supremeanalytics_second_core_host", "");
        mNoCoreHost = PackUtils.getInstance().getSDKParams().getString("gs_supremeanalytics_non_core_host", "");
        mSecondNoCoreHost = PackUtils.getInstance().getSDKParams().getString("gs_supremeanalytics_second_noncore_host", "");
        if(TextUtils.isEmpty(mCoreHost))
        {
            throw new RuntimeException("gs_dsupremeanalytics_core_host is null");
        }
    }

    public int getCoreRepeatCount() {
        return mCoreRepeatCount;
    }

    public void setCoreRepeatCount(int coreRepeatCount) {
        mCoreRepeatCount = coreRepeatCount;
    }

    public int getNoCoreRepeatCount() {
        return mNoCoreRepeatCount;
    }

    public void setNoCoreRepeatCount(int noCoreRepeatCount) {
        mNoCoreRepeatCount = noCoreRepeatCount;
    }

    /**
     * Falls back to mNoCoreHost when no report host was set or it is empty.
     */
    public String getNonCoreReportHost() {
        if(TextUtils.isEmpty(mNonCoreReportHost))
            return mNoCoreHost;

        return mNonCoreReportHost;
    }

    public void setNonCoreReportHost(String nonCoreReportHost) {
        mNonCoreReportHost = nonCoreReportHost;
    }

    /**
     * Falls back to mCoreHost when no report host was set or it is empty.
     */
    public String getCoreReportHost() {

        if(TextUtils.isEmpty(mCoreReportHost))
            return mCoreHost;

        return mCoreReportHost;
    }

    public void setCoreReportHost(String coreReportHost) {
        mCoreReportHost = coreReportHost;
    }

    public int getCurrentTime()
    {
        return ctTime;
    }

    public int getCurrentCoreTime() { return ctCoreTime; }

    public void setCurrentCoreTime(int coreCurrentTime)
    {
        ctCoreTime = coreCurrentTime;
    }

    public void setCurrentTime(int time)
    {
        ctTime = time;
    }

    /**
     * mEvn defaults to true and is only stored and returned in this class.
     */
    public void setEvn(boolean evn) {
        mEvn = evn;
    }

    public boolean getEvn() {
        return mEvn;
    }

    /**
     * The isChina flag is only stored and returned here. getCountryType reads the SDK param, not
     * this flag.
     */
    public boolean isChina() {
        return isChina;
    }

    public void setChina(boolean china) {
        this.isChina = china;
    }

    /**
     * Maps the gs_supremeanalytics_is_china param, default true, to "0" for true and "1" for
     * false. Example: a param set to false gives "1".
     */
    public String getCountryType()
    {
        return PackUtils.getInstance().getSDKParams().getBoolean("gs_supremeanalytics_is_china", true)?"0":"1";
    }

    /**
     * mResultCallBack is only called on init success, so a callback set after readiness is never
     * called from this class.
     */
    public void setResultCallBack(IEventResultCallback callBack){
        mResultCallBack = callBack;
    }
    /**
     * Set to true only inside the env success callback. Until then, login, pre and custom events
     * are queued. Register, create role, game login, lever up and pay events are dropped.
     */
    private boolean isInited = false;
    private boolean isChina = true;

    /**
     * Maps queued before readiness, each tagged with supreme_event_type and stamped with
     * $start_time. sendCachesDataAfterInit replays them once and then replaces the list.
     */
    private List<Map<String,String>> beforeInitDataList = new ArrayList<Map<String,String>>();
    private void realInit(final Activity activity){
        // GSUtils runs this callback when its environment is ready. The isInited check at the top
        // of onSuccess keeps the setup to the first success, even after repeated init calls.
        GSUtils.getInstance().initWithActivity(activity, new EnvCallback() {
            @Override
            public void onSuccess() {

                if(isInited)
                    return;
                isInited = true;
                // Starts collection with the two upload runnables before the device id and models
                // are set. Both models are created below before any event is packed.
                AnalyticsCollection.init(activity);
                AnalyticsCollection.start(noCoreRunnable, coreRunnable);
                mDeviceId = EnvPool.getInstance().getStringEnv("device_id", "");
                mBaseModel = new AnalyticsBaseModel(getActivity());
                mDeviceModel = new AnalyticsDeviceModel();
                if (mResultCallBack != null) {
                    // Code 1000 together with the device id tells the caller that init succeeded.
                    mResultCallBack.Success(1000, mDeviceId);
                }
                // The launch event takes its auto id before the queued events are replayed, so its
                // $log_id sequence comes first.
                sendLaunchEvent();
                sendCachesDataAfterInit();
            }
        });
    }

    /**
     * sends the events cached before init finished
     */
    private void sendCachesDataAfterInit(){

        // Replays each queued map through its public send method, chosen by the supreme_event_type
        // tag; maps without a known tag are skipped. isInited is already true, so the send methods
        // process the maps instead of queueing them again. Each map still carries the $start_time
        // recorded when it was queued, and the login, pre and custom paths all use that time.
        if(beforeInitDataList == null)
        {
            return;
        }

        if(!beforeInitDataList.isEmpty()){
            // has data
            for(Map<String, String> map:beforeInitDataList){
                if(map.containsKey("supreme_event_type")){
                    String eventType = map.get("supreme_event_type");
                    if(eventType.equals("login_event")){
                        sendLoginEvent(map);
                    }
                    else if(eventType.equals("pre_event")){
                        sendPreEvent(map);
                    }
                    else if(eventType.equals("custom_event")){
                        sendCustomEvent(map);
                    }
                }
            }
        }

        // Replaced, not cleared, after the loop has finished iterating the old list.
        beforeInitDataList = new ArrayList<>();
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    /**
     * Reused by every call to the Map overload of packDataModelToDbModel, only while lock is held.
     */
    private final AnalyticsDataModel dataModel = new AnalyticsDataModel();
    /**
     * The object returned by the Map overload of packDataModelToDbModel. The next call resets and
     * refills it, so a caller must finish with the result before packing again.
     */
    private final AnalyticsDBModel dbModel = new AnalyticsDBModel();

    /**
     * Given to AnalyticsCollection.start as the non-core upload task; AnalyticsCollection decides
     * when it runs.
     */
    Runnable noCoreRunnable = new Runnable() {
        @Override
        public void run() {
            reportEventWithNoCoreType();
        }
    };

    /**
     * Given to AnalyticsCollection.start as the core upload task.
     */
    Runnable coreRunnable = new Runnable() {
        @Override
        public void run() {
            reportEventWithCoreType();
        }
    };

    /**
     * Reads the stored no_core rows, packs them into one payload and collects their session ids
     * for deletion after success. A null payload or the string "{}" sends nothing. The payload is
     * parsed as a JSON array and serialized again before sending.
     */
    public void reportEventWithNoCoreType()
    {
        final List<AnalyticsDBModel> models = AnalyticsCollection.getDBEventDataWithCoreType("no_core");

        if (models != null && !models.isEmpty()) {
            Map<String, Object> model = AnalyticsCollection.packSendServerModel(models, "no_core");
            final Object event = model.get("no_core");
            Object isAllResultEvent = model.get("isAllResultEvent");
            if (event != null && !event.equals("{}")) {
                List<String> sessionIds = AnalyticsCollection.getDeleteDataSession(models, "no_core");
                // The row list is cleared only after the session ids are taken. From here on, only
                // those ids identify the rows to delete.
                models.clear();

                // An isAllResultEvent value of "1" from packing sets the action's isCreate199Event
                // flag to true; any other value sets it to false.
                if (isAllResultEvent.equals("1")) {
                    reportNoCoreReal(JSON.parseArray(event.toString()).toJSONString(), sessionIds, true);
                } else {
                    reportNoCoreReal(JSON.parseArray(event.toString()).toJSONString(), sessionIds, false);
                }
            }
        }
        // Logs on every run, even when no row was stored.
        AnalyticsUtils.showDLog("continue reportEventWithNoCoreType report");
    }

    /**
     * Core counterpart of reportEventWithNoCoreType: same packing, id collection and flag
     * handling, sent through reportCoreReal.
     */
    public void reportEventWithCoreType(){

        final List<AnalyticsDBModel> models = AnalyticsCollection.getDBEventDataWithCoreType("core");

        if (models != null && !models.isEmpty()) {
            Map<String, Object> model = AnalyticsCollection.packSendServerModel(models, "core");
            final Object event = model.get("core");
            Object isAllResultEvent = model.get("isAllResultEvent");
            if (event != null && !event.equals("{}")) {
                // Session ids are taken before clearing. The core success handler deletes by these
                // ids.
                List<String> sessionIds = AnalyticsCollection.getDeleteDataSession(models, "core");
                models.clear();

                if (isAllResultEvent.equals("1")) {
                    reportCoreReal(JSON.parseArray(event.toString()).toJSONString(), sessionIds, true);
                } else {
                    reportCoreReal(JSON.parseArray(event.toString()).toJSONString(), sessionIds, false);
                }
            }
        }
        AnalyticsUtils.showDLog("continue reportEventWithCoreType report");
    }

    /**
     * Handles the outcome of every core send, including the direct launch upload from sendEvent.
     */
    EventNetResultCallBack coreNetResultCallBack = new EventNetResultCallBack() {

        // Stored rows are deleted by session id before success is reported. The launch upload
        // passes an empty list, so nothing is deleted for it; its buffered payload is cleared
        // instead, so a later core failure does not store it again.
        public void Success(int code, String msg, List<String> sessionIds) {
            if (sessionIds.isEmpty()) {
                mInitEventDBData = "";
            }
            AnalyticsCollection.deleteDBEventData(sessionIds, "core");
            // The success notification with code 1001 is posted later by reportSuccess.
            reportSuccess(1001,"", "core");
        }

        // On failure, a buffered launch payload is stored as a new core row so that the regular
        // core upload sends it again. Its event is element 0 of the one-element array built in
        // sendEvent. Rows from stored batches are not deleted on failure.
        public void Failed(int code, String errMsg) {
            if(!TextUtils.isEmpty(mInitEventDBData))
            {
                //加入自动重发
                JSONArray array = JSON.parseArray(mInitEventDBData);
                AnalyticsDBModel dbModel = new AnalyticsDBModel();
                dbModel.sessionId = UUID.randomUUID().toString();
                dbModel.startTime = System.currentTimeMillis();
                dbModel.coreType = "core";
                dbModel.event = array.getString(0);
                AnalyticsCollection.addData(dbModel);
                mInitEventDBData = "";
            }
            reportFailed(code, errMsg, "core");
        }
    };

    /**
     * One core action is reused for every core send. Each call overwrites its app id, sessions,
     * callback, host and flag.
     */
    AnalyticsCoreEventAction coreAction = new AnalyticsCoreEventAction();

    /**
     * Sends nothing when offline, when mCoreHost is empty, or when the payload is "[]" or "{}". In
     * those cases no callback runs, so stored rows stay stored and mInitEventDBData keeps any
     * launch payload.
     */
    private void reportCoreReal(final String content, final List<String> models, final boolean isAllResultEvent) {
        if (!AnalyticsUtils.checkNetConnected(getActivity())) {
            return;
        }

        if(TextUtils.isEmpty(mCoreHost))
        {
            AnalyticsUtils.showDLog(true, "core host not config");
            return;
        }

        if (content.equals("[]") || content.equals("{}")) {
            return;
        }

        coreAction.setAppId(mAppId);
        coreAction.setSessions(models);
        coreAction.setCallBack(coreNetResultCallBack);
        coreAction.setCoreHost(mCoreHost);
        coreAction.isCreate199Event = isAllResultEvent;
        coreAction.doAction(content);
    }

    /**
     * Unlike the core handler, it notifies before deleting, and it has no buffered payload to
     * store on failure.
     */
    EventNetResultCallBack noCoreNetResultCallBack = new EventNetResultCallBack() {

        public void Success(int code, String msg, List<String> sessionIds) {
            reportSuccess(1002,"", "no_core");
            AnalyticsCollection.deleteDBEventData(sessionIds, "no_core");
        }

        public void Failed(int code, String errMsg) {
            reportFailed(code,errMsg, "no_core");
        }
    };

    /**
     * One non-core action is reused for every non-core send, and its settings are overwritten each
     * call.
     */
    AnalyticsNoCoreEventAction noCoreAction =  new AnalyticsNoCoreEventAction();

    /**
     * Same early returns as reportCoreReal, checked against mNoCoreHost.
     */
    private void reportNoCoreReal(final String content, final List<String> models, final boolean isAllResultEvent) {
        if (!AnalyticsUtils.checkNetConnected(getActivity())) {
            return;
        }

        if(TextUtils.isEmpty(mNoCoreHost))
        {
            AnalyticsUtils.showDLog(true, "no core host not config");
            return;
        }

        if (content.equals("[]") || content.equals("{}")) {
            return;
        }

        noCoreAction.setSessions(models);
        noCoreAction.setAppId(mAppId);
        noCoreAction.setCallBack(noCoreNetResultCallBack);
        noCoreAction.setNoCoreHost(mNoCoreHost);

        noCoreAction.isCreate199Event = isAllResultEvent;
        noCoreAction.doAction(content);
    }

    /**
     * Only the launch event (id "100") can skip storage. When online, it is sent at once as a
     * one-element array and also buffered in mInitEventDBData so the core failure handler can
     * store it. Every other event, and the launch event while offline, is stored as a row of the
     * given type. Returns "0" for the direct send, otherwise whatever AnalyticsCollection.addData
     * returns.
     */
    private String sendEvent(AnalyticsEventBaseModel event, String coreType) {
        if(event.$event_id.equals(String.valueOf(100)))
        {
            if (AnalyticsUtils.checkNetConnected(getActivity())){
                AnalyticsDataModel model = new AnalyticsDataModel();
                model.base_info = mBaseModel;
                // noinspection unchecked
                model.event_info = JSON.parseObject(JSON.toJSONString(event));
                mDeviceModel.init();
                model.extra_info = mDeviceModel;

                JSONArray array = new JSONArray();
                array.add(AnalyticsCollection.covertDbModelToReportString("",model));
                mInitEventDBData = JSON.toJSONString(array);
                // An empty session list marks this as the launch upload. On success, the core
                // handler then clears mInitEventDBData instead of deleting rows.
                reportCoreReal(mInitEventDBData,new ArrayList<String>(),true);
                // Starts a regular upload of stored core rows right after, through the same
                // coreAction, whose settings this call replaces.
                reportEventWithCoreType();
                return "0";
            }
            else{
                AnalyticsDBModel model = packDataModelToDbModel(event,coreType);
                return AnalyticsCollection.addData(model);
            }
        }
        else
        {
            AnalyticsDBModel model = packDataModelToDbModel(event,coreType);
            return AnalyticsCollection.addData(model);
       }

    }

    /**
     * Builds a new data model from base_info, the event's fields and the shared device model. It
     * then wraps that model in a new row with a random UUID session id, the current time, the
     * given type, and the data model serialized as JSON.
     */
    public AnalyticsDBModel packDataModelToDbModel(AnalyticsEventBaseModel event,String coretype)
    {
        AnalyticsDataModel model = new AnalyticsDataModel();
        model.base_info = mBaseModel;
        // noinspection unchecked
        model.event_info = JSON.parseObject(JSON.toJSONString(event));
        mDeviceModel.init();
        model.extra_info = mDeviceModel;

        AnalyticsDBModel dbModel = new AnalyticsDBModel();
        dbModel.sessionId = UUID.randomUUID().toString();
        dbModel.startTime = System.currentTimeMillis();
        dbModel.coreType = coretype;
        dbModel.event = JSON.toJSONString(model);

        return dbModel;
    }

    /**
     * Same output as the event overload, but it fills the shared dataModel and dbModel under lock
     * and returns dbModel itself. Each call therefore overwrites the object returned by the
     * previous call.
     */
    public AnalyticsDBModel packDataModelToDbModel(Map<String,Object> event, String coreType)
    {

        lock.lock();

        try{

            // Cleared before refilling, so nothing from the previous call survives.
            resetDataModel(dataModel);
            dataModel.base_info = mBaseModel;
            // noinspection unchecked
            dataModel.event_info = new JSONObject(event);
            mDeviceModel.init();
            dataModel.extra_info = mDeviceModel;

            resetDBModel(dbModel);
            dbModel.sessionId = UUID.randomUUID().toString();
            dbModel.startTime = System.currentTimeMillis();
            dbModel.coreType = coreType;
            dbModel.event = JSON.toJSONString(dataModel);

            return dbModel;
        }
        finally {
            // Released in finally, so an exception from the device model or serialization still
            // frees the lock.
            lock.unlock();
        }
    }

    private void resetDataModel(AnalyticsDataModel model)
    {
        model.base_info = null;
        model.event_info = null;
        model.extra_info = null;
    }

    private void resetDBModel(AnalyticsDBModel model)
    {
        model.sessionId  = null;
        model.startTime = 0L;
        model.coreType = null;
        model.event = null;
    }

    /**
     * Posts the notification 1000 ms later on mHandler. coreType "core" goes to the core result
     * manager; any other value goes to the non-core manager.
     */
    void reportSuccess(final int code, final String msg, final String coreType) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if("core".equals(coreType)){
                        EventCoreResultManager.getInstance().reportSuccess(mActivity, code, msg);
                    }
                    else{
                        EventNoCoreResultManager.getInstance().reportSuccess(mActivity, code, msg);
                    }
                }
            }, 1000);
    }

    /**
     * Forwards failures at once on the calling thread, with no delay, unlike reportSuccess.
     */
    void reportFailed(final int code, final String errMsg, final String coreType) {
        if("core".equals(coreType)){
            EventCoreResultManager.getInstance().reportFailed(code, errMsg);
        }
        else{
            EventNoCoreResultManager.getInstance().reportFailed(code, errMsg);
        }

    }

    /**
     * deal perform it when init finished
     *
     */
    private void sendLaunchEvent(){

        // Skipped when the collection reports a full cache, in which case this init sends no
        // launch event.
        if(AnalyticsCollection.isCacheFull()){
            // deal no send
            return ;
        }

        AnalyticsEventBaseModel launchModel = new AnalyticsEventBaseModel();
        launchModel.$event_id = String.valueOf(100);
        launchModel.$start_time = String.valueOf(System.currentTimeMillis());
        // $log_id has the form appId_deviceId_bootTime_autoId, e.g. "42_abc__00001".
        launchModel.$log_id = String.format("%s_%s_%s_%s",mAppId,mDeviceId,mKernBootTime,getAutoIncreaseId());
        sendEvent(launchModel,"core");
    }

    /**
     * sends the result event as a non-core event
     * @see com.fenletix.analytics.model.AnalyticsEventResultModel
     *
     * @param resultEvent params for event
     * @return the result of storing or sending the event
     */
    public String sendEventResultEvent(AnalyticsEventResultModel resultEvent) {
        // Stored as a no_core row unless the model's $event_id is "100", which sendEvent sends
        // directly.
        return sendEvent(resultEvent,"no_core");
    }

    /**
     * deal output param like 00001
     *
     * @return the formated auto increase id
     */
    private String getAutoIncreaseId(){
        // Pads the counter with leading zeros to five characters, e.g. 7 gives "00007" and 123
        // gives "00123". It then increments the counter, so every call uses up a value.
        int count = String.valueOf(mAutoIncreaseId).length();
        String formatId = "00001";
        switch (count){
            case 1:
                formatId = "0000" + mAutoIncreaseId;
                break;
            case 2:
                formatId = "000" + mAutoIncreaseId;
                break;
            case 3:
                formatId = "00" + mAutoIncreaseId;
                break;
            case 4:
                formatId = "0" + mAutoIncreaseId;
                break;
            default:
                break;
        }
        mAutoIncreaseId += 1;
        return formatId;
    }

    /**
     * the method for sending the custom event
     *
     * @param map key(all key)-value(all value) like "event_id"-"xxx"
     */
    public void sendEventByEventId(Map<String,Object> map,String coreType)
    {
        // Writes $log_id into the caller's map and stores the map as a row of the given type.
        // There is no isInited, network or size check, and the row is always stored rather than
        // sent directly.
        if(AnalyticsCollection.isCacheFull()){
            // deal no send
            return ;
        }

        map.put("$log_id",mAppId+ "_"+mDeviceId+ "_"+mKernBootTime+ "_"+getAutoIncreaseId());
        AnalyticsCollection.addData(packDataModelToNewDbModel(map,coreType));
    }

    /**
     * Same layout as packDataModelToDbModel(event), but the event fields come straight from the
     * map. Each call returns a new row.
     */
    public AnalyticsDBModel packDataModelToNewDbModel(Map<String,Object> map,String coreType)
    {
        AnalyticsDataModel model = new AnalyticsDataModel();
        model.base_info = mBaseModel;
        // noinspection unchecked
        model.event_info = new JSONObject(map);
        mDeviceModel.init();
        model.extra_info = mDeviceModel;

        AnalyticsDBModel dbModel = new AnalyticsDBModel();
        dbModel.sessionId = UUID.randomUUID().toString();
        dbModel.startTime = System.currentTimeMillis();
        dbModel.coreType = coreType;
        dbModel.event = JSON.toJSONString(model);

        return dbModel;
    }

    /**
     * perform it when user register over
     *
     * @param map param for register event
     */
    public void sendRegisterEvent(Map<String,String> map){

        // Dropped when the cache is full or before init finishes. Unlike login, it is not queued.
        if (AnalyticsCollection.isCacheFull() || !isInited) {
            // deal no send
            return;
        }

        AnalyticsEventGameBaseModel eventRegisterSuccessModel = new AnalyticsEventGameBaseModel();
        // A result of -1 means a required identity key was missing from both the map and
        // mLeverModel, or filling threw.
        if (refreshRegisterOrLoginData(eventRegisterSuccessModel, map, "101") == -1) {
            return;
        }

        sendEvent(eventRegisterSuccessModel, "core");
    }

    /**
     * For user_id, platform_uid and user_type, a map value wins and is saved into mLeverModel.
     * Without one, the saved value is used, and an empty saved value returns -1. Example: register
     * with platform_uid "p9", then login with only user_id "u1", gives u1 and p9. Keys saved
     * before a later key fails stay saved.
     */
    private int refreshRegisterOrLoginData(AnalyticsEventGameBaseModel eventRegisterSuccessModel, Map<String, String> map, String id) {
        try{
            eventRegisterSuccessModel.$event_id = id;
            if (map.containsKey("$start_time")) {
                eventRegisterSuccessModel.$start_time = map.get("$start_time");

            } else {
                eventRegisterSuccessModel.$start_time = String.valueOf(System.currentTimeMillis());
            }
            // The auto id is taken before validation, so a rejected event still advances the
            // counter.
            eventRegisterSuccessModel.$log_id = String.format("%s_%s_%s_%s", mAppId, mDeviceId, mKernBootTime, getAutoIncreaseId());
            if (map.containsKey("user_id")) {
                eventRegisterSuccessModel.$user_id = map.get("user_id");
                mLeverModel.$user_id = map.get("user_id");
            } else {
                if(TextUtils.isEmpty(mLeverModel.$user_id)) {
                    AnalyticsUtils.showDLog(true, id + " event need user_id lose");
                    return -1;
                }
                else
                {
                    eventRegisterSuccessModel.$user_id = mLeverModel.$user_id;
                }

            }
            if (map.containsKey("platform_uid")) {
                eventRegisterSuccessModel.$platform_uid = map.get("platform_uid");
                mLeverModel.$platform_uid = map.get("platform_uid");
            } else {
                if (TextUtils.isEmpty(mLeverModel.$platform_uid)) {
                    AnalyticsUtils.showDLog(true, id + " event need platform_id lose");
                    return -1;
                }
                else
                {
                    eventRegisterSuccessModel.$platform_uid = mLeverModel.$platform_uid;
                }

            }
            if (map.containsKey("user_type")) {
                eventRegisterSuccessModel.$user_type = map.get("user_type");
                mLeverModel.$user_type = map.get("user_type");
            } else {
                if (TextUtils.isEmpty(mLeverModel.$user_type)) {
                    AnalyticsUtils.showDLog(true, id + " event need user_type lose");
                    return -1;
                }
                else
                {
                    eventRegisterSuccessModel.$user_type = mLeverModel.$user_type;
                }

            }

            return 0;
    }
        catch (Exception e){
            AnalyticsUtils.showDLog(true, id + " event call exception");
            return  -1;
        }
    }

    /**
     * perform it when user login success
     *
     * @param map param
     * @see com.fenletix.analytics.AnalyticsManager#sendRegisterEvent(java.util.Map)
     */
    public void sendLoginEvent(Map<String,String> map){

        // Before readiness, the map is tagged and queued instead of sent; the tag stays in the map
        // when it is replayed.
        if (!isInited) {
            // deal before init
            map.put("supreme_event_type", "login_event");
            saveDataBeforeSdkInit(map);
            return;
        }

        if (AnalyticsCollection.isCacheFull()) {
            // deal no send
            return;
        }

        AnalyticsEventGameBaseModel eventLoginSuccessModel = new AnalyticsEventGameBaseModel();
        // Shares validation and mLeverModel updates with register, under event id "102".
        if (refreshRegisterOrLoginData(eventLoginSuccessModel, map, "102") == -1) {
            return;
        }

        sendEvent(eventLoginSuccessModel, "core");
    }

    /**
     * Adds role fields after the identity fields. role_id follows the same required rule but
     * returns -1 without a log line. role_name, server_zone, server and realserver are optional:
     * they fall back to saved values and otherwise keep the model's defaults.
     */
    private int refreshCreateRole(AnalyticsEventCreateRoleModel eventCreateRoleModel, Map<String, String> map, String id)
    {
        try{
            if(refreshRegisterOrLoginData(eventCreateRoleModel, map, id) == -1)
            {
                return -1;
            }

            if (map.containsKey("role_id")) {
                eventCreateRoleModel.$role_id = map.get("role_id");
                mLeverModel.$role_id = map.get("role_id");
            } else {
                if (TextUtils.isEmpty(mLeverModel.$role_id)) {
                    return -1;
                }
                else
                {
                    eventCreateRoleModel.$role_id = mLeverModel.$role_id;
                }

            }
            if (map.containsKey("role_name")) {
                eventCreateRoleModel.$role_name = map.get("role_name");
                mLeverModel.$role_name = map.get("role_name");
            } else if (!TextUtils.isEmpty(mLeverModel.$role_name)) {
                eventCreateRoleModel.$role_name = mLeverModel.$role_name;
            }

            if (map.containsKey("server_zone")) {
                eventCreateRoleModel.$server_zone = map.get("server_zone");
                mLeverModel.$server_zone = map.get("server_zone");
            } else if (!TextUtils.isEmpty(mLeverModel.$server_zone)) {
                eventCreateRoleModel.$server_zone = mLeverModel.$server_zone;
            }

            if(map.containsKey("server"))
            {
                eventCreateRoleModel.$server = map.get("server");
                mLeverModel.$server = map.get("server");
            }
            else if (!TextUtils.isEmpty(mLeverModel.$server)) {
                eventCreateRoleModel.$server = mLeverModel.$server;
            }

            if(map.containsKey("realserver"))
            {
                eventCreateRoleModel.$realserver = map.get("realserver");
                mLeverModel.$realserver = map.get("realserver");
            }
            else if (!TextUtils.isEmpty(mLeverModel.$realserver)) {
                eventCreateRoleModel.$realserver = mLeverModel.$realserver;
            }

            return 0;
        }
        catch (Exception e)
        {
            AnalyticsUtils.showDLog(true, id + " event call exception");
            return -1;
        }
    }

    /**
     * perform it when create role finished
     *
     * @param map param
     * @see com.fenletix.analytics.AnalyticsManager#sendRegisterEvent(java.util.Map)
     */
    public void sendCreateRoleEvent(Map<String,String> map){

        // Dropped when the cache is full or before readiness; it is not queued.
        if (AnalyticsCollection.isCacheFull() || !isInited) {
            // deal no send
            return;
        }

        AnalyticsEventCreateRoleModel eventCreateRoleModel = new AnalyticsEventCreateRoleModel();


        try{

            // "103" becomes $event_id through refreshRegisterOrLoginData.
            if(refreshCreateRole(eventCreateRoleModel, map, "103") == -1)
            {
                return;
            }

            sendEvent(eventCreateRoleModel, "core");
        }
        catch (Exception e)
        {
            AnalyticsUtils.showDLog(true,"create role event call exception");
        }
    }

    /**
     * Adds levels on top of the role fields. user_lev is required from the map or a saved value.
     * vip_lev falls back to the saved value, then to "0", and a "0" default is not saved.
     */
    private int refreshUserData(AnalyticsEventUserModel user, Map<String, String> map, String id)
    {
        try{
            if(refreshCreateRole(user, map, id) == -1)
            {
                return  -1;
            }

            if (map.containsKey("user_lev")) {
                user.$user_lev = map.get("user_lev");
                mLeverModel.$user_lev = user.$user_lev;
            } else {
                if(TextUtils.isEmpty(mLeverModel.$user_lev)) {
                    return -1;
                }
                else
                {
                    user.$user_lev = mLeverModel.$user_lev;
                }

            }

            if (map.containsKey("vip_lev")) {
                user.$vip_lev = map.get("vip_lev");
                mLeverModel.$vip_lev = map.get("vip_lev");
            } else {
                if(TextUtils.isEmpty(mLeverModel.$vip_lev)) {
                    user.$vip_lev = "0";
                }
                else
                {
                    user.$vip_lev = mLeverModel.$vip_lev;
                }

            }

            return 0;
        }
        catch (Exception e)
        {
            AnalyticsUtils.showDLog(true, id + " event need user_lev lose");
            return -1;
        }
    }

    /**
     * perform it when the game login finished
     *
     * @param map param
     * @see com.fenletix.analytics.AnalyticsManager#sendRegisterEvent(java.util.Map)
     */
    public void sendGameLoginEvent(Map<String,String> map) {

        // Also rejects a null or empty map before any filling starts.
        if (AnalyticsCollection.isCacheFull() || !isInited) {
            // deal no send
            return;
        }

        if(map == null || map.isEmpty())
        {
            AnalyticsUtils.showDLog(true, "event map is null");
            return;
        }

        AnalyticsEventGameLoginModel user = new AnalyticsEventGameLoginModel();
        try{
            if(refreshUserData(user, map, "104") == -1)
            {
                return;
            }


            // zhanli and gold1 to gold3 default to "0" and are never saved. club_id alone is saved
            // in mLeverModel and falls back to it, then to "0".
            if (map.containsKey("zhanli")) {
                user.$zhanli = map.get("zhanli");
            } else {
                user.$zhanli = "0";
            }

            if (map.containsKey("gold1")) {
                user.$gold1 = map.get("gold1");
            } else {
                user.$gold1 = "0";
            }

            if (map.containsKey("gold2")) {
                user.$gold2 = map.get("gold2");
            } else {
                user.$gold2 = "0";
            }

            if (map.containsKey("gold3")) {
                user.$gold3 = map.get("gold3");
            } else {
                user.$gold3 = "0";
            }

            if (map.containsKey("club_id")) {
                user.$club_id = map.get("club_id");
                mLeverModel.$club_id = map.get("club_id");
            } else {
                if(TextUtils.isEmpty(mLeverModel.$club_id)) {
                    user.$club_id = "0";
                }
                else
                {
                    user.$club_id = mLeverModel.$club_id;
                }
            }

            sendEvent(user,"core");

        }catch (Exception e)
        {
            AnalyticsUtils.showDLog(true,"game login event call exception");
        }
    }

    /**
     * perform it when the level changes
     *
     * @param map param
     * @see com.fenletix.analytics.AnalyticsManager#sendRegisterEvent(java.util.Map)
     */
    public void sendLeverUpEvent(Map<String, String> map) {

        // Dropped when the cache is full or before readiness.
        if (AnalyticsCollection.isCacheFull() || !isInited) {
            // deal no send
            return;
        }

        AnalyticsEventLeverUpModel model = new AnalyticsEventLeverUpModel();
        try{
            // Previous levels are read before refreshUserData saves the new ones. Example: saved
            // "9" and map user_lev "10" give $pre_lev 9 and $user_lev 10. The value is empty when
            // no earlier level was seen.
            if(!TextUtils.isEmpty(mLeverModel.$user_lev))
                model.$pre_lev = mLeverModel.$user_lev;
            else
                model.$pre_lev = "";
            
            if(!TextUtils.isEmpty(mLeverModel.$vip_lev))
                model.$pre_vip_lev = mLeverModel.$vip_lev;
            else
                model.$pre_vip_lev = "";

            if(refreshUserData(model, map, "105") == -1)
            {
                return;
            }

            if (map.containsKey("zhanli")) {
                model.$zhanli = map.get("zhanli");
            } else {
                model.$zhanli = "0";
            }

            sendEvent(model,"core");

        }catch (Exception e)
        {
            AnalyticsUtils.showDLog(true,"lever up event call exception");
        }
    }

    /**
     * perform it when a payment is made
     *
     * @param map param
     * @see com.fenletix.analytics.AnalyticsManager#sendRegisterEvent(java.util.Map)
     */
    public void sendPayEvent(Map<String, String> map) {

        // Dropped when the cache is full or before readiness.
        if (AnalyticsCollection.isCacheFull() || !isInited) {
            // deal no send
            return;
        }

        AnalyticsEventPayModel model = new AnalyticsEventPayModel();

        try {

            // String.valueOf(106) gives the event id "106".
            if(refreshUserData(model, map, String.valueOf(106)) == -1)
            {
                return;
            }

            // amount, order_id, recharge_channel, currency and is_success are required; a missing
            // one drops the event with a log line. The other pay fields default to "0" or empty,
            // and none of them is saved in mLeverModel.
            if (map.containsKey("amount")) {
                model.$amount = map.get("amount");
            } else {
                AnalyticsUtils.showDLog(true,106 + " event need amount lose");
                return;
            }

            if (map.containsKey("gold")) {
                model.$gold = map.get("gold");
            } else {
                model.$gold = "0";
            }

            if (map.containsKey("order_id")) {
                model.$order_id = map.get("order_id");
            } else {
                AnalyticsUtils.showDLog(true,106 + " event need order_id lose");
                return;
            }

            if (map.containsKey("recharge_channel")) {
                model.$recharge_channel = map.get("recharge_channel");
            } else {
                AnalyticsUtils.showDLog(true,106 + " event need recharge_channel lose");
                return;
            }

            if (map.containsKey("currency")) {
                model.$currency = map.get("currency");
            } else {
                AnalyticsUtils.showDLog(true,106 + " event need currency lose");
                return;
            }

            if (map.containsKey("product_name")) {
                model.$product_name = map.get("product_name");
            } else {
                model.$product_name = "0";
            }

            if (map.containsKey("product_ID")) {
                model.$product_ID = map.get("product_ID");
            } else {
                model.$product_ID = "0";
            }

            if (map.containsKey("sku")) {
                model.$sku = map.get("sku");
            } else {
                model.$sku = "0";
            }

            if (map.containsKey("is_success")) {
                model.$is_success = map.get("is_success");
            } else {
                AnalyticsUtils.showDLog(true,106 + " event need is_success lose");
                return;
            }

            if (map.containsKey("status")) {
                model.$status = map.get("status");
            } else {
                model.$status = "0";
            }

            if (map.containsKey("app_order_id")) {
                model.$app_order_id = map.get("app_order_id");
            } else {
                model.$app_order_id = "0";
            }

            if (map.containsKey("pay_currency")) {
                model.$pay_currency = map.get("pay_currency");
            } else {
                model.$pay_currency = "0";
            }

            if (map.containsKey("pay_amount")) {
                model.$pay_amount = map.get("pay_amount");
            } else {
                model.$pay_amount = "0";
            }

            if (map.containsKey("step_id")) {
                model.$step_id = map.get("step_id");
            } else {
                model.$step_id = "";
            }

            if (map.containsKey("step_name")) {
                model.$step_name = map.get("step_name");
            } else {
                model.$step_name = "";
            }

            if (map.containsKey("fenletix_order_id")) {
                model.$fenletix_order_id = map.get("fenletix_order_id");
            } else {
                model.$fenletix_order_id = "";
            }

            if (map.containsKey("sdk_account")) {
                model.$sdk_account = map.get("sdk_account");
            } else {
                model.$sdk_account = "";
            }

            if (map.containsKey("sdk_extend")) {
                model.$sdk_extend = map.get("sdk_extend");
            } else {
                model.$sdk_extend = "";
            }

            sendEvent(model, "core");
        }catch (Exception e)
        {
            AnalyticsUtils.showDLog(true, 106 + " event need call exception");
        }
    }

    /**
     * sends the pre (step) event, cached until init finished
     *
     * @param map param
     */
    public void sendPreEvent(Map<String,String> map){

        // Before readiness, the map is tagged and queued with the current time. After readiness, a
        // $start_time in the map, such as one stored while queued, wins over the current time.
        if (!isInited) {
            // deal before init
            map.put("supreme_event_type", "pre_event");
            saveDataBeforeSdkInit(map);
        } else {
            String startTime = String.valueOf(System.currentTimeMillis());
            if (map.containsKey("$start_time")) {
                startTime = map.get("$start_time");
            }
            sendStepAndNameEvent(map,String.valueOf(107),startTime);
        }
    }

    /**
     * Changes the caller's map in place and overwrites any $start_time the caller set.
     */
    private void saveDataBeforeSdkInit(Map<String,String> map){
        map.put("$start_time", String.valueOf(System.currentTimeMillis()));
        getBeforeInitDataList().add(map);
    }

    /**
     * Recreates the list when it is null, so callers always get a non-null list to add to.
     */
    public List<Map<String,String>> getBeforeInitDataList(){
        if(beforeInitDataList == null){
            beforeInitDataList = new ArrayList<>();
        }
        return beforeInitDataList;
    }

    /**
     * Builds step events for ids 107 and 108. step_id and step_name are required. Identity and
     * role fields prefer the saved mLeverModel value over the map, the reverse of the register and
     * login path, and default to "0". Nothing is saved back. There is no isInited check.
     */
    private void sendStepAndNameEvent(Map<String, String> map, String id, String startTime)
    {

        if (AnalyticsCollection.isCacheFull()) {
            // deal no send
            return;
        }

        AnalyticsEventPreModel pre = new AnalyticsEventPreModel();
        try{

            pre.$event_id = id;
            pre.$start_time = startTime;
            // The auto id is taken before the required-key checks, so a rejected step event still
            // uses a counter value.
            pre.$log_id = String.format("%s_%s_%s_%s", mAppId, mDeviceId, mKernBootTime, getAutoIncreaseId());

            if (map.keySet().contains("step_id")) {
                pre.$step_id = map.get("step_id");
            } else {
                AnalyticsUtils.showDLog(true, id + " event need step_id lose");
                return;
            }

            if (map.keySet().contains("step_name")) {
                pre.$step_name = map.get("step_name");
            } else {
                AnalyticsUtils.showDLog(true, id + " event need step_name lose");
                return;
            }

            if(!TextUtils.isEmpty(mLeverModel.$user_id))
                pre.$user_id = mLeverModel.$user_id;
            else if (map.containsKey("user_id"))
                pre.$user_id = map.get("user_id");
            else
                pre.$user_id = "0";

            if(!TextUtils.isEmpty(mLeverModel.$platform_uid))
                pre.$platform_uid = mLeverModel.$platform_uid;
            else if (map.containsKey("platform_uid"))
                pre.$platform_uid = map.get("platform_uid");
            else
                pre.$platform_uid = "0";

            if(!TextUtils.isEmpty(mLeverModel.$user_type))
                pre.$user_type = mLeverModel.$user_type;
            else if (map.containsKey("user_type"))
                pre.$user_type = map.get("user_type");
            else
                pre.$user_type = "0";

            if(!TextUtils.isEmpty(mLeverModel.$role_id))
                pre.$role_id = mLeverModel.$role_id;
            else if (map.containsKey("role_id"))
                pre.$role_id = map.get("role_id");
            else
                pre.$role_id = "0";

            if(!TextUtils.isEmpty(mLeverModel.$role_name))
                pre.$role_name = mLeverModel.$role_name;
            else if (map.containsKey("role_name"))
                pre.$role_name = map.get("role_name");
            else
                pre.$role_name = "0";

            sendEvent(pre, "core");

        }catch (Exception e)
        {
            AnalyticsUtils.showDLog(true, id + " event need call exception");
        }

    }

    /**
     * sends the novice guide (step) event
     *
     * @param map param
     */
    public void sendNoviceGuideEvent(Map<String,String> map){
        // Always uses the current time and never queues before readiness, unlike sendPreEvent.
        sendStepAndNameEvent(map,String.valueOf(108),String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Stores a custom event as core. event_id is required. The event continues even when
     * refreshUserData returns -1, carrying whatever fields it filled before stopping. The size
     * check runs on the whole caller map as JSON, and an oversized map drops the event.
     */
    public void sendCoreEventWithEventId(Map<String, String> map)
    {

        if (AnalyticsCollection.isCacheFull()) {
            // deal no send
            return;
        }

        AnalyticsEventCustomModel eventCustom = new AnalyticsEventCustomModel();

        try{

            if (!map.containsKey("event_id")) {
                AnalyticsUtils.showDLog(true, "event eventId lose");
                return;
            }

            // The caller's event_id value becomes $event_id through refreshRegisterOrLoginData,
            // which also saves identity values into mLeverModel.
            refreshUserData(eventCustom, map, map.get("event_id"));

            if (map.containsKey("event_name")) {
                eventCustom.$event_name = map.get("event_name");
            } else {
                eventCustom.$event_name = "";
            }

            if (map.containsKey("parameters")) {
                eventCustom.$params = map.get("parameters");
            } else {
                eventCustom.$params = "0";
            }

            // Copied into a String-to-Object map only to build the JSONObject for the size check.
            // The event itself carries parameters as the single $params string.
            Map<String, Object> paramMap = new HashMap<String, Object>();
            paramMap.putAll(map);

            if (AnalyticsUtils.isTooLarge(new JSONObject(paramMap).toString())) {
                return;
            }

            sendEvent(eventCustom, "core");
        }
        catch (Exception e)
        {
            AnalyticsUtils.showDLog(true,"custom event need para lose");
        }
    }

    /**
     * sends a custom non-core event, cached until init finished
     *
     * @param map param
     */
    public void sendCustomEvent(Map<String, String> map) {

        // Same steps as sendCoreEventWithEventId, but queued before readiness and stored as
        // no_core.
        if (!isInited) {
            // deal before init
            map.put("supreme_event_type", "custom_event");
            saveDataBeforeSdkInit(map);
            return;
        }

        if (AnalyticsCollection.isCacheFull()) {
            // deal no send
            return;
        }

        AnalyticsEventCustomModel eventCustom = new AnalyticsEventCustomModel();

        try{

            if (!map.containsKey("event_id")) {
                AnalyticsUtils.showDLog(true, "custom event eventId lose");
                return;
            }

            refreshUserData(eventCustom, map, map.get("event_id"));

            if (map.containsKey("event_name")) {
                eventCustom.$event_name = map.get("event_name");
            } else {
                eventCustom.$event_name = "";
            }

            if (map.containsKey("parameters")){
                eventCustom.$params = map.get("parameters");
            }
            else {
                eventCustom.$params = "0";
            }

            Map<String, Object> paramMap = new HashMap<String, Object>();
            paramMap.putAll(map);

            if (AnalyticsUtils.isTooLarge(new JSONObject(paramMap).toString())) {
                return;
            }

            sendEvent(eventCustom,"no_core");
        }
        catch (Exception e)
        {
            AnalyticsUtils.showDLog(true,"custom event need para lose");
        }
    }

    /**
     * Delegates to AnalyticsCollection.release and leaves the manager's fields, including
     * isInited, unchanged. A later init call therefore only logs.
     */
    public void release(){
        AnalyticsCollection.release();
    }
}
