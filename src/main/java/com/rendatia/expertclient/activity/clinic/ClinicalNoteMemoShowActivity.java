/*
 * Shows a saved clinical note memo read-only, with the same two tabs as the edit screen but backed
 * by display fragments. The entry comes from the intent, and findViews fills in the memo text or
 * an empty-memo hint before showing the principle tab first. Each tab click strips the outer
 * characters from the stored comma-wrapped id string and hands the inner list to a newly created
 * display fragment. The factor tab also gets the first item record's custom text.
 */
package com.rendatia.expertclient.activity.clinic;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendatia.expertclient.activity.BaseActivity;
import com.rendatia.expertclient.fragments.clinic.ClinicalNoteFactorShowFragment;
import com.rendatia.expertclient.fragments.clinic.ClinicalNoteTenetShowFragment;
import com.rendatia.expertclient.model.clinic.ClinicNoteBookItemListChild;
import com.rendatia.expertclient.model.clinic.memoItemUDChild;
import com.rendatia.im.doctor.R;

public class ClinicalNoteMemoShowActivity extends BaseActivity implements
		OnClickListener {

	private EditText memo_content_ed;
	private TextView think_tenet_tv, think_factor_tv, hint_tv;
	private RelativeLayout think_tenet_rela, think_factor_rela;
	private View think_tenet_undline_view, think_factor_undline_view;
	private ClinicalNoteTenetShowFragment tenetShowFragment;
	private ClinicalNoteFactorShowFragment factorShowFragment;

	/**
	 * Set in onCreate before findViews, which reads it both for the memo and, through
	 * initTenetFagment, for the principle ids.
	 */
	private ClinicNoteBookItemListChild mEntry = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContainer(R.layout.clinical_note_memo_show);
		// Must precede findViews, since the first fragment is built inside findViews from this
		// entry.
		mEntry = (ClinicNoteBookItemListChild) getIntent()
				.getSerializableExtra("ClinicalNoteListINFO");
		findViews();
		initTitleViews();

	}

	private void initTitleViews() {
		TextView tv = (TextView) findViewById(R.id.prj_top_text);
		tv.setText("备注");
	}

	private void findViews() {
		memo_content_ed = (EditText) findViewById(R.id.memo_content_ed);
		think_tenet_tv = (TextView) findViewById(R.id.think_tenet_tv);
		think_factor_tv = (TextView) findViewById(R.id.think_factor_tv);
		hint_tv = (TextView) findViewById(R.id.hint_tv);
		think_tenet_rela = (RelativeLayout) findViewById(R.id.think_tenet_rela);
		think_factor_rela = (RelativeLayout) findViewById(R.id.think_factor_rela);
		think_tenet_undline_view = findViewById(R.id.think_tenet_undline_view);
		think_factor_undline_view = findViewById(R.id.think_factor_undline_view);

		// Clearing focus and turning off focusability keeps the memo field from taking input, so
		// it acts as a display only.
		memo_content_ed.clearFocus();
		memo_content_ed.setFocusable(false);

		if (mEntry != null) {
			// An empty memo shows a placeholder hint instead of text.
			if (mEntry.getMemo().equals("")) {
				memo_content_ed.setHint("暂无备注内容~");
			} else {
				memo_content_ed.setText(mEntry.getMemo());
			}
		}
		think_tenet_tv
				.setTextColor(getResources().getColor(R.color.blue_color));
		think_tenet_undline_view.setVisibility(View.VISIBLE);
		hint_tv.setText("遵循了以下原则：");

		memo_content_ed.setSelection(memo_content_ed.getEditableText()
				.length());

		// The first fragment is shown before the tab listeners are attached.
		initTenetFagment();
		think_tenet_rela.setOnClickListener(this);
		think_factor_rela.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if (v == think_tenet_rela) {
			think_tenet_tv.setTextColor(getResources().getColor(
					R.color.blue_color));
			think_tenet_undline_view.setVisibility(View.VISIBLE);
			think_factor_tv.setTextColor(getResources().getColor(
					R.color.darkgray_text));
			think_factor_undline_view.setVisibility(View.GONE);
			hint_tv.setText("遵循了以下原则：");
			initTenetFagment();
		} else if (v == think_factor_rela) {
			think_tenet_tv.setTextColor(getResources().getColor(
					R.color.darkgray_text));
			think_tenet_undline_view.setVisibility(View.GONE);
			think_factor_tv.setTextColor(getResources().getColor(
					R.color.blue_color));
			think_factor_undline_view.setVisibility(View.VISIBLE);
			hint_tv.setText("主要考虑了以下因素：");
			initFactortFagment();
		}
	}

	/**
	 * Example: ",4,9," passes "4,9" to the fragment; "," or "" passes "".
	 */
	private void initTenetFagment() {
		String initString = "";
		if (!mEntry.getPrincipleIds().equals(",")
				&& !mEntry.getPrincipleIds().equals("")) {
			initString = mEntry.getPrincipleIds().substring(1,
					mEntry.getPrincipleIds().length()-1);
		}
		tenetShowFragment = new ClinicalNoteTenetShowFragment()
				.newInstance(initString);
		FragmentManager fm3 = getFragmentManager();
		FragmentTransaction fragmentTransaction = fm3.beginTransaction();
		fragmentTransaction.replace(R.id.content_linear, tenetShowFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	/**
	 * Same stripping for factor ids; the custom text is the first item record's content1, which
	 * the edit screen fills from the factor fragment's parent custom text. It is "" when the list
	 * is null or empty.
	 */
	private void initFactortFagment() {
		String initString = "";
		if (!mEntry.getFactorIds().equals(",")
				&& !mEntry.getFactorIds().equals("")) {
			initString = mEntry.getFactorIds().substring(1,
					mEntry.getFactorIds().length()-1);
		}
		String customFactorContent= "";
		if (mEntry.getItemUDList()!=null&&mEntry.getItemUDList().size()!=0) {
			customFactorContent = mEntry.getItemUDList().get(0).getContent1();
		}
		factorShowFragment = new ClinicalNoteFactorShowFragment().newInstance(
				initString, customFactorContent);
		FragmentManager fm3 = getFragmentManager();
		FragmentTransaction fragmentTransaction = fm3.beginTransaction();
		fragmentTransaction.replace(R.id.content_linear, factorShowFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	private void iniTilteViews() {

		LinearLayout back = (LinearLayout) findViewById(R.id.prj_top_back);
		TextView textView = (TextView) findViewById(R.id.prj_top_text);
		TextView saveTV = (TextView) findViewById(R.id.prj_top_right);

		// 设置标题栏
		textView.setVisibility(View.VISIBLE);
		textView.setText("备注");
		saveTV.setText("保存");

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
