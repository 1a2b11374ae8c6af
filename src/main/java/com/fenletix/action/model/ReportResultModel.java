/*
 * Holds the fields describing one upload request and its response, as a plain mutable bean with a
 * getter and setter per field. Every field starts as an empty string or zero, so an unset value
 * never reads as null unless a caller sets null. os_type is fixed to "android" and has only a
 * getter.
 */
package com.fenletix.action.model;

/**
 * 上报的结果
 */
public class ReportResultModel {
    /**
     * Accessor names keep the leading $ of each field, as in get$event_id, so field and accessor
     * names match character for character.
     */
    private String $event_id = "";            // 上传的事件ID
    private long $start_time = 0;            // 请求开始时间
    private String $request_id = "";            // 请求ID
    private String $request_location = "";       // 请求地址，domain
    /**
     * The duration is an int, while the start and response timestamps beside it are long.
     */
    private int $response_took = 0;       // 请求消耗时间
    private long $response_time = 0;       // 响应时间
    private int $response_status = 0;            // 响应状态
    private String $request_device = "";   //请求设备
    private String $request_ip = "";   //请求IP
    private String $request_os_version = "";   //操作系统版本
    private String $request_network = "";   //网络类型
    /**
     * The sent-event count is an int, while the remaining count below it is a long.
     */
    private int $request_event_cnt = 0;   //上报事件个数
    private String $response_msg = ""; // 请求异常时，命中的异常
    private long $queue_remain_count = 0;//剩余的上报事件个数
    /**
     * Final with an initializer, so every instance reports "android"; no setter exists.
     */
    private final String os_type = "android";//客户端操作系统
    /**
     * Shares its name with the data_report_time key that DataBase.select writes into each content
     * JSON. Nothing in this class copies the value across.
     */
    private long data_report_time = 0;
    /**
     * app_id and data_report_time are the only settable fields without the $ prefix, so their
     * accessors use the getApp_id style.
     */
    private String app_id = "";//appid

    /**
     * Leaves every field at its initializer default.
     */
    public ReportResultModel() {
    }

    public String get$event_id() {
        return $event_id;
    }

    public void set$event_id(String $event_id) {
        this.$event_id = $event_id;
    }

    public long get$start_time() {
        return $start_time;
    }

    public void set$start_time(long $start_time) {
        this.$start_time = $start_time;
    }

    public String get$request_id() {
        return $request_id;
    }

    public void set$request_id(String $request_id) {
        this.$request_id = $request_id;
    }

    public String get$request_location() {
        return $request_location;
    }

    public void set$request_location(String $request_location) {
        this.$request_location = $request_location;
    }

    public int get$response_took() {
        return $response_took;
    }

    public void set$response_took(int $response_took) {
        this.$response_took = $response_took;
    }

    public long get$response_time() {
        return $response_time;
    }

    public void set$response_time(long $response_time) {
        this.$response_time = $response_time;
    }

    public int get$response_status() {
        return $response_status;
    }

    public void set$response_status(int $response_status) {
        this.$response_status = $response_status;
    }

    public String get$request_device() {
        return $request_device;
    }

    public void set$request_device(String $request_device) {
        this.$request_device = $request_device;
    }

    public String get$request_ip() {
        return $request_ip;
    }

    public void set$request_ip(String $request_ip) {
        this.$request_ip = $request_ip;
    }

    public String get$request_os_version() {
        return $request_os_version;
    }

    public void set$request_os_version(String $request_os_version) {
        this.$request_os_version = $request_os_version;
    }

    public String get$request_network() {
        return $request_network;
    }

    public void set$request_network(String $request_network) {
        this.$request_network = $request_network;
    }

    public int get$request_event_cnt() {
        return $request_event_cnt;
    }

    public void set$request_event_cnt(int $request_event_cnt) {
        this.$request_event_cnt = $request_event_cnt;
    }

    public String get$response_msg() {
        return $response_msg;
    }

    public void set$response_msg(String $response_msg) {
        this.$response_msg = $response_msg;
    }

    public long get$queue_remain_count() {
        return $queue_remain_count;
    }

    /**
     * The setters accept any value without checks, including negative counts and null strings.
     */
    public void set$queue_remain_count(long $queue_remain_count) {
        this.$queue_remain_count = $queue_remain_count;
    }

    public String getOs_type() {
        return os_type;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public long getData_report_time() {
        return data_report_time;
    }

    /**
     * Takes a long like the other timestamps; nothing here fills it automatically.
     */
    public void setData_report_time(long data_report_time) {
        this.data_report_time = data_report_time;
    }
}
