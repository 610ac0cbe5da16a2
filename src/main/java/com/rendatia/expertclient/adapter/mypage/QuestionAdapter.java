/*
 * Drives a step-by-step questionnaire in an ExpandableListView, where each group is a question and
 * its children are answer choices drawn as check boxes. The question field is a step counter that
 * next and back move. It indexes three 20-slot arrays that hold, for each step, the chosen child,
 * the chosen group and an advice string. The host records a choice with setRecent, getChildView
 * reads it to tick exactly that check box, and getSelectedAnswers returns the recorded answer.
 */
package com.rendatia.expertclient.adapter.mypage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.rendatia.expertclient.model.mypage.AnswerInfo;
import com.rendatia.expertclient.model.mypage.InquiryInfo;
import com.rendatia.expertclient.services.CureService2;
import com.rendatia.expertclient.view.Expandable.ExpandableChildHolder;
import com.rendatia.expertclient.view.Expandable.ExpandableGroupHolder;
import com.rendatia.im.doctor.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 问题列表数据适配器
 */
public class QuestionAdapter extends BaseExpandableListAdapter implements
		ExpandableListView.OnGroupClickListener {

	private List<InquiryInfo> data;
	private Context mContext;
	private LayoutInflater inflater;

	private InquiryInfo currentGroup;
    private int question;
    /**
     * Indexed by question, so steps run from 0 through 19; -1, or an empty string for advice,
     * means nothing is stored for that step.
     */
    private int[] childHistory, groupHistory;
    private String[] itemAdvice;
    private InquiryInfo recentSelection;

	public QuestionAdapter(Context mContext, List<InquiryInfo> data) {
		this.data = data;
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
        childHistory = new int[20];
        groupHistory = new int[20];
        itemAdvice = new String[20];
        Arrays.fill(childHistory, -1);
        Arrays.fill(groupHistory, -1);
        Arrays.fill(itemAdvice, "");
	}

	public Context getContext() {
		return mContext == null?null:mContext;
	}

	/** 拦截分组点击，分组不会展开或收起 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		return true;
	}

	@Override
	public int getGroupCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null list or a null group reports no children instead of failing.
		return data == null || data.get(groupPosition) == null ? 0 : data.get(
				groupPosition).getCurrentAnswerList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return data.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return data.get(groupPosition).getCurrentAnswerList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
        TextView tv;
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.cure2_question_title, null);
            tv= (TextView) convertView.findViewById(R.id.cure2_question_title_content);
            ExpandableGroupHolder holder = new ExpandableGroupHolder();
            holder.tv = tv;
            convertView.setTag(holder);
        } else {
            ExpandableGroupHolder holder = (ExpandableGroupHolder) convertView.getTag();
            tv = holder.tv;
        }
        // The label is the current page, then ".N" only when more than one question is shown, then
        // the description; e.g. page 3 with currentNo 2 gives "3.2. text", and a single question
        // gives "3. text".
        tv.setText(CureService2.currentPage + (data.size() == 1 ? "" : "." + data.get(groupPosition).getCurrentNo()) + ". " + data.get(groupPosition).getCurrentItem().getDescription());
        return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
        currentGroup = data.get(groupPosition);
        CheckBox checkBox;
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.question_listview_item, null);
            checkBox = (CheckBox) convertView
                    .findViewById(R.id.question_selection);
            ExpandableChildHolder holder = new ExpandableChildHolder();
            holder.checkBox = checkBox;
            convertView.setTag(holder);
        } else {
            ExpandableChildHolder holder = (ExpandableChildHolder) convertView.getTag();
            checkBox = holder.checkBox;
        }
        // Recycled check boxes keep their old state, so each one is set explicitly, and only the
        // child and group stored for the current step are ticked.
        if (childHistory[question] != -1 && childPosition == childHistory[question] && groupPosition == groupHistory[question])
            checkBox.setChecked(true);
        else {
            checkBox.setChecked(false);
        }
        checkBox.setText(currentGroup.getCurrentAnswerList().get(childPosition).getAnswer());
        return convertView;
    }

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public void refresh(List<InquiryInfo> data){
		this.data = data;
		this.notifyDataSetChanged();
	}

	public List<AnswerInfo> getSelectedAnswers(){
		List<AnswerInfo> ret = new ArrayList<>();
		// Returns a one-element list holding the answer at the recent selection's selected index,
		// or null rather than an empty list when nothing was recorded.
		if (recentSelection != null)
			ret.add(recentSelection.getCurrentAnswerList().get(recentSelection.getSelected()));
		else
			ret = null;
		return ret;
	}

	public void setRecent(int child, int group, InquiryInfo info){
		this.recentSelection = info;
		// Overwrites the current step's slot, so choosing again on the same step replaces the
		// earlier choice.
		childHistory[question] = child;
		groupHistory[question] = group;
	}

	/**
	 * Clears the current step's choice and advice before stepping back, so the step is blank if
	 * the user moves forward to it again.
	 */
	public void back(){
		itemAdvice[question] = "";
		groupHistory[question] = -1;
		childHistory[question] = -1;
		question--;
	}

	public void setAdvice(String advice){
		itemAdvice[question] = advice;
	}

	public String getAdvice(){return itemAdvice[question];}

	/**
	 * Moves to the next step without clearing its slots, which back already emptied on the way
	 * out.
	 */
	public void next(){
		question++;
	}
}
