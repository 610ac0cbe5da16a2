// Stand-in for support-v13's FragmentStatePagerAdapter, which no registry serves: as FragmentPagerAdapter,
// but a page's fragment is removed when the page leaves the screen and asked for again by getItem.
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.view.ViewGroup;

public abstract class FragmentStatePagerAdapter extends FragmentPagerAdapter {

	public FragmentStatePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Unlike the library, no saved state is kept for the page's return.
		transaction().remove((Fragment) object);
	}
}
