/*
 * Restarts the current song by sending PlayService message 2 with isSame true, the flag
 * FavoriteClickListener sets on a repeat choice.
 */
package lu.syvitro;

import android.content.Intent;
import android.view.View;

/**
 * 重新开始点击监听
 * 
 */
final class ReplayClickListener implements View.OnClickListener {
	/** PlayActivity */
	final PlayActivity activity;

	ReplayClickListener(PlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// 重新播放
		// 告诉发送消息播放
		Intent it = new Intent();
		it.setClass(this.activity, PlayService.class);
		it.putExtra("MSG", 2);
		it.putExtra("isSame", true);
		this.activity.startService(it);
	}
}
