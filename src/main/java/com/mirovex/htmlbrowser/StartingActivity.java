/*
 * Shows the starting layout and, after a 500 ms delay, opens MainActivity and finishes itself so
 * Back does not return to it.
 */
package com.mirovex.htmlbrowser;

import adrt.ADRTLogCatReader;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

public class StartingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        ADRTLogCatReader.onContext(this,"com.aide.ui");
        super.onCreate( bundle );
        setContentView( R.layout.starting );
        // The no-argument Handler posts to the looper of the calling thread, here the main thread,
        // so the Runnable runs on the UI thread.
        new Handler().postDelayed( new OpenMainRunnable(),500 );
    }

    class OpenMainRunnable implements Runnable {

        @Override
        public void run() {
            startActivity( new Intent( StartingActivity.this,MainActivity.class ) );
            finish();
        }
    }
}
