/*
 * Base for swipe-back activities. Before super.onCreate it locks portrait, removes the title bar,
 * keeps the soft keyboard hidden and hides the keyboard on any touch of the window. It then
 * prepares an image loader with rounded avatar options and a guide dialog. Each instance opens its
 * own OpenHelper and closes that database in onDestroy. Every startActivity and finish plays fixed
 * slide transitions, and validateUserState gates actions on the login state.
 */
package com.rendatia.expertclient.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.rendatia.expertclient.activity.LoginActivity;
import com.rendatia.expertclient.component.GuideDialog;
import com.rendatia.expertclient.db.DBConfig;
import com.rendatia.expertclient.db.OpenHelper;
import com.rendatia.expertclient.http.BHResponseHandler;
import com.rendatia.expertclient.http.ReturnInfo;
import com.rendatia.expertclient.utils.GlobalParams;
import com.rendatia.expertclient.utils.Utils;
import com.rendatia.im.doctor.R;
import com.loopj.android.db.BaseOpenHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import de.greenrobot.event.EventBus;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public abstract class BaseFragmentActivity extends SwipeBackActivity {
	public Dialog mProgressDialog;
	/**
	 * Built during field initialisation with this activity as context, one helper per instance,
	 * using the shared name and version from DBConfig.
	 */
	public BaseOpenHelper helper = new OpenHelper(this,
			DBConfig.DATABASE_NAME, null, DBConfig.DATABASE_VERSION);  
	
	protected class BaseHttpResponseHandler extends BHResponseHandler{

		public BaseHttpResponseHandler(Class<ReturnInfo> entityClass) {
			super(entityClass);
		}
		
	}

	
	/**
	 * Hide Progress Dialog
	 */
	protected void hideProgressDialog(){
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * Show Progress Dialog
	 */
	protected void showProgressDialog(){
		mProgressDialog = Utils.showProgressDialog(this);
	}
	
	public InputMethodManager inputManager; 
	protected GuideDialog guideDialog;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window setup runs ahead of super.onCreate, because requestWindowFeature only works
		// before content is set, which subclasses do after this method.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		inputManager =(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
        getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm;
				imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// Returning false lets the touch continue to normal handling once the keyboard has
				// been hidden.
				return false;
			}
		});
		super.onCreate(savedInstanceState);
		imageLoader = ImageLoader.getInstance();
		// Decoding uses RGB_565, two bytes per pixel with no alpha, with purgeable and shared
		// input; these options go to the image loader below.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable= true;
		opt.inInputShareable = true;
		
		guideDialog = new GuideDialog(this);
		// Placeholder, empty-URI and failure images are all the profile picture. Images are
		// downsampled by powers of two, cached on disc only, delayed 200 ms and drawn with
		// 60-pixel rounded corners.
		options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.profile_picture) // resource or drawable
					.showImageForEmptyUri(R.drawable.profile_picture) // resource or drawable
					.showImageOnFail(R.drawable.profile_picture) // resource or drawable
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.cacheInMemory(false)
					.delayBeforeLoading(200).decodingOptions(opt)
					.cacheOnDisc(true)
					.displayer(new RoundedBitmapDisplayer(60))
					.build();
	
	}
	
	protected ImageLoader imageLoader ;
	protected DisplayImageOptions options;
	protected ViewGroup rootView;
	protected TextView feedbackBtn;
	
	public void setBackground(int layoutID){
		// Needs onCreate to have run first, because guideDialog is created there.
		guideDialog.setBackground(layoutID);
	}
	
	@Override
    protected void onResume() {
        super.onResume();
    }
	
	@Override  
    public void onStart() {  
		super.onStart();
    }  
	
	public void setContainer(int layoutID){
		// With a null parent, the root element's own layout_ attributes are not applied. The
		// inflated root is kept in rootView for subclasses.
		rootView = (ViewGroup)(LayoutInflater.from(this).inflate(layoutID, null));
		setContentView(rootView);
	}
	
	/**
	 * The View parameter matches the signature that android:onClick handlers need; bottomBack
	 * below behaves the same.
	 */
	public void back(View v){
		finish();
	}
	
	public void bottomBack(View v){
		finish();
	}
	
	public boolean validateUserState(){
		// Returns false when logged out, after showing a short "please log in first" toast and
		// opening LoginActivity. Callers should stop their action on false.
		boolean flag=false;
		if(!GlobalParams.getInstance().isLoggedIn()){
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(this, LoginActivity.class));
		}else{
			flag = true;
		}
		return flag;
	}
	
	public boolean isLoggedIn(){
		return GlobalParams.getInstance().isLoggedIn();
	}
	
    @Override  
    protected void onDestroy(){  
    	// getWritableDatabase may open, or even create, the database only for it to be closed
    	// here. The close happens before super.onDestroy.
    	SQLiteDatabase db=helper.getWritableDatabase();  
        if(db.isOpen()){  
            db.close();  
        }
    	super.onDestroy();
        // Unregisters even if registerEvent was never called on this activity.
        EventBus.getDefault().unregister(this);
    }  
	public void finish(){
		// Every finish plays the end_new/end_old transition. destory calls the parent finish
		// directly and so skips this transition.
		super.finish();
		
		overridePendingTransition (R.anim.end_new, R.anim.end_old);
	}
	
	public void destory(){
		super.finish();
	}
	
	@Override
	public void startActivity(Intent intent){
		  // Applies the start_new/start_old transition to every launch through this method,
		  // including the login redirect in validateUserState.
		  super.startActivity(intent);
		  overridePendingTransition(R.anim.start_new, R.anim.start_old);
	}
	
	protected void setUnSelectbgColor(View selectView) {
		selectView.setBackgroundResource(R.color.light_gray_color);
	}
	
	protected void setUnSelectColor(TextView selectView) {
		// Unselected text here uses gray_bg, whereas BaseFragment's unselected text uses
		// gray_text.
		selectView.setTextColor(getResources().getColor(R.color.gray_bg));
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


}
