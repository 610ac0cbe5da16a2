/*
 * Shows disease search results, each row carrying an add button. Rows are reused through a holder
 * stored in the view's tag. Tapping add posts two events on the default EventBus, first one
 * carrying the disease name, then a finish event, both of types nested in activity classes.
 * reSetData swaps in a new result list and redraws.
 */
package com.rendatia.expertclient.adapter.clinic.v3.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rendatia.expertclient.activity.clinic.v3.V3ClinicalNoteCreateActivity;
import com.rendatia.expertclient.activity.clinic.v3.search.SearchAddDiseaseActivity;
import com.rendatia.expertclient.model.clinic.v3.search.SearchResultEntry;
import com.rendatia.im.doctor.R;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {

    private List<SearchResultEntry> mAdapterList;
    private Context context;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold hold;
        if (convertView == null) {
            // Only a new row is inflated and gets a holder; a recycled row takes its holder from
            // the tag.
            hold = new ViewHold();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_search_result, null);
            hold.illNmeTv = (TextView) convertView.findViewById(R.id.name_tv);
            hold.addTv = (TextView) convertView.findViewById(R.id.add_tv);
            convertView.setTag(hold);
        }else {
            hold = (ViewHold) convertView.getTag();
        }
        
        hold.illNmeTv.setText(mAdapterList.get(position).getIllName());
        // A new listener is set on every bind, so a recycled row's add button points at the
        // position it now shows.
        hold.addTv.setOnClickListener(new AddTvOnClick(position));
        return convertView;
    }

    public SearchResultAdapter(Context context, List<SearchResultEntry> mAdapterList) {
        this.context = context;
        this.mAdapterList = mAdapterList;
    }
    
    /**
     * Stores the reference it is given and redraws from it.
     */
    public void reSetData(List<SearchResultEntry> mAdapterList){
        this.mAdapterList  = mAdapterList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list yields 0 rows.
        return mAdapterList != null && mAdapterList.size() >= 1 ? mAdapterList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHold {
        TextView illNmeTv;
        TextView addTv;
    }
    
    class AddTvOnClick implements View.OnClickListener {
        /**
         * -1 is the unset marker that onClick checks; the constructor always replaces it with the
         * bound position.
         */
        int num = -1;
        public AddTvOnClick(int num) {
            super();
            this.num = num;
        }
        @Override
        public void onClick(View v) {
            if (num != -1) {
                V3ClinicalNoteCreateActivity.noteTypeChoose_illname_Event _event = new V3ClinicalNoteCreateActivity.noteTypeChoose_illname_Event();
                // The name is read from the list held at tap time, so after reSetData the index
                // refers to the new list.
                _event.illname = mAdapterList.get(num).getIllName();
                EventBus.getDefault().post(_event);
                // Posted after the name event, so subscribers get the name before the finish
                // request.
                EventBus.getDefault().post(new SearchAddDiseaseActivity.SearchAddDiseaseActivityFinish());
            }
        }
        
    }
}
