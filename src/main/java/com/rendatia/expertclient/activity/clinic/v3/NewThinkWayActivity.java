/*
 * Hosts a "select" tab and an "explain" tab as fragments swapped into R.id.content, and gathers
 * the user's picks in mListTwo from NewThinkWayClass events delivered through EventBus onEvent
 * methods. typeInt 1 hides the tab bar and titles the page "分析条件", 2 titles it "思考路径", and any
 * other value gets the "分析条件" title with the tabs shown. Confirming posts CustomClass, then posts
 * mListTwo as a Conditions_Event (type 1) or a ThinkWay_Event (otherwise), and finishes. Backing
 * out after changes asks whether to post the list before finishing.
 */
package com.rendatia.expertclient.activity.clinic.v3;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rendatia.expertclient.activity.BaseActivity;
import com.rendatia.expertclient.fragments.clinic.v3.NewThinkWayExplainFragment;
import com.rendatia.expertclient.fragments.clinic.v3.NewThinkWaySelectFragment;
import com.rendatia.expertclient.model.clinic.v3.search.NewThinkWaySelectChildEntry;
import com.rendatia.im.doctor.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 思考路径新页面
 * 
 */
public class NewThinkWayActivity extends BaseActivity implements View.OnClickListener{
	
	private SharedPreferences sp;
	/**
	 * 选择/解释
	 */
	private TextView thinkWaySelectTv,thinkWayExplainTv,prj_top_right;
	private View thinkWaySelectLine,thinkWayExplainLine;
	private LinearLayout backImageView;// 返回
	private RelativeLayout content;
	
