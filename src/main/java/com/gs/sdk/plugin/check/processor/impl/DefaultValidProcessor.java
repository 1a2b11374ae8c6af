/*
 * Fallback validator for method names with no table entry: it ignores the map and returns an empty
 * message.
 */
package com.gs.sdk.plugin.check.processor.impl;

import com.gs.sdk.plugin.check.DataValidResult;
import com.gs.sdk.plugin.check.processor.ValidMethodProcessor;

import java.util.Map;

public class DefaultValidProcessor implements ValidMethodProcessor {

    @Override
    public DataValidResult checkProcess(Map<String, Object> paramMap) {
        return new DataValidResult(true, "");
    }
}
