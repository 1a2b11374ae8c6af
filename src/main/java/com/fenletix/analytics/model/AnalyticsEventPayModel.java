/*
 * A payment record on top of the user event, carrying order, channel, amount, currency, success
 * flag, product, SKU, status, the real paid amount and currency, step and SDK extras. All money
 * values are Strings, so amounts keep whatever text the caller supplies.
 */
package com.fenletix.analytics.model;

public class AnalyticsEventPayModel extends AnalyticsEventUserModel {
    public String $order_id;
    public String $recharge_channel;//充值渠道
    public String $amount;//充值金额
    public String $currency;//充值货币
    public String $is_success;//是否成功
    public String $gold;//货币
    public String $product_name;//商品名
    public String $product_ID;//商品ID
    public String $sku;//充值商品
    public String $status;//支付状态
    public String $app_order_id;//第三方sdk支付订单
    public String $pay_amount;//真实支付金额
    public String $pay_currency;//真实支付货币
    public String $step_id;
    public String $step_name;
    public String $fenletix_order_id;
    public String $sdk_extend;//sdk额外参数
    public String $sdk_account;//sdk账号


    /**
     * Defaults most fields to "", but $order_id, $recharge_channel, $amount, $currency and
     * $is_success stay null until set.
     */
    public AnalyticsEventPayModel() {
        $gold = "";
        $product_name = "";
        $product_ID = "";
        $sku = "";
        $status = "";
        $app_order_id = "";
        $pay_amount = "";
        $pay_currency = "";
        $step_id = "";
        $step_name = "";
        $fenletix_order_id = "";
        $sdk_extend = "";
        $sdk_account = "";
    }
}
