/*
 * Fetches the list of tenets from the server and shows them as an expandable list of groups with
 * checkable children, recording which child ids are checked. The response's main data is parsed
 * twice: Gson builds the entry tree that drives the adapter, and a raw JSON pass pulls each
 * group's otherInfoJson into contentStr, in the same order as the groups. Once both parses
 * succeed, a Handler message builds and attaches the adapter. Checking or unchecking a child
 * writes into idTenetArray, the array taken from the IDARRAY argument, which idArray() returns to
 * callers. A group's detail button opens the essay detail screen with that group's content string
 * and name.
 */
package com.rendatia.expertclient.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rendatia.expertclient.activity.clinic.ClinicalNoteThinkTenetEssayDetailActivity;
import com.rendatia.expertclient.constant.NetLayerConfigParams;
import com.rendatia.expertclient.helper.RequestParamsHelper;
import com.rendatia.expertclient.http.ReturnInfo;
import com.rendatia.expertclient.model.mypage.ClinicalNoteThinkTenetChildChildEntry;
import com.rendatia.expertclient.model.mypage.ClinicalNoteThinkTenetChildEntry;
import com.rendatia.expertclient.model.mypage.ClinicalNoteThinkTenetChildParentEntry;
import com.rendatia.expertclient.model.mypage.ClinicalNoteThinkTenetEntry;
import com.rendatia.im.doctor.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * getGroupView 中点击深入了解主张详细内容
 * 
 */

public class ClinicalNoteTenetFragment extends BaseFragment
{

    /**
     * Argument key for a String array indexed by child id; slot i holds the text of i while child
     * i is checked.
     */
    public final static String IDARRAY = "idarray";

