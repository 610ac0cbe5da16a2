/*
 * Lets a doctor edit their introduction text and avatar, then save both to the server. onCreate
 * reads the doctor id and current introduction from the intent, builds the title bar with a save
 * button, fills the edit box, and makes the avatar open a popup. The popup offers camera (request
 * 1), gallery (request 0) or cancel. Either picture result is passed to
 * PhotoImageUtils.startPhotoZoom and restarted as request 2, whose bitmap is shown and uploaded as
 * Base64. The uploaded path lands in imagepath, which the save request sends along with the
 * introduction. pop is shared by every popup handler and is nulled on each close.
 */
package com.rendatia.expertclient.activity.im.doctor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rendatia.expertclient.activity.BaseActivity;
import com.rendatia.expertclient.constant.NetLayerConfigParams;
import com.rendatia.expertclient.helper.RequestParamsHelper;
import com.rendatia.expertclient.http.ReturnInfo;
import com.rendatia.expertclient.utils.ImDoctorUtil;
import com.rendatia.expertclient.utils.PhotoImageUtils;
import com.rendatia.expertclient.utils.Utils;
import com.rendatia.im.doctor.R;
import com.loopj.android.http.AsyncHttpClient;

import java.io.File;

public class PersonalInfoEditActivity extends BaseActivity {

	private TextView titleText, prj_top_ok_tv;
	/**
	 * Used only when the hardware back key relaunches PersonalInfoActivity.
	 */
	private String doctorId = "";
	private String doctorInfo = "";
	/**
	 * Stays empty until an avatar upload returns a non-empty mainData. Saving before the upload
	 * answers sends whatever value it holds at that moment.
	 */
	private String imagepath = "";
	private ImageView person_edit_head_img;
	private EditText person_edit_introduction_edt;
	private AsyncHttpClient mAsyncHttpClient;
	private RelativeLayout btn_take_photo, btn_pick_photo;
	private Button btn_cancel;
	private boolean isPop = false;
	private PopupWindow pop = null;
	/**
	 * Both flags stay "0" in this class and are passed unchanged to the update request.
	 */
	private String isImagetext = "0";
	private String isPhone = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContainer(R.layout.personal_infoedit_activity);

