/*
 * Sizes an ExpandableListView so it shows every group and child without scrolling. It estimates
 * each row's wrapped line count and multiplies that by a measured row height. calcParams first
 * stores the screen width in a static field that the line estimate divides by, so it must run
 * before the loop. Row tags must be ExpandableGroupHolder and ExpandableChildHolder objects, and
 * the list's layout params must be LinearLayout.LayoutParams, or the casts fail.
 */
package com.rendatia.expertclient.utils;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.rendatia.expertclient.view.Expandable.ExpandableChildHolder;
import com.rendatia.expertclient.view.Expandable.ExpandableGroupHolder;

public class ListViewUtil {

    private static double WINDOW_WIDTH =0;
    private static final int LINE_PADDING = 10;
    /**
     * Resets WINDOW_WIDTH and refills it with the default display's width in pixels, using getSize
     * where available and the older getWidth otherwise.
     */
    private static void calcParams(Context context){

        WINDOW_WIDTH=0;
        Point size = new Point();
        WindowManager w = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
            w.getDefaultDisplay().getSize(size);
            WINDOW_WIDTH = size.x;
        }else{
            Display d = w.getDefaultDisplay();
            WINDOW_WIDTH = d.getWidth();
        }

    }

    public static void setExpandableListViewHeightBasedOnChildren(ExpandableListView listView, ExpandableListAdapter listAdapter, Context mContext) {

        if (listAdapter == null)
        {
            return;
        }
        calcParams(mContext);

        int totalHeight = 0;
        int GroupItemHeight = 0;
        int ChildItemHeight = 0;

        double TotalLines = 0;
        int groupShouldExpand = listAdapter.getGroupCount();

        for (int i = 0; i < groupShouldExpand; i++)
        {
            View listItem = listAdapter.getGroupView(i, true, null, listView);
            ExpandableGroupHolder groupHolder = (ExpandableGroupHolder)listItem.getTag();

            // Only the first group row is measured, with unspecified size limits; its height is
            // reused for every group, and likewise for children below.
            if (GroupItemHeight == 0)
            {

                listItem.measure(0, 0);
                GroupItemHeight = listItem.getMeasuredHeight();
            }
            // Estimated lines = ceil(chars × text size ÷ screen width). For example, 30 chars at
            // 36 px on a 1080 px screen give exactly 1 line, while 31 chars give 1116/1080, so 2.
            // Empty text gives 0 lines and adds no height.
            double v_lines = Math.ceil(groupHolder.tv.getText().toString().length()*groupHolder.tv.getTextSize()/WINDOW_WIDTH);

            TotalLines +=v_lines;
            totalHeight+=GroupItemHeight*v_lines;

            int cShouldExpand = listAdapter.getChildrenCount(i);

            for (int j = 0; j < cShouldExpand; j++)
            {

                if(j==cShouldExpand-1)//最后一个
                {
                    listItem = listAdapter.getChildView(i, j, true, null, listView);
                }else
                {
                    listItem = listAdapter.getChildView(i, j, false, null, listView);
                }
                ExpandableChildHolder childHolder = (ExpandableChildHolder)listItem.getTag();
                if (ChildItemHeight == 0)
                {

                    listItem.measure(0, 0);
                    ChildItemHeight = listItem.getMeasuredHeight();
                }

               double v_c_lines = Math.ceil(childHolder.checkBox.getText().toString().length()*childHolder.checkBox.getTextSize()/WINDOW_WIDTH);
                totalHeight+=ChildItemHeight*v_c_lines;
                TotalLines +=v_c_lines;

            }
        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)listView.getLayoutParams();
        // Adds one divider between each pair of groups and 10 px of padding for every estimated
        // line.
        params.height = (int)(totalHeight+listView.getDividerHeight() * (listAdapter.getGroupCount() - 1)+TotalLines*LINE_PADDING);
        listView.setLayoutParams(params);
        listView.invalidate();
    }
}
