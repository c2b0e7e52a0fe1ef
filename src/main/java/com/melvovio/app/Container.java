package com.melvovio.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toolbar;

import com.melvovio.app.utils.Navigation;
import com.melvovio.docusign5276.R;

/**
 * Shows the fragment that Navigation names in extra type, with the intent's extras as arguments.
 */
public class Container extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.container);
		setActionBar((Toolbar) findViewById(R.id.toolbar));
		getActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(getIntent().getStringExtra("title"));
		if (getIntent().getBooleanExtra("adjustResize", false))
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		if (savedInstanceState == null) {
			Fragment fr = Navigation.getFragment(getIntent().getIntExtra("type", 0));
			fr.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().replace(R.id.content, fr).commit();
		}
	}

	private Fragment getFragment() {
		return getSupportFragmentManager().findFragmentById(R.id.content);
	}

	/**
	 * Results of screens that fragments open through Navigation reach the activity; they are
	 * handed to the fragment. Those the fragment started itself are routed by super.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode >> 16) == 0 && getFragment() != null)
			getFragment().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		if (getFragment() instanceof BaseListFragment && ((BaseListFragment) getFragment()).onBackPressed())
			return;
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
