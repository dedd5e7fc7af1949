package com.yb.game;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.yb.adsdk.core.InitUtils;

/**
 * The host game's activity that the manifest's GAME_ACTIVITY names: it hands itself to the SDK as
 * a game does.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText("Game");
        setContentView(view);
        InitUtils.needActivityInit(this);
    }
}
