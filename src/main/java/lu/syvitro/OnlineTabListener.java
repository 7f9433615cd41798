/*
 * Restyles OnlineActivity's bottom tab bar whenever its tab changes. All indicator text views are
 * reset to the unselected background, then the current tab's is given the selected one, so
 * afterwards only the current tab looks selected.
 */
package lu.syvitro;

import android.view.View;
import android.widget.TabHost;

/**
 * Activity的Tab转换监听
 * 
 */
final class OnlineTabListener implements TabHost.OnTabChangeListener {
	/** Activity */
	final OnlineActivity activity;

	OnlineTabListener(OnlineActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTabChanged(String tabId) {
		for (int i = 0; i < this.activity.tabHost.getTabWidget()
				.getChildCount(); i++) {
			// 未选中Tab
			View tabIndicator = this.activity.tabHost.getTabWidget().getChildAt(
					i);
			View tv = tabIndicator
					.findViewById(R.id.ht_textview);
			tv.setBackgroundDrawable(this.activity.getResources().getDrawable(
					R.drawable.bottom_bar_unselect));
		}
		// 已选中Tab
		View currentView = this.activity.tabHost.getTabWidget().getChildAt(
				this.activity.tabHost.getCurrentTab());
		View currentTV = currentView
				.findViewById(R.id.ht_textview);
		currentTV.setBackgroundDrawable(this.activity.getResources()
				.getDrawable(R.drawable.bottom_bar_select));
	}

}
