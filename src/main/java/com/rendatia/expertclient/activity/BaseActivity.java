/*
 * Shared base for the app's activities. onCreate forces portrait, removes the title bar, keeps the
 * soft keyboard hidden, and prepares an image loader whose options show a rounded placeholder and
 * cache on disk. Subclasses call setContainer to inflate and show a layout, registerEvent to join
 * the default EventBus, and showProgressDialog/hideProgressDialog around long work. startActivity
 * and finish are overridden to add transition animations, while destory closes without one.
 * onDestroy closes the database of the helper built at construction and unregisters from the event
 * bus if registered.
 */
package com.rendatia.expertclient.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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

import com.rendatia.expertclient.MyApplication;
import com.rendatia.expertclient.component.GuideDialog;
import com.rendatia.expertclient.db.DBConfig;
import com.rendatia.expertclient.db.OpenHelper;
import com.rendatia.expertclient.http.BHResponseHandler;
import com.rendatia.expertclient.http.ReturnInfo;
import com.rendatia.expertclient.utils.GlobalParams;
import com.rendatia.expertclient.utils.Utils;
import com.rendatia.im.doctor.R;
import com.loopj.android.db.BaseOpenHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import de.greenrobot.event.EventBus;

/**
 * 所有Activity共有的父类，统一提供子类需要的相同特性
 */
public abstract class BaseActivity extends Activity {
	public Dialog mProgressDialog;
	public AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
	public InputMethodManager inputManager;
	protected ImageLoader imageLoader;// 设置/获取图片
	protected DisplayImageOptions options;// 显示图片的设置项
	protected GuideDialog guideDialog;
	protected ViewGroup rootView;// 当前视图的根视图
	protected TextView feedbackBtn;
	/**
	 * Created when the activity object is constructed, before onCreate runs; onDestroy closes the
	 * database obtained from it.
	 */
	public BaseOpenHelper helper = new OpenHelper(this, DBConfig.DATABASE_NAME, null, DBConfig.DATABASE_VERSION);
	/**
	 * 与界面相关的设置统一（屏幕方向 和 标题栏）进行设置
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// 设置竖屏显示
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// 不显示标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Keeps the keyboard hidden when the window first appears; the touch listener below hides
		// it again when a touch reaches the decor view.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow((v).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// Returning false leaves the touch unconsumed, so normal touch handling still runs
				// after the keyboard is hidden.
				return false;
			}
		});

		// The orientation and no-title requests come before super.onCreate and before any content
		// is set, since a window feature must be requested before setContentView.
		super.onCreate(savedInstanceState);

		/* 获取/缓存图片 */
		imageLoader = ImageLoader.getInstance();
		/* 减少内存消耗 */
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores two bytes per pixel instead of four, so a 100x100 image decodes to about
		// 20 KB rather than 40 KB.
		opt.inPreferredConfig = Bitmap.Config.RGB_565; /*设置位图格式的首选参数*/
		opt.inPurgeable = true;
		opt.inInputShareable = true;

		// Created only here, so setBackground works only after onCreate has run.
		guideDialog = new GuideDialog(this);

