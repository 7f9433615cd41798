package lu.syvitro;

import android.view.View;

/**
 * 服务检查点击监听器
 * 
 */
final class ServiceCheckClickListener implements View.OnClickListener {
	/** PlayActivity */
	final PlayActivity playActivity;

	ServiceCheckClickListener(PlayActivity playActivity) {
		this.playActivity = playActivity;
	}
    
	@Override
	public final void onClick(View v) {
		playActivity.lrcDownloadButton
		.setText(playActivity.getString(R.string.lrc_check));
        // The task runs on its own thread, so the network check does not hold up this screen; the
        // "checking" label shows meanwhile.
        Runnable runnable = new ServiceCheckTask(this);
        new Thread(runnable).start();
	}

}
