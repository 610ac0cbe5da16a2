/*
 * Shows one group's items as toggle cells in a grid. Tapping a cell keeps three things in step:
 * the item's selected flag, the owning group's selected count, and an event posted on the default
 * EventBus. The group list and index given at construction pick which group entry's count changes.
 * Rendering reads each item's flag, so cells redraw in their current state after any refresh.
 */
package com.rendatia.expertclient.adapter.clinic.v3.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rendatia.expertclient.activity.clinic.v3.NewThinkWayActivity;
import com.rendatia.expertclient.model.clinic.v3.search.NewThinkWaySelectChildEntry;
import com.rendatia.expertclient.model.clinic.v3.search.NewThinkWaySelectEntry;
import com.rendatia.im.doctor.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GridViewNewChildAdapter extends BaseAdapter {
	private Context mContext;
	
	private ArrayList<NewThinkWaySelectChildEntry> mAdapterList;
	private List<NewThinkWaySelectChildEntry> mAdapterListSelect;
	
	/**
	 * Keyed by item name, with every entry set to false in the constructor; items with equal names
	 * share one key.
	 */
	private HashMap<String, Boolean> hashMap = new HashMap<String, Boolean>();
	/**
	 * Index into mAdapterGroupList of the group whose select number this adapter changes.
	 */
	private int groupPostion;
	private List<NewThinkWaySelectEntry> mAdapterGroupList;
	
	private SharedPreferences sp;
	private List<String> mStringsList;
	/**
	 * One event object per adapter, refilled and posted again on every tap, so its fields always
	 * reflect the latest post.
	 */
	private NewThinkWayActivity.NewThinkWayClass classNew;
	private int num = -1;
	
	public void setBg(int num){
		this.num = num; 
		notifyDataSetChanged();
	}
	
	public GridViewNewChildAdapter(Context context, ArrayList<NewThinkWaySelectChildEntry> mAdapterList, List<NewThinkWaySelectChildEntry> mAdapterListSelect, List<NewThinkWaySelectEntry> mAdapterGroupList, int groupPostion) {
		this.mContext =context;
		this.mAdapterList = mAdapterList;
		this.mAdapterListSelect = mAdapterListSelect;
		this.mAdapterGroupList = mAdapterGroupList;
		this.groupPostion = groupPostion;
		// Mode 0 is Context.MODE_PRIVATE.
		sp = mContext.getSharedPreferences("newthinkwayselect", 0);
		mStringsList = new ArrayList<String>();
		classNew = new NewThinkWayActivity.NewThinkWayClass();
		for (int i = 0; i < mAdapterList.size(); i++) {
			hashMap.put(mAdapterList.get(i).getItemName(), false);
		}
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// A new cell is inflated on every call, so no state carries over from a recycled view.
		View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_gridviewnewchild_view, null);
		
		final NewThinkWaySelectChildEntry entry = mAdapterList.get(position);
		
		final TextView name = (TextView) view.findViewById(R.id.name);
		name.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.thinkway_white_bg));
		name.setText(mAdapterList.get(position).getItemName());
		
		// Selected items get the filled background with white text; unselected ones get the white
		// background with gray text.
		if (entry.isBool()) {
			name.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.thinkway_maza_bg));
			name.setTextColor(mContext.getResources().getColor(R.color.white));
		}else {
			name.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.thinkway_white_bg));
			name.setTextColor(mContext.getResources().getColor(R.color.gray_text_80));
		}
		
		// The listener keeps this position and this cell's TextView, so a tap can restyle the cell
		// at once.
		name.setOnClickListener(new NameOnClick(position, name));
		return view;
	}
	
	
	class NameOnClick implements View.OnClickListener{
		private int positionTwo = 0;
		private TextView nameTwo;
		
	    public NameOnClick(int position, TextView name) {
			this.positionTwo = position;
			this.nameTwo = name;
		}

		@Override
		public void onClick(View v) {
			// Reads the flag at tap time, not at bind time, so the toggle follows the entry's
			// current state.
			NewThinkWaySelectChildEntry entry = mAdapterList.get(positionTwo);
			if (!entry.isBool()) {
				nameTwo.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.thinkway_maza_bg));
				nameTwo.setTextColor(mContext.getResources().getColor(R.color.white));
				entry.setBool(true);
				// Raises the group count, for example from 2 to 3; the notify below reaches the
				// group adapter's observer, which redraws the header with 3.
				mAdapterGroupList.get(groupPostion).setSelectNum(mAdapterGroupList.get(groupPostion).getSelectNum() + 1);
				
				// 向NewThinkWayActivity传递数据

                classNew.entry = entry;

                // 目录+id
                classNew.name = entry.getCatalog() + entry.getId();

                classNew.value = entry.getItemName();

                // Subscribers receive the event before this adapter redraws.
                EventBus.getDefault().post(classNew);
				notifyDataSetChanged();
			}else {
				nameTwo.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.thinkway_white_bg));
				nameTwo.setTextColor(mContext.getResources().getColor(R.color.gray_text_80));
				entry.setBool(false);
				// Lowers the group count, for example from 3 to 2, matching the increment on
				// selection.
				mAdapterGroupList.get(groupPostion).setSelectNum(mAdapterGroupList.get(groupPostion).getSelectNum() - 1);

                classNew.entry = entry;

                // An empty name marks this as a deselection; value still carries the item name so
                // the receiver can tell which item was cleared.
                classNew.name = "";

                classNew.value = entry.getItemName();

                EventBus.getDefault().post(classNew);

				notifyDataSetChanged();
			}
			notifyDataSetChanged();
		}
		
	}

	@Override
	public int getCount() {
		// A null or empty item list yields 0 cells.
		return mAdapterList != null && mAdapterList.size() >= 1 ? mAdapterList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Positions serve as both items and ids.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
}
