/*
 * Shows a rest-reminder screen. onCreate binds the layout, attaches a click listener to the yes
 * button and starts a timer thread that holds this activity. In night mode it also swaps the
 * button, checkbox, cup image and background to night resources. Volume keys are consumed on both
 * press and release, so they do not reach the default key handling.
 */
package com.torbedor.iReader.read.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;

public class Activity_RestMinder extends Activity
{
    /**
     * 5000 ms is five seconds.
     */
    public static final int REST_DELAY_MS = 5000;
    public static final int REST_CHECK_INTERVAL = 100;
    boolean dismissed = false;

    /**
     * Built when the activity is constructed but started only in onCreate, after the views it may
     * touch have been bound.
     */
    Thread restThread = new RestTimerThread(this);

    Handler restHandler = new RestCloseHandler(this);

    private ImageView yesButton;
    CheckBox noCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.read_restminder);
        // The lookups must follow setContentView, because before that findViewById returns null.
        noCheckBox = (CheckBox) findViewById(R.id.restminder_no_id);
        yesButton = (ImageView) findViewById(R.id.yes_btn_id);

        yesButton.setOnClickListener( new RestOkClickListener(this));
        // The thread starts once for each onCreate, so a recreated activity starts a new thread.
        restThread.start();

        // Night mode is read from the shared reading config only at creation; a change made while
        // this screen is open is not applied.
        if (ConfigMgr.getInstance().getReadConfig().isNightMode())
        {
            yesButton.setImageResource(R.drawable.remind_night_switch_0);
            noCheckBox.setBackgroundResource(R.drawable.switch_remain_night_selector);
            ((ImageView)findViewById(R.id.rest_cup)).setImageResource(R.drawable.restreminder_cup_night);
            findViewById(R.id.bg_remain).setBackgroundColor(APP.getResources().getColor(R.color.color_read_tip_night));
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Returning true for both volume keys consumes them, so the system volume does not change;
        // every other key, back included, gets the Activity's default handling.
        switch (keyCode)
        {
        case KeyEvent.KEYCODE_VOLUME_UP:
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            return true;
        default:
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
        case KeyEvent.KEYCODE_VOLUME_UP:
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            return true;
        default:
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (!dismissed)
        {
        }
    }

}
