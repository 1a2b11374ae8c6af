package com.tencent.ysdk.module.pay;

/**
 * Stand-in for Tencent YSDK's goods item (outside code, com.tencent.ysdk.module.pay.PayItem).
 */
public class PayItem {
    public String id;
    public String name;
    public String desc;
    public int price;
    public int num;
    public String unit;
}
