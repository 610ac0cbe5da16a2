/*
 * Lets a user edit the text and title of a clinical note and send it to the server. Arguments from
 * newInstance supply the note id, type, title and initial content. onCreateView reads them, fills
 * the views and attaches a TextWatcher that keeps the text within maxLen characters and refreshes
 * the two counters. The top-right button opens HintDialog, whose buttons call loadGeneralNote with
 * a publish flag of "0" or "1". A successful response reaches the Handler, which sets the activity
 * result and finishes the activity. titleString is shared state: every title dialog rewrites it,
 * and each request reads it when it is built.
 */
package com.rendatia.expertclient.fragments.clinic;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rendatia.expertclient.activity.clinic.ClinicNotesEditActivity;
import com.rendatia.expertclient.constant.NetLayerConfigParams;
import com.rendatia.expertclient.fragments.BaseFragment;
import com.rendatia.expertclient.helper.RequestParamsHelper;
import com.rendatia.expertclient.http.ReturnInfo;
import com.rendatia.expertclient.interfaces.FragmentOnFinishInterface;
import com.rendatia.im.doctor.R;
import com.loopj.android.http.AsyncHttpClient;

import java.io.UnsupportedEncodingException;

public class ClinicGeneralNotesEditFragment extends BaseFragment {
	private EditText contentEt;
	public final static String TITLE = "title";
	public final static String CONTENT = "content";
	public final static String NOTETYPE = "notetypes";
	public final static String ID = "id";
	
	private long id;
	private String noteType ;
	
	private TextView titleText;
	private TextView prj_top_right;
	
	private TextView clinic_change_num_tv;
	private TextView clinic_change_tv;
	/**
	 * Upper bound on characters, read by the TextWatcher and by getLimitSubstring when deciding
	 * where to cut.
	 */
	int maxLen = 500;

	private String titleString = "";
	private String contentString = "";
	private String titleTemple = "";

