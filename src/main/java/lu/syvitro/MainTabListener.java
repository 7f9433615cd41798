/*
 * Restyles the main screen's bottom tab bar on each tab change. Every indicator's text view first
 * gets the unselected background, then the current tab's gets the selected one, so the tab
 * selected before needs no tracking.
 */
package lu.syvitro;

import android.view.View;
import android.widget.TabHost;

/**
 * Activity的Tab转换监听
 * 
 */
final class MainTabListener implements TabHost.OnTabChangeListener {
	/** Activity */
	final MainActivity activity;

	MainTabListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTabChanged(String tabId) {
		for (int i = 0; i < activity.tabHost.getTabWidget().getChildCount(); i++) {
			// 未选中Tab
			View tabIndicator = activity.tabHost.getTabWidget().getChildAt(i);
			View tv = tabIndicator
					.findViewById(R.id.ht_textview);
			tv.setBackgroundDrawable(activity.getResources().getDrawable(
					R.drawable.bottom_bar_unselect));
		}
		// 已选中Tab
		View currentView = activity.tabHost.getTabWidget().getChildAt(
				activity.tabHost.getCurrentTab());
		View currentTV = currentView
				.findViewById(R.id.ht_textview);
		currentTV.setBackgroundDrawable(activity.getResources().getDrawable(
				R.drawable.bottom_bar_select));
	}
}
