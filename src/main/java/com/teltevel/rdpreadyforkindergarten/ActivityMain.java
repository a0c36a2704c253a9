/*
 * Plays one bundled video in two stages on a remote-controlled screen: a preview that stops at 14
 * seconds, then, after ENTER, the rest of the story, and finally an end screen with a two-button
 * menu. Creating the video surface builds the player and starts the preview. A one-shot TimerTask
 * on timerPlay posts message 3 or 4 to the UI-thread handler when a stage should end, and the
 * handler then switches currentState and the visible views. Key events, screen on/off broadcasts
 * and pause() all branch on currentState, and pause() cancels or reschedules the same stage task
 * so that it follows real playback.
 */
package com.teltevel.rdpreadyforkindergarten;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the completion listener itself, so initPlayer can register this activity on each new
 * player.
 */
public class ActivityMain extends Activity implements MediaPlayer.OnCompletionListener{
	static final int MENUBAR_BUTTON_AGAIN = 0;
	static final int MENUBAR_BUTTON_EXIT = 1;
	
	/**
	 * In seconds, and multiplied by 1000 wherever it is used; the same value is both the preview
	 * cut-off and the main story's start position.
	 */
	static final int MOVIE_PREV_TIME = 14;
	static final int MOVIE_MAIN_TIME = 179;
	
	/**
	 * The flow moves from PREV_STORY_START to PREV_STORY_END, then MAIN_STORY_START, then
	 * MAIN_STORY_END. currentState begins at 0, which is STATE_INIT, until surfaceCreated starts
	 * the preview.
	 */
	static final int STATE_INIT = 0;
	static final int STATE_PREV_STORY_START = 1;
	static final int STATE_PREV_STORY_END = 2;
	static final int STATE_MAIN_STORY_START = 3;
	static final int STATE_MAIN_STORY_END = 4;
	
	static final int NAVIBAR_BUTTON_BACK = 0;
	static final int NAVIBAR_BUTTON_FB = 1;
	static final int NAVIBAR_BUTTON_VOLUMN_DOWN = 2;
	static final int NAVIBAR_BUTTON_PAUSE_PLAY = 3;
	static final int NAVIBAR_BUTTON_VOLUMN_UP = 4;
	static final int NAVIBAR_BUTTON_FF = 5;
	static final int NAVIBAR_BUTTON_EXIT = 6;
	
	int currentState;
	int currentMenuBarButton;
	int currentNaviBarButton;
		
	boolean isPause;
	boolean isBackground;
	boolean isNaviBarShow;
	/**
	 * Set only when the preview ends (message 3), to the player position at that moment.
	 */
	int pauseTime;
	
	Button btnStart,btnPausePlay,btnOnceMore,btnExit;
	TextView tvBrief;
	ImageView ivCover;
	LinearLayout llNavigationBar,llMenuBar;
	SurfaceView surfaceView;
	MediaPlayer mediaPlayer;
	SurfaceHolder surfaceHolder;
	
	/**
	 * Each Timer runs its tasks on its own thread, so the tasks only post message codes to handler
	 * and never touch views directly.
	 */
	Timer timerNaviBar,timerPlay;
	TimerTask timerTaskNaviBar,timerPlayProc;
	
	float currentVolumn = 1.0f; 
	int naviBarTickCount = 0;
	
	/**
	 * Keeps at most one pending stage-end task in timerPlayProc by cancelling the previous one
	 * first. After delayMillis it posts message 3; playPrevStory passes 14 * 1000 = 14000 ms.
	 */
	void startPlayPrevTask(int delayMillis) {
		if(timerPlayProc != null) {
			timerPlayProc.cancel();
			timerPlayProc = null;
		}
		timerPlayProc = new TimerTask(){
			public void run() {
				ActivityMain.this.handler.sendEmptyMessage(3);
			}	
		};
		timerPlay.schedule(timerPlayProc, delayMillis);
	}
	
