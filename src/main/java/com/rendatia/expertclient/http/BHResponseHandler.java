/*
 * Reacts to HTTP results that have been turned into ReturnInfo objects, adding toasts and debug
 * logging on top of the parent handler's callbacks. Each override calls the parent method first
 * and then gives its own feedback. An empty success payload shows a "no content" toast, but only
 * in debug mode. A business error code shows the server's message as a toast. A transport failure
 * picks its toast by code. All logging goes under two tags and happens only when Config.DEBUG_MODE
 * is set.
 */
package com.rendatia.expertclient.http;

import android.util.Log;
import android.widget.Toast;

import com.rendatia.expertclient.MyApplication;
import com.rendatia.expertclient.utils.Config;
import com.rendatia.im.doctor.R;
import com.loopj.android.http.CustomHttpResponseHandler;

/**
 * 基类响应处理
 */
public class BHResponseHandler extends CustomHttpResponseHandler<ReturnInfo> {

    private static final String HTTP_SUCCESS_TAG = "http_success";
    private static final String HTTP_FAIL_TAG = "http_error";

    /**
     * 实例化一个默认序列化为对象的处理类
     */
    public BHResponseHandler(Class<ReturnInfo> entityClass) {
        super(entityClass);
    }

    @Override
    protected void onSuccess(int statusCode, ReturnInfo result) {
        super.onSuccess(statusCode, result);
        // A null result, a null mainData or the exact text "[]" counts as no content; any other
        // payload, including "{}" or an empty string, goes to the logging branch instead.
        if (result == null || result.getMainData() == null
                || result.getMainData().equals("[]")) {
            if (Config.DEBUG_MODE) {
                Toast.makeText(MyApplication.getInstance().getContext(),
                        R.string.messages_no_content, Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            if (Config.DEBUG_MODE) {
                String msg = result.getMainData();
                Log.d(HTTP_SUCCESS_TAG, msg);
            }
        }
    }

    @Override
    public void onErrorCodeError(int code, String errorMsg) {
        super.onErrorCodeError(code, errorMsg);
        // This toast appears whether or not debug mode is on, and errorMsg is passed to it
        // unchanged as the toast text.
        Toast.makeText(MyApplication.getInstance().getContext(), errorMsg,
                Toast.LENGTH_SHORT).show();
        if (Config.DEBUG_MODE) {
            // A null message is never passed to Log.d; a fixed placeholder text is logged in its
            // place.
            if (errorMsg != null) {
                Log.d(HTTP_FAIL_TAG, errorMsg);
            } else {
                Log.d(HTTP_FAIL_TAG, "errorMsg 为空");
            }
        }
    }

    @Override
    public void onHttpError(int code, String errorMsg) {
        super.onHttpError(code, errorMsg);
        // A code of -1 shows the network-error string and -2 shows the timeout string, both as
        // short toasts; every other code falls to the unable-to-connect string with a long toast.
        if (code == -1) {
            Toast.makeText(MyApplication.getInstance().getContext(),
                    R.string.network_error, Toast.LENGTH_SHORT).show();
        } else if (code == -2) {
            Toast.makeText(MyApplication.getInstance().getContext(),
                    R.string.request_timeout_error, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(MyApplication.getInstance().getContext(),
                    R.string.messages_unable_connect_server, Toast.LENGTH_LONG)
                    .show();
        }
        if (Config.DEBUG_MODE) {
            if (errorMsg != null) {
                Log.d(HTTP_FAIL_TAG, errorMsg);
            } else {
                Log.d(HTTP_FAIL_TAG, "errorMsg 为空");
            }
        }
    }
}