		if (getIntent() != null) {
			// The introduction read here seeds the edit box in findView, so this must run before
			// findView.
			doctorId = getIntent().getExtras().getString("IM_DOCTORID");
			doctorInfo = getIntent().getExtras().getString(
					"IM_DOCTOR_INTRODUCTION");
		}
		mAsyncHttpClient = new AsyncHttpClient();
		InitTopTilte();
		// findView must precede InitData, because InitData attaches its listener to the avatar
		// view that findView looks up.
		findView();
		InitData();
	}

	/**
	 * 初始化头和返回按钮
	 */
	private void InitTopTilte() {
		titleText = (TextView) findViewById(R.id.prj_top_text);
		titleText.setText("我的信息");
		prj_top_ok_tv = (TextView) findViewById(R.id.prj_top_right_btn);
		prj_top_ok_tv.setText("保存");
		prj_top_ok_tv.setVisibility(View.VISIBLE);
		prj_top_ok_tv.setBackgroundResource(R.drawable.person_info_ok_btn);
		prj_top_ok_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String introduction = person_edit_introduction_edt.getText()
						.toString();
				// 医生简介为空提示
				if (TextUtils.isEmpty(introduction)) {
					Toast.makeText(PersonalInfoEditActivity.this, "请先输入医生简介",
							Toast.LENGTH_SHORT).show();
				} else {
					// 修改信息
					LoadUpdateDoctorInfo(introduction, isImagetext, isPhone);
				}
			}
		});
		LinearLayout back = (LinearLayout) findViewById(R.id.prj_top_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only closes this screen, unlike the hardware back key in onKeyDown, which also
				// reopens PersonalInfoActivity.
				finish();
			}
		});
	}

	/**
	 * 初始化布局
	 */
	private void findView() {
		person_edit_head_img = (ImageView) this
				.findViewById(R.id.person_edit_head_img);
		person_edit_introduction_edt = (EditText) this
				.findViewById(R.id.person_edit_introduction_edt);
		person_edit_introduction_edt.setText(doctorInfo);
	}

	private void InitData() {
		// 医生头像点击事件
		person_edit_head_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Acts as a toggle: with no popup or a hidden one it builds a fresh popup;
				// otherwise it dismisses the popup and clears it so the next tap rebuilds it.
				if (pop == null || !pop.isShowing()) {
					initPhotoPop();
				} else if (pop.isShowing()) {
					pop.dismiss();
					pop = null;
					isPop = false;
				}
			}
		});
	}

	/**
	 * 初始化相册
	 */
	private void initPhotoPop() {
		isPop = true;
		final View view = LayoutInflater.from(this).inflate(
				R.layout.im_pt_message_take_phtop, null);
		// The popup fills the screen and takes focus. The empty BitmapDrawable background together
		// with setOutsideTouchable lets outside touches and back dismiss it.
		pop = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, true);
		btn_take_photo = (RelativeLayout) view.findViewById(R.id.btn_take_photo);
		btn_pick_photo = (RelativeLayout) view.findViewById(R.id.btn_pick_photo);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		final View parent = this.getWindow().getDecorView();
		pop.showAtLocation(parent, Gravity.NO_GRAVITY, parent.getWidth(), 0);
		btn_take_photo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The photo is written to camera.jpg in the external storage root only when a card
				// is present. Case 1 of onActivityResult reads the same path, so the two names
				// must match.
				if (PhotoImageUtils.hasSdcard()) {
					intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(Environment.getExternalStorageDirectory(), 
									"camera.jpg")));
				}
				// Request code 1 is handled as the camera branch in onActivityResult.
				startActivityForResult(intentFromCapture, 1);
				pop.dismiss();
				pop = null;
				isPop = false;
			}
		});
		btn_pick_photo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// 激活系统图库，选择一张图片
				Intent intentFromGallery = new Intent();
				intentFromGallery.setType("image/*");// 开启Pictures画面Type设定为image
				intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
				// Request code 0 is handled as the gallery branch in onActivityResult.
				startActivityForResult(intentFromGallery, 0);
				pop.dismiss();
				pop = null;
				isPop = false;
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				pop.dismiss();
				pop = null;
				isPop = false;
			}
		});
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The panel's top edge is parent height minus pop_layout height. For example, with
				// a parent of 1920 and a panel of 600, a release at y 1000 (below 1320) dismisses
				// the popup, while one at 1500 does not. Returning true consumes every touch.
				int height = view.findViewById(R.id.pop_layout).getHeight();
				int y = (int) event.getRawY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < parent.getHeight() - height) {
						if (null != pop && pop.isShowing()) {
							pop.dismiss();
							pop = null;
							isPop = false;
						}
					}
				}
				return true;// true不往下传递
			}
		});
	}

	/**
	 * 选择（本地选择或拍照）完返回图片
	 */
	@Override
	protected void onActivityResult(int requestCode,int resultCode, Intent data) {
		// Any result other than cancel is handled: 0 is a gallery pick, 1 is a camera shot, and 2
		// is the startPhotoZoom result.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			// 如果是从本地选择图片而来的返回路径的uri，需要进行解析
			case 0:
				// The chosen image's Uri goes to startPhotoZoom with arguments 0, 0, 300 and 300,
				// and its result comes back as request 2.
				Uri selectedImageUri = data.getData();
				Intent intentImage = PhotoImageUtils.startPhotoZoom(selectedImageUri, 0, 0, 300, 300);
				startActivityForResult(intentImage, 2);
				break;
			case 1:
				if (PhotoImageUtils.hasSdcard()) {
					File tempFile = new File(Environment
							.getExternalStorageDirectory()
							+ "/camera.jpg");
					Intent intent = PhotoImageUtils.startPhotoZoom(Uri.fromFile(tempFile), 0, 0, 300, 300);
					startActivityForResult(intent, 2);
				} else {
					Toast.makeText(getApplicationContext(),
							"未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
				}
				break;
			case 2:
				// A request 2 result without data is ignored, so the avatar stays unchanged.
				if (data != null) {
					getImageToView(data);
				}
				break;
			}
		}
		// super runs for every request code, including cancelled ones.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 修改头像并上传到后台
	 * 
	 * @param data
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			// The compressed comp bitmap is only displayed; the original bitmap is the one encoded
			// to Base64 and uploaded.
			Bitmap bitmap = (Bitmap) extras.getParcelable("data");
			Bitmap comp = PhotoImageUtils.comp(bitmap);
			Drawable drawable = new BitmapDrawable(comp);
			person_edit_head_img.setImageDrawable(drawable);
			String imageString = PhotoImageUtils.BitmapToBase64(bitmap).toString();
			getPicture(imageString, "image");
		}
	}
	
	/**
	 * 上传图片
	 * 
	 * @param dataToBase64
	 * @param fileType
	 */
	private void getPicture(String dataToBase64, String fileType) {
		showLoading();
		// Success with flag 0 and a non-empty mainData stores the returned path in imagepath. Any
		// other success only logs and keeps the previous path. The loading dialog is hidden in all
		// three callbacks.
		mAsyncHttpClient.post(this, NetLayerConfigParams.BASE_URL, null, RequestParamsHelper
				.getVoicePicture(fileType, dataToBase64), NetLayerConfigParams.CONTENT_TYPE,
				new BaseHttpResponseHandler(ReturnInfo.class) {
					@Override
					protected void onSuccess(int statusCode,
							ReturnInfo response) {
						super.onSuccess(statusCode, response);
						if (response.flag != 0) {
							Log.v("Infor", response.flag + "------"
									+ response.errorInfo);
						} else {
							if (response.mainData.equals("")) {
								Log.v("Infor", response.flag + "------"
										+ response.mainData + "     无  ");
							} else {
								Log.v("Picture", response.mainData);
								imagepath = response.mainData;
							}
						}
						hideLoading();
					}

					@Override
					public void onErrorCodeError(int errorCode, String errorMsg) {
						super.onErrorCodeError(errorCode, errorMsg);
						hideLoading();
					}

					@Override
					public void onHttpError(int errorCode, String errorMsg) {
						super.onHttpError(errorCode, errorMsg);
						hideLoading();
					}
				});
	}

	/**
	 * 上传到后台
	 */
	private void LoadUpdateDoctorInfo(String introduction, String isImagetext,
			String isPhone) {
		showLoading();
		// imagepath is read when the request is built, so a later upload does not change this
		// request.
		mAsyncHttpClient.post(this, NetLayerConfigParams.BASE_URL, null, RequestParamsHelper
				.im_updateDoctorInfo(introduction, imagepath, isImagetext,
						isPhone), NetLayerConfigParams.CONTENT_TYPE,
				new BaseHttpResponseHandler(ReturnInfo.class) {
					@Override
					protected void onSuccess(int statusCode,
							ReturnInfo response) {
						super.onSuccess(statusCode, response);
						// A null response shows a toast. Flag 0 returns RESULTCODE_FINISH_OK to
						// the caller and finishes; any other flag only logs errorInfo and leaves
						// the screen open.
						if (response == null) {
							hideLoading();
							Toast.makeText(PersonalInfoEditActivity.this, "暂无咨询数据",
									Toast.LENGTH_SHORT).show();
						} else {
							if (response.flag == 0) {
								Log.v("json", response.mainData);
								setResult(ImDoctorUtil.RESULTCODE_FINISH_OK);
								PersonalInfoEditActivity.this.finish();
							} else {
								Log.v("jsonP_error", response.errorInfo);
							}
							hideLoading();
						}
					}

					@Override
					public void onErrorCodeError(int errorCode, String errorMsg) {
						super.onErrorCodeError(errorCode, errorMsg);
						hideLoading();
					}

					@Override
					public void onHttpError(int errorCode, String errorMsg) {
						super.onHttpError(errorCode, errorMsg);
						hideLoading();
					}
				});
	}

	private void showLoading() {
		mProgressDialog = Utils.showProgressDialog(this);
	}

	/**
	 * Nulls the field after dismissing it, so a second call does nothing.
	 */
	protected void hideLoading() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press (repeat count 0) is intercepted: it opens PersonalInfoActivity with
		// the doctor id and finishes this screen. Repeats from a held key fall through to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent(PersonalInfoEditActivity.this,
					PersonalInfoActivity.class);
			intent.putExtra("IM_DOCTORID", doctorId);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