	/**
	 * Shares timerPlayProc with the preview task, so scheduling the main story's end also drops a
	 * pending preview end, and the reverse. It posts message 4.
	 */
	void startPlayMainTask(int delayMillis) {
		if(timerPlayProc != null) {
			timerPlayProc.cancel();
			timerPlayProc = null;
		}
		timerPlayProc = new TimerTask(){
			public void run() {
				ActivityMain.this.handler.sendEmptyMessage(4);
			}	
		};
		timerPlay.schedule(timerPlayProc, delayMillis);
	}
	
	/**
	 * Each call restarts the 5000 ms countdown, so the navigation bar hides 5 s after the last
	 * call, not after the first.
	 */
	void startNaviBarTimer() {
		if (timerTaskNaviBar != null) {
			timerTaskNaviBar.cancel();
			timerTaskNaviBar = null;
		}
		timerTaskNaviBar = new TimerTask() {
			public void run() {	
				ActivityMain.this.handler.sendEmptyMessage(0);
	        }  
	    };  
		timerNaviBar.schedule(timerTaskNaviBar, 5000);
	}
	
	/**
	 * Built while the activity is constructed on the main thread, so its messages run on the main
	 * looper and may change views. Codes: 0 hides the navigation bar, 3 ends the preview, 4 ends
	 * the main story, 5 starts the main story.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 0:
				llNavigationBar.setVisibility(View.GONE);
				isNaviBarShow = false;
				break;
			case 5:
				playMainStory();
				break;
			case 3:
				// When the task fires during playback, isPause is false, so pause() takes its
				// pausing branch: it cancels the task slot and freezes the frame.
				pause();
				pauseTime = mediaPlayer.getCurrentPosition();
				// Entering PREV_STORY_END is what lets an ENTER key-up post message 5 and start
				// the main story.
				currentState = STATE_PREV_STORY_END;
				ivCover.setVisibility(View.GONE);
				tvBrief.setText(R.string.string_story);
				tvBrief.setVisibility(View.GONE);
				btnStart.setVisibility(View.VISIBLE);
				llNavigationBar.setVisibility(View.GONE);
				llMenuBar.setVisibility(View.GONE);
				break;
			case 4:
				// Pauses rather than stops, so the same prepared player can be used again for
				// "again" through playMainStory.
				pause();
				currentState = STATE_MAIN_STORY_END;
				ivCover.setVisibility(View.VISIBLE);
				ivCover.setBackgroundResource(R.drawable.bg_end);
				tvBrief.setText(R.string.string_end);
				tvBrief.setVisibility(View.VISIBLE);
				btnOnceMore.setVisibility(View.VISIBLE);
				llNavigationBar.setVisibility(View.GONE);
				llMenuBar.setVisibility(View.VISIBLE);
				// Preselects the "again" button so that ENTER on the end screen replays by
				// default.
				currentMenuBarButton = MENUBAR_BUTTON_AGAIN;
				updateMenuBarButtonState();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Shows the navigation bar and restarts its 5 s hide countdown; screen taps, screen-on and
	 * ENTER all come through here.
	 */
	void resetTimer() {
		llNavigationBar.setVisibility(View.VISIBLE);
		naviBarTickCount = 0;
		startNaviBarTimer();
		isNaviBarShow = true;
	}
	
	void cancelTimer() {
		if (timerTaskNaviBar != null) {
			timerTaskNaviBar.cancel();
			timerTaskNaviBar = null;
		}
	}
	
