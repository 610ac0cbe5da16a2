/*
 * Hosts three consultation tabs (phone, picture/text, and "my review") over one container,
 * swapping a fragment in and highlighting the chosen tab. onCreate creates two HTTP clients and
 * starts a version check, then binds the views and listeners and opens a starting tab chosen from
 * a stored list type. Tab clicks, keyword searches and returning child activities all call
 * setImage and then one of the fragment init methods. The shared listtype field records the last
 * chosen consultation type and decides which list a search goes to. The version check prompts an
 * update when the server's appCode is higher than the installed versionCode.
 */
package com.rendatia.expertclient.activity.im.doctor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rendatia.expertclient.activity.BaseActivity;
import com.rendatia.expertclient.constant.NetLayerConfigParams;
import com.rendatia.expertclient.fragments.ImPtQuestionPhoneFragment;
import com.rendatia.expertclient.fragments.ImPtQuestionPictTxtFragment;
import com.rendatia.expertclient.fragments.MyReviewFragment;
import com.rendatia.expertclient.helper.RequestParamsHelper;
import com.rendatia.expertclient.http.ReturnInfo;
import com.rendatia.expertclient.services.UpdateUtil;
import com.rendatia.expertclient.utils.ImDoctorUtil;
import com.rendatia.expertclient.utils.SharedPreferencesUtils;
import com.rendatia.im.doctor.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;

import org.json.JSONObject;

/**
 * 提问主界面, 包含电话咨询、图文咨询、评价界面
 */
