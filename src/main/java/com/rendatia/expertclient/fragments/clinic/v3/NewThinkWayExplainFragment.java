/*
 * Shows a fixed explanation page. Its layout is inflated without being attached to the container,
 * because the fragment framework adds the returned view itself.
 */
package com.rendatia.expertclient.fragments.clinic.v3;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rendatia.im.doctor.R;

/**
 * 分析条件、思考路径的说明
 */
public class NewThinkWayExplainFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_new_thinkway_explain, container, false);
	}
}
