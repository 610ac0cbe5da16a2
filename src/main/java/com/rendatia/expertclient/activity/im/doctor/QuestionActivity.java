/*
 * Guides the user through a questionnaire one page at a time; the question lists, advice and page
 * position all live in static state on CureService2. Tapping an answer posts it to CureService2
 * and calls loadData again, which shows the next page and advances the adapter. When CureService2
 * flags the last problem or a matched rule, loadData opens MyTemplateEditActivity for a result
 * instead. The back button and a PREVIOUS_STEP result both step CureService2 back one page, or
 * finish on page 1.
 */
package com.rendatia.expertclient.activity.im.doctor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rendatia.expertclient.activity.BaseActivity;
import com.rendatia.expertclient.adapter.mypage.QuestionAdapter;
import com.rendatia.expertclient.model.mypage.AnswerInfo;
import com.rendatia.expertclient.model.mypage.InquiryInfo;
import com.rendatia.expertclient.model.mypage.TemplateInfo;
import com.rendatia.expertclient.services.CureService2;
import com.rendatia.expertclient.utils.ListViewUtil;
import com.rendatia.expertclient.utils.Utils;
import com.rendatia.im.doctor.R;

import java.util.ArrayList;
import java.util.List;

public class QuestionActivity extends BaseActivity {

	private LinearLayout mLLBack;
	private RelativeLayout prj_top_bar;
	private TextView titleView;
	private LinearLayout moveBack;
	private LinearLayout moveNext;

	private WebView advice;
	private ExpandableListView listView;

	private String templateType;
	private String itemType;
	private String share_title;

	/**
	 * Replaced with CureService2's list on each page load. The child-click handler indexes it by
	 * groupPosition, so it must stay the same list the adapter shows.
	 */
	private List<InquiryInfo> inquireInfoData = new ArrayList<InquiryInfo>();

	private String itemAdvice;

	private String answerNo;

	private QuestionAdapter adapter;

	private TemplateInfo mInfo;
	private TextView mTVPreStep;

	/**
	 * Only the first loadData call sees true; it resets the advice state and skips adapter.next(),
	 * while every later call advances the adapter.
	 */
	private boolean init = true;

	public static final String INTRO_KEY = "intro_KEY";

	/**
	 * Result code the edit screen returns to ask for the previous page; it differs from RESULT_OK
	 * (-1) and RESULT_CANCELED (0).
	 */
	public static final int PREVIOUS_STEP = 2;

	public static final int REQUESTION_CODE_ADVICE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContainer(R.layout.question_listview);

		itemType = getIntent().getStringExtra("item_type");
		share_title = getIntent().getStringExtra("share_title");
		templateType = getIntent().getStringExtra("templateType");

