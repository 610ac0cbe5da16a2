/*
 * Shows a tree of thinking factors for the user to pick from and returns the selection to the
 * caller. onCreate reads the starting entry, result code, id array and flags from the Intent. init
 * flattens the entry's descendants into two lists, and findViews hands both lists, the handler,
 * the code and the array to a TreeViewAdapter. Messages to the handler overwrite num and idArray.
 * Each of the three exits (check icon, title back, hardware Back) returns their current values,
 * with num as the result code.
 */
package com.rendatia.expertclient.activity.clinic;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rendatia.expertclient.activity.BaseActivity;
import com.rendatia.expertclient.adapter.mypage.TreeViewAdapter;
import com.rendatia.expertclient.fragments.ClinicalNoteFactorFragment;
import com.rendatia.expertclient.model.mypage.ClinicalNoteFactorOneEntry;
import com.rendatia.expertclient.model.mypage.ElementFactor;
import com.rendatia.expertclient.utils.TreeViewItemClickListener;
import com.rendatia.im.doctor.R;

import java.util.ArrayList;

public class ClinicalNoteThinkFactorDetailActivity extends BaseActivity {
	public static final String DATA = "data";
	public static final String NUMBER = "number";
	public static final String IDARRAY = "idarray";
	private ListView treeview;
	private ArrayList<ElementFactor> elements;// 数据列表
	private ArrayList<ElementFactor> elementsData;
	/**
	 * Overwritten in onCreate by the search_filtrate extra (-1 when absent); only a value of 0
	 * selects the slide-down exit animation.
	 */
	private int differentiate = 1111;
	private int num = 0;
	/**
	 * Copied from the addnumber extra and sent back unchanged as the addnumberdetai result extra.
	 */
	private int addNumber;
	/**
	 * The 1024-slot initial array is always replaced in onCreate by the idarray extra (null if
	 * absent), and afterwards by handler messages.
	 */
	private String[] idArray = new String[1024];
	private ClinicalNoteFactorOneEntry entry;
	private String isWhoNum = "";
	private TreeViewAdapter mAdapter;
	private SharedPreferences customPreferences;

	/**
	 * The handler is bound to the Looper of the thread that constructs the activity. A message's
	 * what becomes the result code num, and its obj, which must be a String[], becomes idArray, so
	 * these are the values reported when the screen closes.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			num = msg.what;
			idArray = (String[]) msg.obj;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContainer(R.layout.clinical_note_thinkfactor_detail);
		entry = (ClinicalNoteFactorOneEntry) getIntent().getSerializableExtra(
				DATA);
		num = getIntent().getIntExtra(NUMBER, 0);
		idArray = (String[]) getIntent().getCharSequenceArrayExtra(IDARRAY);
		differentiate = getIntent().getIntExtra("search_filtrate", -1);
		customPreferences = getSharedPreferences("factorcustomid",
				Context.MODE_PRIVATE);
		isWhoNum = getIntent().getStringExtra("isWhoNum");
		addNumber = getIntent().getIntExtra("addnumber", 0);
		// init must run before findViews because the adapter is built from the lists that init
		// fills.
		init();
		findViews();
		initTitle();
	}

	private void initTitle() {

		LinearLayout prj_top_back = (LinearLayout) findViewById(R.id.prj_top_back);
		TextView prj_top_text = (TextView) findViewById(R.id.prj_top_text);
		// 右侧图标
		ImageView prj_top_check = (ImageView) findViewById(R.id.prj_top_check);
		prj_top_check.setVisibility(View.VISIBLE);
		// On confirm, the code returns idArray, the two custom ids stored in the factorcustomid
		// preferences (empty string when unset) and addNumber, with num as the result code. The
		// Intent's target class is never started; setResult only carries the extras back.
		prj_top_check.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(
						ClinicalNoteThinkFactorDetailActivity.this,
						ClinicalNoteFactorFragment.class);
				intent.putExtra("array", idArray);
				intent.putExtra("customid317",
						customPreferences.getString("customid317", ""));
				intent.putExtra("customid361",
						customPreferences.getString("customid361", ""));
				intent.putExtra("addnumberdetai", addNumber);
				setResult(num, intent);
				ClinicalNoteThinkFactorDetailActivity.this.finish();
				// Calling overridePendingTransition right after finish swaps in the slide
				// animation; for any differentiate other than 0 the default transition plays.
				if (differentiate == 0) {
					overridePendingTransition(R.anim.slide_up_in,
							R.anim.slide_down_out);

				}
			}
		});
		prj_top_text.setText("选择思维因素");
		// Title back does the same as the check icon, so leaving either way reports the current
		// selection.
		prj_top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(
						ClinicalNoteThinkFactorDetailActivity.this,
						ClinicalNoteFactorFragment.class);
				intent.putExtra("array", idArray);
				intent.putExtra("customid317",
						customPreferences.getString("customid317", ""));
				intent.putExtra("customid361",
						customPreferences.getString("customid361", ""));
				intent.putExtra("addnumberdetai", addNumber);
				setResult(num, intent);
				ClinicalNoteThinkFactorDetailActivity.this.finish();
				if (differentiate == 0) {
					overridePendingTransition(R.anim.slide_up_in,
							R.anim.slide_down_out);
				}
			}
		});
	}

	/**
	 * 初始化组件
	 */
	private void findViews() {
		treeview = (ListView) findViewById(R.id.treeview);

		// The adapter receives num and idArray as they stand now; later changes reach this
		// activity only through the handler.
		mAdapter = new TreeViewAdapter(elements, elementsData, this, handler,
				num, idArray, isWhoNum);
		// 添加点击展开监听器
		TreeViewItemClickListener treeViewItemClickListener = new TreeViewItemClickListener(
				mAdapter);
		treeview.setAdapter(mAdapter);
		treeview.setOnItemClickListener(treeViewItemClickListener);
	}

