/*
 * Shows song lyrics in an overlay window above other apps. The first start sizes and colours the
 * text from Settings, adds a hidden DesktopLrcView through WindowManager, posts LrcUpdateTask if
 * music is playing, and registers DesktopLrcReceiver for the lyric, play and seek actions. Later
 * starts only refresh lastStartTime. The view, task and receiver are each handed this service,
 * whose fields hold the state they share. onDestroy removes the window, callback and receiver.
 */
package lu.syvitro;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

 public class DesktopLrcService extends Service {

	
	Runnable updater;
	WindowManager windowManager;
	WindowManager.LayoutParams layoutParams;
	DesktopLrcView lrcView;
	/**
	 * Built on first use and then kept.
	 */
	private IntentFilter filter;

 	// 桌面歌词大小
	float lrcSize;
	
	/**
	 * Static, and refreshed on every configuration change.
	 */
	static float screenWidth;
 	private static float screenHeight;

 	private BroadcastReceiver receiver;
 	
 	// 桌面歌词渐变色
	int[] gradientColors;
	// 背景阴影色
 	int[] shadowColors;
 	
 	Handler handler;
	Long[] timestamps;
	String[] lyrics;

	// 当前歌词位置
	static int currentLine = -1;
 	
 	/**
 	 * 0 means setup has not run yet. It is set after each start that throws nothing.
 	 */
 	public long lastStartTime=0;
 	

	/**
	 * Scales by screen density and adds 0.5: at density 2, dp(30) gives 60.5.
	 */
	private float dp(float paramFloat) {
		return 0.5F + getResources().getDisplayMetrics().density * paramFloat;
	}
	/**
	 * Pixel sizes for the current orientation. The overlay's y position is derived from the
	 * height.
	 */
	private void updateScreenSize() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
	    screenHeight = dm.heightPixels;
	    screenWidth = dm.widthPixels;
	}
 
	public final void updateLrcSize() {
		// Font values 0, 1 and 2 give 40, 30 and 20 dp. Any other value leaves lrcSize as it was,
		// which is 0 on the first run.
		switch (Settings.desktopLrcFont) {
		case 0:
			lrcSize = dp(40f);
			break;
		case 1:
			lrcSize = dp(30f);
			break;
		case 2:
			lrcSize = dp(20f);
			break;
		}
	}
	
	public final void updateLrcColors() {
		// Skins 0 to 2 each set a three-stop gradient and a two-entry shadow. Other values leave
		// both arrays unchanged, which means null at first.
		switch (Settings.desktopLrcSkin) {
		case 0:
			gradientColors = new int[] { 0xffffac00, 0xffff0000, 0xffaa0000 };
			shadowColors = new int[] { 0xccffff00, 0 };
			break;
		case 1:
			gradientColors = new int[] { 0xff00348a, 0xff0080c0, 0xff03cafc };
			shadowColors = new int[] { 0xccffff00, 0 };
			break;
		case 2:
			gradientColors = new int[] { 0xff93ff26, 0xff46b000, 0xff005500 };
			shadowColors = new int[] { 0xffe5f373, 0 };
			break;
		}

	}
	@Override
	public IBinder onBind(Intent arg0) {
		// The service is only started, never bound, so binding returns null.
		return null;
	}
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	// Only the stored sizes change. The y position set at the first start is not recomputed.
    	updateScreenSize();
    }

	
	@Override
	public void onDestroy() {
	 	// Only a start whose setup went through created receiver, handler and lrcView; after a
	 	// failed one there is nothing to undo.
	 	if (receiver != null) {
	 		unregisterReceiver(receiver);
	 		handler.removeCallbacks(updater);
	 		windowManager.removeView(lrcView);
	 	}
		
		super.onDestroy();
		
	}
	
	/**
	 * 开始
	 */
	@SuppressWarnings("deprecation")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
    try{

	    	 // 只在第一次启动时初始化
	    	 if(lastStartTime == 0L){
	    	 
	    	// 初始化屏幕大小,歌词大小、颜色
	    	 updateScreenSize();
	    	 updateLrcSize();
			 updateLrcColors();

	    		//获取窗口管理类
	        	windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	        	// If no WindowManager comes back, nothing is set up, yet lastStartTime is still
	        	// stamped, so later starts skip setup.
	        	if(windowManager!=null){
                
	            //设置歌词的参数
	            layoutParams = new WindowManager.LayoutParams();
		     	// The phone-priority overlay type draws above ordinary app windows, at full width
		     	// with the height wrapped to the text.
		     	layoutParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
		        layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
		     	layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		     	// The lock preference, true when unset, maps to 1 or 0, so the default branch is
		     	// never reached.
		     	switch (getSharedPreferences("lu.syvitro_preferences", MODE_PRIVATE).getBoolean("pref_desktoplrc_lock_key", true)?1:0) {
			     	default:
			            break;
	
			     	// Locked: touches pass through to whatever lies beneath, and the overlay never
			     	// takes focus.
			     	case 1:
			     		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE // 透传
			     				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; // 不可获得焦点
			        	break;
			         
			     	// Unlocked: the overlay takes touches on itself, while touches outside it
			     	// still reach other windows.
			     	case 0:
			     		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL 
			     				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; // 不可获得焦点
	
		         }
		     	
		     	
		     	layoutParams.format = PixelFormat.TRANSLUCENT;//透明背景

		     	layoutParams.x = 0;
		     	// Placed 60% of the screen height from the top: a height of 1920 pixels gives y
		     	// 1152.
		     	layoutParams.y = (int) (0.6D * screenHeight);
		     	layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
	        	
	        	// 添加到窗口
				lrcView = new DesktopLrcView(this,this);
				// Added hidden, so the window exists even while nothing plays.
				lrcView.setVisibility(View.GONE);
				windowManager.addView(lrcView,layoutParams);
		        
	        	 handler = new Handler();
	        	 updater = new LrcUpdateTask(this);

		        		// 如果正在播放音乐
		        		if (PlayService.playing && !PlayService.paused) {
		        			
		        		// 显示歌词内容
		        			lrcView.setVisibility(View.VISIBLE);
		        			// The lyric arrays are copied from PlayerState here only while
		        			// playing. Otherwise both stay null at this point.
		        			timestamps = PlayerState.lyricTimes;
			        		lyrics = PlayerState.lyricLines;
	
				       		// The first update is queued at once on the main thread.
				       		handler.post(this.updater);
		        		}

			        	
			             // 定义音乐播放服务的广播接收处理机
			            receiver = new DesktopLrcReceiver(this);
			            if (filter == null) {
			            	filter = new IntentFilter();
			            	this.filter.addAction("lu.lrc_action.DESKTOPLRC");
			            	this.filter.addAction("lu.lrc_action.DESKTOPLRC_FONT");
			            	this.filter.addAction("lu.lrc_action.DESKTOPLRC_SKIN");
			            	this.filter.addAction("lu.lrc_action.DESKTOPLRC_LOCK");
			            	this.filter.addAction("lu.ACTIVITY.PHOTO.CHANGE.ACTION");
			            	this.filter.addAction("lu.MUSIC.PALY.END.ACTION");
			            	this.filter.addAction("lu.play.stop");
			            	this.filter.addAction("lu.seekbar.seek");
			            }
			            IntentFilter intentFilter = filter;
			            super.registerReceiver(receiver, intentFilter);
	        	}
	    	 }

      	   // Skipped when setup throws, which leaves 0 so that the next start tries setup again.
      	   lastStartTime = System.currentTimeMillis();
    	}catch(Exception e){  
      	  e.printStackTrace();
    	}

		return super.onStartCommand(intent, flags, startId);
	}

}
