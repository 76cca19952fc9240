/*
 * Reports sessions and named page views to Umeng analytics: onResume starts the page set by
 * setPageName, if any, before super; onPause ends it after super.
 */
package com.zenverex.virtualtouchutil1;

import com.umeng.analytics.MobclickAgent;
import com.zenverex.baselib.StatusBarTransparentActivity;

public class BaseActivity extends StatusBarTransparentActivity {

	private String pageName = null;

	public void setPageName(String pageName) {
		this.pageName = pageName;
	};

	@Override
	protected void onResume() {

		if (pageName != null)
			MobclickAgent.onPageStart(pageName);

		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (pageName != null)
			MobclickAgent.onPageEnd(pageName);

		MobclickAgent.onPause(this);
	}
}
