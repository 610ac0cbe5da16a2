/*
 * Lets the user edit the memo of one clinical note entry from the intent, along with two id
 * selections shown as swappable tabs, and returns the result to the caller. The entry's
 * comma-wrapped principle and factor id strings are unpacked into 1024-slot arrays indexed by id.
 * Those arrays seed whichever tab fragment is shown. On save, the fragments' current id arrays are
 * joined back into strings, and the factor fragment's custom texts become three fixed item
 * records. The rebuilt entry is then returned with RESULT_OK, while a prefix derived from the
 * entry's type2 names three counters that the title back button zeroes.
 */
package com.rendatia.expertclient.activity.clinic;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendatia.expertclient.activity.BaseActivity;
import com.rendatia.expertclient.fragments.ClinicalNoteFactorFragment;
import com.rendatia.expertclient.fragments.ClinicalNoteTenetFragment;
import com.rendatia.expertclient.model.clinic.ChineseToPinyinActivity;
import com.rendatia.expertclient.model.clinic.ClinicNoteBookItemListChild;
import com.rendatia.expertclient.model.clinic.memoItemUDChild;
import com.rendatia.im.doctor.R;

import java.util.ArrayList;

public class ClinicalNoteMemoActivity extends BaseActivity implements
		OnClickListener {

	private EditText memo_content_ed;
	private RelativeLayout think_tenet_rela, think_factor_rela;
	private TextView think_tenet_tv, think_factor_tv, hint_tv;
	private View think_tenet_undline_view, think_factor_undline_view;

	private ClinicalNoteTenetFragment tenetFragment = null;
	private ClinicalNoteFactorFragment factorFragment = null;

	/**
	 * Slot arrays: an id n is stored at index n, so parsed ids must lie in 0..1023, and null means
	 * not selected; the "Two" arrays hold the raw split pieces.
	 */
	private String[] tenetArray = new String[1024];
	private String[] factorArray = new String[1024];
	private String[] tenetArrayTwo = new String[1024];
	private String[] factorArrayTwo = new String[1024];
	/**
	 * Joined id strings for the result; toIdsString appends to the value passed in, so these start
	 * empty.
	 */
	private String tenetString = "";
	private String factorString = "";
	private String memoCustomChildContent = "", memoCustomChildTwoContent = "",memoCustomParentContent="";

	private ClinicNoteBookItemListChild mNoteBookMomeChild = new ClinicNoteBookItemListChild();// 返回值的实体类
	private ClinicNoteBookItemListChild mChildEntry = new ClinicNoteBookItemListChild();// 接收值的实体类
	private ArrayList<memoItemUDChild> memoItemUD = new ArrayList<memoItemUDChild>();

	private ChineseToPinyinActivity chineseToPinyin = new ChineseToPinyinActivity();
	/**
	 * Pinyin form of the entry's type2, used as the key prefix for the counters in the "factornum"
	 * preferences file.
	 */
	private String isNum = "";
	private SharedPreferences tenetPreferences,factorPreferences, shPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContainer(R.layout.clinical_note_memo);
		tenetPreferences = getSharedPreferences("tenetpreferences", Context.MODE_PRIVATE);
		factorPreferences = getSharedPreferences("factorpreferences", Context.MODE_PRIVATE);
		shPreferences = getSharedPreferences("factornum",Context.MODE_PRIVATE);
		// The entry must be read before findViews and the fragment builders, which all dereference
		// it.
		mChildEntry = (ClinicNoteBookItemListChild) getIntent()
				.getSerializableExtra("ClinicalNoteListINFO");
		isNum = chineseToPinyin.convertAll(mChildEntry.getType2());
		// findViews must run before initTenetFragment so that tenetArray is already filled from
		// the entry when it is handed to the fragment.
		iniTilteViews();
		findViews();
		initTenetFragment();
		// A bare factor fragment keeps factorFragment non-null for the save handler even if the
		// factor tab is never opened; opening the tab replaces it.
		factorFragment = new ClinicalNoteFactorFragment();
	}

	private void findViews() {
		memo_content_ed = (EditText) findViewById(R.id.memo_content_ed);
		think_tenet_rela = (RelativeLayout) findViewById(R.id.think_tenet_rela);
		think_factor_rela = (RelativeLayout) findViewById(R.id.think_factor_rela);
		think_tenet_tv = (TextView) findViewById(R.id.think_tenet_tv);
		think_factor_tv = (TextView) findViewById(R.id.think_factor_tv);
		hint_tv = (TextView) findViewById(R.id.hint_tv);
		think_tenet_undline_view = findViewById(R.id.think_tenet_undline_view);
		think_factor_undline_view = findViewById(R.id.think_factor_undline_view);

		// The principle tab starts highlighted, matching the fragment that onCreate shows.
		think_tenet_tv
				.setTextColor(getResources().getColor(R.color.blue_color));
		think_tenet_undline_view.setVisibility(View.VISIBLE);
		hint_tv.setText("遵循了以下原则：");

		think_tenet_rela.setOnClickListener(this);
		think_factor_rela.setOnClickListener(this);

		if (!mChildEntry.getMemo().equals("")) {
			memo_content_ed.setText(mChildEntry.getMemo());
		}

		// 去掉首尾字符后按逗号拆分，每个id存放在以其数值为下标的位置
		if (!mChildEntry.getFactorIds().equals(",")&&!mChildEntry.getFactorIds().equals("")) {
				// Example: ",3,7," becomes "3,7", so factorArray[3] is "3" and factorArray[7] is
				// "7"; empty pieces from doubled commas are skipped, and a non-numeric piece
				// throws NumberFormatException.
				String sub = mChildEntry.getFactorIds().substring(1, mChildEntry.getFactorIds().length()-1);
				factorArrayTwo = sub.split(",");
				for (int i = 0; i < factorArrayTwo.length; i++) {
					if (factorArrayTwo[i]!=null && !factorArrayTwo[i].equals("")) {
						factorArray[Integer.valueOf(factorArrayTwo[i])] = factorArrayTwo[i];
					}
				}
		}
		// Same unpacking for the principle ids into tenetArray.
		if (!mChildEntry.getPrincipleIds().equals(",")&&!mChildEntry.getPrincipleIds().equals("")) {
				String sub = mChildEntry.getPrincipleIds().substring(1,
						mChildEntry.getPrincipleIds().length()-1);
				tenetArrayTwo = sub.split(",");
				for (int i = 0; i < tenetArrayTwo.length; i++) {
					if (tenetArrayTwo[i]!=null && !tenetArrayTwo[i].equals("")) {
						tenetArray[Integer.valueOf(tenetArrayTwo[i])] = tenetArrayTwo[i];
					}
				}
		}

		// Puts the cursor after any prefilled memo text.
		memo_content_ed.setSelection(memo_content_ed.getEditableText()
				.length());

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void iniTilteViews() {

		LinearLayout back = (LinearLayout) findViewById(R.id.prj_top_back);
		TextView textView = (TextView) findViewById(R.id.prj_top_text);
		TextView saveTV = (TextView) findViewById(R.id.prj_top_right);

		// 设置标题栏
		textView.setVisibility(View.VISIBLE);
		textView.setText("备注");
		saveTV.setVisibility(View.VISIBLE);
		saveTV.setText("保存");

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Zeroes the three counters under this type's prefix before leaving; the hardware
				// back key in onKeyDown finishes without doing this.
				shPreferences.edit().putInt(isNum+"one", 0).commit();
				shPreferences.edit().putInt(isNum+"two", 0).commit();
				shPreferences.edit().putInt(isNum+"three", 0).commit();
				finish();
			}
		});

		saveTV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Live selections are read from the fragments here, replacing the arrays parsed
				// from the entry at start.
				tenetArray = tenetFragment.idArray();
				tenetString = toIdsString(tenetArray, tenetString);
				factorArray = factorFragment.idArray();
				factorString = toIdsString(factorArray, factorString);

				// 加入列表
				mNoteBookMomeChild.setItemUDList(init());
				System.out.println(memoCustomParentContent+memoCustomChildContent+memoCustomChildTwoContent);
				mNoteBookMomeChild.setMemo(memo_content_ed.getEditableText()
						.toString());
				mNoteBookMomeChild.setFactorIds(factorString);
				mNoteBookMomeChild.setPrincipleIds(tenetString);

				Intent intent = new Intent();
				// Only the memo, ids and item list are set on this fresh object; the caller reads
				// it from this extra.
				intent.putExtra("SerializableMemoInterfaceMEMO", mNoteBookMomeChild);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

	}

	/**
	 * Builds three records of type "2" from the factor fragment's custom texts, each with a fixed
	 * parent id: 98, 361 and 317. Only the first record also carries the fragment's two number
	 * values, and initFactorFragment later reads those back as "numone" and "numtwo". The records
	 * are appended to the memoItemUD field, and that same list is returned.
	 */
	private ArrayList<memoItemUDChild> init() {
		memoCustomParentContent = factorFragment.parentCustom();
		memoCustomChildContent = factorFragment.childCustom();
		memoCustomChildTwoContent = factorFragment.childTwoCustom();
		for (int i = 0; i < 3; i++) {
			memoItemUDChild memoChild = new memoItemUDChild();
			memoChild.setType("2");// memo固定是2
			if (i == 0) {
				memoChild.setParentId(98L);
				memoChild.setContent1(memoCustomParentContent);
				memoChild.setContent2(factorFragment.getNumOne());
				memoChild.setContent3(factorFragment.getNumTwo());
				memoItemUD.add(memoChild);
			} else if (i == 1) {
				memoChild.setParentId(361L);
				memoChild.setContent1(memoCustomChildContent);
				memoChild.setContent2("");
				memoChild.setContent3("");
				memoItemUD.add(memoChild);
			} else if (i == 2) {
				memoChild.setParentId(317L);
				memoChild.setContent1(memoCustomChildTwoContent);
				memoChild.setContent2("");
				memoChild.setContent3("");
				memoItemUD.add(memoChild);
			}

		}
		return memoItemUD;
	}

	private void getArray() {
		tenetArray = tenetFragment.idArray();
		factorArray = factorFragment.idArray();
	}

	/**
	 * Appends each non-null slot plus a comma in index order, then drops the final character to
	 * remove the trailing comma. Example: with slots 2 and 5 set and idsString "", the result goes
	 * from "2,5," to "2,5". An all-null array gives "" because the drop is skipped at length 0.
	 */
	private String toIdsString(String[] ids, String idsString) {
		for (int i = 0; i < ids.length; i++) {
			if (i == (ids.length - 1)) {
				if (ids[i] != null)
					idsString += ids[i];
			} else {
				if (ids[i] != null) {
					idsString += ids[i] + ",";
				}
			}
		}
		// 去掉末尾的一个字符
		if (idsString.length() > 0) {
			idsString = idsString.substring(0, idsString.length() - 1);
		}
		return idsString;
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
			initTenetFragment();
			hint_tv.setText("遵循了以下原则：");
		} else if (v == think_factor_rela) {
			think_tenet_tv.setTextColor(getResources().getColor(
					R.color.darkgray_text));
			think_tenet_undline_view.setVisibility(View.GONE);
			think_factor_tv.setTextColor(getResources().getColor(
					R.color.blue_color));
			think_factor_undline_view.setVisibility(View.VISIBLE);
			initFactorFragment();
			hint_tv.setText("主要考虑了以下因素：");
		}
	}


	/**
	 * Replaces content_linear with a new tenet fragment that gets tenetArray under "idarray"; the
	 * transaction goes on the back stack, but onKeyDown consumes the back key.
	 */
	private void initTenetFragment() {
		tenetFragment = new ClinicalNoteTenetFragment();
		Bundle bundle = new Bundle();
		bundle.putCharSequenceArray("idarray", tenetArray);
		tenetFragment.setArguments(bundle);
		FragmentManager fm3 = getFragmentManager();
		FragmentTransaction fragmentTransaction = fm3.beginTransaction();
		fragmentTransaction.replace(R.id.content_linear, tenetFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	/**
	 * Besides factorArray, passes the entry's type2 and the first item record's content1 to
	 * content3, or "" when the list is empty. These are the same slots init() writes for its first
	 * record.
	 */
	private void initFactorFragment() {
		factorFragment = new ClinicalNoteFactorFragment();
		Bundle bundle = new Bundle();
		bundle.putCharSequenceArray("idarray", factorArray);
		bundle.putCharSequence("isWhoNum", mChildEntry.getType2());
		bundle.putCharSequence(
				"contentone",
				mChildEntry.getItemUDList().size() == 0 ? "" : mChildEntry
						.getItemUDList().get(0).getContent1());
		bundle.putCharSequence(
				"numone",
				mChildEntry.getItemUDList().size() == 0 ? "" : mChildEntry
						.getItemUDList().get(0).getContent2());
		bundle.putCharSequence(
				"numtwo",
				mChildEntry.getItemUDList().size() == 0 ? "" : mChildEntry
						.getItemUDList().get(0).getContent3());
		factorFragment.setArguments(bundle);
		FragmentManager fm3 = getFragmentManager();
		FragmentTransaction fragmentTransaction = fm3.beginTransaction();
		fragmentTransaction.replace(R.id.content_linear, factorFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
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
