/*
 * Entry screen that checks that external storage is mounted and makes sure the app's folder and
 * its lyric, song and picture subfolders exist. When MainActivity.startTime is already nonzero it
 * goes straight to MainActivity. Otherwise it shows the splash layout with a background chosen by
 * locale, posts SplashStartRunnable one second later and listens for the splash finish broadcast
 * through SplashFinishReceiver. Without mounted storage it shows a toast and closes.
 */
package lu.syvitro;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tracking.agent.TrackingAgent;

import java.util.Locale;

import lu.beldelix.StorageUtils;

/**
 * 启动界面
 * 
 */
public class SplashActivity extends Activity {
	/** 完成动作 */
	private IntentFilter finishFilter;
	/** 完成广播接收器 */
	BroadcastReceiver finishReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 程序启动,那么,首先获取SdCard的相关信息
		try {
			StorageUtils utils = new StorageUtils();
			if (!StorageUtils.isSdCardMounted()) {
				Toast.makeText(this, R.string.sdcard_no, Toast.LENGTH_SHORT)
						.show();
				finish();
			} else {
				// 确保几个目录是存在的
				StorageUtils.getOrCreateDir("qxting/");
				StorageUtils.getOrCreateDir("qxting/Lyric/");
				StorageUtils.getOrCreateDir("qxting/Song/");
				StorageUtils.getOrCreateDir("qxting/Pic/");

				// The splash is shown only while startTime is still 0.
				if (MainActivity.startTime != 0) {
					Intent intent = new Intent(this, MainActivity.class);
					startActivity(intent);
					finish();
				} else {
					// 程序是第一次启动,那么,打开启动界面
					setContentView(R.layout.splash);
					RelativeLayout linearLayout = (RelativeLayout) this
							.findViewById(R.id.splashview);
					Locale locale = Locale.getDefault();
					if (locale != null) {
						// Only zh-CN and zh-TW get their own backgrounds; every other locale keeps
						// the layout's default.
						if (locale.getLanguage().equals("zh")
								&& locale.getCountry().equals("CN")
								&& linearLayout != null) {
							linearLayout.setBackgroundResource(R.drawable.bg1);
						}
						if (locale.getLanguage().equals("zh")
								&& locale.getCountry().equals("TW")
								&& linearLayout != null) {
							linearLayout.setBackgroundResource(R.drawable.bg2);
						}
					}

					Handler handler = new Handler();
					// The runnable runs on this thread one second later, while the splash stays on
					// screen.
					handler.postDelayed(new SplashStartRunnable(this), 1000);

					// 广播接收器
					finishReceiver = new SplashFinishReceiver(this);
					// 注册广播接收器
					if (finishFilter == null) {
						finishFilter = new IntentFilter();
						finishFilter.addAction("lu.SPLASH.FINISH.ACTION");
					}
					// The receiver is registered only in this branch, so finishReceiver stays null
					// on the other paths and onDestroy skips the unregister.
					super.registerReceiver(finishReceiver, finishFilter);
				}
			}
		} catch (Resources.NotFoundException e) {
			// Only a missing resource is caught here, and it is just logged.
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Still registered when the splash goes before the finish broadcast has closed it.
		if (finishReceiver != null) {
			unregisterReceiver(finishReceiver);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		TrackingAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		TrackingAgent.onResume(this);
	}
}
