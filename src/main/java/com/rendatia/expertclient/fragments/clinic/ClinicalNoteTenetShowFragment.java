/*
 * Shows the principles whose ids were passed in as a read-only grouped list. onCreateView reads a
 * comma-separated id string from the DATA argument, and loadData posts a request whose mainData
 * Gson parses into a ClinicalNoteThinkTenetEntry whose children become mGroupList. The success
 * callback messages handler, which builds the adapter and attaches it. The adapter's filterList
 * keeps, for each group, only the children whose parent id is in the id string and drops groups
 * left empty, so every view method reads the filtered mData rather than mGroupList.
 */
package com.rendatia.expertclient.fragments.clinic;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.rendatia.expertclient.constant.NetLayerConfigParams;
import com.rendatia.expertclient.fragments.BaseFragment;
import com.rendatia.expertclient.helper.RequestParamsHelper;
import com.rendatia.expertclient.http.ReturnInfo;
import com.rendatia.expertclient.model.mypage.ClinicalNoteThinkTenetChildChildEntry;
import com.rendatia.expertclient.model.mypage.ClinicalNoteThinkTenetChildEntry;
import com.rendatia.expertclient.model.mypage.ClinicalNoteThinkTenetEntry;
import com.rendatia.im.doctor.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;
import java.util.List;

public class ClinicalNoteTenetShowFragment extends BaseFragment{
	
