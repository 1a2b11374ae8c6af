/*
 * Validates a paging request for server lists. areaId, pageNum and pageSize must each be present,
 * non-empty and parse as an int. They are checked in that order, and the first failure returns its
 * message.
 */
package com.gs.sdk.plugin.check.processor.impl;

import com.gs.sdk.plugin.check.DataValidResult;
import com.gs.sdk.plugin.check.DataValidTools;
import com.gs.sdk.plugin.check.processor.ValidMethodProcessor;

import java.util.Map;

public class LastServerValidProcessor implements ValidMethodProcessor {
    @Override
    public DataValidResult checkProcess(Map<String, Object> paramMap) {
        // Every return here passes true as the first argument; only the message tells a failure
        // apart from success, which carries an empty one.
        if (!DataValidTools.checkParameter(paramMap, "areaId")) {
            return new DataValidResult(true, "温馨提示：你传入的参数【areaId】为空，参数【areaId】为必传参数，不可为空");
        }
        if (!DataValidTools.checkIntegerParameter(paramMap, "areaId")) {
            return new DataValidResult(true, "温馨提示：你传入的参数【areaId】出现错误，参数【areaId】为整数或者整数字符串");
        }
        if (!DataValidTools.checkParameter(paramMap, "pageNum")) {
            return new DataValidResult(true, "温馨提示：你传入的参数【pageNum】为空，参数【pageNum】为必传参数，不可为空");
        }
        if (!DataValidTools.checkIntegerParameter(paramMap, "pageNum")) {
            return new DataValidResult(true, "温馨提示：你传入的参数【pageNum】出现错误，参数【pageNum】为整数或者整数字符串");
        }
        if (!DataValidTools.checkParameter(paramMap, "pageSize")) {
            return new DataValidResult(true, "温馨提示：你传入的参数【pageSize】为空，参数【pageSize】为必传参数，不可为空");
        }
        if (!DataValidTools.checkIntegerParameter(paramMap, "pageSize")) {
            return new DataValidResult(true, "温馨提示：你传入的参数【pageSize】出现错误，参数【pageSize】为整数或者整数字符串");
        }
        // Zero or negative numbers pass, since only parsing is checked; for example, pageSize "-5"
        // is accepted.
        return new DataValidResult(true, "");
    }
}