	private Fragment thinkWaySelectFragment = null;// 选择
	private Fragment thinkWayExplainFragment = null;// 解释
	/**
	 * Set by every NewThinkWayClass event. It decides whether back prompts to save and whether
	 * confirming with an empty list still posts it.
	 */
	private boolean isChangeData = false;
	private int typeInt = 0;// 1:条件
	RelativeLayout contentRela;
	/**
	 * Current selections, seeded from the intent and passed to the select fragment as its "list"
	 * argument. This same instance is placed in the posted result events.
	 */
	private ArrayList<NewThinkWaySelectChildEntry> mListTwo = new ArrayList<NewThinkWaySelectChildEntry>();
	private ArrayList<NewThinkWaySelectChildEntry> mList = new ArrayList<NewThinkWaySelectChildEntry>();
	private LinearLayout tabLinear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContainer(R.layout.activity_new_thinkway);
		sp = this.getSharedPreferences("newthinkwayselect", 0);
		// The extra is optional; without it the selection starts empty.
		if (getIntent().getSerializableExtra("V3THINKWAYSELECTEDDATAS") != null) {
			mListTwo = (ArrayList<NewThinkWaySelectChildEntry>) getIntent().getSerializableExtra("V3THINKWAYSELECTEDDATAS");
		}
		registerEvent();
		// Must be read before initViews and initTitle, which branch on it.
		typeInt = getIntent().getIntExtra("typenum", 0);
		initViews();
		initTitle();
	}
	private void initViews(){
		
		content = (RelativeLayout) findViewById(R.id.content);
		thinkWaySelectTv = (TextView) findViewById(R.id.thinkway_select_tv);
		thinkWayExplainTv = (TextView) findViewById(R.id.thinkway_explain_tv);
		thinkWaySelectLine = findViewById(R.id.thinkway_select_line_view);
		thinkWayExplainLine = findViewById(R.id.thinkway_explain_line_view);
		contentRela = (RelativeLayout) findViewById(R.id.content);
		tabLinear = (LinearLayout) findViewById(R.id.tab_linear);
		
		if(typeInt == 1){
			tabLinear.setVisibility(View.GONE);
		}else{
			tabLinear.setVisibility(View.VISIBLE);
		}
		
		// Selecting tab 1 also commits the select fragment, so the page opens on it.
		setTabTextColor(1);
		
		thinkWaySelectTv.setOnClickListener(this);
		thinkWayExplainTv.setOnClickListener(this);
		
	}
	private void initTitle(){
		TextView titleTV = (TextView) findViewById(R.id.prj_top_text);
		if(typeInt == 2){
			titleTV.setText("思考路径");
		}else{
			titleTV.setText("分析条件");
		}
		prj_top_right = (TextView) findViewById(R.id.prj_top_right);
		backImageView = (LinearLayout) findViewById(R.id.prj_top_back);
		prj_top_right.setVisibility(View.VISIBLE);
		prj_top_right.setText("确定");
		prj_top_right.setOnClickListener(this);
		backImageView.setOnClickListener(this);
	}
	//1.选择，2.解释
	private void setTabTextColor(int num){
		if(num == 1){ 
			thinkWaySelectTv.setTextColor(getResources().getColor(R.color.blue_color));
			thinkWaySelectLine.setVisibility(View.VISIBLE);
			thinkWayExplainTv.setTextColor(getResources().getColor(R.color.darkgray_text));
			thinkWayExplainLine.setVisibility(View.GONE);
			
			initSelectFragment();
		}else{			
			thinkWaySelectTv.setTextColor(getResources().getColor(R.color.darkgray_text));
			thinkWaySelectLine.setVisibility(View.GONE);
			thinkWayExplainTv.setTextColor(getResources().getColor(R.color.blue_color));
			thinkWayExplainLine.setVisibility(View.VISIBLE);
			
			initExplainFragment();
		}
	}
	
	/**
	 * The fragment is created once, so its "typenum" and "list" arguments are fixed at first
	 * creation. Each call replaces the content and pushes another back-stack entry.
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initSelectFragment(){
		if(thinkWaySelectFragment == null){
			thinkWaySelectFragment =  new NewThinkWaySelectFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("typenum", typeInt);
			bundle.putSerializable("list", mListTwo);
			thinkWaySelectFragment.setArguments(bundle);
		}
		// 开启Fragment事务
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.replace(R.id.content, thinkWaySelectFragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initExplainFragment(){
		if(thinkWayExplainFragment == null){
			thinkWayExplainFragment =  new NewThinkWayExplainFragment();
		}
		// 开启Fragment事务
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.replace(R.id.content, thinkWayExplainFragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}
	/**
	 * Back-key presses go through the same path as the top back button and finish the activity, so
	 * fragment back-stack entries are not popped by this key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			handled = true;
			onClick(backImageView);
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	@Override
	public void onClick(View v) {
		if(v == thinkWayExplainTv){
			setTabTextColor(2);
		}else if(v == thinkWaySelectTv){
			setTabTextColor(1);
		}else if(v == prj_top_right){
			// Posted before the selection events below.
			EventBus.getDefault().post(new NewThinkWaySelectFragment.CustomClass());
			// An unchanged empty list finishes without posting. A list emptied by deselection
			// still has isChangeData set, so the empty list is posted and the receiver sees the
			// cleared selection.
			if(mListTwo != null && (mListTwo.size() > 0 || isChangeData)){
				if(typeInt == 1){
					V3ClinicalCreateNewRecordActivity.Conditions_Event _Conditions_Event = new V3ClinicalCreateNewRecordActivity.Conditions_Event();
					_Conditions_Event.selectedConditions = mListTwo;
					EventBus.getDefault().post(_Conditions_Event);
				}else{
					V3ClinicalCreateNewRecordActivity.ThinkWay_Event _ThinkWay_Event = new V3ClinicalCreateNewRecordActivity.ThinkWay_Event();
					_ThinkWay_Event.selectedThinkWays = mListTwo;
					EventBus.getDefault().post(_ThinkWay_Event);
				}
				finish();
			}else{
				finish();
			}
		}else if(v == backImageView){
			// In the dialog, the negative button "是" posts the list and then finishes, while the
			// positive button "否" finishes without posting.
			if(!isChangeData){
				finish();
			}else{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("提示").setMessage("内容未保存，是否保存？").setNegativeButton("是", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(typeInt == 1){
							V3ClinicalCreateNewRecordActivity.Conditions_Event _Conditions_Event = new V3ClinicalCreateNewRecordActivity.Conditions_Event();
							_Conditions_Event.selectedConditions = mListTwo;
							EventBus.getDefault().post(_Conditions_Event);
						}else{
							V3ClinicalCreateNewRecordActivity.ThinkWay_Event _ThinkWay_Event = new V3ClinicalCreateNewRecordActivity.ThinkWay_Event();
							_ThinkWay_Event.selectedThinkWays = mListTwo;
							EventBus.getDefault().post(_ThinkWay_Event);
						}
						finish();
					}
				}).setPositiveButton("否", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
			}
		}
	}
	
	/**
	 * Event carrying an entry toggled in a fragment. An empty name marks a deselection, which
	 * bypasses the size limit; value and listString are not read here.
	 */
	public static class NewThinkWayClass{
		public NewThinkWaySelectChildEntry entry;
		public String name;
		public String value;
		public List<String> listString;
	}
	
	public static class RefreshXml{
		
	}
	
	/**
	 * Redraws the content area when a fragment requests a refresh.
	 */
	public void onEvent(RefreshXml event) {
		contentRela.invalidate();
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_new_thinkway, null);
		view.invalidate();
	}
	
	/**
	 * Toggles event.entry in mListTwo by id and marks the data as changed even when the toggle is
	 * refused.
	 */
	public void onEvent(NewThinkWayClass event) {
		isChangeData = true;
		if(mListTwo != null && mListTwo.size() > 0){
			// Limits the list to 10 entries for additions. For example, with 10 entries and name
			// "x", nothing changes, a toast appears and the select fragment is shown again; with
			// name "", the toggle proceeds.
			if(mListTwo.size() < 10 || "".equals(event.name)){ // 取消选择不受个数限制
				boolean isAdd = true;
				for (int i = 0; i < mListTwo.size(); i++) {
					if(mListTwo.get(i).getId() == event.entry.getId()){
						// An id match in the "自定义" catalog is removed when the incoming item name
						// is empty and renamed in place otherwise. Matches in any other catalog
						// are removed as a toggle-off.
						if(mListTwo.get(i).getCatalog().equals("自定义")){
							if(event.entry.getItemName().equals("")){
								mListTwo.remove(i);
							}else{
								mListTwo.get(i).setItemName(event.entry.getItemName());
							}
						}else{
							mListTwo.remove(i);
						}
						isAdd = false;
					}
				}
				// No id matched, so the entry is a new pick and is appended.
				if(isAdd){
					mListTwo.add(event.entry);
				}
				
			}else{
				Toast.makeText(getApplicationContext(), "标签已超过最大个数~", Toast.LENGTH_SHORT).show();
				initSelectFragment();
			}
		}else{
			// An empty list takes the incoming entry directly, without any limit or id checks.
			if(mListTwo.size() == 0){
				mListTwo.add(event.entry);
			}
		}
	}
	
	
}
