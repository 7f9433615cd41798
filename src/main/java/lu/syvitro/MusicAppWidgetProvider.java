/*
 * Drives the home-screen player widget. onUpdate builds the layout, restores the play-mode and
 * play/pause icons, and binds five buttons to broadcasts that this same class receives. onReceive
 * handles those button actions and the app's broadcasts about song, mode, cover and exit changes.
 * Playback is handed to PlayService by starting it with an MSG extra: 1 plays
 * PlayerState.currentSong and 2 toggles play/pause. The static currentSong, playlist and
 * playlistSize persist between broadcasts and are filled lazily by loadPlaylist from
 * PlayerState.favorites, a library scan and saved preferences. remoteViews is rebuilt at the start
 * of each callback and must exist before loadPlaylist writes the title into it.
 */
package lu.syvitro;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.util.List;

import lu.beldelix.Mp3Info;

public class MusicAppWidgetProvider extends AppWidgetProvider {
	
	/**
	 * These are static so the selected song and queue persist across broadcasts, while the
	 * remoteViews field below is instance state recreated on every callback.
	 */
	public static lu.beldelix.Mp3Info currentSong = null;
	public static lu.beldelix.Mp3Info[] playlist = null;
	
	/**
	 * Kept equal to playlist.length by assigning it inside each array allocation; the previous,
	 * next and song-end loops iterate up to it.
	 */
	private static int playlistSize=0;
	private RemoteViews remoteViews;
	
    /**
     * Action strings for the widget's own buttons; onUpdate wraps them in PendingIntents and
     * onReceive matches them.
     */
    private final String pauseAction="lu.appwidget.action.pause"; 
    private final String beforeAction="lu.appwidget.action.before"; 
    private final String nextAction="lu.appwidget.action.next"; 
    private final String menuAction="lu.appwidget.action.menu";
    private final String playModeAction="lu.appwidget.action.playmode";
    private boolean unusedFlag=false;
    
    //app widget播放音乐
 	private static void playCurrentSong(Context context) {
 		// The chosen song is published to PlayerState before PlayService is started with MSG=1,
 		// the same request PlayActivity.startPlayback sends.
 		PlayerState.currentSong=currentSong;
 		Intent intent = new Intent();
 		intent.setClass(context, PlayService.class);
 		intent.putExtra("MSG", 1);
 		context.startService(intent);
 	}
 	
 	//app widget加载播放队列
 	private void loadPlaylist(Context context)
 	{		 
 		// Does nothing once both the song and the queue are known, so repeated button presses
 		// don't rescan or reread preferences.
 		if(null==currentSong || null==playlist)
 		{
 			//加载歌曲
			if(null==PlayerState.favorites || PlayerState.favorites.size()==0)
			{
				// With no favorites yet, scan the library and make albumList refer to the same
				// favorites list; the code below then rebuilds the queue from it.
				PlaylistLoader musicLibrary = new PlaylistLoader(context);
				musicLibrary.scanLibrary();
				PlayerState.albumList=PlayerState.favorites;
			}
			else
			{
				// Favorites are already loaded: copy them into the array, keep PlayerState's
				// current song if set or else take the first, and return before preferences are
				// read.
				playlist=new Mp3Info[playlistSize=PlayerState.favorites.size()];
				for(int i=0;i<PlayerState.favorites.size();++i)
				{
					playlist[i]= (Mp3Info)PlayerState.favorites.get(i);
				}
				
				if(null!=PlayerState.currentSong)
				{
					currentSong=PlayerState.currentSong;
		       		remoteViews.setTextViewText(R.id.soundTitle, currentSong.getTitle()); 
		       		return;
				}
				else
				{
					currentSong=PlayerState.currentSong=(Mp3Info)PlayerState.favorites.get(0);
		       		remoteViews.setTextViewText(R.id.soundTitle, currentSong.getTitle()); 
		       		return;
				}
			}
			
	 		//Mp3Info播放状态
			SharedPreferences prefs = context.getSharedPreferences("lu.syvitro_preferences", 
					Context.MODE_PRIVATE);
	        // Play mode and lyric codec count are restored from preferences, each defaulting to 0,
	        // only on the path that scanned the library.
	        PlayActivity.playMode=prefs.getInt("playmode",0);
	        Settings.lrcCodec=prefs.getInt("lrc_codec_count",0);
			// The scan may still find nothing; the queue then stays null and the previous/next
			// handlers return early.
			if(null==PlayerState.favorites || PlayerState.favorites.size()==0)
			{
				return;
			}
			else
			{
				playlist=new Mp3Info[playlistSize=PlayerState.favorites.size()];
				for(int i=0;i<PlayerState.favorites.size();++i)
				{
					playlist[i]= (Mp3Info)PlayerState.favorites.get(i);
				}
				
				//视图恢复
				for (Mp3Info item : (List<Mp3Info>)PlayerState.favorites) {
					// Reselects the song whose media id was saved under mp3info_id; if none
					// matches (including the default 0), the first favorite is used below.
					if(item.getMediaId() == prefs.getLong("mp3info_id",0)) {
						PlayerState.currentSong=item;
						currentSong=PlayerState.currentSong;
			       		remoteViews.setTextViewText(R.id.soundTitle, currentSong.getTitle());
			           	break;
					}
	        	}
				
				// Falls back to the first entry only when no current song existed on entry and no
				// saved id matched.
				if(null==currentSong)
				{
					currentSong=PlayerState.currentSong=(Mp3Info)PlayerState.favorites.get(0);
		       		remoteViews.setTextViewText(R.id.soundTitle, currentSong.getTitle());
				}
			}
 		}
 	}

