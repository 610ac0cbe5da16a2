/*
 * Hosts three tabs (consultation, my page and community), each backed by its own activity launched
 * through an Intent with FLAG_ACTIVITY_CLEAR_TOP. A custom bottom bar replaces the tab indicators.
 * Each group of container, icon and text routes clicks to onClick, which switches the tab by tag,
 * resets all three buttons to their normal look through showNormalView, and then highlights the
 * chosen one. The consultation tab is selected at start. A child result of RESULTCODE_FINISH_OK
 * for REQUESTCODE_FINISH_PHONE is passed up to the caller, and then this activity finishes.
 */
package com.rendatia.expertclient.activity.im.doctor;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.rendatia.expertclient.activity.community.CommunityActivity;
import com.rendatia.expertclient.utils.ImDoctorUtil;
import com.rendatia.im.doctor.R;

public class MainActivity extends TabActivity implements View.OnClickListener {

    private static final String TAB_MYPAGE = "main_mypage";// 个人
    private static final String TAB_QUESTION = "main_question";// 问诊
    private static final String TAB_COMMUNITY = "main_community";// 社区

    private TabHost tabHost;

    // 底部按钮相关
    private LinearLayout main_mypage, main_question, main_community;
    // 底部按钮图标
    private ImageView main_mypage_Img, main_question_Img, main_community_Img;
    // 底部按钮文字
    private TextView main_mypage_text, main_question_text,
            main_community_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.setContentView(R.layout.main_tabactivity);

        // ADJUST_PAN moves the window so the focused field stays visible, instead of resizing the
        // layout.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // onClick uses tabHost, which is assigned in InitTabHost; clicks can only arrive after
        // onCreate has finished.
        findView();
        update();
        InitTabHost();
    }

    private void findView() {
        // 问诊
        main_question = (LinearLayout) findViewById(R.id.main_question);
        // The container, icon and text of each button all register this activity as listener, so
        // tapping any part of a button switches the tab.
        main_question.setOnClickListener(this);
        // 社区
        main_community = (LinearLayout) findViewById(R.id.main_community);
        main_community.setOnClickListener(this);
        // 我的
        main_mypage = (LinearLayout) findViewById(R.id.main_mypage);
        main_mypage.setOnClickListener(this);

        // 问诊
        main_question_Img = (ImageView) findViewById(R.id.main_question_Img);
        main_question_Img.setOnClickListener(this);
        main_question_text = (TextView) findViewById(R.id.main_question_text);
        main_question_text.setOnClickListener(this);
        // 社区
        main_community_Img = (ImageView) findViewById(R.id.main_community_Img);
        main_community_Img.setOnClickListener(this);
        main_community_text = (TextView) findViewById(R.id.main_community_text);
        main_community_text.setOnClickListener(this);
        // 我的
        main_mypage_Img = (ImageView) findViewById(R.id.main_mypage_Img);
        main_mypage_Img.setOnClickListener(this);
        main_mypage_text = (TextView) findViewById(R.id.main_mypage_text);
        main_mypage_text.setOnClickListener(this);
    }

    private void InitTabHost() {
        // TabActivity supplies the TabHost from the content view set in onCreate.
        tabHost = this.getTabHost();

        // 问诊
        TabHost.TabSpec tab_question = tabHost.newTabSpec(TAB_QUESTION).setIndicator(
                TAB_QUESTION);
        // FLAG_ACTIVITY_CLEAR_TOP is added to every tab's intent.
        tab_question.setContent(new Intent(this, QuestionHomeActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        tabHost.addTab(tab_question);

        // 我的
        TabHost.TabSpec tab_center = tabHost.newTabSpec(TAB_MYPAGE)
        .setIndicator(TAB_MYPAGE);
        tab_center.setContent(new Intent(this, MyPage.class)
        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        tabHost.addTab(tab_center);

        // 社区
        TabHost.TabSpec tab_community = tabHost.newTabSpec(TAB_COMMUNITY)
                .setIndicator(TAB_COMMUNITY);
        tab_community.setContent(new Intent(this, CommunityActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        tabHost.addTab(tab_community);

        // Tabs are added in the order consultation, my page, community, and selection is then
        // moved to the consultation tab by its tag.
        tabHost.setCurrentTabByTag(TAB_QUESTION);
    }

    private void update() {

    }

    @Override
    public void onClick(View v) {
        // Each branch matches the container, icon or text id of one button.
        if (v.getId() == R.id.main_question
                || v.getId() == R.id.main_question_Img
                || v.getId() == R.id.main_question_text) {
            tabHost.setCurrentTabByTag(TAB_QUESTION);
            // All buttons are reset before the chosen one is highlighted, so after a click exactly
            // one button shows the selected icon and blue text.
            showNormalView();
            main_question_Img
                    .setBackgroundResource(R.drawable.main_tab_question_selected_icon);
            main_question_text.setTextColor(getResources().getColor(
                    R.color.blue_color));
        } else if (v.getId() == R.id.main_community
                || v.getId() == R.id.main_community_Img
                || v.getId() == R.id.main_community_text) {
            tabHost.setCurrentTabByTag(TAB_COMMUNITY);
            showNormalView();
            main_community_Img
                    .setBackgroundResource(R.drawable.main_tab_community_selected_icon);
            main_community_text.setTextColor(getResources().getColor(
                    R.color.blue_color));
        } else if (v.getId() == R.id.main_mypage
                || v.getId() == R.id.main_mypage_Img
                || v.getId() == R.id.main_mypage_text) {
            tabHost.setCurrentTabByTag(TAB_MYPAGE);
            showNormalView();
            main_mypage_Img
                    .setBackgroundResource(R.drawable.main_tab_mypage_selected_icon);
            main_mypage_text.setTextColor(getResources().getColor(
                    R.color.blue_color));
        }
    }

    private void showNormalView() {
        main_question_Img
                .setBackgroundResource(R.drawable.main_tab_question_normal_icon);
        main_community_Img
                .setBackgroundResource(R.drawable.main_tab_community_normal_icon);
        main_mypage_Img
                .setBackgroundResource(R.drawable.main_tab_mypage_normal_icon);

        main_question_text.setTextColor(getResources().getColor(
                R.color.gray_text));
        main_community_text.setTextColor(getResources().getColor(
                R.color.gray_text));
        main_mypage_text.setTextColor(getResources()
                .getColor(R.color.gray_text));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        // Only this request code gets special handling; every other code falls through to the
        // superclass call at the end.
        case ImDoctorUtil.REQUESTCODE_FINISH_PHONE:
            switch (resultCode) {
            case ImDoctorUtil.RESULTCODE_FINISH_OK:
                // The OK result is forwarded to whoever started this activity before it finishes;
                // super is still called before returning.
                setResult(ImDoctorUtil.RESULTCODE_FINISH_OK);
                finish();
                super.onActivityResult(requestCode, resultCode, data);
                return;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }
        default:
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