	/**
	 * Must run after setContentView, since it looks up views in the inflated layout. The surface
	 * callback it registers is what starts playback, so nothing plays before a surface exists.
	 */
	void findView() {
		btnStart = findViewById(R.id.btn_start);
		btnPausePlay = findViewById(R.id.btn_pause_play);
		btnExit = findViewById(R.id.btn_exit);
		tvBrief = findViewById(R.id.tv_brief);
		ivCover = findViewById(R.id.iv_cover);
		btnOnceMore = findViewById(R.id.btn_restart);
		llNavigationBar = findViewById(R.id.ll_navigation_bar);
		llMenuBar = findViewById(R.id.ll_menu_bar);
		surfaceView = findViewById(R.id.sv_video);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder.setKeepScreenOn(true);
		surfaceHolder.addCallback(
				new SurfaceHolder.Callback() {
					// Releasing here ties the player's life to the surface. The state is forced to
					// MAIN_STORY_END, and the pending play task is cancelled so that it cannot reach
					// the released player; surfaceCreated starts the preview and its task again.
					public void  surfaceDestroyed(SurfaceHolder holder)  {
						Log.e("NOTICE", "Surface destoryed");
						currentState = STATE_MAIN_STORY_END;
						if(timerPlayProc != null) {
							timerPlayProc.cancel();
							timerPlayProc = null;
						}
						if (mediaPlayer != null) {
							mediaPlayer.release();
						}
						
					}

					@Override
					public void surfaceCreated(SurfaceHolder holder) {
						Log.e("create", "surfaceCreated");
						// Runs on every surface creation, including when the surface is created
						// again after surfaceDestroyed, so the story then starts over from the
						// preview with a new player.
						playPrevStory();
					}

					@Override
					public void surfaceChanged(SurfaceHolder holder, int format,
							int width, int height) {
						Log.e("NOTICE", "Surface changed");
					}
				});
		surfaceView.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						Log.e("surface", "onclick");
						resetTimer();
					}});
	}
	
	/**
	 * pause() toggles before the icon is chosen, so the icon shows the new state: the play icon
	 * once paused, the pause icon once playing.
	 */
	void btnPausePlayPressed() {
		pause();
		if (isPause)
			btnPausePlay.setBackgroundResource(R.drawable.btn_play_normal);
		else
			btnPausePlay.setBackgroundResource(R.drawable.btn_pause_normal);
		resetTimer();
	}
	
	/**
	 * Replays from 14 s on the same player that message 4 left paused, rather than running the
	 * preview again.
	 */
	void btnMenuBarAgainPressed() {
		playMainStory();
	}
	
	/**
	 * The positive button ends the whole process through System.exit(0), and the negative button
	 * only dismisses the dialog.
	 */
	void btnMenuBarExitPressed() {
		new AlertDialog.Builder(this)
        .setTitle("提示")  
        .setMessage("是否要结束观看？")  
        .setPositiveButton("确定",  
                new DialogInterface.OnClickListener() {  
                    public void onClick(DialogInterface dialog,  
                            int whichButton) {  
                        System.exit(0);
                    }  
                })  
        .setNegativeButton("取消",  
                new DialogInterface.OnClickListener() {  
                    public void onClick(DialogInterface dialog,  
                            int whichButton) {  
                    }  
                }).show();
	}
	
	/**
	 * Builds a fresh player through initPlayer, hides every overlay view, then prepares and starts
	 * the video from position 0.
	 */
	void playPrevStory() {
		Log.e("play", "playPrevStory");
		initPlayer();
		tvBrief.setVisibility(TextView.GONE);

		btnStart.setVisibility(Button.GONE);
		llNavigationBar.setVisibility(LinearLayout.GONE);
		llMenuBar.setVisibility(LinearLayout.GONE);
		btnOnceMore.setVisibility(Button.GONE);
		ivCover.setVisibility(ImageView.GONE);
		
		currentState = STATE_PREV_STORY_START;
		
		// The preview plays the same raw resource as the main story and is cut off after
		// MOVIE_PREV_TIME seconds (14 s = 14000 ms).
		Uri uri = Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.main_story);
		play(uri);
		startPlayPrevTask(MOVIE_PREV_TIME * 1000);
	}
	
	/**
	 * Depends on the player that play() prepared during the preview; seekTo and start are called
	 * on it directly, with no new data source.
	 */
	void playMainStory() {
		tvBrief.setVisibility(TextView.GONE);
		btnStart.setVisibility(Button.GONE);
		llNavigationBar.setVisibility(LinearLayout.GONE);
		llMenuBar.setVisibility(LinearLayout.GONE);
		btnOnceMore.setVisibility(Button.GONE);
		ivCover.setVisibility(ImageView.GONE);
		
		currentState = STATE_MAIN_STORY_START;
		isNaviBarShow = false;
		
		// Playback resumes at 14000 ms, where the preview stops, and the end task delay is the
		// time left from there: a 180000 ms file gives 166000 ms.
		mediaPlayer.seekTo(MOVIE_PREV_TIME * 1000);
		mediaPlayer.start();
		isPause = false;
		
		startPlayMainTask(mediaPlayer.getDuration() - MOVIE_PREV_TIME * 1000);
	}
	
	/**
	 * setDisplay binds video output to the holder, which is only usable once the surface exists;
	 * playPrevStory calls this from surfaceCreated.
	 */
	void initPlayer() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setDisplay(surfaceHolder);
		mediaPlayer.setVolume(1f, 1f);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(this);
	}
	/**
	 * prepare() is synchronous, so start() runs right after loading. If any of these calls throws,
	 * the exception is caught and dropped, and isPause keeps its previous value.
	 */
	private void play(Uri videoUri) {
		Log.e("Controller", "play()");
        try {
			mediaPlayer.setDataSource(this, videoUri);
			mediaPlayer.prepare();
			mediaPlayer.start();
			isPause = false;
		} catch (Exception e) {
		}
	}
	/**
	 * Toggles playback. Pausing cancels the pending end-of-story task so it cannot fire while
	 * paused. Resuming reschedules it for the time left, e.g. duration 179000 ms at position 60000
	 * ms gives 119000 ms. In the preview it reschedules the preview's end instead, for what is
	 * left of its MOVIE_PREV_TIME seconds.
	 */
	private void pause() {
		if (!isPause) {
			if(timerPlayProc != null) {
				timerPlayProc.cancel();
				timerPlayProc = null;
			}
			mediaPlayer.pause();
			isPause = true;
		} else {
			// The clamp stops a negative delay: at position 15000 ms, 14000 - 15000 = -1000
			// becomes 0, so the preview ends at once.
			if (currentState == STATE_PREV_STORY_START)
				startPlayPrevTask(Math.max(0, MOVIE_PREV_TIME * 1000 - mediaPlayer.getCurrentPosition()));
			else
				startPlayMainTask(mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition());
			mediaPlayer.start();
			isPause = false;
		}
	}
	/**
	 * Seeks to the start and plays the player as it is, with no new data source.
	 */
	private void reset() {
		mediaPlayer.seekTo(0);
		mediaPlayer.start();
	}
	/**
	 * After release the player object cannot be used again; a new one comes only from initPlayer.
	 */
	private void stop() {
		Log.e("Controller", "stop()");
		mediaPlayer.stop();
		mediaPlayer.release();
	}
	
	/**
	 * The "highlight" drawables are shown while ENTER is held down (onKeyDown), and the "selected"
	 * ones on key-up.
	 */
	void updateNaviBarButtonHighlightState() {
		if (!isPause) {
			btnPausePlay.setBackgroundResource(R.drawable.btn_pause_highlight);
		} else {
			btnPausePlay.setBackgroundResource(R.drawable.btn_play_highlight);
		}
	}
	
	void updateNaviBarButtonState() {
		if (!isPause) {
			btnPausePlay.setBackgroundResource(R.drawable.btn_pause_selected);
		} else {
			btnPausePlay.setBackgroundResource(R.drawable.btn_play_selected);
		}
	}

	/**
	 * Each of the two menu buttons gets exactly one of these images, chosen by
	 * currentMenuBarButton.
	 */
	void updateMenuBarButtonHighlightState() {
		switch (currentMenuBarButton) {
		case MENUBAR_BUTTON_AGAIN:
			btnOnceMore.setBackgroundResource(R.drawable.btn_play_again_highlight);
			btnExit.setBackgroundResource(R.drawable.btn_exit_normal);
			break;
		case MENUBAR_BUTTON_EXIT:
			btnOnceMore.setBackgroundResource(R.drawable.btn_play_again_normal);
			btnExit.setBackgroundResource(R.drawable.btn_exit_highlight);
			break;
		default:
			break;
		}
	}
	
	void updateMenuBarButtonState() {
		switch (currentMenuBarButton) {
		case MENUBAR_BUTTON_AGAIN:
			btnOnceMore.setBackgroundResource(R.drawable.btn_play_again_selected);
			btnExit.setBackgroundResource(R.drawable.btn_exit_normal);
			break;
		case MENUBAR_BUTTON_EXIT:
			btnOnceMore.setBackgroundResource(R.drawable.btn_play_again_normal);
			btnExit.setBackgroundResource(R.drawable.btn_exit_selected);
			break;
		default:
			break;
		}
	}
    /**
     * requestWindowFeature has to come before setContentView, or Android throws. The timers are
     * created after findView registers the surface callback, which works because surfaceCreated
     * arrives later, once the window is attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("log", "onCreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findView();
        IntentFilter filter = new IntentFilter();
    	filter.addAction(Intent.ACTION_SCREEN_OFF);
    	filter.addAction(Intent.ACTION_SCREEN_ON);
    	// Registered here and unregistered in onDestroy, so screen events are received for the
    	// activity's whole life.
    	registerReceiver(mScreenReceiver, filter);
        
        
    	ivCover.setVisibility(ImageView.GONE);
    	btnOnceMore.setVisibility(Button.GONE);
    	
    	isBackground = false;
   		
    	timerNaviBar = new Timer();
    	timerPlay = new Timer();
    }

	/**
	 * Cancelling both timers ends their threads and drops pending tasks. Messages already queued
	 * on handler are not removed here.
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(mScreenReceiver);
		timerNaviBar.cancel();
		timerPlay.cancel();
		super.onDestroy();
	}

    /**
     * Screen-off pauses playing content. Screen-on only acts in the preview, where pause() toggles
     * it back to playing; in the main story it just shows the navigation bar and leaves playback
     * paused.
     */
    private final BroadcastReceiver mScreenReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			 //获取当前对应具体action 
			String action = intent.getAction();         
			    
			if(Intent.ACTION_SCREEN_ON.equals(action)) //亮屏
			{
				// Because pause() toggles, turning the screen off and on again pauses and then
				// resumes the preview.
				if (currentState == STATE_PREV_STORY_START) {
					pause();
				} else if (currentState == STATE_MAIN_STORY_START){
					resetTimer();
				}
			} 
			else if(Intent.ACTION_SCREEN_OFF.equals(action)) 
			{
				if (currentState == STATE_PREV_STORY_START) {
					pause();
				} else if (currentState == STATE_MAIN_STORY_START && !isPause){
					pause();
				}
			} 
		}
    };
	/**
	 * Only visual feedback for ENTER happens on key-down; the real action runs in onKeyUp. BACK
	 * opens the exit dialog and returns true, so the system does not finish the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		switch(keyCode) {
		case KeyEvent.KEYCODE_ENTER:
			// Hides the start button when ENTER goes down; the main story itself is started from
			// onKeyUp.
			if(currentState == STATE_PREV_STORY_END) {
				btnStart.setVisibility(Button.GONE);
			} else if (currentState == STATE_MAIN_STORY_START) {
				if (isNaviBarShow) {
					currentNaviBarButton = NAVIBAR_BUTTON_PAUSE_PLAY;
					updateNaviBarButtonHighlightState();
				}
			} else if (currentState == STATE_MAIN_STORY_END) {
				switch (currentMenuBarButton) {
				case MENUBAR_BUTTON_AGAIN:
					btnOnceMore.setBackgroundResource(R.drawable.btn_play_again_highlight);
					break;
				case MENUBAR_BUTTON_EXIT:
					btnExit.setBackgroundResource(R.drawable.btn_exit_highlight);
					break;
				default:
					break;
				}
			}
		
			break;
		case KeyEvent.KEYCODE_BACK:
			btnMenuBarExitPressed();
			return true;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			// Inject a volume key event through the shell input tool
			new Thread(new Runnable() {
			    public void run() {
			        try {
			            Runtime.getRuntime().exec("input keyevent " + KeyEvent.KEYCODE_VOLUME_DOWN);
			        } catch (IOException e) {
			        e.printStackTrace();
			        }
			    }
			}).start();
			return true;
		// Runs the shell command off the main thread, the same way as the down key, and returns
		// true so that the key is consumed.
		case KeyEvent.KEYCODE_DPAD_UP:
			new Thread(new Runnable() {
			    public void run() {
			        try {
			            Runtime.getRuntime().exec("input keyevent " + KeyEvent.KEYCODE_VOLUME_UP);
			        } catch (IOException e) {
			        e.printStackTrace();
			        }
			    }
			}).start();
			return true;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * ENTER dispatches by state: after the preview it posts message 5, during the main story it
	 * toggles playback, and on the end screen it activates the current menu button.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch(keyCode) {
		case KeyEvent.KEYCODE_ENTER:
			Log.e("KEY", "center pressed------");
			if(currentState == STATE_PREV_STORY_END) {
				btnStart.setVisibility(Button.GONE);
				handler.sendEmptyMessage(5);
			} else if (currentState == STATE_MAIN_STORY_START) {
				// updateNaviBarButtonState sets an icon from the old isPause, but
				// btnPausePlayPressed then toggles and overwrites it, so the normal icon for the
				// new state is what stays. resetTimer runs twice, and the second call restarts the
				// same countdown.
				currentNaviBarButton = NAVIBAR_BUTTON_PAUSE_PLAY;
				updateNaviBarButtonState();
				resetTimer();
				btnPausePlayPressed();
				
			} else if (currentState == STATE_MAIN_STORY_END) {
				switch (currentMenuBarButton) {
				case MENUBAR_BUTTON_AGAIN:
					btnMenuBarAgainPressed();
					break;
				case MENUBAR_BUTTON_EXIT:
					btnMenuBarExitPressed();
					break;
				default:
					break;
				}
			}
			return true;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			Log.e("KEY", "left pressed------");
			if(currentState == STATE_MAIN_STORY_END) {
				// Adding 2 keeps the left side non-negative, because Java's % keeps the sign: from
				// 0 it gives (0 - 1 + 2) % 2 = 1, and from 1 it gives 0.
				currentMenuBarButton = (currentMenuBarButton - 1 + 2) % 2;
				updateMenuBarButtonState();
				return true;
			} 

			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			Log.e("KEY", "right pressed------");
			if(currentState == STATE_MAIN_STORY_END) {
				// Wraps the other way: (1 + 1) % 2 = 0.
				currentMenuBarButton = (currentMenuBarButton + 1) % 2;
				updateMenuBarButtonState();
				return true;
			} 
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			break;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	
	/**
	 * Returning true consumes every long press, so the system's default long-press handling never
	 * runs.
	 */
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		return true;
	}
	
	/**
	 * Only STATE_INIT changes state here; in the two preview states it just logs, and the end of
	 * the main story comes from message 4 instead.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		switch (currentState) {
		case STATE_INIT:
			currentState = STATE_PREV_STORY_END;
			break;
		case STATE_PREV_STORY_START:
		case STATE_PREV_STORY_END:
			Log.e("COMPLETION", "Play Completion");
			break;
		}
	}
}
