package lu.syvitro;

import android.os.Handler;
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
        // The posted task runs later on this thread, after the click returns, so the "checking"
        // label can draw first.
        Runnable runnable = new ServiceCheckTask(this);
        Handler handler = new Handler();
        handler.post(runnable);
	}

}