	/**
	 * One client instance serves both the create request and the update request of this fragment.
	 */
	private AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
	FragmentOnFinishInterface onFinishListener;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.myclinical_note_edite_content,container);
		
		// getArguments() must be non-null here, so the fragment has to be given an arguments
		// Bundle, as newInstance does, before it is shown.
		id = getArguments().getLong(ID);
		noteType = getArguments().getString(NOTETYPE);
		titleString = getArguments().getString(TITLE);
		contentString = getArguments().getString(CONTENT);
		
		view.findViewById(R.id.prj_top_back).setVisibility(View.VISIBLE);
		view.findViewById(R.id.prj_top_text).setVisibility(View.GONE);
		titleText = (TextView)view.findViewById(R.id.prj_top_text_marquee);
		titleText.setVisibility(View.VISIBLE);
		prj_top_right = (TextView)view.findViewById(R.id.prj_top_right_btn);
		prj_top_right.setText("完成");
		prj_top_right.setVisibility(View.VISIBLE);
		prj_top_right.setBackgroundResource(R.drawable.prj_top_check);
		
		contentEt = (EditText)view.findViewById(R.id.content);
		
		clinic_change_num_tv = (TextView)view.findViewById(R.id.clinic_change_num_tv);
		clinic_change_tv = (TextView)view.findViewById(R.id.clinic_change_tv);
		
		
		// equals is called on the CONTENT argument directly, so that argument must be non-null; an
		// empty string leaves the editor blank, otherwise the cursor is moved to the end of the
		// loaded text.
		if(!contentString.equals("")){
			contentEt.setText(contentString);//加载数据
			contentEt.setSelection(contentString.length());//重新设置光标位置
			clinic_change_tv.setText(String.valueOf(contentString.length()) + "/" + 500 );
		}
		InitTopTitle();
		// The watcher is attached after the initial setText, so loading existing content does not
		// run the trimming logic.
		InitData();
		
		// Uses the literal 500 rather than maxLen; for 120 loaded characters the hint reads 380
		// remaining.
		int num = 500-contentString.length();
		ChangeText("还可以输入" + num +"字");
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	/**
	 * Packs the values into an arguments Bundle under TITLE, CONTENT, NOTETYPE and ID; idLon is
	 * unboxed for putLong, so a null value throws NullPointerException.
	 */
	public ClinicGeneralNotesEditFragment newInstance(String title,String content,Long idLon,String noteTyp,FragmentOnFinishInterface onFinishListener){
		ClinicGeneralNotesEditFragment f = new ClinicGeneralNotesEditFragment();
		 Bundle bundle = new Bundle();
		 bundle.putCharSequence(TITLE, title);
		 bundle.putCharSequence(CONTENT, content);
		 bundle.putCharSequence(NOTETYPE, noteTyp);
		 bundle.putLong(ID, idLon);
		 f.setArguments(bundle);
		 return f;
	}

	private void InitData() {
		contentEt.addTextChangedListener(mInputTextWatcher);
	}

	/**
	 * 改变剩余可输入字符段落颜色，文字提示
	 * @param text
	 */
	private void ChangeText(String text) {
		// For "还可以输入380字" the first five characters are gray, indexes 5 up to the last character
		// are red, and the final character is gray again; because the red span ends at length-1,
		// the text needs at least six characters or setSpan rejects the range.
		int length = text.length();
		SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(text);
		ForegroundColorSpan spanGray = new ForegroundColorSpan(getResources().getColor(R.color.gray_text));
		ForegroundColorSpan spanRed = new ForegroundColorSpan(getResources().getColor(R.color.red));
		spannableBuilder.setSpan(spanGray, 0, 5,  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableBuilder.setSpan(spanRed, 5, length-1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		spannableBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_text)), length-1, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		clinic_change_num_tv.setText(spannableBuilder);
		
	}

	private void InitTopTitle() {
		//设置标题
		titleText.setText(titleString);
		//更新标题，修改标题
		titleText.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// A null flag puts HintDialog in title-edit mode, prefilled with the title
				// currently shown.
				HintDialog(null,titleText.getText().toString());
				return false;
			}
		});
		//点击保存
		prj_top_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Empty content only shows a toast; no dialog opens and no request is sent.
				if(contentEt.getEditableText().toString().equals("")){
					Toast.makeText(getActivity(), "请输入笔记内容~", Toast.LENGTH_SHORT).show();
				}else{
					HintDialog("Add_Update",contentEt.getEditableText().toString());
				}
				
			}
		});
	}
	
	private TextWatcher mInputTextWatcher = new TextWatcher(){
		// Latest full text, captured in onTextChanged so afterTextChanged can check it.
		private String temp;
		private int editStart ;
		private int editEnd ;
		

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s.toString();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			
			// Text longer than maxLen is cut and written back; that setText fires this watcher
			// again, but the second pass sees an equal string and skips setText, so the recursion
			// ends after one round, and both counters are refreshed from the trimmed length.
			if (!TextUtils.isEmpty(temp)) {
				String inputStr = temp;
				String limitSubstring = getLimitSubstring(inputStr);
				if (!TextUtils.isEmpty(limitSubstring)) {
					if(!limitSubstring.equals(inputStr)){
						contentEt.setText(limitSubstring);
						contentEt.setSelection(limitSubstring.length());
					}
					clinic_change_tv.setText(limitSubstring.length()+ "/" + maxLen);
					ChangeText("还可以输入"+ (maxLen -limitSubstring.length())+"字");
				}
			}else{
				 // When temp is empty, the counters reset to the full allowance only if the field
				 // is blank after trimming whitespace.
				 if(contentEt.getText().toString().trim().length()==0){
					 clinic_change_tv.setText(0+ "/" + maxLen);
					 ChangeText("还可以输入"+ (maxLen+0)+"字");
				 }
			}
			
		}
	};
	
	/**
	 * 截取不超过最大字数的内容
	 * @param s
	 * @return
	 */
	private String getLimitSubstring(String s) {
		// The cut depends only on the character index i: with maxLen 500 and a 502-character
		// input, the loop reaches i = 500 and returns the first 500 characters, while shorter
		// input comes back whole; resultLen counts three-byte UTF-8 characters as 2 but does not
		// decide the cut.
		String orignStr = s;
		int orignLen = orignStr.length();
		int resultLen = 0;
		String temp = "";
		for (int i = 0; i < orignLen; i++) {

			temp = orignStr.substring(i, i + 1);
			try {
				if(temp.getBytes("utf-8").length == 3){
					resultLen += 2;
				}else
					resultLen++;
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			
			if (i >= maxLen) {
				orignStr = orignStr.substring(0, i);
				break;
			}
		}
		return orignStr;
	}
	
	/**
	 * Receives the empty message sent from either request's onSuccess; the getActivity check
	 * covers a response that arrives after the fragment has left its activity.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (getActivity() == null) return; // 已离开页面
			// Reports ClinicNotesEditActivity.resultCode to whatever started the activity for a
			// result, then closes it.
			getActivity().setResult(ClinicNotesEditActivity.resultCode);
			getActivity().finish();

		}

	};

	/**
	 * 新建笔记并提交
	 */
	private void creatClinicalNote(String content,String titlString) {

		// Posts an add request built from the titleString field, the given content and noteType;
		// on success it signals the handler, while both error callbacks only defer to the base
		// handler.
		mAsyncHttpClient
				.post(getActivity(),
						NetLayerConfigParams.BASE_URL,
						null,
						RequestParamsHelper.addClinicalNote(titleString,content,noteType),
						NetLayerConfigParams.CONTENT_TYPE,
						new BaseHttpResponseHandler(ReturnInfo.class) {

							@Override
							protected void onSuccess(int statusCode,
									ReturnInfo response) {
								super.onSuccess(statusCode, response);
								handler.sendEmptyMessage(0);
							}

							@Override
							public void onErrorCodeError(int errorCode,
									String errorMsg) {
								super.onErrorCodeError(errorCode, errorMsg);
							}

							@Override
							public void onHttpError(int errorCode,
									String errorMsg) {
								super.onHttpError(errorCode, errorMsg);
							}
					
					
				});
	}

	/**
	 * 修改现有笔记
	 */
	private void loadGeneralNote(String title,String content,String isPublish) {

		// Sends id and noteType from the arguments together with isPublish, which HintDialog
		// passes as "0" from its save button and "1" from its publish button.
		mAsyncHttpClient
				.post(getActivity(),
						NetLayerConfigParams.BASE_URL,
						null,
						RequestParamsHelper.Add_UpdateClinicalNote(title,content,id,noteType,isPublish),
						NetLayerConfigParams.CONTENT_TYPE,
						new BaseHttpResponseHandler(ReturnInfo.class) {

							@Override
							protected void onSuccess(int statusCode,
							ReturnInfo returnInfo) {
								super.onSuccess(statusCode, returnInfo);

								handler.sendEmptyMessage(0);
							}

							@Override
							public void onErrorCodeError(int errorCode,
									String errorMsg) {
								super.onErrorCodeError(errorCode, errorMsg);
							}

							@Override
							public void onHttpError(int errorCode,
									String errorMsg) {
								super.onHttpError(errorCode, errorMsg);
							}
					
				});
	}
	
	/**
	 * 显示修改的标题
	 */
	private void showChangeTitle() {
		// AlertDialog whose OK button copies the typed text into both the visible title and
		// titleString.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.change_clinical_title_dialog, null);
		final EditText titleEditText = (EditText)view.findViewById(R.id.title_edit);
		new AlertDialog.Builder(getActivity()).setTitle("请输入新笔记标题").setView(view).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				titleText.setText(titleEditText.getEditableText().toString());
				titleString = titleEditText.getEditableText().toString();
				
			}
		}).show();
	}
	/**
	 * 保存时获取焦点，弹出层,输入要发布的笔记标题
	 */
	protected void HintDialog(String flag, final String contentStr) {
		// A null flag selects title-edit mode; any other flag, such as "Add_Update", selects
		// save/publish mode.
		final boolean isChangeTitle=(flag==null?true:false);
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.clinic_cureitemlist_custom_dialog, null);
		TextView top_hint_name = (TextView) view
				.findViewById(R.id.top_hint_name);
		TextView clinic_cure_publis_title_tv = (TextView) view
				.findViewById(R.id.clinic_cure_publis_title_tv);
		final EditText customTitleEt = (EditText) view
				.findViewById(R.id.clinic_cure_custom_title_et);
		TextView cancelTv = (TextView) view
				.findViewById(R.id.clinic_cure_custom_cancel);
		TextView okTv = (TextView) view.findViewById(R.id.clinic_cure_custom_ok);
		top_hint_name.setText("提示");

		if (isChangeTitle) {
			cancelTv.setText("取消");
			okTv.setText("确定");
			clinic_cure_publis_title_tv.setVisibility(View.GONE);
			customTitleEt.setVisibility(View.VISIBLE);
			// An empty current title shows a hint instead of prefilled text.
			if (TextUtils.isEmpty(contentStr)) {
				customTitleEt.setHint("请输入修改笔记的名称");
			} else
				customTitleEt.setText(contentStr);

		} else {
			clinic_cure_publis_title_tv.setVisibility(View.VISIBLE);
			customTitleEt.setVisibility(View.GONE);
			cancelTv.setText("保存");
			okTv.setText("发布");
		}
		final Dialog dialog = new Dialog(getActivity(), R.style.Message_Dialog);
		dialog.setContentView(view);
		dialog.show();
		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In save/publish mode this button, labeled 保存, submits with isPublish "0"; in
				// title-edit mode it only closes the dialog.
				if (!isChangeTitle) {
					titleString = titleText.getText().toString();
					loadGeneralNote(titleString, contentStr, "0");
				}
				dialog.dismiss();
			}
		});
		okTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In title-edit mode the typed title replaces titleString and the header text
				// without sending anything; in publish mode the header title is read back and the
				// note is submitted with isPublish "1".
				if (isChangeTitle) {
					titleString = customTitleEt.getText().toString();
					titleText.setText(titleString);
				} else {
					titleString = titleText.getText().toString();
					loadGeneralNote(titleString, contentStr, "1");
				}
				dialog.dismiss();
			}
		});
	}
}
