/*
 * Base class for the app's fragments. It keeps one tracked progress dialog, helpers that paint
 * views in selected or unselected colours, one HTTP client per instance, and a response handler
 * subclass bound to ReturnInfo. Subclasses opt in to EventBus through registerEvent, while
 * onDestroyView unregisters every time.
 */
package com.rendatia.expertclient.fragments;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.rendatia.expertclient.MyApplication;
import com.rendatia.expertclient.http.BHResponseHandler;
import com.rendatia.expertclient.http.ReturnInfo;
import com.rendatia.expertclient.utils.Utils;
import com.rendatia.im.doctor.R;
import com.loopj.android.http.AsyncHttpClient;

import de.greenrobot.event.EventBus;

public class BaseFragment extends Fragment  {
	
	/**
	 * Fixes the parsed entity type to ReturnInfo, so subclasses can create it inline and override
	 * only the callbacks they need.
	 */
	protected class BaseHttpResponseHandler extends BHResponseHandler{

		public BaseHttpResponseHandler(Class<ReturnInfo> entityClass) {
			super(entityClass);
		}
		
	}

	
	/**
	 * Hide Progress Dialog
	 */
	protected void hideProgressDialog(){
		// The null check makes repeated hides harmless, and clearing the field lets a later show
		// start fresh.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * Show Progress Dialog
	 */
	protected void showProgressDialog(){
		// Replaces any dialog still held without dismissing it, so each show should be matched by
		// a hide.
		mProgressDialog = Utils.showProgressDialog(getActivity());
	}
	

	
	public Context getContext(){
		// Returns the application-wide context from MyApplication rather than the host activity.
		return MyApplication.getInstance().getContext();
	}

	
	public    Dialog mProgressDialog;
	public void ShowContentDialog(String Contnent){};
	public AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();

	
	protected void setIMptUnSelectColor(TextView selectView) {
		selectView.setTextColor(getResources().getColor(R.color.gray_text));
	}
	
	protected void setIMptUnSelectbgColor(View selectView) {
		selectView.setBackgroundResource(R.color.light_gray_color);
	}
	
	protected void setSelectColor(TextView selectView) {
		selectView.setTextColor(getResources().getColor(R.color.blue_color));
	}
	
	protected void setSelectbgColor(View selectView) {
		selectView.setBackgroundResource(R.color.blue_color);
	}
	
	public void registerEvent(){
		EventBus.getDefault().register(this);
	}
	
	
	/**
	 * Runs on every view teardown whether or not registerEvent was called, so registration belongs
	 * once per created view.
	 */
	@Override  
    public void onDestroyView() {  
        super.onDestroyView();  
        
        // unregister fragment from event bus
        EventBus.getDefault().unregister(this);
    }  

}
