/*
 * Validator for track calls; checkProcess accepts every map without reading it.
 */
package com.gs.sdk.plugin.check.processor.impl;

import com.gs.sdk.plugin.check.DataValidResult;
import com.gs.sdk.plugin.check.processor.ValidMethodProcessor;

import java.util.Map;

public class TrackValidProcessor implements ValidMethodProcessor {

    int[] trackTypes ={0,1,2};

    /**
     * Linear scan that returns true at the first element equal to targetValue; an empty array
     * gives false.
     */
    public boolean contains(int[] arr, int targetValue) {
        for(int s: arr){
            if(s == targetValue)
                return true;
        }
        return false;
    }

    @Override
    public DataValidResult checkProcess(Map<String, Object> paramMap) {
        return new DataValidResult(true, "");
    }
}