    public static final String DATA = "data";
    private ExpandableListView mExpandableListView;
    private AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
    private List<ClinicalNoteThinkTenetChildEntry> mGroupList;
    private ClinicalNoteThinkTenetEntry entry;
    private TenetShowFragmentAdapter madAdapter;
    private String principleIdString = "";
    /**
     * Both are written by the adapter's filterList, not by the fragment, and never reset, so a
     * second adapter on the same fragment continues from the previous totals.
     */
    private int showNum = 0;
    private int lastShowNum = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.clinicalnote_tenet_show_fragment, null);
		// A missing DATA entry gives null here, and the adapter calls split on it, so the
		// arguments must supply it as newInstance does.
		principleIdString = getArguments().getString(DATA);
		findViews(view);
		loadData();
		return view;
	}

	private void findViews(View v){
		mExpandableListView = (ExpandableListView) v.findViewById(R.id.expand_tenet_show);
	}
	
	private void initExpandableListView(){
        madAdapter = new TenetShowFragmentAdapter(getActivity(), mGroupList,principleIdString);
        mExpandableListView.setAdapter(madAdapter);
	}

	/**
	 * Instance method that builds a separate fragment and stores the id string under DATA for
	 * onCreateView.
	 */
	public ClinicalNoteTenetShowFragment newInstance(String data){
		ClinicalNoteTenetShowFragment f = new ClinicalNoteTenetShowFragment();
		Bundle bundle = new Bundle();
		bundle.putString(DATA,data);
		f.setArguments(bundle);
		return f;
	}
	
	private void loadData() {
		showProgressDialog();
		 mAsyncHttpClient.post(getActivity(), NetLayerConfigParams.BASE_URL, null,
	        		RequestParamsHelper.getThinkTenetList(), NetLayerConfigParams.CONTENT_TYPE,
	                new BaseHttpResponseHandler(ReturnInfo.class) {

	                    @Override
	                    protected void onSuccess(int statusCode, ReturnInfo response) {
	                        super.onSuccess(statusCode, response);
	                        mGroupList = new ArrayList<>();
	                        Gson gson = new Gson();
	                        // Only the root's direct children are kept; each is a group whose own
	                        // children hold the principles that can be shown.
	                        entry = gson.fromJson(response.mainData, ClinicalNoteThinkTenetEntry.class);
	                        mGroupList = entry.getChild();
	                        // The error callbacks only hide the dialog, so on failure no adapter
	                        // is set and the list stays empty.
	                        handler.sendEmptyMessage(0);
	                        hideProgressDialog();
	                    }

	                    @Override
	                    public void onErrorCodeError(int errorCode, String errorMsg) {
	                        super.onErrorCodeError(errorCode, errorMsg);
	                        hideProgressDialog();
	                    }

	                    @Override
	                    public void onHttpError(int errorCode, String errorMsg) {
	                        super.onHttpError(errorCode, errorMsg);
	                        hideProgressDialog();
	                    }
	                });
    }
    
    //		实例化
    private Handler handler = new Handler(){
    	// A Handler with no Looper argument delivers on the thread that constructs the fragment;
    	// each message rebuilds the adapter from the current mGroupList.
    	@Override
    	public void handleMessage(android.os.Message msg) {
    		super.handleMessage(msg);
    		initExpandableListView();
    	}
    };
    
	private class TenetShowFragmentAdapter extends BaseExpandableListAdapter{

		
		private Context mContext;
		private List<ClinicalNoteThinkTenetChildEntry> mGroupAdapterList;
		private String principleIdAdapterString;
		private SharedPreferences saveChildCount;
		private ArrayList<AdapterData> mAdapterDataList;
		private String[] nameStrings ;
		
		public TenetShowFragmentAdapter(Context mContext, List<ClinicalNoteThinkTenetChildEntry> mGroupAdapterList,String principleIdAdapterString) {
			this.mContext = mContext;
			this.mGroupAdapterList = mGroupAdapterList;
			this.principleIdAdapterString = principleIdAdapterString;
			// Sized to the number of comma-separated ids.
			nameStrings = new String[principleIdAdapterString.split(",").length];
			// filterList runs once here, so the adapter's content is fixed at construction.
			filterList();
		}
		
		private List<ListHolder> mData;
		
		// keeps only the groups that contain at least one of the selected principle ids
		private void filterList(){
			// Membership is tested with List.contains on the raw split strings, so an id must
			// equal String.valueOf of the child's id exactly, with no spaces; a repeated id does
			// not add a child twice.
			String[] principleIdStr = principleIdAdapterString.split(",");
			List<String> principleIdList = new ArrayList<>();
			for(String principleId:principleIdStr){
				principleIdList.add(principleId);
			}
			
			mData = new ArrayList<>();
			// Groups are visited in server order, so mData keeps that order whatever the order of
			// ids. Example: ids "3,7", group A with children 3 and 5, group B with child 8: A is
			// kept holding only 3, B is dropped, and 7 matches nothing. Each group must have a
			// non-null child list or this loop throws.
			for(ClinicalNoteThinkTenetChildEntry groupEntry:mGroupAdapterList){
				ListHolder groupHolder = new ListHolder();
				groupHolder.setParent(groupEntry);
				groupHolder.setmList(new ArrayList<ClinicalNoteThinkTenetChildChildEntry>());
				for(ClinicalNoteThinkTenetChildChildEntry childEntry:groupEntry.getChild()){
					if(principleIdList.contains(String.valueOf(childEntry.getParent().getId()))){
						groupHolder.getmList().add(childEntry);
						showNum++;
					}
				}
				// showNum accumulates across groups, so once any child has matched this test
				// passes for every later group and lastShowNum counts those groups; whether a
				// group enters mData depends only on the inner size check.
				if(showNum!=0){
					if(groupHolder.getmList().size()!=0){
						mData.add(groupHolder);
					}
					lastShowNum++;
				}
			}
		}
		
		private class AdapterData{
			private String content;

			public String getContent() {
				return content;
			}

			public void setContent(String content) {
				this.content = content;
			}
		}
		
		/**
		 * Pairs a group entry with its filtered children; the view methods read the two fields
		 * directly rather than through the accessors.
		 */
		private class ListHolder{
			ClinicalNoteThinkTenetChildEntry parent;
			List<ClinicalNoteThinkTenetChildChildEntry> mList;
			
			public ClinicalNoteThinkTenetChildEntry getParent() {
				return parent;
			}
			public void setParent(ClinicalNoteThinkTenetChildEntry parent) {
				this.parent = parent;
			}
			public List<ClinicalNoteThinkTenetChildChildEntry> getmList() {
				return mList;
			}
			public void setmList(List<ClinicalNoteThinkTenetChildChildEntry> mList) {
				this.mList = mList;
			}
			
			
		}
		
		private class OldAdapterData{
			private ArrayList<AdapterData> mAdapterDataList;
			

			public ArrayList<AdapterData> getmAdapterDataList() {
				return mAdapterDataList;
			}

			public void setmAdapterDataList(ArrayList<AdapterData> mAdapterDataList) {
				this.mAdapterDataList = mAdapterDataList;
			}
		}
		
		private List<OldAdapterData> mOldAdapterDataList;
		
		private void initDataAdapter(){
			if(!principleIdAdapterString.equals("")){
				String[] principleIdStr = principleIdAdapterString.split(",");
				int childcount = 0;
				new ClinicalNoteThinkTenetChildChildEntry();
				for(int i = 0; i<principleIdStr.length; i++){
					for(int j = 0; j<mGroupAdapterList.size(); j++){
						mAdapterDataList = new ArrayList<AdapterData>();
						OldAdapterData mOldAdapterDataEntry = new OldAdapterData();
						for(int j2 = 0; j2<mGroupAdapterList.get(j).getChild().size(); j2++){
							AdapterData mAdapterData = new AdapterData();
							ClinicalNoteThinkTenetChildChildEntry entry = mGroupAdapterList.get(j).getChild().get(j2);
							if(principleIdStr[i].equals(String.valueOf(entry.getParent().getId()))){
								nameStrings[childcount] = entry.getParent().getName();
								mAdapterData.setContent(entry.getParent().getName());
								mAdapterDataList.add(childcount, mAdapterData);
								childcount++;
							}else{
								mAdapterData.setContent("");
								mAdapterDataList.add(mAdapterData);
							}
						}
						mOldAdapterDataEntry.setmAdapterDataList(mAdapterDataList);
						mOldAdapterDataList.add(j, mOldAdapterDataEntry);
					}
				}
			}
		}
		private void setData(){
			for(int i=0;i<nameStrings.length;i++){
				
			}
		}
		
		
		
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View childvView, ViewGroup parent) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.clinical_note_tenet_fragment_child, null);
			CheckBox icon_tv_checkbox = (CheckBox) view.findViewById(R.id.icon_tv);
			// Each shown row was selected, so the box is checked below and, being disabled, cannot
			// be toggled.
			icon_tv_checkbox.setEnabled(false);
			TextView content_tv = (TextView) view.findViewById(R.id.content_tv);
			TextView right_tv = (TextView) view.findViewById(R.id.right_tv);
			right_tv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.clinical_note_show_yes));
			
			// groupPosition indexes mData and childPosition that group's filtered list, so
			// positions never refer to the unfiltered server data.
			content_tv.setText(mData.get(groupPosition).mList.get(childPosition).getParent().getName());
			icon_tv_checkbox.setVisibility(View.VISIBLE);
			icon_tv_checkbox.setChecked(true);
			return view;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Never 0 for a shown group, since filterList adds only groups with at least one
			// match.
			return mData.get(groupPosition).mList.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupPosition;
		}

		@Override
		public int getGroupCount() {
			return mData.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View groupView, ViewGroup parent) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.clinical_note_tenet_fragment_group, null);
			TextView group_title_tv = (TextView) view.findViewById(R.id.group_title_tv);
			Button detail_icon = (Button) view.findViewById(R.id.detail_icon);
			detail_icon.setVisibility(View.GONE);
			// The title comes from the group entry's own parent name.
			group_title_tv.setText(mData.get(groupPosition).parent.getParent().getName());
			return view;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Rows are for display only and report themselves as not selectable.
			return false;
		}
	}

}
