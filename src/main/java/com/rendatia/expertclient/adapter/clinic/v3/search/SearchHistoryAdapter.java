/*
 * Lists search-history strings, one text row each, and reuses row views through a holder stored in
 * the view's tag. reSetData swaps in a new list and redraws.
 */
package com.rendatia.expertclient.adapter.clinic.v3.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rendatia.im.doctor.R;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {

    private List<String> mAdapterList;
    private Context context;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold hold;
        // Only a new row is inflated and gets a holder; a recycled row takes its holder from the
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_search_history_note, null);
            hold = new ViewHold();
            hold.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            convertView.setTag(hold);
        }else {
            hold = (ViewHold) convertView.getTag();
        }
        hold.nameTv.setText(mAdapterList.get(position));
        return convertView;
    }

    public SearchHistoryAdapter(Context context, List<String> mAdapterList) {
        this.context = context;
        this.mAdapterList = mAdapterList;
    }
    
    /**
     * Stores the reference it is given and redraws from it.
     */
    public void reSetData(List<String> mAdapterList){
        this.mAdapterList  = mAdapterList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives 0, and so does an empty one; otherwise the count is the list size.
        return mAdapterList == null ? 0 : mAdapterList != null && mAdapterList.size() >= 1 ? mAdapterList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the name TextView for each row.
     */
    class ViewHold {
        TextView nameTv;
    }
    
}
