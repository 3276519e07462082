/*
 * Opens a centred 1×1 window that shows over the lock screen and turns the screen on. 200 ms after
 * creation it runs the music command named by the intent's byte extra "command" through
 * MusicControlUtils. Values 2 to 6 go to controlMusic, volume add, volume sub, next and last. A
 * missing extra counts as 2, and any other value runs nothing. The handler is passed into each
 * call, and a message whose what is 1 closes the activity one second later.
 */
package com.prileren.android.tsport3.presentation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.WindowManager;

import com.prileren.android.tsport3.utils.MusicControlUtils;

import timber.log.Timber;

public class MusicControlActivity extends Activity {
  @SuppressLint("HandlerLeak")
  Handler handler = new Handler(){
    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if(msg.what == 1){
        handler.postDelayed(() -> finish(), 1000);
      }
    }
  };
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED //锁屏时可见
      | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);//点亮屏幕
    Timber.i("onCreate");
    // A 1 by 1 pixel window keeps the activity practically invisible while the command runs.
    getWindow().setLayout(1,1);
    getWindow().setGravity(Gravity.CENTER);
    handler.postDelayed(() -> {
      byte command = getIntent().getByteExtra("command",(byte)0x02);
      if(command == 2){
        MusicControlUtils.controlMusic(this, handler);
      } else if (command == 3){
        MusicControlUtils.controlMusicVolumeAdd(this, handler);
      } else if (command == 4){
        MusicControlUtils.controlMusicVolumeSub(this, handler);
      } else if (command == 5){
        MusicControlUtils.controlMusicNext(this, handler);
      } else if (command == 6){
        MusicControlUtils.controlMusicLast(this, handler);
      }
    }, 200);
  }

  @Override protected void onResume() {
    Timber.i("onResume");
    super.onResume();
  }

  @Override protected void onNewIntent(Intent intent) {
    Timber.i("onNewIntent");
    super.onNewIntent(intent);
  }
}
