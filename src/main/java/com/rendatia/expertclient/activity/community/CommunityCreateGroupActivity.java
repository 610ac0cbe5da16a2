/*
 * Creates a community group from a form. On start it binds the views, requests the list of group
 * types from the server, and fills the type spinner with an empty placeholder followed by the type
 * names. The spinner's touch listener removes that placeholder, and its selection listener stores
 * the chosen name in groupType. Every time the screen resumes, it rebuilds the tag text from the
 * tag list in shared preferences, so tags edited on the tag screen show up on return. The done
 * button checks the name and type, then posts the create request; a success dialog closes the
 * screen. Image results from the gallery or camera are sent to a cropper, and the cropped bitmap
 * is shown in faceImage.
 */
package com.rendatia.expertclient.activity.community;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.rendatia.expertclient.activity.BaseActivity;
import com.rendatia.expertclient.constant.NetLayerConfigParams;
import com.rendatia.expertclient.helper.RequestParamsHelper;
import com.rendatia.expertclient.http.ReturnInfo;
import com.rendatia.expertclient.model.community.GroupTypeModel;
import com.rendatia.expertclient.model.community.TeamGroupMode;
import com.rendatia.expertclient.utils.SharedPreferencesUtils;
import com.rendatia.expertclient.utils.Utils;
import com.rendatia.im.doctor.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 创建圈子
 */
public class CommunityCreateGroupActivity extends BaseActivity {
	
	private TextView mTopBarTv;
	private LinearLayout mTopBar_LeftBtn;
	private TextView mTopBar_RightBtn;
	private Button creategroup_img_btn;
	private EditText creategroup_name_edt;
	private Spinner creategroup_type_spinner;
	private RelativeLayout relative_layout_touxiang;
	private TextView creategroup_tag_tv;
	private TextView creategroup_tagContent_tv;
	private RelativeLayout creategroup_tag_Layout;
	private EditText creategroup_about_edt;
	/**
	 * One client carries both the group-type request and the create request; each post passes this
	 * activity as its context.
	 */
	public AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
	
	/**
	 * Set to an empty string before every submit, so the create request always sends an empty
	 * image path.
	 */
	private String imagePath = "";
	private ArrayAdapter<String> adapter;
	/**
	 * Backs the type spinner. The type response fills it with a "" placeholder and then one entry
	 * per type name; the touch listener removes the placeholder in place.
	 */
	private List<String> list = new ArrayList<String>();
	private String groupName;
	/**
	 * Holds the selected type's display name, not an id. It stays null until the spinner reports a
	 * selection, and submitting is refused while it is null or empty.
	 */
	private String groupType;

	private SharedPreferencesUtils sharePre;
	private String about;
	private String tagList;
	/**
	 * The order matters: the avatar dialog maps index 0 to the gallery and index 1 to the camera.
	 */
	private String[] items = new String[] {"选择本地图片", "拍照"};
	
	//head img
	private ImageView faceImage;
	/* 用来标识请求照相功能的activity */
	private static final int CAMERA_REQUEST_CODE = 1;
	/* 用来标识请求gallery的activity */
	private static final int IMAGE_REQUEST_CODE = 0;
	/* 用来标识请求裁剪图片后的activity */
	private static final int RESULT_REQUEST_CODE = 2;
	/* 拍照保存到sdcard的文件名 */
	private static final String IMAGE_FILE_NAME = "faceImage.jpg";
	
	public String getFeedbackTitle() {
		return null;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_creategroup_activity);
		
		//初始化控件
		findView();
		
		//访问圈子类型请求
		loadGroupTypeData();
		
