/*
 * Cycles the static PlayActivity.playMode through four values on each click: order, random, loop
 * and single. Each click updates the button icon, shows a toast naming the new mode, and
 * broadcasts the play-mode change action.
 */
package lu.syvitro;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

/**
 * 播放模式点击监听
 * 
 */
final class PlayModeClickListener implements View.OnClickListener {
	/** PlayActivity */
	final PlayActivity activity;

	PlayModeClickListener(PlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// 改变播放模式
		PlayActivity.playMode += 1;
		// Wraps after the last mode: 3 becomes 4, which is reset to 0, order play.
		if (PlayActivity.playMode == 4) {
			PlayActivity.playMode = 0;
		}
		switch (PlayActivity.playMode) {
		case 0:
			// 按顺序
			this.activity.playModeButton
					.setImageResource(R.drawable.playback_mode_order);
			Toast.makeText(this.activity, R.string.order_play,
					Toast.LENGTH_SHORT).show();
			break;
		case 1:
			// 随机
			this.activity.playModeButton
					.setImageResource(R.drawable.playback_mode_random);
			Toast.makeText(this.activity, R.string.random_play,
					Toast.LENGTH_SHORT).show();
			break;
		case 2:
			// 循环
			this.activity.playModeButton
					.setImageResource(R.drawable.playback_mode_loop);
			Toast.makeText(this.activity, R.string.loop_play,
					Toast.LENGTH_SHORT).show();
			break;
		case 3:
			// 单曲
			this.activity.playModeButton
					.setImageResource(R.drawable.playback_mode_single);
			Toast.makeText(this.activity, R.string.single_play,
					Toast.LENGTH_SHORT).show();
			break;
		}
		// 发送改变播放模式的广播
		Intent it = new Intent();
		// The broadcast carries no extras; the new mode exists only in the static field.
		it.setAction("lu.PLAYACTIVITY.PLAYMODE.CHANGE.ACTION");
		this.activity.sendBroadcast(it);
	}
}
