/*
 * Lets the user browse from the "path" extra with a FileExplorer that shows files, and returns the
 * first tapped file's absolute path to the caller.
 */
package com.mirovex.htmlbrowser;

import adrt.ADRTLogCatReader;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;

import java.io.File;

/**
 * Lists the folder of the "path" extra; a tapped file goes back in the "path" extra with RESULT_OK.
 */
public class OpenFileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        ADRTLogCatReader.onContext(this,"com.aide.ui");
        super.onCreate( bundle );
        setContentView( R.layout.open_file );
        setSupportActionBar( (Toolbar) findViewById( R.id.toolbar_open_file ) );
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        FileExplorer fe=new FileExplorer( this,(ListView) findViewById( R.id.list_view ) );
        // The listener is attached after the listing, which does no harm because taps can only
        // arrive once the activity is running.
        fe.setList( getIntent().getStringExtra( "path" ) );
        fe.setOnFileClickListener( new FileExplorer.OnFileClickListener() {
            public void click(File f) {
                // Folders never reach here, because FileExplorer opens them itself, so the result
                // is always a file path.
                setResult( RESULT_OK,new Intent().putExtra( "path",f.getAbsolutePath() ) );
                finish();
            }
        } );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes with no result set, which the caller sees as cancelled.
        if(item.getItemId()==android.R.id.home)finish();
        return super.onOptionsItemSelected( item );
    }
}
