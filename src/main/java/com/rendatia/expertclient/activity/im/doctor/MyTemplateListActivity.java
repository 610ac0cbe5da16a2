/*
 * Hosts two swipeable tabs titled from mData, each backed by a MyTemplateListFragment that
 * receives its title in its arguments. onCreate inflates the layout, wires the back button to
 * finish the activity, then binds the adapter to the ViewPager and the tab strip.
 */
package com.rendatia.expertclient.activity.im.doctor;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendatia.expertclient.activity.BaseActivity;
import com.rendatia.expertclient.fragments.MyTemplateListFragment;
import com.rendatia.expertclient.view.PagerSlidingTabStrip;
import com.rendatia.im.doctor.R;

public class MyTemplateListActivity extends BaseActivity {

    private PagerSlidingTabStrip tabs;
    private ViewPager mViewPage;
    /**
     * Drives the tab count, the tab titles and each fragment's argument.
     */
    private String[] mData = new String[]{"保健","治疗"};
    private JkjyAdapter mAdapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContainer(R.layout.mytemplate);
        findViews();
        initTitleView();
        initViewPage();
    }

    private void findViews() {
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        mViewPage = (ViewPager) findViewById(R.id.pager);
    }

    private void initViewPage() {
        mAdapter = new JkjyAdapter(getFragmentManager());
        mViewPage.setAdapter(mAdapter);

        final float pageMargin = 2;
        mViewPage.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                pageMargin, getResources().getDisplayMetrics()));
        // A limit equal to the tab count keeps both pages alive while swiping.
        mViewPage.setOffscreenPageLimit(mData.length);

        // Must follow setAdapter, since the strip reads its titles from the adapter.
        tabs.setViewPager(mViewPage);

    }
    
    private void initTitleView(){
    	LinearLayout backLayout;
		TextView    titleTV;
		backLayout = (LinearLayout) findViewById(R.id.prj_top_back);
		titleTV = (TextView) findViewById(R.id.prj_top_text);
		backLayout.setVisibility(View.VISIBLE);
		backLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				MyTemplateListActivity.this.finish();
			}
		});
		titleTV.setVisibility(View.VISIBLE);
		titleTV.setText("我的模板");
    }
    
    /**
     * Holds one fragment per tab in a lazily created array and reuses it on later requests.
     */
    public class JkjyAdapter extends FragmentStatePagerAdapter {
        private Fragment[] fragments;

        public JkjyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mData[position];
        }

        @Override
        public int getCount() {
            return mData == null ? 0 : mData.length;
        }

        @Override
        public Fragment getItem(final int position) {
            if (fragments == null) {
                // Created on first use, sized to mData, so there are two slots.
                fragments = new Fragment[mData.length];
            }
            if (fragments[position] == null) {
                fragments[position] = new MyTemplateListFragment();
                Bundle bundle = new Bundle();
                // The title is stored under the empty-string key, so the fragment must read it
                // with that same key.
                bundle.putString("", mData[position]);
                fragments[position].setArguments(bundle);
            }
            return fragments[position];
        }
    }
}
