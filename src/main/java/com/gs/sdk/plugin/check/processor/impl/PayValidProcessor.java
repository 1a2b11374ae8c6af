/*
 * Validates a payment request in two stages. First, the role stored on the GSUser singleton must
 * exist and have a non-empty roleID and an integer roleLevel. Then the map's price must be an
 * integer and its productId non-empty. The first failing check returns its message, so role errors
 * hide price errors.
 */
package com.gs.sdk.plugin.check.processor.impl;

import android.text.TextUtils;

import com.gs.sdk.FENLETIX;
import com.gs.sdk.params.RoleParams;
import com.gs.sdk.plugin.GSUser;
import com.gs.sdk.plugin.check.DataValidResult;
import com.gs.sdk.plugin.check.DataValidTools;
import com.gs.sdk.plugin.check.processor.ValidMethodProcessor;
import com.gs.sdk.utils.LogUtils;

import java.util.Map;

public class PayValidProcessor implements ValidMethodProcessor {
    @Override
    public DataValidResult checkProcess(Map<String, Object> paramMap) {
        RoleParams roleParams=GSUser.getInstance().getRoleParams();
        if(roleParams==null){
            return new DataValidResult(true, "温馨提示：没检测到角色信息，请先调用【进入游戏】或【创建角色】或【角色升级】等方法上传角色信息");
        }
        if(TextUtils.isEmpty(roleParams.getRoleID())){
            return new DataValidResult(true, "温馨提示：角色信息的【roleID】为空，请检查【进入游戏】或【创建角色】或【角色升级】等方法上传的角色信息是否合规");
        }
        if(TextUtils.isEmpty(roleParams.getRoleLevel())){
            return new DataValidResult(true, "温馨提示：角色信息的【roleLevel】为空，请检查【进入游戏】或【创建角色】或【角色升级】等方法上传的角色信息是否合规");
        }

        // Any Throwable from parsing is logged as a warning before the message is returned, for
        // example for roleLevel "10a".
        try{
            Integer.parseInt(roleParams.getRoleLevel());
        }catch (Throwable throwable){
            LogUtils.w(FENLETIX.getInstance().printErrorInfo(throwable));
            return new DataValidResult(true, "温馨提示：角色信息的【roleLevel】为非整数，请检查【进入游戏】或【创建角色】或【角色升级】等方法上传的角色信息是否合规");
        }

        if (!DataValidTools.checkParameter(paramMap, "price")) {
            return new DataValidResult(true, "温馨提示：你传入的角色参数【price】为空，角色参数【price】为必传参数，不可为空");
        }
        // A price such as "6.00" or "600.5" fails here; only whole numbers within int range pass.
        if (!DataValidTools.checkIntegerParameter(paramMap, "price")) {
            return new DataValidResult(true, "你传入的支付参数【price】出现错误，支付参数【price】为整数或者整数字符串");
        }
        // productId is only checked for presence, not for format.
        if (!DataValidTools.checkParameter(paramMap, "productId")) {
            return new DataValidResult(true, "温馨提示：你传入的角色参数【productId】为空，角色参数【productId】为必传参数，不可为空");
        }
        return new DataValidResult(true, "");
    }
}
