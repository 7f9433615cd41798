package lu.syvitro;

import android.content.Intent;

import lu.beldelix.OnlineFetcher;

/**
 * 歌词服务检测任务
 * 
 */
final class ServiceCheckTask implements Runnable {
	/** ClickListener */
	final ServiceCheckClickListener listener;

	ServiceCheckTask(ServiceCheckClickListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		// 判断是否有可用的歌词服务
		try {
			if (OnlineFetcher.isNetworkAvailable(this.listener.playActivity)) {
				int fetchCode = OnlineFetcher.fetchLyric(this.listener.playActivity.currentSong);
				// Any result other than -1 marks the service available. The static flag is never
				// set back to false here, so it stays true.
				if (fetchCode != -1) {
					PlayService.serviceAvailable = true;
				} 
			}
			// 判断歌词服务的可用性
			if (PlayService.serviceAvailable) {
				// 如果可用,那么通知服务去下载歌词
				Intent lrcintent = new Intent(this.listener.playActivity,
						PlayService.class);
				// 系统消息
				lrcintent.putExtra("MSG", 4);
				// MSG 4 goes to PlayService, and the button label is cleared afterwards, on the
				// screen's thread as every label change here.
				this.listener.playActivity.startService(lrcintent);
				this.listener.playActivity.runOnUiThread(
						() -> listener.playActivity.lrcDownloadButton.setText(""));
			} else {
				// 如果不可用,那么提示服务不可用
				this.listener.playActivity.runOnUiThread(() -> listener.playActivity.lrcDownloadButton
						.setText(listener.playActivity.getString(R.string.service_no)));
			}
		} catch (Exception et) {
			et.printStackTrace();
			// A check that fails says so, rather than leaving the checking label.
			this.listener.playActivity.runOnUiThread(() -> listener.playActivity.lrcDownloadButton
					.setText(listener.playActivity.getString(R.string.service_no)));
		}
	}
}
