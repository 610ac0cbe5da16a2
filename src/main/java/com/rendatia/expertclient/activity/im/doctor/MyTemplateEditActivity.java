/*
 * Shows the first entry of CureService2.getAdviceList() as HTML in a WebView with up to six of its
 * images, and lets the user switch to a plain-text editor, add photos and save. Each photo, from
 * the gallery or the camera with an optional crop, is base64-encoded and posted on its own. The
 * returned URL is appended to the semicolon-separated imageUrls, written back to that shared
 * entry, and the view is redrawn. The check button posts the edited text as HTML together with
 * imageUrls. onCreate must run initLoader and findView before configWebView, which reads the image
 * options and the imageViews array.
 */
package com.rendatia.expertclient.activity.im.doctor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.rendatia.expertclient.model.mypage.ProgramInfo;
import com.rendatia.expertclient.services.CureService2;
import com.rendatia.expertclient.utils.Config;
import com.rendatia.expertclient.utils.PhotoImageUtils;
import com.rendatia.expertclient.utils.Utils;
import com.rendatia.im.doctor.R;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class MyTemplateEditActivity extends BaseActivity {
	/**
	 * Intent extra key for a ProgramInfo; onCreate reads it into mProgramInfo, while rendering and
	 * saving use the first entry of CureService2.getAdviceList().
	 */
	public static final String PROGRAMID = "PROGRAMID";
	private WebView webView;
	private Button btn_cancel;
	private RelativeLayout btn_pick_photo;
	private RelativeLayout btn_take_photo;
	/**
	 * Camera output and crop target on API levels above 18, parsed in onCreate; the
	 * REQUESTIMAGEBITMAP_CUT result decodes the cropped bitmap back from it.
	 */
	private Uri imageUri;
	private EditText template_edit;

	private LinearLayout image_edit_layout;
	private TextView textView1;
	private ImageButton take_picture;
	private ImageView imageview1;
	private ImageView imageview2;
	private ImageView imageview3;
	private ImageView imageview4;
	private ImageView imageview5;
	private ImageView imageview6;
	/**
	 * The six thumbnail views in display order, filled by findView; configWebView puts the n-th
	 * image URL into slot n.
	 */
	private ImageView[] imageViews;
	private ProgramInfo mProgramInfo;
	private ImageView prj_top_check;
	private ImageView prj_top_edit;

	/**
	 * Photo-source popup, reset to null on every dismissal so the take_picture toggle can tell
	 * that none is open.
	 */
	private PopupWindow pop = null;
	private boolean isPop = false;

	private int i = 0;
	private String imageString = "";
	// 文件类型
	private String fileType = "image";
	private AsyncHttpClient mAsyncHttpClient;
	/**
	 * Semicolon-separated image URLs for the program, seeded in configWebView and grown by each
	 * upload in getPicture, then sent with the text on save; for example "a.jpg" plus an upload
	 * returning "b.jpg" gives "a.jpg;b.jpg".
	 */
	private String imageUrls = "";

	private String temp = "";
	/**
	 * HTML last loaded into the WebView; editwisdom strips its tags to fill the editor.
	 */
	private String res = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mytemplate_edit_activity);
		imageUri = Uri.parse(Config.TARGET_HEADERBG_IMAGE_FILE_PATH);
		// The launching intent must carry extras, because getExtras() returns null otherwise and
		// this cast chain throws.
		mProgramInfo = (ProgramInfo) getIntent().getExtras().get(PROGRAMID);

		mAsyncHttpClient = new AsyncHttpClient();
		// The list must hold at least one entry; rendering, saving and uploading all use index 0.
		List<ProgramInfo> data = CureService2.getAdviceList();
		// Order matters: initLoader builds options and findView fills imageViews, and
		// configWebView below reads both.
		initLoader();
		InitTitle();
		findView();
		configWebView(data.get(0));
	}

	/**
	 * 设置干预数据
	 */
	private void configWebView(ProgramInfo data) {
		String program_json = data.getProgram_json();
		// The body item is pulled from the program JSON and wrapped as HTML; it is kept in res so
		// the editor can be filled from it later.
		res = Utils.getHtmlContent(Utils.getItemBody(program_json));
		webView.loadDataWithBaseURL(null, res,
				"text/html", "utf-8", null);
		String images = data.getImagePaths();
		imageUrls = images;
		// TextUtils.split returns an empty array for an empty string, so a program with no images
		// shows no thumbnails.
		String urlArrs[] = TextUtils.split(images, ";");
		/**
		 * 添加干预图片
		 */
		for (int i = 0; i < urlArrs.length && i < 6; i++) {
			ImageView imgView = imageViews[i];
			String url = urlArrs[i];
			imageLoader.displayImage(url, imgView, options);
			imgView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 提交修改模板
	 * 
	 * @param id
	 * @param programjson
	 */
	private void LoadCureTempate(String id, String programjson, String imagePaths) {
		// The dialog opens before the post, and each of the three callbacks below closes it.
		showLoading();
		mAsyncHttpClient
				.post(MyTemplateEditActivity.this, NetLayerConfigParams.BASE_URL, null,
						RequestParamsHelper.upLoadImg(id, programjson, imagePaths), NetLayerConfigParams.CONTENT_TYPE,
						new BaseHttpResponseHandler(ReturnInfo.class) {
							@Override
							protected void onSuccess(int statusCode, ReturnInfo response) {
								super.onSuccess(statusCode, response);
								hideLoading();
								// A flag of 0 means success, so the toast shows the server's
								// mainData; any other flag shows errorInfo.
								if (response.flag == 0) {
									Toast.makeText(MyTemplateEditActivity.this, response.mainData, Toast.LENGTH_SHORT)
											.show();
								} else {
									Toast.makeText(MyTemplateEditActivity.this, response.errorInfo, Toast.LENGTH_SHORT)
											.show();

								}
							};

							@Override
							public void onErrorCodeError(int errorCode, String errorMsg) {
								super.onErrorCodeError(errorCode, errorMsg);
								hideLoading();
							};

							@Override
							public void onHttpError(int errorCode, String errorMsg) {
								super.onHttpError(errorCode, errorMsg);
								hideLoading();
							};
						});
	}

	@Override
	public void onBackPressed() {
		// Result code 2 reaches the caller on every back exit, including the title back button,
		// which routes here.
		setResult(2);
		super.onBackPressed();
	}

	private void InitTitle() {
		((TextView) findViewById(R.id.prj_top_text)).setText("干预方案");
		LinearLayout back = ((LinearLayout) findViewById(R.id.prj_top_back));
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

	}

	private void findView() {
		webView = (WebView) this.findViewById(R.id.cure2_suggestion_webview);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setBuiltInZoomControls(false);
		// A wide viewport makes the HTML lay out to the page's viewport width instead of the view
		// width.
		webView.getSettings().setUseWideViewPort(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		template_edit = (EditText) this.findViewById(R.id.template_edit);
		image_edit_layout = (LinearLayout) this.findViewById(R.id.image_edit_layout);
		textView1 = (TextView) this.findViewById(R.id.textView1);
		take_picture = (ImageButton) this.findViewById(R.id.take_picture);
		imageview1 = (ImageView) this.findViewById(R.id.imageview1);
		imageview2 = (ImageView) this.findViewById(R.id.imageview2);
		imageview3 = (ImageView) this.findViewById(R.id.imageview3);
		imageview4 = (ImageView) this.findViewById(R.id.imageview4);
		imageview5 = (ImageView) this.findViewById(R.id.imageview5);
		imageview6 = (ImageView) this.findViewById(R.id.imageview6);
		imageViews = new ImageView[6];
		imageViews[0] = imageview1;
		imageViews[1] = imageview2;
		imageViews[2] = imageview3;
		imageViews[3] = imageview4;
		imageViews[4] = imageview5;
		imageViews[5] = imageview6;

		take_picture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Toggle: a tap opens a fresh popup when none is showing, and otherwise dismisses
				// it and clears pop so that the next tap builds a new one.
				if (pop == null || !pop.isShowing()) {
					iniPopupWindow();
				} else {
					if (pop.isShowing()) {
						pop.dismiss();
						pop = null;
						isPop = false;
					}
				}

			}

		});

		prj_top_check = (ImageView) findViewById(R.id.prj_top_check);
		prj_top_check.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The check and edit icons flip as a pair, and a check tap made while edit is
				// hidden (editing mode) restores viewing mode and saves.
				if (prj_top_check.getVisibility() == View.VISIBLE) {
					prj_top_check.setVisibility(View.GONE);
				} else {
					prj_top_check.setVisibility(View.VISIBLE);
				}
				if (prj_top_edit.getVisibility() == View.GONE) {
					prj_top_edit.setVisibility(View.VISIBLE);
					// Edits the shared first program in place, so later reads of the list see the
					// new text; this local variable shadows the field.
					ProgramInfo mProgramInfo = CureService2.getAdviceList().get(0);
					String id = String.valueOf(mProgramInfo.getId());
					mProgramInfo.setProgram_json(Utils.toItemValueJson(template_edit.getText().toString()));
					// The server receives the editor text converted to HTML, not the item JSON
					// stored on the line above.
					sendTwo(id,Html.toHtml(template_edit.getText()), imageUrls);
					image_edit_layout.setVisibility(View.GONE);
				} else {
					prj_top_edit.setVisibility(View.GONE);
				}

			}
		});
		// Assigned after the check listener is attached; that listener reads the field only on
		// click, by which time it is set.
		prj_top_edit = (ImageView) findViewById(R.id.prj_top_edit);
		// Edit starts visible, so the screen opens in viewing mode.
		prj_top_edit.setVisibility(View.VISIBLE);
		prj_top_edit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (prj_top_edit.getVisibility() == View.VISIBLE) {
					prj_top_edit.setVisibility(View.GONE);
				} else {
					prj_top_edit.setVisibility(View.VISIBLE);
				}
				// Entering editing mode shows the check icon and swaps the WebView for the text
				// editor.
				if (prj_top_check.getVisibility() == View.GONE) {
					prj_top_check.setVisibility(View.VISIBLE);
					editwisdom();
				} else {
					prj_top_check.setVisibility(View.GONE);
				}
			}
		});
	}

	private void editwisdom() {
		image_edit_layout.setVisibility(View.VISIBLE);
		webView.setVisibility(View.GONE);
		template_edit.setVisibility(View.VISIBLE);
		// Trailing whitespace and all tags are removed from res, so the editor holds plain text
		// and any markup is lost when it is saved.
		template_edit.setText(Utils.delHTMLTag(Utils.trimHtmlTrailingWhiteSpace(res).toString()));
	}

	private void loadData(String id, String programjson, String imagePaths) {
		LoadCureTempate(id, programjson,imagePaths);
	}

	/**
	 * Builds a full-screen focusable popup over the decor view; the empty background drawable lets
	 * the outside-touch setting dismiss it.
	 */
	private void iniPopupWindow() {
		isPop = true;
		final View view = LayoutInflater.from(this).inflate(R.layout.im_pt_message_take_phtop, null);
		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		btn_take_photo = (RelativeLayout) view.findViewById(R.id.btn_take_photo);
		btn_pick_photo = (RelativeLayout) view.findViewById(R.id.btn_pick_photo);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		final View parent = getWindow().getDecorView();
		pop.showAtLocation(parent, Gravity.NO_GRAVITY, parent.getWidth(), 0);

		// The three buttons were looked up in the inflated view above, so their listeners can be
		// attached now.
		showDialogas();
		view.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// A release above the pop_layout panel dismisses the popup; with a 1920 px window
				// and a 600 px panel, any y below 1320 closes it, and returning true consumes
				// every touch on the overlay.
				int height = view.findViewById(R.id.pop_layout).getHeight();
				int y = (int) event.getRawY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < parent.getHeight() - height && pop != null && pop.isShowing()) {
						pop.dismiss();
						pop = null;
						isPop = false;
					}
				}
				return true;
			}
		});
	}

	/**
	 * Each button clears pop after dismissing it, so the take_picture toggle builds a new popup
	 * next time.
	 */
	private void showDialogas() {
		btn_take_photo.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				getPhotoFromCamera();
				pop.dismiss();
				pop = null;
				isPop = false;

			}
		});
		btn_pick_photo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				getPhotoFromAlbum();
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

	}

	// 返回的图片--相册
	private static final int MESSAGE_IMAGE_PHOTOS = 0;
	// 返回的图片--照相机
	private static final int MESSAGE_IMAGE_CAMERA = 1;
	// 截图的图片返回的
	private static final int MESSAGE_IMAGE_CUT = 2;
	// 调用照相机返回 data 为null
	private static final int REQUESTIMAGE_CUT = 3;
	// 图片截取以后返回
	private static final int REQUESTIMAGEBITMAP_CUT = 4;

	/**
	 * The chosen content URI comes back under MESSAGE_IMAGE_PHOTOS.
	 */
	public void getPhotoFromAlbum() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, MESSAGE_IMAGE_PHOTOS);
	}

	public void getPhotoFromCamera() {
		// Above API 18 the camera writes to imageUri and returns REQUESTIMAGE_CUT, which then
		// starts a crop; otherwise it writes camera.jpg in external storage and returns
		// MESSAGE_IMAGE_CAMERA.
		if (Utils.currentapiVersion > 18) {
			Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(intentFromCapture, REQUESTIMAGE_CUT);
		} else {
			Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With no mounted storage no output file is set, yet the capture still starts.
			if (hasSdcard()) {
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "camera.jpg")));
			}
			startActivityForResult(intentFromCapture, MESSAGE_IMAGE_CAMERA);
		}
	}

	/**
	 * True only for MEDIA_MOUNTED, so storage mounted read-only counts as absent.
	 */
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	// 初始化图片loader
	private void initLoader() {

		imageLoader = ImageLoader.getInstance();
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel, and a sample size of 2 halves each side; a 2000x1500
		// photo decodes to 1000x750, about 1.5 MB.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		opt.inSampleSize = 2;
		// Images are cached on disk but not in memory, and each load waits 200 ms before starting.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.empty_photo)
				.showImageForEmptyUri(R.drawable.empty_photo) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.empty_photo) // 设置图片加载/解码过程中错误时候显示的图片
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(false)
				// 设置下载的图片是否缓存在内存中
				.delayBeforeLoading(200).decodingOptions(opt).cacheOnDisc(true) // 是否考虑缓存到磁盘上
				.build();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			// 如果是直接从相册获取
			case MESSAGE_IMAGE_PHOTOS:
				Uri uri = data.getData();
				// The gallery URI is resolved to a file path, then decoded and compressed; if the
				// file is not found, the stack trace is printed and no image is added.
				String path = PhotoImageUtils.getPath(this, uri);
				Bitmap bit;
				try {
					bit = PhotoImageUtils.comp(Utils.getImageFromSdcard(path,this));
					setImageToView(bit);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				break;
			// 如果是调用相机拍照时
			case MESSAGE_IMAGE_CAMERA:
				if (PhotoImageUtils.hasSdcard()) {
					// Reads back the camera.jpg written by the branch of getPhotoFromCamera for
					// API 18 and below, and crops it to 500x500.
					File tempFile = new File(Environment.getExternalStorageDirectory() + "/" + "camera.jpg");
					Uri tempUri = Uri.fromFile(tempFile);
					Intent intent = PhotoImageUtils.startPhotoZoom(tempUri, 0, 0, 500, 500);
					startActivityForResult(intent, MESSAGE_IMAGE_CUT);
				} else {
					Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
				}
				break;
			// 取得裁剪后的图片
			case MESSAGE_IMAGE_CUT:
				// The crop activity returns its bitmap in the "data" extra.
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						Bitmap bitmap = extras.getParcelable("data");
						setImageToView(bitmap);
					}
				}
				break;
			case REQUESTIMAGE_CUT:

				// Crops the photo the camera wrote to imageUri; the result is read back from that
				// same URI under REQUESTIMAGEBITMAP_CUT.
				Intent intent = Utils.getImageIntent("com.android.camera.action.CROP", imageUri, 0, 0, 500, 500);
				startActivityForResult(intent, REQUESTIMAGEBITMAP_CUT);
				break;

			case REQUESTIMAGEBITMAP_CUT:
				if (imageUri != null) {
					Bitmap bitmap = Utils.decodeUriAsBitmap(this, imageUri);
					setImageToView(bitmap);
				}
				break;

			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void setImageToView(final Bitmap bitmap) {
		// Counts the images passed in during this activity's life.
		i++;
		new BitmapDrawable(bitmap);

		// Each image is encoded to base64 and uploaded at once; there is no batching.
		imageString = PhotoImageUtils.BitmapToBase64(bitmap).toString();
		getPicture(imageString, fileType);

	}
	
	/**
	 * Posts fileType and the base64 data; a successful reply carries the stored image's URL in
	 * mainData.
	 */
	private void getPicture(final String dataToBase64, final String fileType) {
		Toast.makeText(MyTemplateEditActivity.this, "上传中", Toast.LENGTH_SHORT).show();
		mAsyncHttpClient.post(MyTemplateEditActivity.this, NetLayerConfigParams.BASE_URL, null,
				RequestParamsHelper.getVoicePicture(fileType, dataToBase64), NetLayerConfigParams.CONTENT_TYPE,
				new BaseHttpResponseHandler(ReturnInfo.class) {
					@Override
					protected void onSuccess(int statusCode, ReturnInfo response) {
						super.onSuccess(statusCode, response);
						hideLoading();
						if (response.flag != 0) {
							Log.v("Infor", response.flag + "------" + response.errorInfo);
						} else {
							// An empty mainData is logged and leaves imageUrls unchanged.
							if (response.mainData.equals("")) {
								Log.v("Infor", response.flag + "------" + response.mainData + "     无  ");
							} else {
								Log.v("Picture", response.mainData);
								// The first URL is stored without a leading separator, and later
								// ones are joined with ";".
								if(imageUrls.equals("")){
									imageUrls =  response.mainData;
								}else{
									imageUrls = imageUrls + ";"+response.mainData; 
								}
								// The shared program gets the new list so that configWebView,
								// which reseeds imageUrls from it, stays in sync.
								ProgramInfo mProgramInfo = CureService2.getAdviceList().get(0);
								mProgramInfo.setImagePaths(imageUrls);
								Toast.makeText(MyTemplateEditActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
								configWebView(CureService2.getAdviceList().get(0));

							}

						}
					};

					@Override
					public void onErrorCodeError(int errorCode, String errorMsg) {
						super.onErrorCodeError(errorCode, errorMsg);
						hideLoading();
					};

					@Override
					public void onHttpError(int errorCode, String errorMsg) {
						super.onHttpError(errorCode, errorMsg);
						hideLoading();
					};
				});
	}
	
	private void sendTwo(String id, String programjson,String 
			imagePaths) {
		// Switches back to the WebView and re-renders the shared program before posting.
		webView.setVisibility(View.VISIBLE);
		template_edit.setVisibility(View.GONE);
		configWebView(CureService2.getAdviceList().get(0));
			// imagePaths still holds the value captured at the call, before configWebView
			// reassigned imageUrls.
			if (imagePaths.length() >= 0) {
				loadData(id, programjson,imagePaths);
			}

	}
	
	/**
	 * 显示加载进度框
	 */
	private void showLoading() {
		mProgressDialog = Utils.showProgressDialog(this);
	}

	/**
	 * 关闭加载进度 框
	 */
	protected void hideLoading() {
		// The null check makes repeated calls harmless, since each callback calls this once.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

}
