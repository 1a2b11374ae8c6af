/*
 * Validates a permission request: the "permissions" key must be present and its text non-empty,
 * otherwise a message is returned.
 */
package com.gs.sdk.plugin.check.processor.impl;

import com.gs.sdk.plugin.check.DataValidResult;
import com.gs.sdk.plugin.check.DataValidTools;
import com.gs.sdk.plugin.check.processor.ValidMethodProcessor;

import java.util.Map;

public class PermissionValidProcessor implements ValidMethodProcessor {
    @Override
    public DataValidResult checkProcess(Map<String, Object> paramMap) {
        // An empty java.util list passes, because its text form "[]" is not empty.
        if (!DataValidTools.checkParameter(paramMap, "permissions")) {
            return new DataValidResult(true, "温馨提示：你传入的参数【permission】为空，参数【permission】为必传参数，不可为空");
        }
        return new DataValidResult(true, "");
    }
}
