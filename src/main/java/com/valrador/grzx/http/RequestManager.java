/*
 * Acts as the single shared entry point that adds common fields to request params, signs gateway
 * calls, queues them on Volley and routes replies to a ResultCallback. send supplies a map when
 * none is given and calls doRequest. doRequest adds session, device and version fields, then
 * either signs the map and targets the gateway URL or targets the API base URL plus the path. Each
 * non-empty reply, from doRequest or sendGet, goes through handleResponse, which reads the JSON
 * "code". One code clears the login and opens the login screen, and another fetches the server
 * time and replays the original request. Any other code is parsed with Gson into the caller's
 * response class.
 */
package com.valrador.grzx.http;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.valrador.grzx.ApiConstants;
import com.valrador.grzx.AppContext;
import com.valrador.grzx.R;
import com.valrador.grzx.base.BaseActivity;
import com.valrador.grzx.bean.InitTimeResult;
import com.valrador.grzx.login.LoginActivity;
import com.valrador.grzx.util.CommonUtils;
import com.valrador.grzx.util.Logger;
import com.valrador.grzx.util.SignUtils;
import com.valrador.grzx.util.SystemUtils;
import com.valrador.grzx.util.UserPrefs;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestManager {
    protected final String tag = getClass().getSimpleName();

    /**
     * The queue is created once in the constructor and shared by every POST and GET this manager
     * sends.
     */
    private RequestQueue requestQueue = null;

    /**
     * This field is shared across calls. The getStringParams override reads it when Volley asks
     * for the params, and prepareParams only logs it.
     */
    private String requestUrl;

    private static RequestManager instance;

    /**
     * The flag is static and consumed by the next doRequest, which reads it once and then resets
     * it to false.
     */
    public static boolean deviceTypeOverride = false;

    /**
     * The queue is built with the application context and MultipartHurlStack, so it does not hold
     * on to any Activity.
     */
    private RequestManager() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(AppContext.getContext(), new MultipartHurlStack());
        }
    }

    /**
     * Creates the instance lazily on first call. The method is synchronized so that concurrent
     * first calls still produce one instance.
     */
    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public void send(Activity activity, int requestCode, ResultCallback callback, Map<String, String> params,
                     Map<String, File> files, Class responseClass, String path, boolean isSigned, boolean isAlternate) {
        // doRequest writes into the map, so a null map is replaced here. This lets callers such as
        // getBasicInfo pass null.
        if (params == null) {
            params = new HashMap<String, String>();
        }

        doRequest(activity, requestCode, callback, params, files, responseClass, path, isSigned, isAlternate);
    }

    private void doRequest(final Activity activity, final int requestCode, final ResultCallback callback, final Map<String, String> params, final Map<String, File> files, final Class responseClass, final String path, final boolean isSigned, final boolean isAlternate) {
        // When offline, no request is queued. A toast is shown and loading is dismissed, which
        // requires the activity to be a BaseActivity. onFailure then receives an empty string.
        if (!SystemUtils.isNetworkConnected(AppContext.getContext())) {
            SystemUtils.showToast(activity.getResources().getString(R.string.network_err));
            ((BaseActivity) activity).dismissLoading();
            callback.onFailure(requestCode, "");
            return;
        }

        requestUrl = "";

        // sessionId is added only when skipping is off and the stored session id is non-null and
        // non-empty.
        if (!ApiConstants.skipSessionId) {
            if(UserPrefs.getSessionId(activity)!=null && ! UserPrefs.getSessionId(activity).isEmpty()) {
                params.put("sessionId", UserPrefs.getSessionId(activity));
            }

        }
        params.put("deviceType", CommonUtils.getPlatform(deviceTypeOverride));
        // The override lasts for a single request, so it must be set right before the send it
        // should affect.
        deviceTypeOverride = false;
        params.put("appVersion", CommonUtils.getVersionName());

        if (isSigned) {
            // The server time stored by parseResponse takes precedence over the local clock. For
            // an initTime request this also replaces the timestamp that requestInitTime put in.
            if (!UserPrefs.getServerTime(activity).isEmpty()) {
                params.put("timestamp", UserPrefs.getServerTime(activity));
            } else {
                params.put("timestamp", String.valueOf(CommonUtils.getCurrentTimeMillis()));
            }

            params.put("version", CommonUtils.getVersionName());
            params.put("method", MethodNames.toMethodName(path, isSigned, isAlternate));
            params.put("appkey", "YOUR_APP_KEY");
            params.put("signType", "MD5");

            // The signature covers every entry placed so far, including sessionId, deviceType,
            // appVersion, timestamp, version, method, appkey and signType. On the first pass the
            // sign entry itself is added afterwards.
            String sign = SignUtils.signParams(params);
            params.put("sign", sign);

            // Signed calls all share the gateway URL, and the endpoint is identified only by the
            // "method" param.
            requestUrl = ApiConstants.gatewayUrl;

        } else {
            // Unsigned calls post straight to base URL plus path, with no timestamp, method or
            // sign entries added.
            requestUrl = ApiConstants.apiBaseUrl + path;
        }

        Logger.log(tag, "postHeadUrl-- " + requestUrl);

        FormRequest request = new FormRequest(Request.Method.POST, requestUrl,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        deliverResponseText((String) response);
                    }

                    public void deliverResponseText(String response) {

                        // An empty body reaches neither onSuccess nor onFailure.
                        if (!response.isEmpty()) {
                            handleResponse(response, activity, responseClass, requestCode, callback, new Runnable() {
                                @Override
                                public void run() {
                                    // The replay reuses the same params map, so the second pass
                                    // overwrites the keys added on the first. Its timestamp is now
                                    // the server time stored during requestInitTime.
                                    send(activity, requestCode, callback, params, files, responseClass, path, isSigned, isAlternate);
                                }
                            });
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.log(tag, "error:   " + error.toString());

                if (error != null)
                {
                    // The failure is reported to the caller before the generic error toast is
                    // shown.
                    callback.onFailure(requestCode, error);
                    SystemUtils.showToast(R.string.unkown_error_title);
                }
            }
        }) {
            // These overrides replace FormRequest's own maps with the maps built here. files may
            // be null, as in requestInitTime and every UserApi call.
            @Override
            public Map<String, File> getFiles() {
                return files;
            }

            @Override
            public Map<String, String> getStringParams() {
                return prepareParams(requestUrl, params, activity, path);
            }
        };

        // This replaces the 3000 ms policy set in FormRequest's constructor with a 5,000,000 ms
        // initial timeout and one retry.
        request.setRetryPolicy(new DefaultRetryPolicy(5000000, 1, 2500.0F));

        requestQueue.add(request);
    }

    /**
     * Unlike doRequest, this GET skips the network check and adds no session, device or signature
     * fields. The URL is used as given.
     */
    public void sendGet(final Activity activity, final String requestUrl, final Class responseClass, final int requestCode, final ResultCallback callback) {
        Logger.log(tag, "get response:   " + requestUrl);

        StringRequest getRequest = new StringRequest(requestUrl,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        deliverResponseText((String) response);
                    }

                    public void deliverResponseText(String response) {

                        if (!response.isEmpty()) {
                            handleResponse(response, activity, responseClass, requestCode, callback, new Runnable() {
                                @Override
                                public void run() {
                                    // The replay after a server time refresh repeats the identical
                                    // GET.
                                    sendGet(activity, requestUrl, responseClass, requestCode, callback);
                                }
                            });
                        }
                    }

                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.log(tag, "error:   " + error.toString());
                        callback.onFailure(requestCode, error);
                        SystemUtils.showToast(R.string.unkown_error_title);
                    }
                }
        );

        requestQueue.add(getRequest);
    }

    private Map<String, String> prepareParams(String requestUrl, Map<String, String> params, Activity activity, String path) {
        Logger.log(tag, "URL:  " + requestUrl);
        return params;
    }


    // resend: 时间戳过期时，取得服务器时间后重发本请求
    private void handleResponse(String response, Activity activity, Class responseClass, int requestCode, ResultCallback callback, Runnable resend) {
        Logger.log(tag, "response: " + response);
        try {
            JSONObject resultJson = new JSONObject(response);
            int code = resultJson.getInt("code");
            // For this code the caller's callback is not invoked. The login flag and stored prefs
            // are cleared before the login screen opens.
            if (code == -8) {
                AppContext.loggedIn = false;
                UserPrefs.clearPrefs(AppContext.getContext());

                activity.startActivity(new Intent(activity, LoginActivity.class));
            } else if (code == 1000) {
                // The original request is replayed through resend only after the time request
                // succeeds.
                requestInitTime(activity, callback, resend);
            } else {
                parseResponse(response, activity, responseClass, requestCode, callback);
            }

        } catch (JSONException e) {
            // Invalid JSON or a missing "code" key ends up here and is reported to the caller as a
            // failure.
            e.printStackTrace();
            SystemUtils.showToast(activity.getResources().getString(R.string.server_err));
            callback.onFailure(requestCode, e);
        }
    }

    private void parseResponse(String response, Activity activity, Class responseClass, int requestCode, ResultCallback callback) {
        Gson gson = new Gson();
        Object result;
        try {
            // Gson failures of any kind are reported as onFailure after a server error toast.
            result = gson.fromJson(response, responseClass);
        } catch (Exception e) {
            Logger.log(tag, "request success Exception:   " + e.toString());
            SystemUtils.showToast(activity.getResources().getString(R.string.server_err));
            callback.onFailure(requestCode, e);
            return;
        }
        // A null result, for example from a body that is literally "null", notifies neither
        // callback.
        if (result != null) {
            // requestCode -1 is reserved for the initTime call. Its result is cast to
            // InitTimeResult and its server time is saved for later signed requests, so other
            // callers must not use -1.
            if (requestCode != -1) {
                callback.onSuccess(requestCode, result);
            } else {
                String serverTime = ((InitTimeResult) result).getData().getServerTime();
                UserPrefs.setServerTime(activity, serverTime);
                callback.onSuccess(requestCode, result);
            }
        }
    }

    /**
     * The time request is sent as a signed, alternate-prefix call to "common/initTime.do", so its
     * method becomes "jiedianqian.common.initTime".
     */
    private void requestInitTime(Activity activity, final ResultCallback callback, final Runnable resend) {
        Map<String, String> params = new HashMap<>();
        params.put("appkey", "YOUR_APP_KEY");
        params.put("timestamp", String.valueOf(CommonUtils.getCurrentTimeMillis()));
        params.put("version", CommonUtils.getVersionName());
        params.put("signType", "MD5");

        this.doRequest(activity, -1, new ResultCallback() {
            @Override
            public void onSuccess(int requestCode, Object result) {
                // The fetched InitTimeResult is ignored here. Only the side effect of storing the
                // server time matters before replaying.
                resend.run();
            }

            @Override
            public void onFailure(int requestCode, Object errorEvent) {
                // The original callback receives the inner code -1 here, not the code of the
                // request being retried.
                callback.onFailure(requestCode, errorEvent);
            }
        }, params, null, InitTimeResult.class, "common/initTime.do", true, true);
    }

    /**
     * T is not used by either method. Results arrive as Object and must be cast to the
     * responseClass that was passed with the request.
     */
    public interface ResultCallback<T> {
        void onSuccess(int requestCode, Object result);

        void onFailure(int requestCode, Object errorEvent);
    }
}
