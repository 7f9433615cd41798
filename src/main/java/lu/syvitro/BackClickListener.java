/*
 * Passes a click on to the play screen's onBackPressed, so the button behaves as the back key does
 * there.
 */
package lu.syvitro;

import android.view.View;

/**
 * 返回监听
 * 
 */
final class BackClickListener implements View.OnClickListener {
	/** PlayActivity */
	final PlayActivity activity;

	BackClickListener(PlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.onBackPressed();
	}
}
