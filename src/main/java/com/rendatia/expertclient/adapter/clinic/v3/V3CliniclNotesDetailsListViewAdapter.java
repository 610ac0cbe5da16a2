/*
 * Binds the records of one clinical note to list rows. Each row shows the record name, a
 * question-and-answer section that opens and closes, and two grids filled by splitting the
 * record's condition items by type. The open state lives on each record model: the toggle handler
 * flips it and refreshes, and getView re-applies it on every bind. The edit button calls back into
 * the owning activity with the row position, and a flag of 2 hides the delete and edit buttons.
 */
package com.rendatia.expertclient.adapter.clinic.v3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendatia.expertclient.activity.clinic.v3.V3CliniclNotesDetailsActivity;
import com.rendatia.expertclient.model.clinic.v3.ConditionItemListModel;
import com.rendatia.expertclient.model.clinic.v3.ItemListModel;
import com.rendatia.expertclient.view.v3.GridViewNew;
import com.rendatia.im.doctor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的诊疗笔记子页面列表adapter
 * 
 */
public class V3CliniclNotesDetailsListViewAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<ItemListModel> itemList;
	/**
	 * These refer to the grid adapters of the last bound row. Each bind builds new ones over new
	 * lists, so every row's grids keep their own data.
	 */
	private V3CliniclNotesDetailsGridViewAdapter adapter1;
	private V3CliniclNotesDetailsGridViewAdapter adapter2;

	private List<ConditionItemListModel> conditionItemListModels_1 = new ArrayList<ConditionItemListModel>();
	private List<ConditionItemListModel> conditionItemListModels_2 = new ArrayList<ConditionItemListModel>();
	private V3CliniclNotesDetailsActivity activity;
	private int flag;// 2：只有查看

	public V3CliniclNotesDetailsListViewAdapter(Context context,
			V3CliniclNotesDetailsActivity activity,
			List<ItemListModel> itemList, int flag) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.activity = activity;
		this.itemList = itemList;
		this.flag = flag;
	}

	@Override
	public int getCount() {

		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {

			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.adapter_v3_clinicl_notes_details_listview_item,
					null);
			viewHolder.record_name = (TextView) convertView
					.findViewById(R.id.record_name);
			viewHolder.delete = (TextView) convertView
					.findViewById(R.id.delete);
			viewHolder.compile = (TextView) convertView
					.findViewById(R.id.compile);
			viewHolder.tiaojian_gridview = (GridViewNew) convertView
					.findViewById(R.id.tiaojian_gridview);
			viewHolder.lujing_gridview = (GridViewNew) convertView
					.findViewById(R.id.lujing_gridview);
			viewHolder.unfold_packup = (ImageView) convertView
					.findViewById(R.id.unfold_packup);
			viewHolder.wenti_jieda_ll = (LinearLayout) convertView
					.findViewById(R.id.wenti_jieda_ll);
			viewHolder.wenti = (TextView) convertView.findViewById(R.id.wenti);
			viewHolder.jieda = (TextView) convertView.findViewById(R.id.jieda);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The buttons are never re-shown, which matches because flag is fixed at construction.
		if (flag == 2) {
			viewHolder.delete.setVisibility(View.GONE);
			viewHolder.compile.setVisibility(View.GONE);
		}
		// 临床笔记model
		ItemListModel itemListModel = itemList.get(position);

		viewHolder.record_name.setText(itemListModel.getName());

		viewHolder.wenti.setText(itemListModel.getQuestion());
		viewHolder.jieda.setText(itemListModel.getAnswer());

		// Must run before the grid adapters are built, because it swaps in the new lists they
		// wrap.
		buildList(itemListModel);// 把条件和路径分开

		adapter1 = new V3CliniclNotesDetailsGridViewAdapter(mContext,
				conditionItemListModels_1);
		adapter2 = new V3CliniclNotesDetailsGridViewAdapter(mContext,
				conditionItemListModels_2);
		viewHolder.tiaojian_gridview.setAdapter(adapter1);
		viewHolder.lujing_gridview.setAdapter(adapter2);

		// Listeners are rebuilt on each bind so the captured position matches the row after
		// recycling or a removal.
		viewHolder.unfold_packup.setOnClickListener(new unfoldPackUpClick(
				viewHolder, position));

		// Read from the model rather than the recycled view, so a row opened earlier is still open
		// when scrolled back.
		if (itemList.get(position).isZhankai())
			viewHolder.wenti_jieda_ll.setVisibility(View.VISIBLE);// 展开
		else
			viewHolder.wenti_jieda_ll.setVisibility(View.GONE);

		viewHolder.delete.setOnClickListener(new deleteClick(position));
		viewHolder.compile.setOnClickListener(new compileClick(position));
		return convertView;
	}

	// 写入list集合
	private void buildList(ItemListModel itemListModel) {
		// New lists are made on each call; clearing and refilling the old ones would change what
		// earlier rows' grids display.
		conditionItemListModels_1 = new ArrayList<ConditionItemListModel>(); // 每行的表格有自己的列表
		conditionItemListModels_2 = new ArrayList<ConditionItemListModel>();
		for (int i = 0; i < itemListModel.getConditionItemList().size(); i++) {

			// Type "1" goes to the tiaojian grid and "2" to the lujing grid; items of any other
			// type appear in neither. Both the type and the item list must be non-null.
			if (itemListModel.getConditionItemList().get(i).getType()
					.equals("1"))
				conditionItemListModels_1.add(itemListModel
						.getConditionItemList().get(i));
			else if (itemListModel.getConditionItemList().get(i).getType()
					.equals("2"))
				conditionItemListModels_2.add(itemListModel
						.getConditionItemList().get(i));
		}
	}

	/**
	 * Position must be in range. Rows after it shift up by one and receive their new positions on
	 * the rebind.
	 */
	public void del(int position) {

		itemList.remove(position); // 从List中删除
		notifyDataSetChanged(); // 通知listView更新数据

	}

	private static class ViewHolder {

		TextView record_name;
		TextView delete;
		TextView compile;
		GridViewNew tiaojian_gridview;
		GridViewNew lujing_gridview;
		ImageView unfold_packup;
		LinearLayout wenti_jieda_ll;
		TextView wenti;
		TextView jieda;

	}

	class unfoldPackUpClick implements View.OnClickListener {

		private ViewHolder Holder;
		private int position;

		public unfoldPackUpClick(ViewHolder Holder, int position) {
			this.Holder = Holder;
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			// Flips both the model flag and the view; the refresh then rebinds rows, and getView
			// reads the same flag.
			if (itemList.get(position).isZhankai() == false) {

				Holder.wenti_jieda_ll.setVisibility(View.VISIBLE);
				itemList.get(position).setZhankai(true);

			} else {

				Holder.wenti_jieda_ll.setVisibility(View.GONE);
				itemList.get(position).setZhankai(false);
			}
			notifyDataSetChanged();
		}

	}

	class deleteClick implements View.OnClickListener {

		private int position;

		public deleteClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {

		}

	}

	class compileClick implements View.OnClickListener {

		private int position;

		public compileClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			// The activity receives the row's index in itemList as it was bound.
			activity.noteAddRecord(position);

		}

	}

}
