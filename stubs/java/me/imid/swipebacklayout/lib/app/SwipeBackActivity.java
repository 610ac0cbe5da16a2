// Stand-in for SwipeBackLayout's SwipeBackActivity, which no registry serves: a plain FragmentActivity
// (the swipe-to-go-back gesture is left out).
package me.imid.swipebacklayout.lib.app;

import android.support.v4.app.FragmentActivity;

/**
 * Unlike the library, there is no getSwipeBackLayout or setSwipeBackEnable here.
 */
public class SwipeBackActivity extends FragmentActivity {
}
