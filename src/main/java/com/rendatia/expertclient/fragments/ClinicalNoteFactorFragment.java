/*
 * Shows a list of clinical-note factor groups fetched from the server and lets the user open each
 * one. loadData posts the think-factor request and parses mainData into entry, then the handler
 * builds the adapter. The first two row counts start from the "numone" and "numtwo" arguments.
 * Per-row counts are saved in the "factornum" preferences under keys prefixed by the converted
 * isWhoNum. Tapping a row opens either a custom-title screen (request 98) or a detail screen
 * (request 1). Their results update the title, counts, id array and custom child strings that the
 * host reads back through the public getters.
 */
package com.rendatia.expertclient.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rendatia.expertclient.activity.clinic.ClinicalNoteFactorCustomActivity;
import com.rendatia.expertclient.activity.clinic.ClinicalNoteThinkFactorDetailActivity;
import com.rendatia.expertclient.constant.NetLayerConfigParams;
import com.rendatia.expertclient.helper.RequestParamsHelper;
import com.rendatia.expertclient.http.ReturnInfo;
import com.rendatia.expertclient.model.clinic.ChineseToPinyinActivity;
import com.rendatia.expertclient.model.mypage.ClinicalNoteFactorOneEntry;
import com.rendatia.im.doctor.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;

import java.io.Serializable;
import java.util.ArrayList;

public class ClinicalNoteFactorFragment extends BaseFragment {
	
	private ListView mListView;//listview
	private ListViewAdapter mAdapter;//listview的adapter
	public static final String MEMOCONTENT = "memocontent";//字符常量
	/**
	 * CUSTOMID keys the parent id sent to the custom screen, ARRAY keys the id array read from
	 * detail results, and IDARRAY keys the id array read from the arguments.
	 */
	public static final String CUSTOMID = "customid";//字符常量
	public static final String ARRAY = "array";//字符常量
	public static final String IDARRAY = "idarray";//字符常量
	private ClinicalNoteFactorOneEntry entry;//实体
	private SharedPreferences shPreferences;
	private long customId = 0l;
	private AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
	private RelativeLayout loading;
	/**
	 * order holds the row index from the most recent detail result and selects which count it
	 * updates.
	 */
	private int num = 0,order =0;
	/**
	 * One slot for each of the first three rows, filled from preferences in onCreateView and
	 * updated by detail results.
	 */
	private int[] numArray = new int[3];
	/**
	 * Replaced by the arguments' array in onCreateView and by each detail result, so the initial
	 * 1024 slots only hold until then.
	 */
	private String[] idArray = new String[1024];
	private String memoCustomChildContent="",memoCustomParentContent = "",memoCustomChildTwoContent="";
	private String contentString;//传到主界面的数据title
	/**
	 * Prefix for preference keys. For example, a converted value "abc" gives the keys "abcone",
	 * "abctwo" and "abcthree".
	 */
	private String isWhoNum = "";
	private ChineseToPinyinActivity chineseToPinyin = new ChineseToPinyinActivity();
	private int numIntOne = 0,numIntTwo = 0;
	
