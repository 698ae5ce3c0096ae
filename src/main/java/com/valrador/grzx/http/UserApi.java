/*
 * Builds the param maps for account and credit query calls and passes each to RequestManager.send
 * with a fixed request code, response class and path. The first five methods send signed calls,
 * which go to the gateway with a dotted method name. The two credit query calls are unsigned and
 * post to the API base URL plus the path. Request codes repeat: 1 is used by login, setPassword
 * and queryCredit, and 2 by register and getQueryCreditUrl. A callback shared between those calls
 * therefore cannot tell them apart by code alone.
 */
package com.valrador.grzx.http;

import android.app.Activity;
import android.text.TextUtils;

import com.valrador.grzx.bean.BaseResponse;
import com.valrador.grzx.bean.BasicInfo;
import com.valrador.grzx.bean.LoginResult;
import com.valrador.grzx.bean.QueryCreditUrlResult;
import com.valrador.grzx.bean.VerCodeResult;
import com.valrador.grzx.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class UserApi {
    public static void login(Activity activity, RequestManager.ResultCallback callback, RequestManager requestManager, String phoneNumber, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phoneNumber);
        params.put("password", password);
        // channel and system identify the client app and OS. Only login and register send them.
        params.put("channel", CommonUtils.getAppName(activity));
        params.put("system", CommonUtils.getSystemName());

        requestManager.send(activity, 1, callback, params, null, LoginResult.class, "account/login.do", true, true);
    }

    public static void register(Activity activity, RequestManager.ResultCallback callback, RequestManager requestManager, String phoneNumber, String verificationCode, String invitationId) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phoneNumber);
        params.put("verifyCode", verificationCode);
        params.put("invitationCode", invitationId);
        params.put("system", CommonUtils.getSystemName());
        params.put("channel", CommonUtils.getAppName(activity));

        requestManager.send(activity, 2, callback, params, null, LoginResult.class, "account/do_register.do", true, true);
    }

    public static void sendVerifyCode(Activity activity, RequestManager.ResultCallback callback, RequestManager requestManager, String phoneNumber, String captcha) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phoneNumber);
        // The captcha entry is added only when a value is given. A null captcha sends just the
        // mobile number.
        if (captcha != null) {
            params.put("captcha", captcha);
        }

        requestManager.send(activity, 3, callback, params, null, VerCodeResult.class, "account/send_verify_code.do", true, true);
    }

    public static void setPassword(Activity activity, RequestManager.ResultCallback callback, RequestManager requestManager, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("password", password);

        // This call reuses request code 1 and parses the reply as a plain BaseResponse.
        requestManager.send(activity, 1, callback, params, null, BaseResponse.class, "account/set_password.do", true, true);
    }

    public static void getBasicInfo(Activity activity, RequestManager.ResultCallback callback, RequestManager requestManager) {
        // The params are null because send supplies an empty map, which doRequest then fills with
        // the common and signing fields.
        requestManager.send(activity, 4, callback, null, null, BasicInfo.class, "roleInfo/getBasicInfo.do", true, true);
    }

    //查询征信
    public static void queryCredit(Activity activity, RequestManager.ResultCallback callback, RequestManager requestManager, String[] params) {
        Map<String, String> credits = new HashMap<>();

        // A non-null array must hold at least five entries, read by position as card id, real
        // name, password, user name and report id.
        if(params!=null) {
            // TextUtils.equals tolerates null. Each entry is kept only if it is not the literal
            // "undefined", not null and not empty.
            if (!TextUtils.equals("undefined", params[0]) && params[0] != null && !params[0].isEmpty()) {
                credits.put("userCardId", params[0]);
            }

            if (!TextUtils.equals("undefined", params[1]) && params[1] != null && !params[1].isEmpty()) {
                credits.put("realName", params[1]);
            }

            if (!TextUtils.equals("undefined", params[2]) && params[2] != null && !params[2].isEmpty()) {
                credits.put("userPassword", params[2]);
            }

            if (!TextUtils.equals("undefined", params[3]) && params[3] != null && !params[3].isEmpty()) {
                credits.put("userName", params[3]);
            }

            if (!TextUtils.equals("undefined", params[4]) && params[4] != null && !params[4].isEmpty()) {
                credits.put("reportId", params[4]);
            }
        }

        // If no entry survives the checks, no request is sent and the callback is never invoked.
        if(credits.size()>0) {
            // The reply is parsed as BasicInfo under request code 1.
            requestManager.send(activity, 1, callback, credits, null, BasicInfo.class, "userCredit/queryCredit.do", false, true);
        }
    }

    //查询征信Url
    public static void getQueryCreditUrl(Activity activity, RequestManager.ResultCallback callback, RequestManager requestManager) {
        Map<String, String> params=new HashMap<>();
        // doRequest adds "version" only to signed calls, so this unsigned request supplies it
        // itself.
        params.put("version", CommonUtils.getVersionName());

        requestManager.send(activity, 2, callback, params, null, QueryCreditUrlResult.class, "userCredit/getQueryCreditUrl.do", false, true);
    }
}