		// Order matters: init finds the listView that initAdapter binds, and loadData needs the
		// adapter.
		init();
		initAdapter();
		loadData();
	}

	/**
	 * Expands every group so all answer choices are visible, then fixes the list height to fit its
	 * children.
	 */
	private void expandAll() {
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			listView.expandGroup(i);
		}
		ListViewUtil.setExpandableListViewHeightBasedOnChildren(listView,
				adapter, QuestionActivity.this);
	}

	private void loadData() {

		// These CureService2 flags end the questioning; the result from the edit screen is handled
		// in onActivityResult.
		if (CureService2.isLastProblem || CureService2.isMatchRule) {
			Intent intent = new Intent(getApplicationContext(),
					MyTemplateEditActivity.class);
			intent.putExtra(INTRO_KEY, share_title);
			intent.putExtra("templateType", templateType);
			startActivityForResult(intent, REQUESTION_CODE_ADVICE);
		} else {

			List<InquiryInfo> q = CureService2.getQuestionList();
			inquireInfoData = q;
			// For a null or empty list, a toast is shown and the method returns before refreshing,
			// so the previous page stays on screen even though inquireInfoData already points at
			// q.
			if (q == null || q.size() == 0) {// 没有可回答的题目
				Toast.makeText(this, "没有可回答的题目!", Toast.LENGTH_SHORT).show();
				return;
			} else {
				if (init) {
					itemAdvice = "";
					answerNo = "";
					init = false;
				} else {
					adapter.next();
				}

				// answerNo is empty on the first load, so advice is looked up only after the click
				// handler has stored a chosen answer.
				if (answerNo != null && !answerNo.equals("")) {
					itemAdvice = CureService2.getTargetAdvice(answerNo);
					adapter.setAdvice(itemAdvice);
				}
				displayAdvice();
				adapter.refresh(q);
				expandAll();

			}
		}
	}

	private void initAdapter() {
		adapter = new QuestionAdapter(this, inquireInfoData);
		listView.setAdapter(adapter);
	}

	@SuppressLint("NewApi")
	private void init() {
		prj_top_bar = (RelativeLayout) findViewById(R.id.prj_top_bar);

		prj_top_bar.setBackground(getResources().getDrawable(
				R.color.blue_color));
		titleView = (TextView) findViewById(R.id.prj_top_text);
		titleView.setText("回答问题");

		advice = (WebView) findViewById(R.id.question_advice);

		listView = (ExpandableListView) findViewById(R.id.question_listview);
		// 隐藏图标
		listView.setGroupIndicator(null);
		// 设置下划线
		listView.setChildDivider(getResources().getDrawable(R.drawable.border));

		mLLBack = (LinearLayout) findViewById(R.id.prj_top_back);

		mLLBack.setVisibility(View.VISIBLE);
		moveBack = (LinearLayout) findViewById(R.id.prj_top_back);
		moveBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Records the choice on the tapped question. getSelectedAnswers then collects the
				// chosen answers; with none, the user stays on this page. Returning true marks the
				// click as handled.
				InquiryInfo qInfo = inquireInfoData.get(groupPosition);
				qInfo.setSelected(childPosition);
				adapter.setRecent(childPosition, groupPosition, qInfo);

				List<AnswerInfo> answers = adapter.getSelectedAnswers();
				if (answers == null || answers.size() == 0) {
					Toast.makeText(getApplicationContext(), "请回答问题",
							Toast.LENGTH_SHORT).show();
					return true; // 没有回答，不进入下一题
				} else {
					CureService2.postAnswers(answers);

					// Only the first selected answer's number drives the advice lookup on the next
					// load.
					answerNo = answers.get(0).getAnswerNo();
				}

				loadData();
				return true;
			}
		});

	}

	@SuppressWarnings("deprecation")
	private void displayAdvice() {
		// Null or empty advice hides the WebView. Otherwise the body is extracted, wrapped as HTML
		// and loaded with a null base URL.
		String adviceString = adapter.getAdvice();
		if (adviceString == null || adviceString.equals("")) {
			advice.setVisibility(View.GONE);
		} else {

			adviceString = Utils.getItemBody(adviceString);
			adviceString = Utils.getHtmlContent(adviceString);

			advice.loadDataWithBaseURL(null, adviceString, "text/html", "utf-8",
					null);
			advice.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode, not requestCode. RESULT_CANCELED, which is also what the edit
		// screen returns when closed without setting a result, ends this activity as well.
		switch (resultCode) {
		// 退出
		case RESULT_CANCELED:
			finish();
			break;
		case PREVIOUS_STEP:
			// Page 1 has nothing before it, so the activity leaves; otherwise the previous page's
			// questions are recomputed.
			if (CureService2.absolatePage == 1) {
				finish();
			} else {
				CureService2.calculatePrevPageQuestionList();
				List<InquiryInfo> q = CureService2.getQuestionList();
				inquireInfoData = q;
				if (q == null || q.size() == 0) {// 没有可回答的题目
					Toast.makeText(this, "没有可回答的题目!", Toast.LENGTH_SHORT).show();
					return;
				} else {
					displayAdvice();
					adapter.refresh(q);
					expandAll();
				}
			}
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Same step-back as PREVIOUS_STEP, but adapter.back() also moves the adapter's position
		// back to match CureService2.
		if (CureService2.absolatePage == 1) {
			finish();
		} else {
			CureService2.calculatePrevPageQuestionList();
			List<InquiryInfo> q = CureService2.getQuestionList();
			inquireInfoData = q;
			adapter.back();
			if (q == null || q.size() == 0) {// 没有可回答的题目
				Toast.makeText(this, "没有可回答的题目!", Toast.LENGTH_SHORT).show();
				return;
			} else {
				displayAdvice();
				adapter.refresh(q);
				expandAll();
			}
		}
	}

	/**
	 * Treats each image source as an integer drawable resource id; a non-numeric source throws
	 * NumberFormatException. Bounds are set to the intrinsic size so the image is laid out at its
	 * natural size.
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			// source 是 drawable 的资源 id
			int rId = Integer.parseInt(source);
			drawable = getResources().getDrawable(rId);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			return drawable;
		}
	};

}
