/*
 * Static state shared by the analytics module: the event database, the packing and deleting of
 * upload batches, and one upload schedule each for core and no-core events. Before init, adds
 * return "-1", reads return empty lists and the cache counts as full. Upload actions join the
 * schedule through onUploadStart and the awake calls, so a round lasts until the upload it
 * launched has answered.
 */
package com.fenletix.analytics;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.fenletix.analytics.model.AnalyticsDBModel;
import com.fenletix.analytics.model.AnalyticsDataModel;
import com.fenletix.analytics.utils.AnalyticsUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据存储与上报调度: stores rows in AnalyticsDataBase and runs the two upload runnables of
 * AnalyticsManager on the main looper. A stream's next round is due one interval after its previous
 * round ended; a round that started an upload ends only when awakeRemoteCoreTask /
 * awakeRemoteNoCoreTask is called for it. The interval (getCurrentCoreTime / getCurrentTime) is
 * read again whenever a round falls due, so the no-core back-off of EventNoCoreResultManager
 * takes effect on the next round.
 */
public class AnalyticsCollection {

    /**
     * AnalyticsDataBase.insert refuses rows once a table holds this many.
     */
    static final int MAX_CACHE_COUNT = 100000;

    /**
     * Event id of the result events made after each upload; packSendServerModel also uses it to
     * tell whether a batch holds only result events.
     */
    public static final String RESULT_EVENT_ID = "199";

    private static volatile AnalyticsDataBase mDataBase;
    private static volatile Handler mHandler;
    private static volatile RemoteTask mCoreTask;
    private static volatile RemoteTask mNoCoreTask;

    private AnalyticsCollection() {
    }

    /**
     * Keeps only the database; the activity is used for its application context and is not held.
     */
    public static void init(Activity activity) {
        if (activity == null) {
            return;
        }
        mDataBase = AnalyticsDataBase.getInstance(activity.getApplicationContext());
    }

    /**
     * The first round of each stream runs one interval after this call. Calling it again replaces
     * the runnables.
     */
    public static synchronized void start(Runnable noCore, Runnable core) {
        // Old tasks are unscheduled and dropped first; a run of an old task that is still queued
        // returns at once because it is no longer the current task.
        stopTasks();
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mCoreTask = new RemoteTask(true, core);
        mNoCoreTask = new RemoteTask(false, noCore);
        // roundEnd sets lastEnd to now, so the first round is due one interval from here.
        mCoreTask.roundEnd();
        mNoCoreTask.roundEnd();
    }

    /**
     * Called by the upload actions when they start a request. Counts only when it happens inside a
     * round of that stream; then the round waits for its awake call.
     */
    public static void onUploadStart(String coreType) {
        RemoteTask task = "core".equals(coreType) ? mCoreTask : mNoCoreTask;
        // inRound is true only while the round's runnable runs on the main thread, so only an
        // upload started synchronously inside it holds the round open.
        if (task != null && task.inRound) {
            task.uploading = true;
        }
    }

    public static void awakeRemoteCoreTask() {
        awake(mCoreTask);
    }

    public static void awakeRemoteNoCoreTask() {
        awake(mNoCoreTask);
    }