	/**
	 * 创建树结构
	 */
	private void init() {
		// 打开Activity时需要的Tree数据
		elements = new ArrayList<ElementFactor>();
		// 所有tree数据
		elementsData = new ArrayList<ElementFactor>();
		// Each child of the passed entry becomes a root at level 0 with parent id -1 and its child
		// flag set to true, whatever it actually holds. Only these roots go into elements, while
		// elementsData receives every node in depth-first order.
		ArrayList<ClinicalNoteFactorOneEntry> mlList = (ArrayList<ClinicalNoteFactorOneEntry>) entry
				.getChild();

		// 生成树形结构数据
		for (ClinicalNoteFactorOneEntry entry1 : mlList) {
			ElementFactor element = new ElementFactor(entry1.getParent()
					.getName(), 0, entry1.getParent().getId().intValue(), -1,
					true, false);
			elements.add(element);
			elementsData.add(element);
			for (ClinicalNoteFactorOneEntry entry2 : entry1.getChild()) {
				// Direct children of a root start with cell 0, so constructTree gives them level
				// 1.
				constructTree(entry1, entry2, 0);
			}
		}

		System.out.print("break");
	}

	/**
	 * 构造树结构
	 * 
	 * @param cell
	 *            缩进级数
	 */
	private void constructTree(ClinicalNoteFactorOneEntry entry1,
			ClinicalNoteFactorOneEntry entry2, int cell) {
		boolean hasChild = false;
		// 如果entry2有下属的Factor，即entry2非叶节点
		if (entry2.getChild() != null && entry2.getChild().size() != 0) {
			hasChild = true;
		} else
			hasChild = false;
		// Each node records its own id, its parent entry's id and level cell+1. For example, root
		// A (id 5) with child B (id 7) holding leaf C (id 9) yields elementsData [A level 0 parent
		// -1, B level 1 parent 5, C level 2 parent 7] and elements [A].
		ElementFactor ele = new ElementFactor(entry2.getParent().getName(),
				cell + 1, entry2.getParent().getId().intValue(), entry1
						.getParent().getId().intValue(), hasChild, false);
		elementsData.add(ele);
		if (hasChild) {
			for (ClinicalNoteFactorOneEntry entry : entry2.getChild()) {
				constructTree(entry2, entry, cell + 1);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down event of Back is handled. Returning true stops the default Back
		// handling, which would finish without these extras; the body repeats the confirm button.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent intent = new Intent(ClinicalNoteThinkFactorDetailActivity.this,
					ClinicalNoteFactorFragment.class);
			intent.putExtra("array", idArray);
			intent.putExtra("customid317",
					customPreferences.getString("customid317", ""));
			intent.putExtra("customid361",
					customPreferences.getString("customid361", ""));
			intent.putExtra("addnumberdetai", addNumber);
			setResult(num, intent);
			ClinicalNoteThinkFactorDetailActivity.this.finish();
			if (differentiate == 0) {
				overridePendingTransition(R.anim.slide_up_in,
						R.anim.slide_down_out);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
