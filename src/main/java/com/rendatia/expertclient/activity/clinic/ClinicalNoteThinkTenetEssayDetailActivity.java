/*
 * Displays an HTML note with a title in a WebView and lets the user step its text size between 1
 * and 4. onCreate takes the title and raw content from the Intent, findViews converts the content
 * through two Utils helpers and loads it, and initTitleView wires the minus and plus buttons. Each
 * size change is saved through SharedPreferencesUtils and applied by rewriting the class of the
 * page element with id body. The buttons are then enabled or disabled to match the limits.
 */
package com.rendatia.expertclient.activity.clinic;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendatia.expertclient.activity.BaseActivity;
import com.rendatia.expertclient.interfaces.WebviewPhotoInterface;
import com.rendatia.expertclient.utils.SharedPreferencesUtils;
import com.rendatia.expertclient.utils.Utils;
import com.rendatia.im.doctor.R;

public class ClinicalNoteThinkTenetEssayDetailActivity extends BaseActivity {
	private WebView webView;
	private Button cutImageView, addImageView;
	private TextView title_tv;
	private String detailString;
	/**
	 * Current text size, kept within 1..4 by the buttons; it starts at 2 on every open of this
	 * screen.
	 */
	private int fontSize = 2;
	public final static String CONTENTSTRING = "contentstring";
	public final static String TITLE = "title";
	private String titlString = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContainer(R.layout.clinical_note_thinktenet_essaydetail_activity);
		detailString = getIntent().getStringExtra(CONTENTSTRING);
		titlString = getIntent().getStringExtra(TITLE);
		findViews();
		initTitleView();
		// Must follow initTitleView, which looks up the two buttons this method enables or
		// disables.
		FontSizeSetting();
	}

	private void initTitleView() {
		LinearLayout prj_top_back = (LinearLayout) findViewById(R.id.prj_top_back);
		TextView prj_top_text = (TextView) findViewById(R.id.prj_top_text);
		cutImageView = (Button) findViewById(R.id.cut_iv);
		addImageView = (Button) findViewById(R.id.add_iv);
		cutImageView.setVisibility(View.VISIBLE);
		addImageView.setVisibility(View.VISIBLE);
		prj_top_text.setText("备注解析");
		prj_top_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		cutImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Decreases only above 1 and then saves; at 1 the size stays and is re-applied.
				// From 2, one tap gives 1, saves it, sets the class to 'main fontSize1' and
				// disables minus.
				if (fontSize > 1) {
					cutImageView.setEnabled(true);
					addImageView.setEnabled(true);
					fontSize = fontSize - 1;
					SharedPreferencesUtils.setEducationFontSize(
							ClinicalNoteThinkTenetEssayDetailActivity.this,
							fontSize);

				} else {
					cutImageView.setEnabled(false);
					addImageView.setEnabled(true);
				}
				// The size is pushed to the page on every tap, and the button states are then set
				// from the new value.
				setFontSize(fontSize);
				if (fontSize > 1) {
					cutImageView.setEnabled(true);
					addImageView.setEnabled(true);

				} else {
					cutImageView.setEnabled(false);
					addImageView.setEnabled(true);
				}
			}
		});
		addImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Increases only below 4; for example, 3 becomes 4, is saved, the page class
				// becomes 'main fontSize4' and plus is disabled.
				if (fontSize < 4) {
					cutImageView.setEnabled(true);
					addImageView.setEnabled(true);
					fontSize = fontSize + 1;
					SharedPreferencesUtils.setEducationFontSize(
							ClinicalNoteThinkTenetEssayDetailActivity.this,
							fontSize);

				} else {
					cutImageView.setEnabled(true);
					addImageView.setEnabled(false);
				}
				setFontSize(fontSize);
				if (fontSize < 4) {
					cutImageView.setEnabled(true);
					addImageView.setEnabled(true);

				} else {
					cutImageView.setEnabled(true);
					addImageView.setEnabled(false);
				}
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void findViews() {
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(titlString);
		webView = (WebView) this.findViewById(R.id.clinical_tenet_web);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// WebChromeClient 处理 JavaScript 对话框等浏览器事件
		WebChromeClient wvcc = new WebChromeClient();
		webView.setWebChromeClient(wvcc);
		this.setWebData(detailString);

		// Page scripts can reach the WebviewPhotoInterface object under the name Android;
		// JavaScript is enabled above for this and for setFontSize.
		webView.addJavascriptInterface(new WebviewPhotoInterface(this),
				"Android");
	}

	private void setWebData(String resultStr) {
		// The raw content passes through getItemBody and then getHtmlContent before it is loaded
		// as UTF-8 HTML.
		resultStr = Utils.getItemBody(resultStr);
		resultStr = Utils.getHtmlContent(resultStr);
		webView.loadDataWithBaseURL(null, resultStr, "text/html", "utf-8", null);
	}

	private void setFontSize(int fontSize) {
		// Runs a javascript: URL on the loaded page that replaces the class of the element with id
		// body by 'main fontSize' plus the number, such as 'main fontSize3' for 3. The page's own
		// styles decide what each class looks like.
		webView.loadUrl("javascript:document.getElementById('body')"
				+ ".setAttribute('class', 'main fontSize" + fontSize + "')");

	}

	private void FontSizeSetting() {

		// Sets the buttons from fontSize at startup: minus is off at 1, plus is off at 4, and both
		// are on otherwise, so with the default 2 both are enabled.
		if (fontSize == 1) {
			cutImageView.setEnabled(false);
			addImageView.setEnabled(true);

		} else if (fontSize == 4) {
			cutImageView.setEnabled(true);
			addImageView.setEnabled(false);
		} else {
			cutImageView.setEnabled(true);
			addImageView.setEnabled(true);

		}
	}
}
