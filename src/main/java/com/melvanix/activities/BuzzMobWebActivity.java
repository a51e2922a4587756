package com.melvanix.activities;

import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvanix.BMBaseActivity;
import com.melvanix.R;

import java.util.regex.Matcher;

/**
 * In-app browser for the "URL" extra. Links followed inside the page stay in this screen; the
 * header's Back closes it.
 */
public class BuzzMobWebActivity extends BMBaseActivity {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which would otherwise make this call throw.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.buzzmob_web_activity);

		findViewById(R.id.backBtn_web).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// With a WebViewClient set, followed links load in this WebView, not in a browser app.
		mWebView.setWebViewClient(new WebViewClient());

		String url = "";
		if (getIntent().getExtras() != null) {
			url = getIntent().getExtras().getString("URL", "");
		}
		mWebView.loadUrl(toLoadableUrl(url));
	}

	/**
	 * Some callers pass a whole post text that only contains a link, so from text with spaces the
	 * first link is taken; http:// is added when it has no scheme.
	 */
	static String toLoadableUrl(String text) {
		String url = text.trim();
		Matcher matcher = Patterns.WEB_URL.matcher(url);
		// Only text with more than one word is searched, so from "see <link> now" just <link> is
		// kept. A single word stays whole even when it is not a link.
		if (url.split("\\s+").length > 1 && matcher.find()) {
			url = matcher.group();
		}
		if (!url.matches("(?i)^[a-z][a-z0-9+.-]*://.*")) {
			url = "http://" + url;
		}
		return url;
	}
}
