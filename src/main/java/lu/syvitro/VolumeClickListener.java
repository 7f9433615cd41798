/*
 * Opens VolumeDialog, the activity holding the volume bar, each time the button is clicked.
 */
package lu.syvitro;

import android.content.Intent;
import android.view.View;

/**
 * 音量点击监听
 * 
 */
final class VolumeClickListener implements View.OnClickListener {
	/** PlayActivity */
	final PlayActivity activity;

	VolumeClickListener(PlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// 显示音量控制条
		Intent intent = new Intent(this.activity, VolumeDialog.class);
		this.activity.startActivity(intent);
	}
}
