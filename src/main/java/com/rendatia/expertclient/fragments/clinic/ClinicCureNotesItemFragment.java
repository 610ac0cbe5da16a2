/*
 * Shows one type1 category as sections of ClinicNoteBookItemListChild rows grouped by type2, using
 * the same layout as the editable fragment but with ClinicCureitemListAdapter. The custom-type
 * button and each section's add-row area are hidden, so the only way into a row is the adapter's
 * action, which opens ClinicalNoteMemoShowActivity for a result. onCreateView reads the arguments,
 * setItemDatas groups the saved rows into sections through addDatas, and getItemDatas collects
 * them again. A RESULT_OK reply still writes the memo, factor ids and principle ids onto the row
 * remembered in listview_index and position.
 */
package com.rendatia.expertclient.fragments.clinic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rendatia.expertclient.activity.clinic.ClinicalNoteMemoShowActivity;
import com.rendatia.expertclient.adapter.clinic.ClinicCureitemListAdapter;
import com.rendatia.expertclient.fragments.BaseFragment;
import com.rendatia.expertclient.interfaces.SerializableInterfaces;
import com.rendatia.expertclient.model.clinic.ClinicNoteBookItemListChild;
import com.rendatia.expertclient.view.CustomListview;
import com.rendatia.im.doctor.R;

import java.io.Serializable;
import java.util.ArrayList;

public class ClinicCureNotesItemFragment extends BaseFragment implements SerializableInterfaces{

    /** item fragment 区分数据 **/
    public final static String TYPECHILD = "TYPECHILD";
    /**
     * Argument keys for the category string and the serializable ArrayList of saved rows, read in
     * onCreateView together with TYPECHILD.
     */
    public final static String TYPE1 = "TYPE1";
    public final static String ITMELIStDATAS = "ITMELIStDATAS";
    private CustomListview clinic_cureitemlist_content_lv;
    private LinearLayout clinic_cureitemlist_content;
    private Button clinic_cureitemlist_custom_btn;
    /**
     * Rows whose type1 differs from this value are left out of every section.
     */
    private String type1 = "";
    /**
     * Section names in display order, with each name at the same index as its section in
     * clinic_cureitemlist_content.
     */
    private ArrayList<String> typeChild;
    /**
     * Shared by startActivityForResult and the check in onActivityResult.
     */
    private int requestCode = 99;
    /**
     * Row and section of the last clicked action, held until onActivityResult hands back the
     * reply.
     */
    int position;
    int listview_index;
    /**
     * Stored so that addDatas can inflate sections after onCreateView has returned.
     */
    LayoutInflater mInflater;
    ArrayList<ClinicNoteBookItemListChild> itemListChilds;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        typeChild = new ArrayList<String>();
        // TYPECHILD must be present and stored as a String array, otherwise reading length or the
        // cast fails.
        String[] typesChild = (String[]) getArguments().getCharSequenceArray(TYPECHILD);
        for(int i = 0; i < typesChild.length; i++){
            typeChild.add(typesChild[i]);
        }

        type1 = getArguments().getString(TYPE1);
        itemListChilds = (ArrayList<ClinicNoteBookItemListChild>) getArguments().getSerializable(ITMELIStDATAS);

