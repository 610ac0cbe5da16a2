/*
 * Lets the user pick one or more target groups from the R.array.people resource and returns them
 * to the note editor. The incoming PEOPLETYPE extra is a "、"-joined string; baseInfo splits it and
 * marks the matching entries as checked. On confirm, the checked types are joined again with "、",
 * posted through the default EventBus as a noteTypeChoose_people_Event, and the screen closes.
 */
package com.rendatia.expertclient.activity.clinic.v3;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rendatia.expertclient.activity.BaseActivity;
import com.rendatia.expertclient.adapter.clinic.ChoosePeopleDialogAdapter;
import com.rendatia.expertclient.adapter.clinic.v3.V3ClinicalPeopleListAdapter;
import com.rendatia.expertclient.model.clinic.v3.V3ClinicalPeopleModel;
import com.rendatia.im.doctor.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class V3ClinicalPeopleListActivity extends BaseActivity implements ChoosePeopleDialogAdapter.SelectedListener{

	private String[] people;
	private LinearLayout prj_top_back;

	private ListView clinic_choosepeople_lv;
	private TextView prj_top_right;
	
	private V3ClinicalPeopleListAdapter mPeopleAdapter;
	private TextView titleText;
	
	private String selectedPeopleStr="";
	private ArrayList<V3ClinicalPeopleModel> peopleModels ;
	int position;
	String valueData;
	/**
	 * Number of preselected entries, passed to the adapter with the models; a type listed twice in
	 * the incoming string is counted twice.
	 */
	int countNum=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContainer(R.layout.activity_v3_clinic_choosepeople);
		people=getResources().getStringArray(R.array.people);
		// With no extras the selection stays empty, so every entry starts unchecked.
		if(getIntent().getExtras()!=null){
			selectedPeopleStr=getIntent().getExtras().getString("PEOPLETYPE");
		}
		// baseInfo must run before InitView, which hands peopleModels and countNum to the adapter,
		// and InitTitle before InitData, which sets listeners on the title views.
		baseInfo();
		InitTitle();
		InitView();
		InitData();
	}
	/**
	 * 传入的数据源
	 */
	private void baseInfo(){
		String[] _selectedTypes=selectedPeopleStr.split("、");
		peopleModels=new ArrayList<>();
		for(String type : people){
			// The custom-entry label is never offered as a checkbox row.
			if(type.equals("自定义：")){
				continue;
			}
			V3ClinicalPeopleModel _Model=new V3ClinicalPeopleModel();
			boolean _state=false;
			// An incoming string of "A、B" checks the resource entries whose text equals "A" or "B"
			// exactly; unknown parts are ignored.
			for(String _selectedType : _selectedTypes){
				if(type.equals(_selectedType)){
					_state=true;
					countNum++;
				}
			}
			_Model.setType(type);
			_Model.setState(_state);
			peopleModels.add(_Model);
		}
	}
	/**
	 * 标题
	 */
	private void InitTitle(){
		prj_top_back=(LinearLayout)findViewById(R.id.prj_top_back);
		prj_top_back.setVisibility(View.VISIBLE);
		findViewById(R.id.prj_top_text).setVisibility(View.GONE);
		titleText=(TextView)findViewById(R.id.prj_top_text_marquee);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText("人群选择");
		prj_top_right=(TextView)findViewById(R.id.prj_top_right);
		prj_top_right.setText("确定");
		prj_top_right.setVisibility(View.VISIBLE);
	}
	/**
	 * 视图
	 */
	private void InitView(){
		clinic_choosepeople_lv=(ListView)findViewById(R.id.clinic_choosepeople_lv);
		mPeopleAdapter=new V3ClinicalPeopleListAdapter(this);
		clinic_choosepeople_lv.setAdapter(mPeopleAdapter);
		mPeopleAdapter.setPeopleModels(peopleModels,countNum);
	}
	private void InitData(){
		prj_top_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		prj_top_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String _SelectedPeopleType="";
				// Reads the adapter's models so checkbox changes made in the list are included;
				// the order follows the resource array, not the incoming string.
				for(V3ClinicalPeopleModel _model: mPeopleAdapter.getPeopleModels()){
					if(_model.isState()){
						if(TextUtils.isEmpty(_SelectedPeopleType)){
							_SelectedPeopleType=_model.getType();
						}else{
							_SelectedPeopleType=_SelectedPeopleType+"、"+_model.getType();
						}
						
					}
				}
				V3ClinicalNoteCreateActivity.noteTypeChoose_people_Event _event=new V3ClinicalNoteCreateActivity.noteTypeChoose_people_Event();
				_event.people=_SelectedPeopleType;
				// An empty string is posted when nothing is checked.
				EventBus.getDefault().post(_event);
				finish();
			}
		});
		
	}
	
	@Override
	public void onSelectedListener(int position, String valueData) {
		this.position=position;
		this.valueData=valueData;
	}
}
