/*
 * Picks a validator for an SDK method name and defines the single check every validator
 * implements. getProcessorForMethod builds a fresh name-to-validator table on each call, looks the
 * name up, and falls back to a validator that accepts anything. Callers get null only for a null
 * or blank name.
 */
package com.gs.sdk.plugin.check.processor;

import com.gs.sdk.plugin.check.DataValidResult;
import com.gs.sdk.plugin.check.processor.impl.DefaultValidProcessor;
import com.gs.sdk.plugin.check.processor.impl.LastServerValidProcessor;
import com.gs.sdk.plugin.check.processor.impl.PayValidProcessor;
import com.gs.sdk.plugin.check.processor.impl.PermissionValidProcessor;
import com.gs.sdk.plugin.check.processor.impl.QueryValidProcessor;
import com.gs.sdk.plugin.check.processor.impl.RoleValidProcessor;
import com.gs.sdk.plugin.check.processor.impl.TrackValidProcessor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public interface ValidMethodProcessor {

    static ValidMethodProcessor getProcessorForMethod(String methodName){
        if (methodName==null||methodName.trim().isEmpty()){
            return null;
        }
        // The lookup uses the untrimmed name and is case-sensitive, so " pay" or "Pay" gets the
        // default validator.
        ValidMethodProcessor methodProcessor= initProcessorMap().get(methodName);
        if (methodProcessor==null){
            methodProcessor=new DefaultValidProcessor();
        }
        return methodProcessor;
    }

    static Map<String,ValidMethodProcessor>initProcessorMap(){
        // Several names share one validator class: enterGame, createRole and levelUp all use role
        // checks. Each put creates a new instance.
        Map<String,ValidMethodProcessor> methodProcessorMap=new ConcurrentHashMap<>();
        methodProcessorMap.put("pay",new PayValidProcessor());
        methodProcessorMap.put("enterGame",new RoleValidProcessor());
        methodProcessorMap.put("createRole",new RoleValidProcessor());
        methodProcessorMap.put("levelUp",new RoleValidProcessor());
        methodProcessorMap.put("queryProductDetails",new QueryValidProcessor());
        methodProcessorMap.put("track",new TrackValidProcessor());
        methodProcessorMap.put("serverList",new LastServerValidProcessor());
        methodProcessorMap.put("lastServerInfo",new LastServerValidProcessor());
        methodProcessorMap.put("request",new PermissionValidProcessor());

        return methodProcessorMap;
    }

    DataValidResult checkProcess(Map<String, Object> paramMap);
}
