/*
 * Validates the role data sent by enterGame, createRole and levelUp. serverId must parse as an
 * int, roleId and roleLevel must be non-empty, and createTime must parse as a long. The checks run
 * in that order, and the first failure returns its message.
 */
package com.gs.sdk.plugin.check.processor.impl;

import com.gs.sdk.plugin.check.DataValidResult;
import com.gs.sdk.plugin.check.DataValidTools;
import com.gs.sdk.plugin.check.processor.ValidMethodProcessor;

import java.util.Map;

public class RoleValidProcessor implements ValidMethodProcessor {
    @Override
    public DataValidResult checkProcess(Map<String, Object> paramMap) {
        if (!DataValidTools.checkParameter(paramMap, "serverId")) {
            return new DataValidResult(true, "温馨提示：你传入的角色参数【serverId】为空，角色参数【serverId】为必传参数，不可为空");
        }
        if (!DataValidTools.checkIntegerParameter(paramMap, "serverId")) {
            return new DataValidResult(true, "温馨提示：你传入的支付参数【serverId】出现错误，支付参数【serverId】为整数或者整数字符串");
        }

        if (!DataValidTools.checkParameter(paramMap, "roleId")) {
            return new DataValidResult(true, "温馨提示：你传入的角色参数【roleId】为空，角色参数【roleId】为必传参数，不可为空");
        }

        // roleLevel is only checked for presence, so "abc" passes.
        if (!DataValidTools.checkParameter(paramMap, "roleLevel")) {
            return new DataValidResult(true, "温馨提示：你传入的角色参数【roleLevel】为空，角色参数【roleLevel】为必传参数，不可为空");
        }
        if (!DataValidTools.checkParameter(paramMap, "createTime")) {
            return new DataValidResult(true, "温馨提示：你传入的角色参数【createTime】为空，角色参数【createTime】为必传参数，不可为空");
        }
        // Values such as 1700000000000 pass this long parse even though they exceed int range.
        if (!DataValidTools.checkLongParameter(paramMap, "createTime")) {
            return new DataValidResult(true, "温馨提示：你传入的支付参数【createTime】出现错误，支付参数【createTime】为Long或者Long字符串");
        }
        return new DataValidResult(true, "");
    }
}
