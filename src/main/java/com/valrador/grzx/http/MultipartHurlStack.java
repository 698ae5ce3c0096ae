/*
 * Sends Volley requests that implement MultipartRequest through Apache HttpClient; all other
 * requests go to the parent HurlStack. For multipart requests, executeRequest builds a
 * method-specific request in createHttpRequest, where POST, PUT and PATCH get a multipart body
 * from addMultipartEntity. It then copies headers, applies the socket timeout and runs the request
 * on a new DefaultHttpClient. The HttpResponse goes back to Volley unchanged.
 */
package com.valrador.grzx.http;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HurlStack;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * An {@link HttpStack} based on {@link HttpURLConnection} that also provides support for
 * multipart requests.
 */
public class MultipartHurlStack extends HurlStack {

    private final static String TAG = MultipartHurlStack.class.getSimpleName();

    private static final String CONTENT_TYPE_HEADER = "Content-Type";

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {

        // This instanceof check is the only switch between the two transports.
        if (request instanceof MultipartRequest) {
            return executeRequest(request, additionalHeaders);
        } else {
            return super.performRequest(request, additionalHeaders);
        }
    }


    /**
     * setHeader replaces any earlier value for the same name, so when this runs twice, the second
     * map wins.
     */
    private static void setHeaders(HttpUriRequest httpRequest, Map<String, String> headers) {
        for (String key : headers.keySet()) {
            httpRequest.setHeader(key, headers.get(key));
        }
    }

    /**
     * 执行Multipart请求
     */
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
        HttpUriRequest httpRequest = createHttpRequest(request,  additionalHeaders);
        setHeaders(httpRequest, additionalHeaders);
        // Request headers are applied after the additional headers, so on a clash, the request's
        // own value is sent.
        setHeaders(httpRequest, request.getHeaders());

        HttpParams httpParams = httpRequest.getParams();

        // Only the socket read timeout is set here, and -1 skips it; this method sets no
        // connection timeout.
        int timeoutMs = request.getTimeoutMs();
        // Set the socket timeout in milliseconds.
        if (timeoutMs != -1) {
            HttpConnectionParams.setSoTimeout(httpParams, timeoutMs);
        }

        // A new client is built for every call from this request's params, so no connection state
        // is shared between requests.
        HttpClient client = new DefaultHttpClient(httpParams);
        return client.execute(httpRequest);
    }

    @SuppressWarnings("deprecation")
    static HttpUriRequest createHttpRequest(Request<?> request, Map<String, String> additionalHeaders) throws AuthFailureError {
        switch (request.getMethod()) {
            // Unlike POST below, this case sends the raw bytes from getBody, not a multipart
            // entity.
            case Request.Method.DEPRECATED_GET_OR_POST:
                // Ensure backwards compatibility.  Volley assumes a request with a null body is a GET.
                byte[] postBody = request.getBody();
                if (postBody != null) {
                    HttpPost postRequest = new HttpPost(request.getUrl());
                    if (request.getBodyContentType() != null) {
                        postRequest.addHeader(CONTENT_TYPE_HEADER, request.getBodyContentType());
                    }
                    HttpEntity entity = new ByteArrayEntity(postBody);
                    postRequest.setEntity(entity);
                    return postRequest;
                } else {
                    return new HttpGet(request.getUrl());
                }

            case Request.Method.GET:
                return new HttpGet(request.getUrl());

            case Request.Method.DELETE:
                return new HttpDelete(request.getUrl());
                
            // POST, PUT and PATCH follow one pattern: copy the declared content type as a header,
            // then attach the multipart entity. Because addMultipartEntity sets nothing for a
            // request that is not a MultipartRequest, such a request goes out with no body.
            case Request.Method.POST:
                HttpPost httpPost = new HttpPost(request.getUrl());
                
                if (request.getBodyContentType() != null) {
                    httpPost.addHeader(CONTENT_TYPE_HEADER, request.getBodyContentType());
                }
                addMultipartEntity(httpPost, request);
                return httpPost;
            case Request.Method.PUT:
            	HttpPut httpPut = new HttpPut(request.getUrl());
                
                if (request.getBodyContentType() != null) {
                	httpPut.addHeader(CONTENT_TYPE_HEADER, request.getBodyContentType());
                }
                addMultipartEntity(httpPut, request);
                return httpPut;
            case Request.Method.PATCH:
            	HttpClientStack.HttpPatch httpPatch = new HttpClientStack.HttpPatch(request.getUrl());
                
                if (request.getBodyContentType() != null) {
                	httpPatch.addHeader(CONTENT_TYPE_HEADER, request.getBodyContentType());
                }
                addMultipartEntity(httpPatch, request);
                return httpPatch;
            // Any method value not handled above, such as HEAD, ends here with an exception.
            default:
                throw new IllegalStateException("Unknown request method.");
        }
    }

    private static void addMultipartEntity(HttpEntityEnclosingRequestBase httpRequest, Request<?> request) throws AuthFailureError {
        if (request instanceof MultipartRequest) {
            // Files are added first and string fields after, each in its map's iteration order.
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

            Map<String, File> fileParams = ((MultipartRequest)request).getFiles();
            // A null map is skipped, so a request may carry only files, only strings, or neither,
            // which gives an empty multipart body.
            if (fileParams != null) {
                for (Map.Entry<String, File> entry : fileParams.entrySet()) {
                    builder.addPart(entry.getKey(), new FileBody(entry.getValue()));
                }
            }

            // String fields are sent as UTF-8 plain text, so non-ASCII values such as Chinese
            // names keep their characters.
            ContentType contentType = ContentType.create("text/plain", "UTF-8");

            Map<String, String> stringParams = ((MultipartRequest)request).getStringParams();
            if (stringParams != null) {
                for (Map.Entry<String, String> entry : stringParams.entrySet()) {
                    // If one string part fails, the error is printed and that part is left out;
                    // the remaining fields are still added.
                    try {
                        builder.addPart(entry.getKey(), new StringBody(entry.getValue(), contentType));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            httpRequest.setEntity(builder.build());
        }
    }
}
