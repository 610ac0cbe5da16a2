/*
 * Lists the user's clinical notes in a pull-to-refresh list, fetched from the server ten at a
 * time. It opens the note editor either for a tapped note or for a new note built through a
 * title-and-type dialog. loadData posts a paged request, then replaces the adapter for page 0 or
 * appends to it for later pages. Pull-to-refresh, a saved edit and a "delete" message from the
 * adapter all reload page 0. CurrentPage and mlList are shared between the paging callbacks and
 * the adapter's message handler, so mlList holds only the most recently fetched page.
 */
package com.rendatia.expertclient.activity.clinic;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rendatia.expertclient.activity.BaseActivity;
import com.rendatia.expertclient.adapter.mypage.MyPageMyClinicalNoteAdapter;
import com.rendatia.expertclient.constant.NetLayerConfigParams;
import com.rendatia.expertclient.helper.RequestParamsHelper;
import com.rendatia.expertclient.http.ReturnInfo;
import com.rendatia.expertclient.model.mypage.MyClinicalNote;
import com.rendatia.expertclient.model.mypage.MyClinicalNoteSub;
import com.rendatia.expertclient.utils.OrderComparator;
import com.rendatia.expertclient.view.MyPageCreatMyClinicalNoteDialog;
import com.rendatia.expertclient.view.XPullToRefreshListView;
import com.rendatia.im.doctor.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我的临床笔记
 * 
 */
