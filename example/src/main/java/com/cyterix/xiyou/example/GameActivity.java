/*
 * Minimal activity that forwards each lifecycle callback, new intents, activity results,
 * permission results and configuration changes to STSDKHelper's static methods. On the way in
 * (create, start, resume and the event callbacks) the activity's own super call runs first, so
 * STSDKHelper sees an activity already in that state. On the way out (pause, stop, destroy)
 * STSDKHelper runs before super, while the activity is still in the earlier state.
 */
package com.cyterix.xiyou.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.lanriren.stsdkhelper.STSDKHelper;

/**
 * Stands in for the Unity player's activity: it hands itself and its lifecycle to STSDKHelper,
 * as the game's activity does.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The only forward that hands STSDKHelper this activity and its saved state; the other
        // forwards pass only the data of their event.
        STSDKHelper.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        STSDKHelper.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        STSDKHelper.onResume();
    }

    @Override
    protected void onPause() {
        STSDKHelper.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        STSDKHelper.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        STSDKHelper.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        STSDKHelper.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of screens started for a result, such as the sign-in screen ExampleHost answers,
        // reach STSDKHelper here.
        STSDKHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // ExampleHost calls this directly after it grants the requested permissions, so
        // STSDKHelper learns the outcome here.
        STSDKHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        STSDKHelper.onConfigurationChanged(newConfig);
    }
}