public class QuestionHomeActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView titleText;
	/**
	 * Every per-tab array is indexed 0 = phone, 1 = picture/text, 2 = review; findView fills the
	 * view arrays from the id arrays by the same index, so all these arrays must keep the same
	 * length and order.
	 */
	private ImageView[] accountIcon = new ImageView[3];
	private TextView[] TitleTv = new TextView[3];
	private TextView[] TitleLineTv = new TextView[3];
	private LinearLayout[] accountLayout = new LinearLayout[3];
	private int[] accountIconId = { R.id.home_phone_icon, R.id.home_picmsg_icon,R.id.home_myreview_icon };
	private int[] accountTvId = { R.id.home_phone_text,R.id.home_picmsg_text, R.id.home_myreview_text };
	private int[] accountLayoutID = { R.id.home_phone, R.id.home_picmsg, R.id.home_myreview };
	private int[] normals = { R.drawable.question_home_phone_normal_icon,R.drawable.question_home_picmsg_normal_icon,
			R.drawable.question_home_myreview_normal_icon};
	private int[] selecteds = { R.drawable.question_home_phone_selected_icon,R.drawable.question_home_picmsg_selected_icon,
			R.drawable.question_home_myreview_selected_icon};
	private int[] questionLineId = { R.id.home_phone_bar_line, R.id.home_picmsg_bar_line,R.id.home_myreview_bar_line };
	private AsyncHttpClient mAsyncHttpClient;
	private AsyncHttpClient mAsyncHttpClientTwo;
	private ImageView main_freequestion_button;
	
	/**
	 * Resets all three tabs to the normal icon, gray text and light-gray underline, then
	 * highlights only pos; pos must be 0..2 or the array access throws.
	 */
	protected void setImage(int pos) {
		
		for (int i = 0; i < normals.length; i++) {
			accountIcon[i].setBackgroundResource(normals[i]);
			TitleTv[i].setTextColor(getResources().getColor(R.color.gray_text));
			TitleLineTv[i].setBackgroundColor(getResources().getColor(R.color.light_gray_color));
		}
		accountIcon[pos].setBackgroundResource(selecteds[pos]);
		TitleTv[pos].setTextColor(getResources().getColor(R.color.blue_color));
		TitleLineTv[pos].setBackgroundColor(getResources().getColor(R.color.blue_color));
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContainer(R.layout.question_home_activity);
        
        mAsyncHttpClient = new AsyncHttpClient();
        mAsyncHttpClientTwo = new AsyncHttpClient();
		// Fired before the views are bound; its callback arrives later and uses only the activity
		// context, not the tab views.
		requestVersionInfo();
        
        findView();
        InitData();
        // When the stored type is phone, the preference is rewritten to picture/text, so the phone
        // tab opens at start only until the next launch, unless something stores phone again.
        listtype = SharedPreferencesUtils.getImDoctor_ListType(this);
        if(listtype.equals(ImDoctorUtil.TYPE_KEY_PHONE )){
        	SharedPreferencesUtils.setImDoctor_ListType(this, ImDoctorUtil.TYPE_KEY_IMAGETEXT);
        	setImage(0);
        	// isAdd is true because the container is still empty on first creation; later switches
        	// replace.
        	initPhoneFragments(listtype,true,"");
    	}else{
    		setImage(1);
    		// Any stored value other than phone is normalised to picture/text, so later searches
    		// target that list.
    		listtype = ImDoctorUtil.TYPE_KEY_IMAGETEXT;
    		initPicFragments(listtype,true,"");
    	}
		
    }
	
	/**
	 * Each tab has three clickable views (row layout, icon, label), and all of them route to
	 * onClick.
	 */
	private void findView(){
		for (int i = 0; i < accountIconId.length; i++) {
			accountIcon[i] = (ImageView)findViewById(accountIconId[i]);
			TitleTv[i] = (TextView)findViewById(accountTvId[i]);
			TitleLineTv[i] = (TextView)findViewById(questionLineId[i]);
			accountLayout[i] = (LinearLayout)findViewById(accountLayoutID[i]);
			accountLayout[i].setOnClickListener(this);
			accountIcon[i].setOnClickListener(this);
			TitleTv[i].setOnClickListener(this);
		}
		question_search_edt = (EditText)findViewById(R.id.question_search_keyword);
		main_freequestion_button = (ImageView)findViewById(R.id.main_freequestion_button);
		
	}
	
	/**
	 * Cached tab fragments, reused on plain tab switches; a keyword search replaces the cached
	 * instance.
	 */
	private ImPtQuestionPhoneFragment frg_Phone;
	private ImPtQuestionPictTxtFragment frg_pic;
	private MyReviewFragment frg_MyReview;
	private FragmentManager fragmentManager; 
	
	@SuppressLint("NewApi") @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initPicFragments(String type, boolean isAdd, String keywords){
		fragmentManager = getFragmentManager(); 
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction(); 
		// A new instance is built only when none is cached or a keyword is given. Example:
		// searching "cold" caches a keyword fragment, and a later tap on the picture/text tab with
		// "" reuses that same filtered fragment.
		if(frg_pic == null || !keywords.equals("")){
			frg_pic = ImPtQuestionPictTxtFragment.newInstance(type,keywords);	
		}
		if (isAdd) {
			fragmentTransaction.add(R.id.impt_question_Layout,frg_pic);
		} else {			
			fragmentTransaction.replace(R.id.impt_question_Layout,frg_pic);
		}	
		// commitAllowingStateLoss lets this commit run even after the activity's state was saved,
		// for example when called from onActivityResult.
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	@SuppressLint("NewApi") @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initPhoneFragments(String type, boolean isAdd, String keywords){
		fragmentManager = getFragmentManager(); 
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction(); 
		if(frg_Phone == null || !keywords.equals("")){
			frg_Phone = ImPtQuestionPhoneFragment.newInstance(type,keywords);	
		}
		if (isAdd) {
			fragmentTransaction.add(R.id.impt_question_Layout,frg_Phone);
		} else {			
			fragmentTransaction.replace(R.id.impt_question_Layout,frg_Phone);
		}	
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	@SuppressLint("NewApi") @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initMyReviewFragments() {
		fragmentManager = getFragmentManager(); 
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction(); 
		// The review fragment takes no keyword, so it is built once and reused on every visit.
		if(frg_MyReview == null){
			frg_MyReview = MyReviewFragment.newInstance(ImDoctorUtil.TYPE_KEY_ASSESS);
		}
		fragmentTransaction.replace(R.id.impt_question_Layout,frg_MyReview);
		// Plain commit throws IllegalStateException if called after onSaveInstanceState; here it
		// is only reached from tab clicks.
		fragmentTransaction.commit();
	}
	
	private EditText question_search_edt;
	/**
	 * Set only by the phone and picture/text paths; the review tab leaves it alone, so a search
	 * made from the review tab goes to the last consultation type.
	 */
	private String listtype = "";
	private void InitData(){
		main_freequestion_button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				Intent intent = new Intent(QuestionHomeActivity.this, FreeQuestionActivity.class);
				QuestionHomeActivity.this.startActivity(intent);
			}
		});
		
		question_search_edt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
            		KeyEvent event) {
                // Only the keyboard's search action is handled; returning false for other actions
                // leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                	InputMethodManager imm = (InputMethodManager)(question_search_edt.getContext()).getSystemService(Context.INPUT_METHOD_SERVICE);
			    	imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			    	String keywords = question_search_edt.getText().toString();
			    	// An empty keyword shows a toast and keeps the current fragment; a non-empty
			    	// one rebuilds the list of the current type with that keyword.
			    	if(keywords != null && !keywords.equals("")){
			    		if(listtype.equals(ImDoctorUtil.TYPE_KEY_PHONE)){
				    		setImage(0);
				    		initPhoneFragments(listtype, false,keywords);
			    		} else {
			    			setImage(1);
			    			listtype = ImDoctorUtil.TYPE_KEY_IMAGETEXT;
			    			initPicFragments(listtype, false,keywords);
			    		}
			    		// Cleared after a search so the next search starts from an empty field.
			    		question_search_edt.setText("");			    		
			    	}else{
			    		Toast.makeText(QuestionHomeActivity.this,"请输入要搜索的关键字",Toast.LENGTH_SHORT).show();
			    	}			    	
                    return true;
                }
                return false;
            }
        });
	}
	   
	@Override
	public void onClick(View v) {
		
		// Ids from the same tab's layout, icon and text share one case, so any of the three views
		// switches the tab.
		switch (v.getId()) {
		case R.id.home_phone:
		case R.id.home_phone_icon:
		case R.id.home_phone_text:
			setImage(0);
			listtype = ImDoctorUtil.TYPE_KEY_PHONE;
			initPhoneFragments(listtype,false,"");
			break;	
		case R.id.home_picmsg:
		case R.id.home_picmsg_icon:
		case R.id.home_picmsg_text:
			setImage(1);
			listtype =ImDoctorUtil.TYPE_KEY_IMAGETEXT;
			initPicFragments(listtype,false,"");
			break;
		case R.id.home_myreview:
		case R.id.home_myreview_icon:
		case R.id.home_myreview_text:
			setImage(2);
			initMyReviewFragments();
			break;
		}
	}
	
	/**
	 * 获取返回结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On an OK result, the matching cached fragment is dropped so the init method builds a new
		// instance and the list reloads. The phone branch also stores picture/text as the startup
		// type. Both pass the current listtype.
		switch (requestCode) {
		case ImDoctorUtil.REQUESTCODE_FINISH_PHONE:
			switch(resultCode){
				case ImDoctorUtil.RESULTCODE_FINISH_OK:	
					SharedPreferencesUtils.setImDoctor_ListType(QuestionHomeActivity.this, ImDoctorUtil.TYPE_KEY_IMAGETEXT);
					setImage(0);
					frg_Phone = null;
					initPhoneFragments(listtype,false,"");
					super.onActivityResult(requestCode, resultCode, data);
					break;   
				default:
					super.onActivityResult(requestCode, resultCode, data);
					break;
			}
			break;
		case ImDoctorUtil.REQUESTCODE_FINISH_PICMEG:
			switch(resultCode){
				case ImDoctorUtil.RESULTCODE_FINISH_OK:
					setImage(1);
					frg_pic = null;
		    		initPicFragments(listtype,false,"");
					super.onActivityResult(requestCode, resultCode, data);
					break;
				default:
					super.onActivityResult(requestCode, resultCode, data);
					break;
			}
			break;
		default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}
	/**
	 * 请求版本信息
	 */
	private void requestVersionInfo(){
		// Posts version-control parameters for a fixed app name; the handler reads mainData as
		// JSON with appCode and appDownloadUrl.
		mAsyncHttpClientTwo.post(getApplicationContext(),NetLayerConfigParams.BASE_URL,
				null, RequestParamsHelper.getVersionControlParams("毗邻名医慧"),
				NetLayerConfigParams.CONTENT_TYPE,
				new BaseHttpResponseHandler(ReturnInfo.class) {
					@Override
					protected void onSuccess(int statusCode,final ReturnInfo response) {
						super.onSuccess(statusCode, response);
						Gson gson = new Gson();						
						try {
							// Empty mainData is skipped. Any exception, such as null mainData, bad
							// JSON, a missing key or a non-numeric appCode, is only printed.
							if (!response.mainData.equals("")) {
								JSONObject jsonObject = new JSONObject(response.mainData);
								PackageInfo info=getPackageManager().getPackageInfo(getApplicationContext().getPackageName(),0);
								int versionCode = info.versionCode;								
								// Example: installed versionCode 12 and appCode "15" shows the
								// update prompt with the download URL; an appCode of "12" or lower
								// does nothing.
								if(versionCode < Integer.valueOf(jsonObject.getString("appCode"))){
									UpdateUtil.tipUserUpdate(QuestionHomeActivity.this, jsonObject.getString("appDownloadUrl"));
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
}
