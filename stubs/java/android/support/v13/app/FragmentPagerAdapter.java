// Stand-in for support-v13's FragmentPagerAdapter, which no registry serves: a PagerAdapter that shows
// the android.app.Fragment of each page and keeps it, detached, while its page is off screen.
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {
	protected final FragmentManager mFragmentManager;
	protected FragmentTransaction mTransaction;

	public FragmentPagerAdapter(FragmentManager fm) {
		mFragmentManager = fm;
	}

	public abstract Fragment getItem(int position);

	protected FragmentTransaction transaction() {
		if (mTransaction == null) {
			mTransaction = mFragmentManager.beginTransaction();
		}
		return mTransaction;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The tag uses the position itself; the library's class builds it from
		// getItemId(position), which subclasses may override, and this stub has no getItemId.
		String tag = "android:switcher:" + container.getId() + ":" + position;
		Fragment fragment = mFragmentManager.findFragmentByTag(tag);
		if (fragment != null) {
			transaction().attach(fragment);
		} else {
			fragment = getItem(position);
			transaction().add(container.getId(), fragment, tag);
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		transaction().detach((Fragment) object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (mTransaction != null) {
			mTransaction.commitAllowingStateLoss();
			mTransaction = null;
			mFragmentManager.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}
}
