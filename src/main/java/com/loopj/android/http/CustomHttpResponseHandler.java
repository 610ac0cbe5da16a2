package com.loopj.android.http;

import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.loopj.android.http.apis.smartmedical.LogTool;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.HttpStatus;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used to intercept and handle the responses from requests. Received data is
 * automatically parsed into entity. You should override the "onSuccess" method
 * and use the provided instance of entity, parsed from the response.
 * 
 * Additionally, you can override all of the {@link AsyncHttpResponseHandler}
 * callbacks, if needed.
 */
public class CustomHttpResponseHandler<T> extends AsyncHttpResponseHandler {
    /**
     * Message code for a parsed success; any other code is passed to the superclass.
     */
    protected static final int SUCCESS_JSON_MESSAGE = 100;


    /**
     * Target type for Gson. When it is null every success carries a null entity and ends in
     * onHttpError(-4, "").
     */
    public final Class<T> entityClass;

    //
    // Callbacks to be overridden, typically anonymously
    //

    /**
     * Fired when a request returns successfully and contains a json object at
     * the top level. Override to handle in your own code.
     *
     * @param statusCode the status code of the response
     * @param response   the parsed json object found in the server response (if any)
     */
    protected void onSuccess(int statusCode,T response) {
    }

    /**
     * Called when the failure body is JSON with an errorCode field, passing that code and its
     * errorMessage.
     */
    public void onErrorCodeError(int errorCode,String errorMessage){}
    /**
     * Negative codes are local: -1 no connection, -2 timeout, -3 any other or unreadable failure,
     * -4 success without an entity.
     */
    public void onHttpError(int errorCode,String message){}

    /**
     * @param entityClass    class the json response is parsed into
     */
    public CustomHttpResponseHandler(Class<T> entityClass) {
        super();
        this.entityClass = entityClass;
    }

    //
    // Pre-processing of messages (executes in background threadpool thread)
    //

    @Override
    public final void sendSuccessMessage(int statusCode, String responseJson) {
        LogTool.e("SendMessage","CustomHttpResponseHandler SendMessage: "+ responseJson);
        // Runs on the background thread. A 204 reply skips parsing and is delivered with a null
        // entity.
        if (statusCode != HttpStatus.SC_NO_CONTENT)
            try {
                T entity = parseResponse(responseJson);
                sendMessage(obtainMessage(SUCCESS_JSON_MESSAGE, new Object[] { statusCode, entity }));
            } catch (JSONException | JsonParseException ex) {
                // Malformed JSON becomes a failure message carrying the raw body and never reaches
                // onSuccess.
                sendFailureMessage(ex, responseJson);
            }
        else
            sendMessage(obtainMessage(SUCCESS_JSON_MESSAGE, new Object[] { statusCode, null }));
    }

    protected T parseResponse(String jsonString) throws JSONException {
        // By default, just convert it to mData representation.
        if (entityClass == null) {
            return null;
        }

        Gson gson = new Gson();
        return gson.fromJson(jsonString, entityClass);
    }


    // Methods which emulate android's Handler and Message methods
    @Override
    public final void handleMessage(Message message) {
        Object[] response;
        switch (message.what) {
            case SUCCESS_JSON_MESSAGE:
                response = (Object[]) message.obj;
                // A null entity, from a 204, a null entityClass or a parse that yields null, goes
                // to onHttpError(-4, "") and never to onSuccess.
                if (response[1]!=null)
                    handleSuccessJsonMessage(((Integer) response[0]).intValue(), (T) response[1]);
                else
                    onHttpError(-4,"");
                break;
            default:
                super.handleMessage(message);
        }
    }

    private void handleSuccessJsonMessage(int statusCode, T c) {
        onSuccess(statusCode, c);
    }

    @Override
    public final void onFailure(Throwable e) {
    }

    /**
     * onError(not HttpException), and http error in json
     * @param e the throwable returned because of an error
     * @param errorResponse json string sent by the server upon failure
     */
    @Override
    public final void onFailure(Throwable e,String errorResponse) {

        LogTool.e("onFailure","onFailure: "+errorResponse);
        if ( e instanceof UnknownHostException || e instanceof HttpHostConnectException ){
            //网络无连接，网络无连接导致错误
            onHttpError(-1, errorResponse);
        }else  if ( e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException ) {
            //请求超时
            onHttpError(-2, errorResponse);
        } else {
            //其他错误
            if (errorResponse == null){
                onHttpError(-3, errorResponse);
            }else {
                try {
                    JSONObject jsonObject = new JSONObject(errorResponse);
                    if (jsonObject.has("errorCode")){
                        // A missing errorMessage throws JSONException here and falls through to
                        // the -3 branch.
                        onErrorCodeError(jsonObject.getInt("errorCode"), jsonObject.getString("errorMessage"));
                    }else {
                        onHttpError(-3, errorResponse);
                    }
                } catch (JSONException e1) {
                    onHttpError(-3, errorResponse);
                }
            }

        }


    }
}