    /**
     * An awake with no upload of that stream pending (e.g. the launch upload) changes nothing.
     */
    private static void awake(final RemoteTask task) {
        if (task == null || mHandler == null) {
            return;
        }
        // Posted to the main looper because network callbacks arrive on other threads, and the
        // flag must change on the thread that runs the rounds.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (task.uploading) {
                    task.uploading = false;
                    task.roundEnd();
                }
            }
        });
    }

    /**
     * Returns the new row id as text, "-1" when it was not stored.
     */
    public static String addData(AnalyticsDBModel model) {
        if (mDataBase == null || model == null) {
            AnalyticsUtils.showDLog(true, "addData failed, collection not init");
            return "-1";
        }
        return String.valueOf(mDataBase.insert(model));
    }

    /**
     * True before init, or when the core or the no-core table holds MAX_CACHE_COUNT rows.
     */
    public static boolean isCacheFull() {
        if (mDataBase == null) {
            return true;
        }
        return mDataBase.getAllCount("core") >= MAX_CACHE_COUNT
                || mDataBase.getAllCount("no_core") >= MAX_CACHE_COUNT;
    }

    /**
     * At most 50 rows of the table of type.
     */
    public static List<AnalyticsDBModel> getDBEventDataWithCoreType(String type) {
        if (mDataBase == null) {
            return new ArrayList<>();
        }
        return mDataBase.selectWithCoreType(type);
    }

    /**
     * {type: JSON array text of the rows' events as objects, "isAllResultEvent": "1"}. The flag is
     * "0" when every row is itself a result event (199), so uploading them makes no new one.
     */
    public static Map<String, Object> packSendServerModel(List<AnalyticsDBModel> models, String type) {
        JSONArray array = new JSONArray();
        boolean isAllResultEvent = true;
        if (models != null) {
            for (AnalyticsDBModel model : models) {
                // Rows with no event text are skipped and count neither way for the flag.
                if (model == null || TextUtils.isEmpty(model.event)) {
                    continue;
                }
                array.add(covertDbModelToReportString(model.event, null));
                if (!isResultEvent(model.event)) {
                    isAllResultEvent = false;
                }
            }
        }
        Map<String, Object> map = new HashMap<>();
        map.put(type, array.toJSONString());
        // Example: two rows that both have event id 199 give 0; one 199 row and one other row give
        // 1; an empty batch gives 1.
        map.put("isAllResultEvent", (isAllResultEvent && !array.isEmpty()) ? "0" : "1");
        return map;
    }

    private static boolean isResultEvent(String event) {
        try {
            // Text that is not a JSON object, or that has no event_info, throws or yields null,
            // and the row is treated as not a result event.
            JSONObject eventInfo = JSON.parseObject(event).getJSONObject("event_info");
            return eventInfo != null && RESULT_EVENT_ID.equals(eventInfo.getString("$event_id"));
        } catch (Exception e) {
            return false;
        }
    }

    public static List<String> getDeleteDataSession(List<AnalyticsDBModel> models, String type) {
        List<String> sessions = new ArrayList<>();
        if (models == null) {
            return sessions;
        }
        for (AnalyticsDBModel model : models) {
            // Rows without a session id are left out, so they are not deleted with the batch.
            if (model != null && model.sessionId != null) {
                sessions.add(model.sessionId);
            }
        }
        return sessions;
    }

    public static void deleteDBEventData(List<String> sessions, String type) {
        // Nothing happens before init or for an empty list.
        if (mDataBase == null || sessions == null || sessions.isEmpty()) {
            return;
        }
        AnalyticsUtils.showDLog("delete " + type + " rows: " + sessions.size());
        mDataBase.delete(sessions, type);
    }

    /**
     * One element of an upload: the data model ({base_info, event_info, extra_info}) as a JSON
     * object, so the collector gets an array of objects (as the action plug-in's Collection sends).
     * Without a model the stored event text dbEvent is parsed.
     */
    public static JSONObject covertDbModelToReportString(String dbEvent, AnalyticsDataModel model) {
        // A model is serialised and parsed back; otherwise the stored text is parsed, and text
        // that is not a JSON object throws, which packSendServerModel does not catch.
        return JSON.parseObject(model != null ? JSON.toJSONString(model) : dbEvent);
    }

    /**
     * Stops the rounds and closes the database; rows stay stored.
     */
    public static synchronized void release() {
        stopTasks();
        if (mDataBase != null) {
            mDataBase.close();
        }
    }

    /**
     * Nulling the tasks, not only unscheduling them, also makes later upload starts and awake
     * calls for the old streams do nothing.
     */
    private static void stopTasks() {
        if (mHandler != null) {
            if (mCoreTask != null) {
                mHandler.removeCallbacks(mCoreTask);
            }
            if (mNoCoreTask != null) {
                mHandler.removeCallbacks(mNoCoreTask);
            }
        }
        mCoreTask = null;
        mNoCoreTask = null;
    }

    /**
     * One stream's rounds; runs on the main looper.
     */
    private static class RemoteTask implements Runnable {
        private final boolean isCore;
        private final Runnable report;
        volatile boolean inRound = false;
        /**
         * Set by onUploadStart during a round and cleared by the awake post; while it is true the
         * round stays open and no run is scheduled.
         */
        volatile boolean uploading = false;
        /**
         * Uptime in ms at which the last round ended; the next round is due one interval later.
         */
        private long lastEnd;

        RemoteTask(boolean isCore, Runnable report) {
            this.isCore = isCore;
            this.report = report;
        }

        private long interval() {
            return isCore ? AnalyticsManager.getInstance().getCurrentCoreTime()
                    : AnalyticsManager.getInstance().getCurrentTime();
        }

        /**
         * Due when an interval, read now, has passed since the previous round ended.
         */
        @Override
        public void run() {
            if (this != (isCore ? mCoreTask : mNoCoreTask)) {
                return;
            }
            // Example: lastEnd is 10000 and the interval is now 60000 after a back-off; a run
            // posted for 40000 finds 30000 left, so it waits again instead of running early.
            long left = lastEnd + interval() - SystemClock.uptimeMillis();
            if (left > 0) {
                mHandler.postDelayed(this, left);
                return;
            }
            // Cleared first so that a flag left from an earlier round cannot keep this one open.
            uploading = false;
            inRound = true;
            try {
                if (report != null) {
                    report.run();
                }
            } catch (Exception e) {
                AnalyticsUtils.showDLog(true, (isCore ? "core" : "no_core") + " round exception: " + e.getMessage());
                // An exception ends the round at once even if an upload had started, so that
                // upload's later awake finds nothing to do.
                uploading = false;
            } finally {
                inRound = false;
            }
            // When an upload started, the round stays open and no run is scheduled until the awake
            // post calls roundEnd.
            if (!uploading) {
                roundEnd();
            }
        }

        void roundEnd() {
            lastEnd = SystemClock.uptimeMillis();
            // Removes any pending run first, so each task has only one queued run; uptimeMillis is
            // the clock postDelayed uses.
            mHandler.removeCallbacks(this);
            mHandler.postDelayed(this, interval());
        }
    }
}