	@Override
	public void onReceive(final Context context, Intent intent) {

		try {
			// A fresh RemoteViews each broadcast; updateAppWidget with the ComponentName pushes it
			// to every instance of this widget.
			remoteViews=new RemoteViews(context.getPackageName(), R.layout.player);  
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			ComponentName thisWidget = new ComponentName(context, MusicAppWidgetProvider.class); 

			//获取接收广播的intent对象
			String action=intent.getAction();
			
			// Refreshes the queue and title from PlayerState; when favorites is null this action
			// does nothing.
			if(action.equals("lu.APPWIDGET.ACTION"))
			{
				if(null!=PlayerState.favorites)
				{
					playlist=new Mp3Info[playlistSize=PlayerState.favorites.size()];
					
					for(int i=0;i<PlayerState.favorites.size();++i)
					{
						playlist[i]= (Mp3Info)PlayerState.favorites.get(i);
					}				
					if(null!=PlayerState.currentSong)
			        {
			       		currentSong=PlayerState.currentSong;
			       		remoteViews.setTextViewText(R.id.soundTitle, currentSong.getTitle()); 
			       		appWidgetManager.updateAppWidget(thisWidget, remoteViews);  
			        }
					return;
				}
			}
			else if(action.equals("lu.APP.EXIT.ACTION"))
			{
				// On app exit the button returns to the play icon.
				remoteViews.setImageViewResource(R.id.but_sound_play,R.drawable.play);
				appWidgetManager.updateAppWidget(thisWidget, remoteViews);
			}
			//主菜单
			else if(action.equals(menuAction)) {
				// Launches SplashActivity as a launcher entry; NEW_TASK is required because a
				// receiver context has no task of its own.
				Intent home = new Intent(Intent.ACTION_MAIN);
				home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				home.addCategory(Intent.CATEGORY_LAUNCHER);
				home.setClass(context, SplashActivity.class);
				context.startActivity(home);
			}
			else if(action.equals(pauseAction))
			{       
				// The queue is loaded first so PlayerState.currentSong is set before the desktop
				// lyrics service starts and the MSG=2 play/pause request is sent.
				loadPlaylist(context);
				
				Intent Lrctent = new Intent(context,DesktopLrcService.class);
				context.startService(Lrctent);
				
				//播放or暂停
				Intent serviceIntent = new Intent();
				serviceIntent.setClass(context, PlayService.class);
				serviceIntent.putExtra("MSG", 2);
		 		context.startService(serviceIntent);
			} 
			else if(action.equals(beforeAction))
			{         
				loadPlaylist(context);
				
				Intent Lrctent = new Intent(context,DesktopLrcService.class);
				context.startService(Lrctent);
					
				// An empty library leaves nothing to step through.
				if(null==playlist || null==currentSong) {
					return;
				}

				// Finds the current song by file name and steps back one, wrapping: with 4 songs
				// and the current at index 0, index 3 plays. If no file name matches, currentSong
				// is unchanged and is replayed.
				for(int i=0;i<playlistSize;++i)
				{
					if(playlist[i].getFileName().equals(currentSong.getFileName()))
					{
						if((i-1)<0)
						{
							currentSong=playlist[playlistSize-1];
							break;
						}
						else
						{
							currentSong=playlist[i-1];
							break;
						}
					}
				}
				playCurrentSong(context);
			} 
			else if(action.equals(nextAction))
			{         
				loadPlaylist(context);
				
				Intent Lrctent = new Intent(context,DesktopLrcService.class);
				context.startService(Lrctent);
					
				if(null==playlist || null==currentSong) {
					return;
				}

				// Same search, stepping forward: with 4 songs, index 3 wraps to index 0.
				for(int i=0;i<playlistSize;++i)
				{
					if(playlist[i].getFileName().equals(currentSong.getFileName()))
					{
						if((i+1)==playlistSize)
						{
							currentSong=playlist[0];
							break;
						}
						else
						{
							currentSong=playlist[i+1];
							break;
						}
					}
				}
				playCurrentSong(context);
			} 
			else if(action.equals(playModeAction))
			{         
				// Cycles 0→1→2→3→0 (normal, single repeat, random, list repeat), updates the icon
				// with a toast, then broadcasts the change so the player screen can follow.
				++PlayActivity.playMode;
				if(PlayActivity.playMode==4)
				{
					PlayActivity.playMode=0;
				}

				switch(PlayActivity.playMode)
				{
					case 0:
						remoteViews.setImageViewResource(R.id.btn_play_mode, R.drawable.play_mode_normal);
						Toast.makeText(context, R.string.play_mode_normal, Toast.LENGTH_SHORT).show();
						break;
						
					case 1:
						remoteViews.setImageViewResource(R.id.btn_play_mode, R.drawable.play_mode_single_repeat);
						Toast.makeText(context, R.string.play_mode_single_repeat, Toast.LENGTH_SHORT).show();
						break;
						
					case 2:
						//随机播放
						remoteViews.setImageViewResource(R.id.btn_play_mode, R.drawable.play_mode_random_play);
						Toast.makeText(context, R.string.play_mode_random_play, Toast.LENGTH_SHORT).show();
						break;
						
					case 3:
						//列表循环
						remoteViews.setImageViewResource(R.id.btn_play_mode, R.drawable.play_mode_all_repeat);
						Toast.makeText(context, R.string.play_mode_all_repeat, Toast.LENGTH_SHORT).show();
						break;				
				}
				appWidgetManager.updateAppWidget(thisWidget, remoteViews);
				
				Intent appWidgetToPlay = new Intent();  
			 	appWidgetToPlay.setAction("lu.APPWIDGET.PLAYMODE.CHANGE.ACTION");
			 	context.sendBroadcast(appWidgetToPlay);
			}
			else if(action.equals("lu.PLAYACTIVITY.PLAYMODE.CHANGE.ACTION"))
			{
				// Only redraws the mode icon for a mode changed on the player screen; there is no
				// toast and nothing is broadcast back.
				switch(PlayActivity.playMode)
				{
					case 0:
						remoteViews.setImageViewResource(R.id.btn_play_mode, R.drawable.play_mode_normal);
						break;
						
					case 1:
						remoteViews.setImageViewResource(R.id.btn_play_mode, R.drawable.play_mode_single_repeat);
						break;
						
					case 2:
						//随机播放
						remoteViews.setImageViewResource(R.id.btn_play_mode, R.drawable.play_mode_random_play);
						break;
						
					case 3:
						//列表循环
						remoteViews.setImageViewResource(R.id.btn_play_mode, R.drawable.play_mode_all_repeat);
						break;				
				}
				appWidgetManager.updateAppWidget(thisWidget, remoteViews);
			}
			else if(action.equals("lu.ACTIVITY.PHOTO.CHANGE.ACTION"))
			{
				// The play/pause icon follows PlayService.paused: the pause icon shows while
				// playing.
				if(!PlayService.paused)
				{
					remoteViews.setImageViewResource(R.id.but_sound_play,R.drawable.pause);
				}
				else
				{
					remoteViews.setImageViewResource(R.id.but_sound_play,R.drawable.play);
				}
				appWidgetManager.updateAppWidget(thisWidget, remoteViews);
			}
			else if(action.equals("lu.ACTIVITY.NAME.CHANGE.ACTION"))
			{
				// A new song has started: show its title together with the pause icon.
				if(null!=PlayerState.currentSong)
		       	{
					currentSong=PlayerState.currentSong;
		       		remoteViews.setTextViewText(R.id.soundTitle, currentSong.getTitle());
		       		remoteViews.setImageViewResource(R.id.but_sound_play,R.drawable.pause);
		       		appWidgetManager.updateAppWidget(thisWidget, remoteViews);
		       	}
			}
			else if(action.equals("lu.MUSIC.PALY.END.ACTION"))
			{
				// Acts only while the player screen is not showing; PlayActivity registers a
				// receiver for this same action.
				if(!PlayActivity.isActive)
				{
					Mp3Info temp=null;
					temp=PlayerState.currentSong;
					// temp is the song that just ended, read from PlayerState rather than from
					// this class's copy.
					switch(PlayActivity.playMode)
					{
						// Single repeat replays the finished song.
						case 1:
							//重播当前歌曲
							currentSong=temp;
							playCurrentSong(context);
							break;
							
						case 0:
							//顺序播放，最后一首后停止
							for(int i=0;i<playlistSize;++i)
							{
								
								// Normal mode: advance to the song after the file-name match;
								// after the last song isLastSong is set and nothing is started, so
								// playback stops.
								if(playlist[i].getFileName().equals(temp.getFileName()))
								{
									if(i==playlistSize-1)
									{
										isLastSong=true;
									}
									else
									{
										isLastSong=false;
									}
									
									if(!isLastSong)
									{
										currentSong=playlist[i+1];
										playCurrentSong(context);
									}
									break;
								}	
							}
							break;
						case 2:

							// Math.random() lies in [0,1), so the index spans 0..playlistSize-1;
							// e.g. 0.73 × 5 = 3.65 → index 3. The finished song can be picked
							// again.
							Double d;
							d=Math.random();
							currentSong=playlist[(int)(d*playlistSize)];
							playCurrentSong(context);

							break;
						case 3:
							//列表循环
							for(int i=0;i<playlistSize;++i)
							{
								// List repeat: setting i to -1 at the last index makes i+1 wrap to
								// 0; with 3 songs, ending at index 2 plays index 0.
								if(playlist[i].getFileName().equals(temp.getFileName()))
								{
									if(i==playlistSize-1)
									{
										i=-1;
									}
									
									currentSong=playlist[i+1];
										playCurrentSong(context);
									
									break;
								}	
							}
							
							break;				
					}
				}
			}
			else
			{
				// Standard widget broadcasts such as updates fall through to AppWidgetProvider,
				// which dispatches them to onUpdate.
				super.onReceive(context, intent);
			}	
		 } catch (Resources.NotFoundException e) {
			e.printStackTrace();
		 } 
	}
	
