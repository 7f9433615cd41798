/*
 * Shows the music-stream volume bar in a Dialog held by this activity, which sets no layout of its
 * own. The bar's range and starting point come from AudioManager, and its changes go to
 * VolumeSeekBarListener. VolumeFinishRunnable is posted to run five seconds after opening, and
 * onDestroy dismisses the dialog.
 */
package lu.syvitro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.SeekBar;

/**
 * 音量控制条
 * 
 */
public class VolumeDialog extends Activity {
	/** 音量控制条 */
	private SeekBar volumeBar;
	/** 音量控制管理器 */
	AudioManager audioManager;
	/** 音量对话框 */
	private Dialog dialog;
	/** Handler */
	Handler handler = new Handler();
	/** 任务 */
	Runnable dismissTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// 定义音量对话框
		dialog = new Dialog(this, R.style.StyledDialog);
		dialog.setContentView(R.layout.volumeview);

		// 设置透明度
		WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
		// An alpha of 0.8 leaves the dialog slightly see-through.
		wl.alpha = 0.8f;
		dialog.getWindow().setAttributes(wl);

		volumeBar = (SeekBar) dialog.findViewById(R.id.volumebar);
		// 系统的音量分为若干级
		volumeBar.setMax(audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		volumeBar.setProgress(audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC));

		// A touch outside cancels the dialog; nothing here finishes the activity then.
		dialog.setCanceledOnTouchOutside(true);
		volumeBar.setOnSeekBarChangeListener(new VolumeSeekBarListener(this));

		dialog.show();

		dismissTask = new VolumeFinishRunnable(this);
		handler.postDelayed(dismissTask, 5000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog's window goes with this activity.
		dialog.dismiss();
	}
}
