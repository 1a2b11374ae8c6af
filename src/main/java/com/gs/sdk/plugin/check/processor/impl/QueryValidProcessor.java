/*
 * Validates a product query by checking only the type of "products". A List or an org.json
 * JSONArray passes; anything else, including a missing key, returns a type message.
 */
package com.gs.sdk.plugin.check.processor.impl;

import com.gs.sdk.plugin.check.DataValidResult;
import com.gs.sdk.plugin.check.processor.ValidMethodProcessor;
import com.gs.sdk.utils.LogUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class QueryValidProcessor implements ValidMethodProcessor {

    @Override
    public DataValidResult checkProcess(Map<String, Object> paramMap) {
        // Logs the value's class, or null when the value is absent, before the check.
        LogUtils.d("查询商品信息类型：【"+String.valueOf(paramMap.get("products") == null ? null : paramMap.get("products").getClass())+"】");
        if(!(paramMap.get("products") instanceof List)&&!(paramMap.get("products") instanceof JSONArray)){
            return new DataValidResult(true, "温馨提示：参数【products】类型错误，请检查是否为List或JSONArray类型");
        }
        return new DataValidResult(true, "");
    }
}