public class MyClinicalNoteActivity extends BaseActivity implements
		View.OnClickListener, XPullToRefreshListView.IXListViewListener {
	private ImageView back;
	private TextView titleBar;
	private ImageView right;
	/* 创建笔记View */
	private MyPageCreatMyClinicalNoteDialog mDialog;
	/* 配置网络访问 */
	private AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
	/* 下拉刷新、下载加载 ListView */
	private XPullToRefreshListView mListView;

	/* 下拉刷新、下载加载 Adapter */
	private MyPageMyClinicalNoteAdapter mAdapter;
	/* 下拉刷新、下载加载 list解析 */
	private List<MyClinicalNoteSub> mlList;
	private OrderComparator orderComparator;
	/**
	 * Type chosen in the create dialog; 0 means no type is selected, and the dialog then refuses
	 * to create the note.
	 */
	private int noteType=0;
	/* 获得新建笔的标题字符串 */
	private String editString="";
	/**
	 * Zero-based page index with ten notes per page, so page 2 requests rows starting at index 20.
	 */
	private int CurrentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContainer(R.layout.mypage_clinical_note);
		orderComparator = new OrderComparator();
		findView();
		initTitleView();
		// findView must run before this request, because the response handler writes into
		// mListView.
		loadData(true, CurrentPage);

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!msg.obj.toString().equals("")) {
				Toast.makeText(getApplicationContext(), "啦啦啦啦", Toast.LENGTH_SHORT).show();
			}
		}
	};

	private void initTitleView() {
		right = (ImageView) findViewById(R.id.prj_top_right_iv);
		back = (ImageView) findViewById(R.id.prj_top_back_iv);
		titleBar = (TextView) findViewById(R.id.prj_personal_center);
		titleBar.setVisibility(View.VISIBLE);
		right.setVisibility(View.VISIBLE);
		back.setVisibility(View.VISIBLE);
		right.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.im_pt_meassage_picture));
		titleBar.setText("我的临床笔记");

		back.setOnClickListener(this);
		right.setOnClickListener(this);

	}

	private void findView() {

		mListView = (XPullToRefreshListView) findViewById(R.id.imXListView);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent lIntent = new Intent(getApplicationContext(),
						ClinicNotesEditActivity.class);
				// The click position is one higher than the adapter index, so position 1 opens the
				// adapter's first note. Its type is stored as a string and must parse as an
				// integer here.
				lIntent.putExtra("title",mAdapter.getMlList().get(position-1).getTitle());
				lIntent.putExtra("content",mAdapter.getMlList().get(position-1).getContent());
				lIntent.putExtra("id",mAdapter.getMlList().get(position-1).getId());
				lIntent.putExtra("NOTESTYPEKEY", Integer.parseInt(mAdapter.getMlList().get(position-1).getType()));
				// The editor is started for a result so that onActivityResult can reload the list
				// after a save.
				startActivityForResult(lIntent, ClinicNotesEditActivity.requestCode);
			}
		});
		// handler2 is passed so that the adapter's messages reach this activity; the replacement
		// adapter built for page 0 gets the same handler.
		mAdapter = new MyPageMyClinicalNoteAdapter(MyClinicalNoteActivity.this,handler2);
		mListView.setAdapter(mAdapter);

	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		} else if (v == right) {
			 showCreatClinicalNoteDialogNew();
		}

	}

	/* 加载新 CreatClinicalNoteDialog 页面 */
	private void showCreatClinicalNoteDialog() {
		mDialog = new MyPageCreatMyClinicalNoteDialog(this, handler3, 1);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.show();

	}

	/* 关闭CreatClinicalNoteDialog Dialog页面 */
	private void hideCreatClinicalNoteDialog() {

		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}

	}

	private Handler handler3 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			finish();
		}
	};
	private Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A message whose obj reads "delete" reloads from page 0. Any other message re-renders
			// the adapter with mlList, which is only the last fetched page. msg.obj must be
			// non-null.
			if(msg.obj.toString().equals("delete")){
				loadData(true, 0);
			}else{
			mAdapter.refreash(mlList);
			orderData(mlList);
			}
		}
	};
	/**
	 * 加载数据
	 * 
	 * @param showProgress
	 */
	public void loadData(boolean showProgress, final int currentPage) {
		if (showProgress) {
			showProgressDialog();
		}
		// Offset sent to the server with a page size of ten, e.g. page 3 starts at row 30.
		int startIndex = currentPage * 10;
		mAsyncHttpClient
				.post(MyClinicalNoteActivity.this,
						NetLayerConfigParams.BASE_URL,
						null,
						RequestParamsHelper.getClinicalList(
								10, startIndex),
						NetLayerConfigParams.CONTENT_TYPE,
						new BaseActivity.BaseHttpResponseHandler(ReturnInfo.class) {

							@Override
							protected void onSuccess(int statusCode,
									ReturnInfo response) {
								super.onSuccess(statusCode, response);
								Gson gson = new Gson();
								mlList = new ArrayList<MyClinicalNoteSub>();
								MyClinicalNote mEntity = gson.fromJson(
										response.mainData,
										MyClinicalNote.class);
								// A null parse result, as Gson gives for empty mainData, leaves
								// mlList null, and the branches below treat that as an empty page.
								mlList = mEntity == null ? null : mEntity.getList();
								// Page 0 builds a fresh adapter, so earlier pages are discarded;
								// later pages are appended only when they are non-empty.
								if (currentPage == 0) {
									mAdapter=new MyPageMyClinicalNoteAdapter(MyClinicalNoteActivity.this,handler2);
									mListView.setAdapter(mAdapter);
									mAdapter.refreash(mlList);
								} else {
									if (mlList != null && mlList.size() > 0) {
										mAdapter.addMlList(mlList);
									}
								}
								// A page with fewer than ten notes is taken as the last one and
								// turns off load-more. onRefresh and a saved edit turn it back on.
								if (mlList == null || mlList.size() < 10) {
									mListView.setPullLoadEnable(false);
								}
								// Called on success and in both error callbacks, even when this
								// request came from load-more and never showed the progress
								// dialog.
								hideProgressDialog();
							}

							@Override
							public void onErrorCodeError(int errorCode,
									String errorMsg) {
								super.onErrorCodeError(errorCode, errorMsg);
								hideProgressDialog();
							}

							@Override
							public void onHttpError(int errorCode,
									String errorMsg) {
								super.onHttpError(errorCode, errorMsg);
								hideProgressDialog();
							}
						});
	}

	private void showCreatClinicalNoteDialogNew() {
		LayoutInflater inflater = LayoutInflater.from(this);
		final View dialogView = inflater.inflate(
				R.layout.myclininal_creat_dialog_new, null);
		final EditText dialog_name_et = (EditText) dialogView
				.findViewById(R.id.dialog_name_et);

		CheckBox check_1 = (CheckBox) dialogView.findViewById(R.id.check_1);
		CheckBox check_2 = (CheckBox) dialogView.findViewById(R.id.check_2);
		CheckBox check_3 = (CheckBox) dialogView.findViewById(R.id.check_3);
		CheckBox check_4 = (CheckBox) dialogView.findViewById(R.id.check_4);

		final CheckBox check_1_dialog = check_1;
		final CheckBox check_2_dialog = check_2;
		final CheckBox check_3_dialog = check_3;
		final CheckBox check_4_dialog = check_4;

		// Each opening starts with the first type checked and noteType set to match, and restores
		// any title kept in editString.
		check_1.setChecked(true);
		noteType = ClinicNotesEditActivity.NOTESTYPE_SEE;
		dialog_name_et.setText(editString);

		// The four boxes act as a single choice. Checking one unchecks the others, which fires
		// their listeners with false and sets noteType to 0, so noteType is assigned only after
		// those calls. For example, checking box 2 while box 1 is on ends with NOTESTYPE_CURE.
		// Unchecking the selected box by hand leaves noteType at 0.
		check_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if (isChecked) {
					check_1_dialog.setChecked(true);
					check_2_dialog.setChecked(false);
					check_3_dialog.setChecked(false);
					check_4_dialog.setChecked(false);
					noteType = ClinicNotesEditActivity.NOTESTYPE_SEE;
				} else {
					noteType = 0;
				}
			}
		});

		check_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if (isChecked) {
					check_1_dialog.setChecked(false);
					check_2_dialog.setChecked(true);
					check_3_dialog.setChecked(false);
					check_4_dialog.setChecked(false);
					noteType = ClinicNotesEditActivity.NOTESTYPE_CURE;
				} else {
					noteType = 0;
				}
			}
		});

		check_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if (isChecked) {
					check_1_dialog.setChecked(false);
					check_2_dialog.setChecked(false);
					check_3_dialog.setChecked(true);
					check_4_dialog.setChecked(false);
					noteType = ClinicNotesEditActivity.NOTESTYPE_SHARE;
				} else {
					noteType = 0;
				}
			}
		});

		check_4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if (isChecked) {
					check_1_dialog.setChecked(false);
					check_2_dialog.setChecked(false);
					check_3_dialog.setChecked(false);
					check_4_dialog.setChecked(true);
					noteType = ClinicNotesEditActivity.NOTESTYPE_GENERAL;
				} else {
					noteType = 0;
				}
			}
		});
		new AlertDialog.Builder(this).setTitle("创建笔记")

				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// An empty title or a missing type shows a toast and opens a new dialog,
						// because this one closes after any button press. The typed title is kept
						// only in the missing-type case.
						if (dialog_name_et.getEditableText().toString()
								.equals("")) {
							Toast.makeText(MyClinicalNoteActivity.this,
									"请输入标题！", Toast.LENGTH_SHORT).show();
							showCreatClinicalNoteDialogNew();
						} else if(noteType==0){
							editString=dialog_name_et.getEditableText().toString();
							Toast.makeText(MyClinicalNoteActivity.this,
									"请选择笔记类型！", Toast.LENGTH_SHORT).show();
							showCreatClinicalNoteDialogNew();
						}else {
							editString="";
							Intent intent = new Intent(MyClinicalNoteActivity.this,
									ClinicNotesEditActivity.class);
							intent.putExtra("title",
									dialog_name_et.getEditableText().toString());
							// Uses the same extra keys as a tapped note, with -1 as the id and
							// empty content.
							intent.putExtra("id", -1);
							intent.putExtra("NOTESTYPEKEY", noteType);
							intent.putExtra("content", "");
							startActivityForResult(intent, ClinicNotesEditActivity.requestCode);
						}
					}

				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setView(dialogView).show();
	}


	private void orderData(List<MyClinicalNoteSub> list) {
	}

	@Override
	public void onRefresh() {
		mListView.setPullLoadEnable(true);
		CurrentPage = 0;
		loadData(true, CurrentPage);
		// Stops the refresh and load-more indicators right away, without waiting for the
		// asynchronous response.
		onLoad();
	}

	private void onLoad() {

		mListView.stopRefresh();
		mListView.stopLoadMore();
		// The label shows the current time in the device's locale format.
		mListView.setRefreshTime("" + new Date().toLocaleString());
	}

	@Override
	public void onLoadMore() {
		// The page index advances before the request, and no progress dialog is shown for appended
		// pages.
		CurrentPage++;
		loadData(false, CurrentPage);
		onLoad();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a result from the editor that carries the editor's own result code reloads from
		// page 0, and it re-enables load-more as onRefresh does.
		if (ClinicNotesEditActivity.requestCode == requestCode && resultCode == ClinicNotesEditActivity.resultCode) {
			mListView.setPullLoadEnable(true);
			CurrentPage = 0;
			loadData(true, CurrentPage);
			onLoad();
		}
	}

}