	/**
	 * Per-instance flag, meaningful only inside the normal-mode song-end handler.
	 */
	private boolean isLastSong=false;
	@Override 
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) { 

		try {
			
			remoteViews=new RemoteViews(context.getPackageName(), R.layout.player);  
			switch(PlayActivity.playMode)
			{
				case 0:
					remoteViews.setImageViewResource(R.id.btn_play_mode, R.drawable.play_mode_normal);
					break;
					
				case 1:
					remoteViews.setImageViewResource(R.id.btn_play_mode, R.drawable.play_mode_single_repeat);
					break;
					
				case 2:
					//随机播放
					remoteViews.setImageViewResource(R.id.btn_play_mode, R.drawable.play_mode_random_play);
					break;
					
				case 3:
					//列表循环
					remoteViews.setImageViewResource(R.id.btn_play_mode, R.drawable.play_mode_all_repeat);
					break;				
			}
			
			// Runs after remoteViews exists because loadPlaylist writes the song title into it.
			loadPlaylist(context);
			
			if(!PlayService.paused)
			{
				remoteViews.setImageViewResource(R.id.but_sound_play,R.drawable.pause);
			}
			else
			{
				remoteViews.setImageViewResource(R.id.but_sound_play,R.drawable.play);
			}
			
			//上一首
			Intent player_Intent_Before=new Intent();  
			player_Intent_Before.setAction(beforeAction);  
			// All five PendingIntents use request code 0; they stay distinct because their actions
			// differ.
			PendingIntent pendintent_player_Before=PendingIntent.getBroadcast(context, 0, player_Intent_Before, 0);  
			remoteViews.setOnClickPendingIntent(R.id.btn_play_before, pendintent_player_Before); 
			
			//下一首
			Intent player_Intent_Next=new Intent();  
			player_Intent_Next.setAction(nextAction);  
			PendingIntent pendintent_player_Next=PendingIntent.getBroadcast(context, 0, player_Intent_Next, 0);  
			remoteViews.setOnClickPendingIntent(R.id.btn_play_next, pendintent_player_Next); 
			
			//播放or暂停
			Intent player_Intent_Play=new Intent();  
			player_Intent_Play.setAction(pauseAction);  
			PendingIntent pendintent_player_play=PendingIntent.getBroadcast(context, 0, player_Intent_Play, 0);  
			remoteViews.setOnClickPendingIntent(R.id.but_sound_play, pendintent_player_play); 
			
			//主菜单
			Intent player_Intent_Menu=new Intent();  
			player_Intent_Menu.setAction(menuAction);  
			PendingIntent pendintent_player_menu=PendingIntent.getBroadcast(context, 0, player_Intent_Menu, 0);  
			remoteViews.setOnClickPendingIntent(R.id.but_to_menu, pendintent_player_menu); 
			
			//播放模式
			Intent player_Intent_playmode=new Intent();  
			player_Intent_playmode.setAction(playModeAction);  
			PendingIntent pendintent_player_playmode=PendingIntent.getBroadcast(context, 0, player_Intent_playmode, 0);  
			remoteViews.setOnClickPendingIntent(R.id.btn_play_mode, pendintent_player_playmode);  
			
			// Applies to the given widget ids; the buttons are bound only here, never in
			// onReceive.
			appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
