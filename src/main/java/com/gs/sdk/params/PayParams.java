/*
 * Mutable payment request passed to the pay plugin and to order creation. GSCheckResult serializes
 * it with fastjson through these getters, so property names such as productId become field names
 * in the create-order request. By fastjson's default, String fields left null are omitted from
 * that request rather than sent as null.
 */
package com.gs.sdk.params;

/**
 * 支付参数（fastjson 序列化用 getter/setter）
 */
public class PayParams {
    //价格（分）
    private int price;
    //商品ID
    private String productId;
    private String productName;
    private String productDesc;
    //CP 透传参数
    private String extension;
    //币种
    private String currencyCode;
    //GS 订单号
    private String orderId;
    //GS 服务器下单返回的扩展参数
    private String serverExtension;
    //支付回调地址
    private String payNotifyUrl;

    /**
     * Price is an int in hundredths of the currency unit, so 600 means 6.00. fastjson writes it as
     * a JSON number, not text.
     */
    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getServerExtension() {
        return serverExtension;
    }

    public void setServerExtension(String serverExtension) {
        this.serverExtension = serverExtension;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    @Override
    public String toString() {
        // Meant for logs. Unset strings print as the text null, and only price appears without
        // quotes. A new field shows up here only if it is added by hand.
        return "PayParams{" +
                "price=" + price +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", extension='" + extension + '\'' +
                ", currencyCode='" + currencyCode + '\'' +
                ", orderId='" + orderId + '\'' +
                ", serverExtension='" + serverExtension + '\'' +
                ", payNotifyUrl='" + payNotifyUrl + '\'' +
                '}';
    }
}
