/*
 * Turns a Volley failure into a display message. getErrorMessage checks timeouts first, then
 * server and auth failures, then network and no-connection failures. Anything else, including
 * non-Volley objects, gets a generic resource string. Only server and auth failures reach
 * describeVolleyError, which reads the HTTP status and body.
 */
package com.valrador.grzx.http;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrador.grzx.R;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ErrorMessages {

    /**
     * Returns a user-friendly error message for each error type.
     */
    public static String getErrorMessage(Object error, Context context) {

        if (error instanceof TimeoutError) {
        	return "服务器超时";
        } else if (isServerError(error)) {
        	// isServerError has already confirmed a ServerError or AuthFailureError, so the cast
        	// to VolleyError cannot fail on this path.
        	return describeVolleyError(error, context);
        } else if (isNetworkError(error)) {
        	return context.getResources().getString(R.string.network_err);
        } else {
        	return context.getResources().getString(R.string.unkown_error_title);
        }
    }

    private static boolean isNetworkError(Object error) {
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }

    private static boolean isServerError(Object error) {
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }
    
    private static String describeVolleyError(Object error, Context context) {
    	VolleyError volleyError = (VolleyError) error;
        NetworkResponse response = volleyError.networkResponse;
    	String message = "";
    	if(response != null) {
    		// For 404, 422 and 401, the body is read as a flat JSON object, so {"error":"bad
    		// code"} yields "bad code". Any other status gets the fixed server-error text without
    		// the body being read.
    		switch(response.statusCode) {
	            case 404:
	            case 422:
	            case 401:
	        		try {
	        			Gson gson = new Gson();
	        			String errorContent = new String(response.data);
	        			Type type = new TypeToken<Map<String, String>>() {}.getType();
	        			// For an empty body, Gson returns null, and for a body that does not fit a
	        			// string map, such as a JSON array, it throws. Both cases fall back to the
	        			// error's own message.
	        			Map<String, String> myMap = gson.fromJson(errorContent , type);
	        			if(myMap != null && myMap.containsKey("error")) {
	        				message = myMap.get("error");
	        			} else {
	        				message = volleyError.getMessage();
	        			}
	        		} catch (Exception e){
	        			e.printStackTrace();
	        			message = volleyError.getMessage();
	        		}
	        		break;
	        	default:
	        		message = "服务器错误";
	        		break;
	        }
    	} else {
    		message = context.getResources().getString(R.string.unkown_error_title);
    	}
        return  message;
    }

}
