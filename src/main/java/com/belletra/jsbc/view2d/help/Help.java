/*
 * Shows the help layout and lets its buttons or the back key either close the screen or open the
 * store. It keeps the shared background music in step with its window focus through the static
 * Init.Voice flag.
 */
package com.belletra.jsbc.view2d.help;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.debug.WLog;
import com.belletra.jsbc.main.BaseActivity;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.store.Store;
import com.xiesi.game.txlx.R;

public class Help extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_activity);
    }

    @Override
    public void back(View view) {
        back();
    }

    /**
     * Setting Init.Voice before finish tells onPause not to pause the music, so going back from
     * help keeps it playing.
     */
    private void back() {
        Init.Voice = true;
        this.finish();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public void next(View view) {
    }

    @Override
    public void store(View view) {
        startActivity(new Intent(getApplicationContext(), Store.class));
    }

    @Override
    protected void onPause() {
        WLog.d("main activity on pause");
        Log.i("msg", "onPause()");
        // Voice is reset to false each time this window gains focus, so leaving through store
        // pauses the music here, while leaving through back does not.
        if (!Init.Voice) {
            AudioPlayer.getSingleton().pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        WLog.d("main activity on resume");
        Log.i("msg", "onResume()");
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            if (!AudioPlayer.getSingleton().isPlaying()) {
                AudioPlayer.getSingleton().start();
            }
            Init.Voice = false;
        }
        super.onWindowFocusChanged(hasFocus);
    }

}
