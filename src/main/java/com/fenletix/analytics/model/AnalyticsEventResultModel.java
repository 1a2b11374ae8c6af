package com.fenletix.analytics.model;

/**
 * Server response to an upload. Unset numeric fields read 0 and unset strings read null, since no
 * constructor assigns them.
 */
public class AnalyticsEventResultModel extends AnalyticsEventBaseModel {
    public int $response_status;//服务返回状态码
    public String $response_msg;//服务返回信息
    public long $response_time;//服务返回时间戳
    public int $response_took;//上报传输时间
    public int $request_event_cnt;//日志消息数量
    public int $queue_remain_count;//队列缓存量
    public String $request_os_version;//服务器OS版本号
    public String $request_time;//服务器用户请求时间
    public String $request_device;//服务器用户请求设备号
    public String $request_id;//服务器用户请求id
    public String $os_type;//系统类型
    public String $app_id;//app id
    public String $request_location;
    public String $report_network;


}
