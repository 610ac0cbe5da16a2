/*
 * Shows a fullscreen guide overlay built from the ui_guide_base_main layout, with a background
 * image the caller can set. getView inflates the layout, keeps its child views in fields and sends
 * all their clicks to onClick. setBackground may run before the dialog is created: it inflates
 * early and keeps the root in mRoot, and onCreate then shows that root instead of inflating a
 * second copy. Tapping the background container cancels the dialog.
 */
package com.rendatia.expertclient.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendatia.im.doctor.R;

public class GuideDialog extends Dialog implements View.OnClickListener {
	
	
	/**
	 * 点击出发事件    
	 */
	public interface OnConfirmListener{
		public void onConfirm();
	}

	private Context mContext;

	private ArrayAdapter<CharSequence> mAdapter = null;
	
	private OnConfirmListener mListener;
	
	private View mRoot;
	
	private RelativeLayout mRLBg;
	
	private TextView mTVMiddle;
	
	private ImageView mIVLeft;
	
	private ImageView mIVRight;
	
	private TextView mTVEnter;
	
	public GuideDialog(Context context, int theme) {
		// The theme argument is not passed on, so both constructors use the fullscreen style.
		super(context, R.style.Dialog_Fullscreen);
		this.mContext = context;
	}

	public GuideDialog(Context context) {
		this(context, R.style.Dialog_Fullscreen);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reusing mRoot keeps a background set before creation on the view that is shown.
		// Inflating again would show a copy without that background.
		setContentView(mRoot != null ? mRoot : getView());
	}
	
	public void setOnConfirmListener(OnConfirmListener listener){

		mListener = listener;
		
	}

	
	/**
	 * 设置 背景图
	 * @param id 背景图id
	 */
	public void setBackground(int id){
		// Before onCreate the child views do not exist yet, so the layout is inflated here and
		// kept in mRoot for onCreate to display.
		if(mRLBg == null){
			mRoot = getView();
		}
		mRLBg.setBackgroundResource(id);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	private View getView() {
		// Inflated without a parent; the dialog attaches it through setContentView.
		View v = LayoutInflater.from(mContext).inflate(R.layout.ui_guide_base_main, null);
		mRLBg = (RelativeLayout) v.findViewById(R.id.rl_guid_bg);
		mTVMiddle  = (TextView) v.findViewById(R.id.tv_middle);
        mIVLeft = (ImageView) v.findViewById(R.id.iv_left);
        mIVRight  = (ImageView) v.findViewById(R.id.iv_right);
        mTVEnter = (TextView) v.findViewById(R.id.tv_enter);
        
        mTVEnter.setOnClickListener(this);
        mIVRight.setOnClickListener(this);
        mIVLeft.setOnClickListener(this);
        mTVMiddle.setOnClickListener(this);
        mRLBg.setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		// Only the background container acts. The middle text, left and right images and enter
		// label are wired to this listener, but their cases do nothing.
		switch (v.getId()) {
            case R.id.tv_middle:
            break;
            case R.id.iv_left:
            break;
            case R.id.iv_right:
            break;
            case R.id.tv_enter:
                break;
            case R.id.rl_guid_bg:
            	cancel();
            break;
            default:
		}
	}
}