	/**
	 * Runs after the success callback has stored entry, so the adapter's getCount never reads a
	 * null entry.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mAdapter = new ListViewAdapter(getActivity(), entry,numArray,"",contentString,numIntOne,numIntTwo);
			mListView.setAdapter(mAdapter);
		}
	};
	
	public void onCreate(Bundle savedInstanceState) {
		super .onCreate(savedInstanceState);
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.clinical_note_factor_fragment, null);
		loading = ButterKnife.findById(view, R.id.loading_view);
		// Mode 0 is MODE_PRIVATE.
		shPreferences = getActivity().getSharedPreferences("factornum", 0);
		Bundle bundle = getArguments();
		// getArguments must be non-null and hold IDARRAY, "isWhoNum", "contentone", "numone" and
		// "numtwo". A missing "numone" or "numtwo" throws NullPointerException at equals.
		idArray = (String[]) bundle.getCharSequenceArray(IDARRAY);
		isWhoNum = chineseToPinyin.convertAll(bundle.getString("isWhoNum"));
		contentString = bundle.getString("contentone");
		// An empty string counts as zero: "" gives 0 and "3" gives 3. Non-numeric text throws
		// NumberFormatException.
		numIntOne = Integer.valueOf(bundle.getString("numone").equals("") ? "0": bundle.getString("numone"));
		numIntTwo = Integer.valueOf(bundle.getString("numtwo").equals("") ? "0": bundle.getString("numtwo"));
		// Must come after shPreferences and isWhoNum are set, because the preference keys depend
		// on both.
		numArray = getIntNum(numArray);
		findViews(view);
		// findViews has to run before loadData, because the handler sets the adapter on mListView.
		loadData();
		return view;
	}

	private void findViews(View v) {
		mListView = (ListView) v.findViewById(R.id.list_view);//获取listview
	}
	
	private int[] getIntNum(int[] numberArray){
		// Fills the array in place and returns it. Slots 0, 1 and 2 read the keys ending in "one",
		// "two" and "three", defaulting to 0.
		for(int i = 0; i < numberArray.length; i++){
			if(i == 0){
				numberArray[i] = shPreferences.getInt(isWhoNum + "one", 0);
			}else if(i == 1){
				numberArray[i] = shPreferences.getInt(isWhoNum + "two", 0);
			}else if(i == 2){
				numberArray[i] = shPreferences.getInt(isWhoNum + "three", 0);
			}
		}
		return numberArray;
	}
	public String getNumOne(){
		return String.valueOf(numIntOne);
	}
	public String getNumTwo(){
		return String.valueOf(numIntTwo);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 98 comes back from the custom-title screen. data must be non-null and mAdapter
		// already built, and the returned text becomes the row-2 title.
		if (requestCode == 98) {
			memoCustomParentContent = data.getStringExtra("content");
			mAdapter.changeTitle(memoCustomParentContent);
		}else if (requestCode == 1) {
			order = data.getIntExtra("addnumberdetai", 0);
			if(order == 0){
				numIntOne = resultCode;
			}else if(order == 1){
				numIntTwo = resultCode;
			}
			numArray[order] = resultCode;
			// The new id array is sent with the next row tap and is returned by idArray().
			idArray  = (String[]) data.getCharSequenceArrayExtra(ARRAY);
			memoCustomChildContent = data.getStringExtra("customid317");
			memoCustomChildTwoContent = data.getStringExtra("customid361");
			if(order == 0){
				shPreferences.edit().putInt(isWhoNum + "one", resultCode).commit();
			}else if(order == 1){
				shPreferences.edit().putInt(isWhoNum + "two", resultCode).commit();
			}else if(order == 2){
				shPreferences.edit().putInt(isWhoNum + "three", resultCode).commit();
			}
			mAdapter.reSetNum(numArray);
		}
	}
	
	public String parentCustom(){
		// Empty until the list has loaded. After that it gives the custom title, which starts as
		// the "contentone" argument.
		return mAdapter == null?"":mAdapter.getContentString();
	}
	
	public String childCustom(){
		return memoCustomChildContent;
	}
	
	public String childTwoCustom(){
		return memoCustomChildTwoContent;
	}
	
	public String[] idArray(){
		return idArray;
	}
	
	/**
	 * As an inner class, getView reads the fragment's numIntOne and numIntTwo directly. Values
	 * changed in onActivityResult therefore show after the next notifyDataSetChanged.
	 */
	private class ListViewAdapter extends BaseAdapter {
		private Context context;
		private int[] numArray = new int[3];
		private ClinicalNoteFactorOneEntry entry;
		private String titleAdapterString,contentAdapterString;
		private int numIntAdapterOne = 0,numIntAdapterTwo = 0;
		
		public ListViewAdapter(Context context, ClinicalNoteFactorOneEntry entry, int[] num, String title,String contentAdapterString,int numIntOne,int numIntTwo) {
			this.context = context;
			this.entry = entry;
			numArray = num;
			titleAdapterString = title;
			this.contentAdapterString = contentAdapterString;
			numIntAdapterOne = numIntOne;
			numIntAdapterTwo = numIntTwo;
		}

		/**
		 * 记录个数
		 */
		@Override
		public int getCount() {
			// size() cannot be negative, so this is just the child count. A null child list would
			// throw here.
			return entry.getChild().size() > 0 ? entry.getChild().size() : 0;
		}

