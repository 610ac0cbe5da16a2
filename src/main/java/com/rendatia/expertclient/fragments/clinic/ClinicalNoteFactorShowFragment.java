/*
 * Shows the selected factor ids of a note, and its free text, as a read-only grouped list.
 * onCreateView reads the comma-separated ids and the text from the arguments, then loadData posts
 * a request and Gson turns the response's mainData into a ClinicalNoteFactorOneEntry whose
 * children become the groups. The success callback sends a message to handler, which builds the
 * adapter and attaches it to the ExpandableListView. The adapter resolves each id to a name by
 * walking that tree, sorts the names into the first two groups by id range and shows the text in
 * the third.
 */
package com.rendatia.expertclient.fragments.clinic;

import android.content.Context;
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
import com.rendatia.expertclient.model.mypage.ClinicalNoteFactorOneEntry;
import com.rendatia.im.doctor.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ClinicalNoteFactorShowFragment extends BaseFragment{
	
    public static final String FACTORIDS = "factorids";
    public static final String CONTENT = "content";
    private ExpandableListView mExpandableListView;
    private List<ClinicalNoteFactorOneEntry> childList;
    private ClinicalNoteFactorOneEntry entry;
    private FactorShowFragmentAdapter mAdapter;
    /**
     * Both are replaced by the arguments in onCreateView; the adapter calls equals on each, so
     * neither argument may be null.
     */
    private String factorIdString = "";
    private String contentString = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.clinicalnote_factor_show_fragment, null);
		// getString returns null for a missing key, so the fragment needs both FACTORIDS and
		// CONTENT in its arguments, as newInstance supplies.
		factorIdString = getArguments().getString(FACTORIDS);
		contentString = getArguments().getString(CONTENT);
		findViews(view);
		loadData();
		return view;
	}

	public ClinicalNoteFactorShowFragment newInstance(String factorids,String content){
		ClinicalNoteFactorShowFragment f = new ClinicalNoteFactorShowFragment();
		Bundle bundle = new Bundle();
		bundle.putString(FACTORIDS, factorids);
		bundle.putString(CONTENT, content);
		f.setArguments(bundle);
		return f;
	}
	
	private void findViews(View v){
		mExpandableListView = (ExpandableListView) v.findViewById(R.id.expand_factor_show);
	}
	
	private void initExpandableListView(){
        // Runs only from handler, after childList has been filled by a successful response; the
        // adapter does all its id resolution in its constructor.
        mAdapter = new FactorShowFragmentAdapter(getActivity(), childList,factorIdString,contentString);
        mExpandableListView.setAdapter(mAdapter);
	}
	
    private void loadData() {
        showProgressDialog();
        mAsyncHttpClient.post(getActivity(), NetLayerConfigParams.BASE_URL, null,
        		RequestParamsHelper.getThinkFactorList(), NetLayerConfigParams.CONTENT_TYPE,
                new BaseHttpResponseHandler(ReturnInfo.class) {

                    @Override
                    protected void onSuccess(int statusCode, ReturnInfo response) {
                        super.onSuccess(statusCode, response);
                        childList = new ArrayList<>();
                        Gson gson = new Gson();
                        entry = gson.fromJson(response.mainData, ClinicalNoteFactorOneEntry.class);
                        childList = entry.getChild();
                        // The adapter is built from the handler's message, not here; the error
                        // callbacks only dismiss the progress dialog, so on failure no adapter is
                        // set and the list stays empty.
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
    	// Created with no Looper argument, so it delivers on the thread that constructs the
    	// fragment; any message rebuilds the adapter.
    	@Override
    	public void handleMessage(android.os.Message msg) {
    		super.handleMessage(msg);
    		initExpandableListView();
    	}
    };
    
	private class FactorShowFragmentAdapter extends BaseExpandableListAdapter{
		
		private List<ClinicalNoteFactorOneEntry> mChildAdapterList;
		private Context mContext;
		private String factorIdAdapterString;
		/**
		 * savetempStr holds the name found for each id at the same index as factorIdStr; aNames
		 * and bNames are packed from index 0, with aCount and bCount as their filled lengths.
		 */
		private String[] factorIdStr;
		private String[] savetempStr;
		private String contentAdapterString;
		private int aCount = 0;
		private int cCount = 0;
		private int bCount = 0;
		
		private String[] aNames = null;
		private String[] bNames = null;
		private String[] cNames = null;
		private int temNum = 0;
		
		
		public FactorShowFragmentAdapter(Context mContext, List<ClinicalNoteFactorOneEntry> childAdapterList, String factorIdAdapterString,String contenetAdapterString) {
			this.mContext = mContext;
			mChildAdapterList = childAdapterList;
			this.factorIdAdapterString = factorIdAdapterString;
			this.contentAdapterString = contenetAdapterString;
			// An id string of "" or a lone "," means nothing is selected: the arrays stay null,
			// both helpers skip their work and every count stays 0. For "12,330,400", all four
			// arrays get length 3.
			if(factorIdAdapterString.equals(",") || factorIdAdapterString.equals("")){
				factorIdStr = null;
				savetempStr = null;
			}else{
				factorIdStr = factorIdAdapterString.split(",");
				savetempStr = new String[factorIdStr.length];
				aNames = new String[factorIdStr.length];
				bNames = new String[factorIdStr.length];
				cNames = new String[factorIdStr.length];
			}
			// getContentData must run before classifyType, which copies names out of savetempStr
			// by index.
			getContentData(mChildAdapterList);
			classifyType();
		}
		
		// ids below 319 belong to the first group, ids from 319 up to 362 to the second
		private void classifyType(){
			// Integer.valueOf throws NumberFormatException on any non-numeric entry, such as one
			// with a space. Example: ids 12,330,400 put the name of 12 in aNames[0] and of 330 in
			// bNames[0], giving aCount 1 and bCount 1; 400 falls in neither range and is not
			// shown.
			if(factorIdStr!=null){
				for(int q=0;q<factorIdStr.length;q++){
					if(Integer.valueOf(factorIdStr[q])<319){
						aNames[aCount] = savetempStr[q];
						aCount++;
					}else if(Integer.valueOf(factorIdStr[q])>=319 && Integer.valueOf(factorIdStr[q])<363){
						bNames[bCount] = savetempStr[q];
						bCount++;
					}
				}
				// cCount is still 0 here, so the text lands in cNames[0]; the third group's row
				// reads contentAdapterString directly.
				cNames[cCount] = contentAdapterString;
			}
		}
		
		//循环遍历出所有的factorId对应的中文名称
		private void getContentData(List<ClinicalNoteFactorOneEntry> childList){
			// Recurses into entries with children and treats an entry whose getChild() is null as
			// a leaf; a leaf id repeated in factorIdStr fills every matching slot. Ids never
			// matched leave null in savetempStr.
			if(factorIdStr!=null){
				for(ClinicalNoteFactorOneEntry entry:childList){
					if(entry.getChild() == null){
						for(int i=0;i<factorIdStr.length;i++){
							if(factorIdStr[i].equals(String.valueOf(entry.getParent().getId()))){
								savetempStr[i] = entry.getParent().getName();
								temNum++;
							}
						}
					}else{
						getContentData(entry.getChild());
					}
				}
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
		public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View childView, ViewGroup parent) {
			// Each row shows a checked, disabled box, so selections are displayed but cannot be
			// changed.
			View view = LayoutInflater.from(mContext).inflate(R.layout.clinical_note_tenet_fragment_child, null);
			CheckBox icon_tv_checkbox = (CheckBox) view.findViewById(R.id.icon_tv);
			icon_tv_checkbox.setVisibility(View.VISIBLE);
			icon_tv_checkbox.setChecked(true);
			icon_tv_checkbox.setEnabled(false);
			TextView content_tv = (TextView) view.findViewById(R.id.content_tv);
			TextView right_tv = (TextView) view.findViewById(R.id.right_tv);
			right_tv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.clinical_note_show_yes));
			
			// A null name, from an id with no matching leaf, skips setText and keeps the layout's
			// default text.
			if(groupPosition==0){
				if(aNames[childPosition] != null){
					content_tv.setText(aNames[childPosition]);
				}
			}else if(groupPosition==1){
				if(bNames[childPosition] != null){
					content_tv.setText(bNames[childPosition]);
				}
			}else if(groupPosition==2){
				content_tv.setText(contentAdapterString);
			}
			
			return view;
		}
		
		@Override
		public int getChildrenCount(int groupPosition) {
			if(groupPosition==0){
				return aCount;
			}else if(groupPosition==1){
				return bCount;
			}else if(groupPosition==2){
				// The third group has one row when the text is non-empty and none otherwise, since
				// cCount stays 0.
				if(contentAdapterString.equals("")){
					return cCount;
				}else{
					return cCount+1;
				}
			}else {
				return 0;
			}
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupPosition;
		}

		@Override
		public int getGroupCount() {
			// One group per top-level entry, but only positions 0 to 2 can have rows;
			// getChildrenCount returns 0 for any later group.
			return mChildAdapterList.size();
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
			group_title_tv.setText(mChildAdapterList.get(groupPosition).getParent().getName());
			return view;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

}
