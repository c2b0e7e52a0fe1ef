/*
 * Shows the server's weblauncher page for App.id and the eventid extra in a WebView, and turns
 * links of the form launcher:<id> into LauncherUtil.open calls.
 */
package com.melvovio.app.modules.launcher;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvovio.app.utils.App;
import com.melvovio.app.utils.LauncherUtil;
import com.melvovio.docusign5276.R;

/**
 * The event's launchers as the server's web page; a link launcher:<id> opens that launcher.
 */
public class WebLauncher extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("title"));
		WebView web = new WebView(this);
		setContentView(web);
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load every other url itself.
				if (!url.startsWith("launcher:"))
					return false;
				// "launcher:42" opens the launcher with id "42".
				LauncherUtil.open(WebLauncher.this, url.substring("launcher:".length()));
				return true;
			}
		});
		// The eventid extra is appended to the query as it is, without URL encoding.
		web.loadUrl(getString(R.string.api_url) + "weblauncher?appid=" + App.id + "&eventid=" + getIntent().getStringExtra("eventid"));
	}
}