		/**
		 * 子项
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		/**
		 * 子项的id
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public void reSetNum(int[] num){
			numArray = num;
			notifyDataSetChanged();
		}
		
		public void changeTitle(String title){
			contentAdapterString = title;
			notifyDataSetChanged();
		}
		
		public String getContentString(){
			return contentAdapterString;
		}

		@SuppressWarnings("deprecation")
		public View getView(final int position, View converView,ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(R.layout.clinical_note_factor_fragment_group_child, null);
			ArrayList<ClinicalNoteFactorOneEntry> mList = (ArrayList<ClinicalNoteFactorOneEntry>) entry.getChild();
			TextView group_title_tv = (TextView) view.findViewById(R.id.group_title_tv);
			TextView group_num = (TextView) view.findViewById(R.id.group_num);
			String contentString = "";
			// Row 2 shows the custom title when one is set. Otherwise it shows the child's parent
			// name, like every other row.
			if(position == 2 && !contentAdapterString.equals("")){//为自定义
				contentString = contentAdapterString;
				group_title_tv.setText(contentString);
			}else{//不为自定义
				group_title_tv.setText(mList.get(position).getParent().getName());
			}
			int numInt = 0;
			// Rows 0 and 1 show a count badge only when it is non-zero, and numInt stays 0 when
			// the badge is hidden. Row 2 always hides it, and later rows keep the layout's
			// default.
			if(position == 0){
				if(numIntOne == 0){
					group_num.setVisibility(View.GONE);
				}else{
					group_num.setText(String.valueOf(numIntOne));
					numInt = numIntOne;
				}
			}else if(position ==1){
				if(numIntTwo == 0){
					group_num.setVisibility(View.GONE);
				}else{
					group_num.setText(String.valueOf(numIntTwo));
					numInt = numIntTwo;
				}
			}else if(position == 2){
				group_num.setVisibility(View.GONE);
			}
			// The listener captures position, the current custom title and the displayed count at
			// bind time.
			view.findViewById(R.id.relative_onclick).setOnClickListener(new RelativeOnclick(position,contentAdapterString,numInt));
			return view;
		}
	}
	
	private class RelativeOnclick implements View.OnClickListener{
		private int position;
		private String titleString;
		private int numm = 0;
		public RelativeOnclick(int position,String titleString,int num){
			this.position = position;
			this.titleString = titleString;
			this.numm = num;
		}

		@Override
		public void onClick(View view) {
			// A child whose parent is named "自定义" (custom) opens the custom-title screen with its
			// parent id. Any other child opens the detail screen with the child, its count, the id
			// array, the key prefix and the row index, and that result is handled in
			// onActivityResult.
			if(entry.getChild().get(position).getParent().getName().equals("自定义")){
				Intent intent = new Intent(getActivity(),ClinicalNoteFactorCustomActivity.class);
				intent.putExtra(CUSTOMID, entry.getChild().get(position).getParent().getParentId());
				intent.putExtra("title", titleString);
				startActivityForResult(intent, 98 );
			}else{
				Intent intent = new Intent(getActivity(),ClinicalNoteThinkFactorDetailActivity.class);
				intent.putExtra("data", (Serializable) entry.getChild().get(position));
				intent.putExtra("number", numm);
				intent.putExtra("idarray", idArray);
				intent.putExtra("isWhoNum", isWhoNum);
				intent.putExtra("addnumber", position);
				startActivityForResult(intent,1);
			}
		}
	}

	private void loadData() {
		// The loading view is shown before the post and hidden again on success and on both error
		// paths.
		showLoading(loading);
		mAsyncHttpClient.post(getActivity(),
				NetLayerConfigParams.BASE_URL, null,
				RequestParamsHelper.getThinkFactorList(),
				NetLayerConfigParams.CONTENT_TYPE,
				new BaseHttpResponseHandler(ReturnInfo.class) {
					protected void onSuccess(int statusCode,
							ReturnInfo response) {
						super .onSuccess(statusCode, response);
						Gson gson = new Gson();
						entry = gson.fromJson(
								response.mainData,
								ClinicalNoteFactorOneEntry.class);
						// Adapter creation is handed to the handler rather than done here, and
						// loading is hidden right after the message is sent.
						handler.sendEmptyMessage(0);
						hideLoading(loading);
					}

					@Override
					public void onErrorCodeError(int errorCode,
							String errorMsg) {
						super .onErrorCodeError(errorCode, errorMsg);
						hideLoading(loading);
					}

					@Override
					public void onHttpError(int errorCode, String errorMsg) {
						super .onHttpError(errorCode, errorMsg);
						hideLoading(loading);
					}
				});
	}
	
	private void showLoading(RelativeLayout loading){
		loading.setVisibility(View.VISIBLE);
	}
	private void hideLoading(RelativeLayout loading){
		loading.setVisibility(View.GONE);
	}
}
