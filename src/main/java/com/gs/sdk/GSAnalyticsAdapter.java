/*
 * Every hook has an empty body, so a plugin that extends this class and overrides nothing records
 * nothing. Most reports come in a plain form and a form with an extra text argument, and the pay
 * hooks take order id, product id, price and currency as text, so a plugin overrides whichever
 * variants it uses.
 */
package com.gs.sdk;

/**
 * 统计插件的基类（插件类型 3），各方法默认不做任何事，插件按需覆盖
 */
public class GSAnalyticsAdapter {

    public void delayInitSDK() {
    }

    public void requestEvent() {
    }

    public void login() {
    }

    public void login(String value) {
    }

    public void create() {
    }

    public void create(String value) {
    }

    public void logout() {
    }

    public void logout(String value) {
    }

    public void levelUp(String value) {
    }

    public void levelUp(String value, String lev) {
    }

    public void event(String event, String content) {
    }

    public void preEvent(String preId) {
    }

    public void payFailed(String orderId, String productId, String price, String currency) {
    }

    public void payFailed(String orderId, String productId, String price, String currency, String extra) {
    }

    public void payComplete(String orderId, String productId, String price, String currency) {
    }

    public void payComplete(String orderId, String productId, String price, String currency, String extra) {
    }
}