		/* 图片缓存动作设置项 */
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.profile_picture)
		.showImageForEmptyUri(R.drawable.profile_picture) // 不存在显示的资源
		.showImageOnFail(R.drawable.profile_picture) // 失败显示的资源
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.RGB_565) // 压缩选项
		.cacheInMemory(false) // 不使用内存缓存
		.delayBeforeLoading(200).decodingOptions(opt).cacheOnDisc(true)
		.displayer(new RoundedBitmapDisplayer(60)) /* 圆角显示 */
		.build();
	}

	
	
	public void setBackground(int layoutID) {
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

	/**
	 * 设置界面（View）
	 * 
	 * @param layoutID
	 */
	public void setContainer(int layoutID) {
		// 初始化，获取Activity的根视图
		rootView = (ViewGroup) LayoutInflater.from(this).inflate(layoutID, null);
		// rootView is kept for subclasses; inflating with a null parent means the root element's
		// layout_ parameters are not applied.
		setContentView(rootView);
	}

	/**
	 * 界面左上角返回键
	 * 
	 * @param v
	 */
	public void back(View v) {
		finish();
	}

	/**
	 * 界面左下角返回键
	 * 
	 * @param v
	 */
	public void bottomBack(View v) {
		finish();
	}

	/**
	 * 注册事件监听程序，要自己处理事件，必须重写onEvent方法
	 */
	public void registerEvent() {
		// onDestroy checks isRegistered and unregisters, so a subclass that calls this needs no
		// cleanup of its own.
		EventBus.getDefault().register(this);
	}

	/**
	 * 验证用户的登录状态，未登录时跳转到登录页面
	 * 
	 * @return
	 */
	public boolean validateUserState() {
		// Returns true only when logged in; otherwise it shows a prompt, opens LoginActivity
		// through the animated startActivity and returns false, so callers should stop their
		// action.
		boolean res = false;
		if (!GlobalParams.getInstance().isLoggedIn()) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			this.startActivity(new Intent(this, LoginActivity.class));
		} else
			res = true;
		return res;
	}
	
	/**
	 * 返回用户登录状态
	 * 
	 * @return 
	 */
	public boolean isLoggedIn() {
		return GlobalParams.getInstance().isLoggedIn();

	}
	
	public void onVoiceRcdHintClick(View view) {

	}

	@Override
	protected void onDestroy() {
		
		// getWritableDatabase opens the database if it is not yet open, so this line may open it
		// only to close it.
		SQLiteDatabase db = helper.getWritableDatabase();
		if (db.isOpen()) {
			db.close();
		}
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		
		// Cleanup happens before super.onDestroy so the database and event registration are
		// released while the activity is still valid.
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		// 设置页面切换效果
		overridePendingTransition(R.anim.end_new, R.anim.end_old);
	}

	/**
	 * Calls the superclass finish directly, so the exit animation added in finish is not applied.
	 */
	public void destory() {
		super.finish();
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// 设置页面切换效果
		overridePendingTransition(R.anim.start_new, R.anim.start_old);
	}

	/* 将控件背景设置为未选中 */
	protected void setUnSelectbgColor(View selectView) {
		selectView.setBackgroundResource(R.color.light_gray_color);
	}

	/* 将控件文字设置为未选中 */
	protected void setUnSelectColor(TextView selectView) {
		selectView.setTextColor(getResources().getColor(R.color.gray_bg));
	}

	/* 设置控件为已选择 */
	protected void setSelectColor(TextView selectView) {
		selectView.setTextColor(getResources().getColor(R.color.blue_color));
	}

	/* 设置背景色 */
	protected void setSelectbgColor(View selectView) {
		selectView.setBackgroundResource(R.color.blue_color);
	}

	/**
	 * Adds no behaviour to BHResponseHandler; it only fixes the entity class type to ReturnInfo.
	 */
	protected class BaseHttpResponseHandler extends BHResponseHandler {
		
		public BaseHttpResponseHandler(Class<ReturnInfo> entityClass) {
			super(entityClass);
		}
		
		
	}
	
	public void showToast(String message) {
		// The application context is used so the toast holds no reference to this activity.
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Does nothing while finishing; clearing the reference lets the next showProgressDialog create
	 * a new dialog, and exceptions from dismiss are only printed.
	 */
	protected void hideProgressDialog() {
		try {
			if (!isFinishing())
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * If showing the dialog on this activity throws, it retries with the application instance; if
	 * that also fails, mProgressDialog keeps its previous value.
	 */
	protected void showProgressDialog() {
		try {
			if (!isFinishing())
				mProgressDialog = Utils.showProgressDialog(this);
		} catch (Exception e) {
			try {
				if (!isFinishing())
					mProgressDialog = Utils.showProgressDialog(MyApplication.getInstance());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
}