        View view = inflater.inflate(R.layout.clinic_curenotesedit_item_fragment, container, false);
        mInflater = inflater;
        clinic_cureitemlist_content = (LinearLayout)view.findViewById(R.id.clinic_cureitemlist_content);
        clinic_cureitemlist_custom_btn = (Button)view.findViewById(R.id.clinic_cureitemlist_custom_btn);
        // With the button hidden, the custom-type dialog cannot be opened from this view, although
        // its listener is still attached in InitData.
        clinic_cureitemlist_custom_btn.setVisibility(View.GONE);
        clinic_cureitemlist_content_lv = (CustomListview)view.findViewById(R.id.clinic_cureitemlist_content_lv);
        // The standalone list view stays hidden; every section is added to the LinearLayout
        // instead.
        clinic_cureitemlist_content_lv.setVisibility(View.GONE);
        // Runs after the inflater and container fields are set, because each addDatas call needs
        // them.
        setItemDatas();
        InitData();
        return view;
    }

    private void InitData() {
        clinic_cureitemlist_custom_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                CustomDialog();
            }
        });

    }

    protected void CustomDialog() {
        // The section count when the dialog opens equals typeChild's size, so the new name and
        // section share this index.
        final int index = clinic_cureitemlist_content.getChildCount();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View customView = inflater.inflate(R.layout.clinic_cureitemlist_custom_dialog, null);
        final EditText customTitleEt = (EditText) customView
                .findViewById(R.id.clinic_cure_custom_title_et);
        TextView cancelTv = (TextView)customView
                .findViewById(R.id.clinic_cure_custom_cancel);
        TextView okTv = (TextView)customView
                .findViewById(R.id.clinic_cure_custom_ok);

        final Dialog dialog = new Dialog(getActivity(), R.style.Message_Dialog);
        dialog.setContentView(customView);
        dialog.show();

        cancelTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        okTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String titleStr = customTitleEt.getText().toString();
                // A blank title triggers a toast, and the dialog stays up.
                if (TextUtils.isEmpty(titleStr)) {
                    Toast.makeText(getActivity(), "请先输入自定义类型" , Toast.LENGTH_SHORT).show();
                } else {
                    dialog.dismiss();
                     // Appended first so that typeChild.get(index) inside AddItemListener resolves
                     // to this title.
                     typeChild.add(titleStr);
                    addDatas( titleStr, index, null);
                }
            }
        });
    }

    private void setItemDatas(){

        // When saved rows exist, names are merged and the rows are grouped; otherwise each preset
        // name gets one blank row.
        if (itemListChilds != null && itemListChilds.size()!=0) {

            // Any type2 name not yet in typeChild is appended once. For example, presets [X] with
            // rows X, Y, Y in this type1 give [X, Y].
            for (int i = 0; i < itemListChilds.size(); i++) {
                if (itemListChilds.get(i).getType1().equals(type1) ) {
                    boolean isSame = false;
                    String childType2 = itemListChilds.get(i).getType2();
                    for (int j = 0; j < typeChild.size(); j++) {
                        if (childType2.equals(typeChild.get(j))) {
                            isSame = true;
                        }
                    }
                    if (!isSame) {
                        typeChild.add(childType2);
                    }
                 }
            }
            // Builds each section's row list from rows matching both its name and type1; in the
            // example, X gets one row and Y two, and a name without rows gets an empty list.
            for (int i = 0; i < typeChild.size(); i++) {
                ArrayList<ClinicNoteBookItemListChild> childDataList = new ArrayList<ClinicNoteBookItemListChild>();
                for (int j = 0; j < itemListChilds.size(); j++) {
                    if(itemListChilds.get(j).getType2().equals(typeChild.get(i)) && itemListChilds.get(j).getType1().equals(type1)){
                        childDataList.add(itemListChilds.get(j));
                    }
                }
                addDatas(typeChild.get(i), i, childDataList);
            }

        } else {
            for (int i = 0; i < typeChild.size(); i++) {
                addDatas(typeChild.get(i), i, null);
            }
        }

    }

    /**
     * index is the section's position in the container and in typeChild, and both must stay
     * aligned for AddItemListener and onActionClick.
     */
    private void addDatas(String type2, int index, ArrayList<ClinicNoteBookItemListChild> childDataList) {
        ArrayList<ClinicNoteBookItemListChild> itemListChildDatas = new ArrayList<ClinicNoteBookItemListChild>();
        // A null or empty list becomes one blank row; unlike the editable fragment, no item UD
        // list is set on it.
        if (childDataList == null || childDataList.isEmpty()) {
            ClinicNoteBookItemListChild itemChild = new ClinicNoteBookItemListChild();
            itemChild.setContent("");
            itemChild.setType1(type1);
            itemChild.setType2(type2);
            itemChild.setFactorIds("");
            itemChild.setMemo("");
            itemChild.setPrincipleIds("");
            itemListChildDatas.add(itemChild);
        } else {
            // A non-empty list is handed to the adapter as the same reference.
            itemListChildDatas = childDataList;
        }

        View itemView = mInflater.inflate(R.layout.clinic_cure_itemlist_view, null);
        TextView itemlist_name_tv = (TextView)itemView.findViewById(R.id.clinic_itemlist_name_tv);
        itemlist_name_tv.setText(type2);

        CustomListview itemLv = (CustomListview)itemView.findViewById(R.id.clinic_itemlist_lv);
        // Each section gets its own adapter, built with this fragment and the section index.
        ClinicCureitemListAdapter mListAdapter = new ClinicCureitemListAdapter(getActivity(), this, index);
        itemLv.setAdapter(mListAdapter);
        mListAdapter.setItemChildDatas(itemListChildDatas);

        TextView clinic_itemlist_add_tv = (TextView) itemView.findViewById(R.id.clinic_itemlist_add_tv);
        clinic_itemlist_add_tv.setOnClickListener(new AddItemListener(index, mListAdapter));
        // Hiding the add area means the AddItemListener attached above gets no clicks while it
        // stays gone.
        itemView.findViewById(R.id.clinic_itemlist_add_layout).setVisibility(View.GONE);
        clinic_cureitemlist_content.addView(itemView);
    }


    /**
     * Appends a blank row, labelled with typeChild's entry at this section's index, to that
     * section's adapter.
     */
    class AddItemListener implements View.OnClickListener{
        int index;
        ClinicCureitemListAdapter mListAdapter;
        public AddItemListener(int index, ClinicCureitemListAdapter mListAdapter) {
            this.index = index;
            this.mListAdapter = mListAdapter;
        }

        @Override
        public void onClick(View arg0) {
            ClinicNoteBookItemListChild itemChild = new ClinicNoteBookItemListChild();
            itemChild.setContent("");
            itemChild.setType1(type1);
            itemChild.setType2(typeChild.get(index));
            itemChild.setFactorIds("");
            itemChild.setMemo("");
            itemChild.setPrincipleIds("");
            mListAdapter.addItemChildDatas(itemChild);
        }
    }


    /**
     * Walks the sections in container order and appends each adapter's full row list, blank rows
     * included.
     */
    public ArrayList<ClinicNoteBookItemListChild> getItemDatas(){
        ArrayList<ClinicNoteBookItemListChild> allItemChilds = new ArrayList<ClinicNoteBookItemListChild>();
        for (int i = 0; i < clinic_cureitemlist_content.getChildCount(); i++) {
            ListView listView = (ListView) clinic_cureitemlist_content.getChildAt(i).findViewById(R.id.clinic_itemlist_lv);
            ClinicCureitemListAdapter mListAdapter = (ClinicCureitemListAdapter) listView.getAdapter();
            allItemChilds.addAll(mListAdapter.getItemChildDatas());
        }
        return allItemChilds;
    }

    /**
     * Writes memo, factor ids and principle ids from the reply onto the stored row, leaving
     * content, type fields and item UD list untouched, then refreshes that section.
     */
    private void onMemoAction(Object action) {
        ClinicNoteBookItemListChild childData = (ClinicNoteBookItemListChild) action;
        ListView listView = (ListView) clinic_cureitemlist_content
                .getChildAt(listview_index).findViewById(R.id.clinic_itemlist_lv);
        ClinicCureitemListAdapter mListAdapter = (ClinicCureitemListAdapter) listView.getAdapter();
        mListAdapter.getItemChildDatas().get(position).setMemo(childData.getMemo());
        mListAdapter.getItemChildDatas().get(position).setFactorIds(childData.getFactorIds());
        mListAdapter.getItemChildDatas().get(position).setPrincipleIds(childData.getPrincipleIds());
        mListAdapter.notifyDataSetChanged();
    }


    @Override
    public void onActionClick(int listview_index, int position) {
        // Remembered so that the reply, which carries only the row object, can be matched back to
        // its section and row.
        this.listview_index = listview_index;
        this.position = position;

        ListView listView = (ListView) clinic_cureitemlist_content
                .getChildAt(listview_index).findViewById(R.id.clinic_itemlist_lv);
        ClinicCureitemListAdapter mListAdapter = (ClinicCureitemListAdapter) listView.getAdapter();
        Intent intent = new Intent();
        intent.setClass(getActivity(), ClinicalNoteMemoShowActivity.class);
        // The row is passed as a Serializable extra under the key ClinicalNoteListINFO.
        intent.putExtra("ClinicalNoteListINFO", (Serializable)mListAdapter.getItemChildDatas().get(position));
        startActivityForResult(intent, requestCode);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        // A reply needs this request code and non-null data; only RESULT_OK updates the row, and
        // other result codes fall through unchanged.
        if (requestCode == this.requestCode && data != null) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    onMemoAction(data.getSerializableExtra("SerializableMemoInterfaceMEMO"));
                    break;
                default:
                    break;
            }
        }
    }

}