    private ExpandableListView mExpandableListView; // 巨无霸ListView
    private AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
    private ClinicalNoteThinkTenetEntry entry;
    private RelativeLayout loading;
    private ClinicalNoteTenetAdapter mAdapter;
    /**
     * One string per group, in group order; filled by loadData and handed to the adapter through
     * resetStr.
     */
    private String[] contentStr = null;
    /**
     * Replaced in onCreateView by the array from the arguments, so that array's length, not 1024,
     * bounds the child ids that can be shown or checked.
     */
    private String[] idTenetArray = new String[1024];
    private String titleString = "";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.clinical_note_tenet_fragment, null);
        loading = (RelativeLayout) ButterKnife.findById(view, R.id.loading_view);
        // The cast only succeeds if the caller stored an actual String[]; a missing arguments
        // bundle fails here. The checkbox listeners write into this same array.
        idTenetArray = (String[]) getArguments().getCharSequenceArray(IDARRAY);
        findViews(view);
        loadData();
        return view;
    }

    private void findViews(View view)
    {
        mExpandableListView = (ExpandableListView) view.findViewById(R.id.tenet_expandable);
    }

    /**
     * Returns the array the checkboxes write into, so after the user toggles children a caller
     * sees, for example, "12" at index 12 for a checked child and "" for one unchecked.
     */
    public String[] idArray()
    {
        return idTenetArray;
    }

    private void loadData()
    {
        // The loading view stays visible until the success path or either error callback hides it.
        showLoading(loading);
        mAsyncHttpClient.post(getActivity(), NetLayerConfigParams.BASE_URL, null, RequestParamsHelper.getThinkTenetList(), NetLayerConfigParams.CONTENT_TYPE, new BaseHttpResponseHandler(ReturnInfo.class) {

            @Override
            protected void onSuccess(int statusCode, ReturnInfo returnInfo)
            {
                super.onSuccess(statusCode, returnInfo);
                Gson gson = new Gson();
                // Gson builds the tree the adapter renders; the raw JSON pass below reads the same
                // text again for otherInfoJson.
                entry = gson.fromJson(returnInfo.mainData, ClinicalNoteThinkTenetEntry.class);
                try
                {
                    JSONObject jsonObject = new JSONObject(returnInfo.mainData);
                    JSONArray jsonArray = jsonObject.getJSONArray("child");
                    contentStr = new String[jsonArray.length()];
                    JSONObject tmpobj;
                    JSONObject jsonObject2;
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        tmpobj = (JSONObject) jsonArray.get(i);
                        jsonObject2 = tmpobj.getJSONObject("parent");
                        String str = "";
                        // The sixth group's otherInfoJson is read as a plain string; for every
                        // other group it must be a JSON object, which is turned back into text. If
                        // any of them is not an object, getJSONObject throws, the handler is never
                        // signalled and the list stays empty.
                        if (i == 5)
                        {
                            str = jsonObject2.getString("otherInfoJson");
                        }
                        else
                        {
                            jsonObject2 = jsonObject2.getJSONObject("otherInfoJson");
                            str = jsonObject2.toString();
                        }
                        contentStr[i] = str;
                    }
                    // Adapter setup waits for this message so it happens only after contentStr is
                    // complete.
                    handler.sendEmptyMessage(0);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                // Runs whether or not parsing threw, so the loading view is hidden after any
                // successful response.
                hideLoading(loading);
            }

            @Override
            public void onErrorCodeError(int errorCode, String errorMsg)
            {
                super.onErrorCodeError(errorCode, errorMsg);
                hideLoading(loading);
            }

            @Override
            public void onHttpError(int errorCode, String errorMsg)
            {
                super.onHttpError(errorCode, errorMsg);
                hideLoading(loading);

            }

        });
    }

    private void showLoading(RelativeLayout loading)
    {
        loading.setVisibility(View.VISIBLE);
    }

    private void hideLoading(RelativeLayout loading)
    {
        loading.setVisibility(View.GONE);
    }

    /**
     * Groups are entry.getChild() in order; each group's children are that item's getChild() list,
     * and every row shows the name of the item's parent record.
     */
    private class ClinicalNoteTenetAdapter extends BaseExpandableListAdapter
    {
        List<ClinicalNoteThinkTenetChildEntry> mChildList;
        private ClinicalNoteThinkTenetEntry mAdapterEntry;
        private String[] contentStrAdapter;
        private Context context;

        public ClinicalNoteTenetAdapter(Context context, ClinicalNoteThinkTenetEntry mEntry)
        {
            this.context = context;
            this.mAdapterEntry = mEntry;
            mChildList = mAdapterEntry.getChild();
        }

        @Override
        public View getGroupView(int groupPosition, boolean arg1, View arg2, ViewGroup arg3)
        {
            ClinicalNoteThinkTenetChildParentEntry childEntry = mChildList.get(groupPosition).getParent();

            // A new view is inflated on every call and the recycled view is ignored, so no state
            // from an earlier row carries over.
            View vLayout2 = LayoutInflater.from(context).inflate(R.layout.clinical_note_tenet_fragment_group, null);
            TextView group_title_tv = (TextView) vLayout2.findViewById(R.id.group_title_tv);
            Button detail_icon = (Button) vLayout2.findViewById(R.id.detail_icon);
            // A focusable button inside a list row takes the row's clicks; turning focus off lets
            // a tap on the row still expand or collapse the group while the button handles its own
            // clicks.
            detail_icon.setFocusable(false);
            detail_icon.setClickable(true);
            group_title_tv.setText(childEntry.getName());
            titleString = childEntry.getName();
            childEntry.getOtherInfo();
            // Because the handler calls resetStr before setAdapter, contentStrAdapter is already
            // filled when any group view is built.
            detail_icon.setOnClickListener(new onListener(groupPosition, mChildList, contentStrAdapter));
            return vLayout2;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean arg2, View arg3, ViewGroup arg4)
        {

            // The child's id doubles as the index into idTenetArray, so every id must lie between
            // 0 and the array's length minus one.
            ClinicalNoteThinkTenetChildParentEntry childEntry = mChildList.get(groupPosition).getChild().get(childPosition).getParent();

            View vLayout = LayoutInflater.from(context).inflate(R.layout.clinical_note_tenet_fragment_child, null);

            CheckBox iconCheckBox = (CheckBox) vLayout.findViewById(R.id.icon_tv);
            iconCheckBox.setVisibility(View.VISIBLE);

            TextView content_tv = (TextView) vLayout.findViewById(R.id.content_tv);
            content_tv.setText(childEntry.getName());

            // The box is checked only when the slot holds the id's own text: for id 7, slot 7
            // equal to "7" checks it, while null or "" (left by an uncheck) leaves it unchecked.
            if (idTenetArray[Integer.valueOf(String.valueOf(childEntry.getId()))] != null)
            {
                if (idTenetArray[Integer.valueOf(String.valueOf(childEntry.getId()))].equals(String.valueOf(childEntry.getId())))
                {
                    iconCheckBox.setChecked(true);
                }
            }

            // The listener is attached after the initial setChecked, so restoring the state does
            // not write back into the array.
            iconCheckBox.setOnCheckedChangeListener(new IdArray(childPosition, childEntry));

            return vLayout;
        }

        // 将概念之意的内容填充进去
        public void resetStr(String[] str)
        {
            // Called before the adapter is attached, so group buttons can look up content by group
            // position.
            this.contentStrAdapter = str;
            notifyDataSetChanged();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition)
        {

            // The position itself is returned rather than an entry; the ids below are positions
            // too.
            return childPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition)
        {

            return childPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition)
        {
            // Equals the group's child list size; a group with no children yields 0.
            int size = mChildList.get(groupPosition).getChild().size() > 0 ? mChildList.get(groupPosition).getChild().size() : 0;
            return size;
        }

        @Override
        public Object getGroup(int groupPosition)
        {

            return groupPosition;
        }

        @Override
        public int getGroupCount()
        {

            return mChildList.size() > 0 ? mChildList.size() : 0;
        }

        @Override
        public long getGroupId(int groupPosition)
        {

            return groupPosition;
        }

        @Override
        public boolean hasStableIds()
        {

            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition)
        {

            return true;
        }

        private void addViewItem(LinearLayout vLayout, ClinicalNoteThinkTenetChildChildEntry childchildEntry)
        {
            // Appends a new, blank child-layout row to the given container.
            View vLayout2 = LayoutInflater.from(context).inflate(R.layout.clinical_note_tenet_fragment_child, null);
            vLayout.addView(vLayout2);
        }

        private class IdArray implements CompoundButton.OnCheckedChangeListener
        {
            private int position;
            private ClinicalNoteThinkTenetChildParentEntry cntEntry;

            private IdArray(int position, ClinicalNoteThinkTenetChildParentEntry cntEntry)
            {
                super();
                this.cntEntry = cntEntry;
                this.position = position;
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {

                // Checking stores the id's text at index id; unchecking stores "" rather than
                // null, which getChildView also treats as unchecked. Example: checking id 15 sets
                // slot 15 to "15".
                if (isChecked)
                {
                    idTenetArray[Integer.valueOf(String.valueOf(cntEntry.getId()))] = String.valueOf(cntEntry.getId());
                }
                else
                {
                    idTenetArray[Integer.valueOf(String.valueOf(cntEntry.getId()))] = "";
                }
            }
        }
    }

    /**
     * Click handler for a group's detail button, bound to one group position.
     */
    class onListener implements View.OnClickListener
    {
        List<ClinicalNoteThinkTenetChildEntry> mChildList;
        int position;
        String[] contentStrAdapter;

        public onListener(int position, List<ClinicalNoteThinkTenetChildEntry> mChildList, String[] contentStr)
        {
            this.position = position;
            this.mChildList = mChildList;
            this.contentStrAdapter = contentStr;
        }

        @Override
        public void onClick(View v)
        {
            Intent intent = new Intent(getActivity(), ClinicalNoteThinkTenetEssayDetailActivity.class);
            // contentStrAdapter[position] is the otherInfoJson text of the same group, since
            // contentStr and the Gson child list follow the same JSON array order. The title is
            // read from the fragment's entry, the object the adapter was built from.
            intent.putExtra("contentstring", contentStrAdapter[position]);
            intent.putExtra("title", entry.getChild().get(position).getParent().getName());
            startActivity(intent);
        }

    }

    /**
     * Created without a Looper, so messages run on the looper of the thread that created the
     * fragment.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // The adapter needs an activity context, so setup is skipped once the fragment has no
            // activity.
            if (getActivity() == null) return; // 已离开页面
            mAdapter = new ClinicalNoteTenetAdapter(getActivity(), entry);
            mAdapter.resetStr(contentStr);
            mExpandableListView.setAdapter(mAdapter);
        }
    };
}