		//初始化控件内容
		InitData();
		
		
	}
	
	private boolean isFirst = false;
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored. A gallery result crops the returned Uri, a camera result
		// crops the file the camera wrote, and a crop result shows the bitmap.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE://从相册中选择
				startPhotoZoom(data.getData());
				break;
			case CAMERA_REQUEST_CODE://拍照
				if (CommunityTools.hasSdcard()) {
					// This path must match the EXTRA_OUTPUT file that the avatar dialog gives to
					// the camera intent, because the photo is read back from that file.
					File tempFile = new File(Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME);
					startPhotoZoom(Uri.fromFile(tempFile));
				} else {
					Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
				}
				break;
			case RESULT_REQUEST_CODE:
				if (data != null) {
					getImageToView(data);
				}
				break;
			}
		}
		// The base class receives every result, including cancelled ones and unknown request
		// codes.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void startPhotoZoom(Uri uri) {
		// Asks the system cropper for a square (1:1) 320x320 image. Because return-data is true,
		// the bitmap comes back in the "data" extra, which getImageToView reads under
		// RESULT_REQUEST_CODE.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}
	
	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param data
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			// The "data" key is the one the cropper fills because the crop intent sets
			// return-data.
			Bitmap photo = extras.getParcelable("data");
			Drawable drawable = new BitmapDrawable(photo);
			faceImage.setImageDrawable(drawable);
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		
		String Tags = "";
		
		try {
			// Entries whose tag name is null or empty are dropped, and the rest are joined with
			// commas, so names "a", "", "b" become "a,b". If parsing throws, Tags is still "" and
			// the text is cleared.
			JSONArray jsonArr = new JSONArray(SharedPreferencesUtils.getTagList(this));
			Gson gson = new Gson();
			ArrayList<TeamGroupMode> arrayList = new ArrayList<TeamGroupMode>();
			
			int len = jsonArr.length();
			for (int i = 0; i < len; i++) {
				String mString = jsonArr.getJSONObject(i).toString();
				TeamGroupMode tEntity = gson.fromJson(mString, TeamGroupMode.class);
				if (tEntity != null) {
					if (tEntity.getTagName() != null && !tEntity.getTagName().equals("")) {
						arrayList.add(tEntity);
					}
				}
			}
			
			int arrL = arrayList.size();
			for (int i = 0; i < arrL; i++) {
				if (i == 0) {
					Tags = arrayList.get(i).getTagName();
				} else {
					Tags += "," + arrayList.get(i).getTagName();
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This runs on every resume, including the return from the tag screen. Submit later reads
		// tagList back from this same TextView.
		creategroup_tagContent_tv.setText(Tags);
		
	}
	
	private void findView() {
		mTopBarTv = (TextView) this.findViewById(R.id.community_TopBar_text);
		mTopBarTv.setText(getString(R.string.community_bar_creategroup_text));
		mTopBarTv.setVisibility(View.VISIBLE);

		mTopBar_LeftBtn = (LinearLayout) this.findViewById(R.id.community_TopBar_LeftBtn);
		mTopBar_RightBtn = (TextView) this.findViewById(R.id.community_TopBar_rightBtn);
		mTopBar_RightBtn.setBackgroundResource(R.drawable.community_top_save_ok_btn);
		mTopBar_RightBtn.setText("完成");
		
		creategroup_img_btn = (Button) this.findViewById(R.id.creategroup_img_btn);
		creategroup_name_edt = (EditText) this.findViewById(R.id.creategroup_name_edt);
		creategroup_type_spinner = (Spinner) this.findViewById(R.id.creategroup_type_spinner);
		creategroup_tag_tv = (TextView) this.findViewById(R.id.creategroup_tag_tv);
		creategroup_about_edt = (EditText) this.findViewById(R.id.creategroup_about_edt);
		creategroup_tagContent_tv = (TextView) this.findViewById(R.id.creategroup_tagContent_tv);
		creategroup_tag_Layout = (RelativeLayout) this.findViewById(R.id.creategroup_tag_Layout);
		
		relative_layout_touxiang = (RelativeLayout) this.findViewById(R.id.relative_layout_touxiang);
		relative_layout_touxiang.setVisibility(View.GONE);
	}

	private void InitData() {
		mTopBar_LeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		creategroup_img_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		
		mTopBar_RightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				groupName = creategroup_name_edt.getText().toString();
				imagePath = "";
				about = creategroup_about_edt.getText().toString();
				tagList = creategroup_tagContent_tv.getText().toString();
				
				
				// The name is checked before the type, and only when both are non-empty is the
				// request sent. There is no trim, so a name made only of spaces passes.
				if (groupName.equals("") || groupName == null) {
					Toast.makeText(CommunityCreateGroupActivity.this, "请输入圈子名称", Toast.LENGTH_SHORT).show();
				} else {
					if (groupType == null || groupType.equals("")) {
						Toast.makeText(CommunityCreateGroupActivity.this, "请选择圈子分类", Toast.LENGTH_SHORT).show();
					} else {
						loadCreateGroup(groupName, imagePath, groupType, about, tagList);
					}
				}
			}
		});
		creategroup_type_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Reads from whatever adapter the field currently holds, so it stays correct after
				// the touch listener replaces the adapter.
				groupType = adapter.getItem(position);
				isFirst = true;
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		creategroup_type_spinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				Log.v("Touch", "Touch");
				// The placeholder is removed only when item 0 is "", so ["", A, B] becomes [A, B]
				// once and later touches change nothing. Returning false lets the spinner still
				// handle the touch and open its dropdown.
				if (adapter != null && adapter.getCount() > 0 && adapter.getItem(0).equals("")) {
					list.remove(0);
					adapter = new ArrayAdapter<String>(CommunityCreateGroupActivity.this, android.R.layout.simple_spinner_item ,list);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					creategroup_type_spinner.setAdapter(adapter);
				}
				return false;
			}
		});
		 
		creategroup_tag_Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the tag screen without asking for a result. The chosen tags come back only
				// through onResume reading shared preferences.
				Intent intent = new Intent(CommunityCreateGroupActivity.this,AddTagsActivity.class);
				startActivity(intent);
			}
		});
	}
	/**
	 * 创建圈子请求
	 */
	protected void loadCreateGroup(String groupName, String imagePath, String groupType, String about, String tagList) {
		// The loader is shown here, and each callback (success, error code, HTTP error) hides it.
		showLoading();
		mAsyncHttpClient.post(this, NetLayerConfigParams.BASE_URL, null, RequestParamsHelper.createGroup(groupName, imagePath, groupType, about, tagList),
				NetLayerConfigParams.CONTENT_TYPE, new BaseHttpResponseHandler(ReturnInfo.class) {
					@Override
					protected void onSuccess(int statusCode, ReturnInfo response) {
						super.onSuccess(statusCode, response);

						if (response == null) {
							Log.v("return", "null");
						} else {
							// A flag of 0 means success: a dialog is shown whose OK button
							// finishes the activity. Any other flag shows the server's errorInfo
							// in a toast.
							if (response.flag == 0) {
								Log.v("json-error", response.flag + "-----" + response.errorInfo);
								AlertDialog.Builder mBuilder = new AlertDialog.Builder(CommunityCreateGroupActivity.this);
								mBuilder.setTitle("提示");
								mBuilder.setMessage("成功创建圈子！");
								mBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										finish();
									}
								});
								mBuilder.create().show();
							} else {
								Toast.makeText(CommunityCreateGroupActivity.this, "" + response.errorInfo, Toast.LENGTH_LONG).show();
							}
						}
						// Hides the loader as soon as the response is handled, before the user
						// acknowledges the dialog.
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
	 * 圈子类型请求
	 */
	private void loadGroupTypeData() {
		showLoading();
		mAsyncHttpClient.post(this, NetLayerConfigParams.BASE_URL, null, RequestParamsHelper.getGroup("getGroupType"), NetLayerConfigParams.CONTENT_TYPE,
				new BaseHttpResponseHandler(ReturnInfo.class) {
					@Override
					protected void onSuccess(int statusCode, ReturnInfo response) {
						super.onSuccess(statusCode, response);

						if (response == null) {
							Log.v("return", "null");
						} else {
							// The spinner is filled only when the flag is 0 and mainData is
							// non-empty; otherwise the flag and error are just logged.
							if (response.flag == 0 && !response.mainData.equals("")) {
								Log.v("json", response.mainData);
								
								try {
									JSONArray arr = new JSONArray(response.mainData);
									Gson gson = new Gson();
									List<GroupTypeModel> arrayList = new ArrayList<GroupTypeModel>();
									
									// The list is appended to and never cleared, so this depends
									// on the type request running once per activity, from
									// onCreate.
									list.add("");
									for (int i = 0; i < arr.length(); i++) {
										String mObjString = arr.getJSONObject(i).toString();
										GroupTypeModel mEntity = gson.fromJson(mObjString, GroupTypeModel.class);
										if (mEntity != null) {
											list.add(mEntity.getName());
										}
									}
									// A fresh adapter is built over the shared list. Both the
									// selection listener and the touch listener read it through
									// the adapter field.
									adapter = new ArrayAdapter<String>(CommunityCreateGroupActivity.this,
											android.R.layout.simple_spinner_item ,list);
									adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
									creategroup_type_spinner.setAdapter(adapter);
									
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								Log.v("json-error", response.flag + "------" + response.errorInfo);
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
	
	private void showLoading() {
		// Stores the dialog in the inherited mProgressDialog field, which hideLoading dismisses
		// and sets back to null.
		mProgressDialog = Utils.showProgressDialog(this);
	}

	protected void hideLoading() {
		// The null check makes repeated calls harmless, so every callback path can call this.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	
	/**
	 * Shows a chooser. Item 0 picks an image from content providers under IMAGE_REQUEST_CODE; item
	 * 1 starts the camera under CAMERA_REQUEST_CODE.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showDialog();
		}
		private void showDialog() {
			new AlertDialog.Builder(CommunityCreateGroupActivity.this)
					.setTitle("选择头像")
					.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								Intent intentFromGallery = new Intent();
								intentFromGallery.setType("image/*"); // 设置文件类型
								intentFromGallery
										.setAction(Intent.ACTION_GET_CONTENT);
								startActivityForResult(intentFromGallery,
										IMAGE_REQUEST_CODE);
								break;
							case 1:
								// EXTRA_OUTPUT is set only when storage is available, so that the
								// camera result handler can read the photo from the same
								// external-storage file.
								Intent intentFromCapture = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								// 判断存储卡是否可以用，可用进行存储
								if (CommunityTools.hasSdcard()) {
									intentFromCapture.putExtra(
											MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(Environment
													.getExternalStorageDirectory(),
													IMAGE_FILE_NAME)));
								}
								startActivityForResult(intentFromCapture,
										CAMERA_REQUEST_CODE);
								break;
							}
						}
					})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
		}
	};

}
