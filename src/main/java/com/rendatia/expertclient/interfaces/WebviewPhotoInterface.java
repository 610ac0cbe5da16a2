package com.rendatia.expertclient.interfaces;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.rendatia.expertclient.activity.im.doctor.PhotoViewActivity;

public class WebviewPhotoInterface {
    public static final String APP_INTERFACE_NAME = "Android";

    Context mContext;
    /** Instantiate the interface and set the context */
    public WebviewPhotoInterface(Context c) {
        mContext = c;
    }

    /** Open the photo viewer for an image URL from the web page */
    @JavascriptInterface
    public void loadUrl(String url) {
        System.out.print(url);
        // The url is passed on unchanged under "imgurl_string", so the viewer must read that same
        // key. No FLAG_ACTIVITY_NEW_TASK is set, so mContext must be an Activity context.
        Intent intent = new Intent(mContext, PhotoViewActivity.class);
        intent.putExtra("imgurl_string", url);
        mContext.startActivity(intent);
    }
}
