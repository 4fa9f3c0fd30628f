/*
 * Shows a folder-only FileExplorer starting at the "path" extra. When the choose button is
 * pressed, it saves whichever folder is being listed as the "php_folder" preference and closes.
 */
package com.mirovex.htmlbrowser;

import adrt.ADRTLogCatReader;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

/**
 * Lists the folders under the "path" extra; the listed folder is stored as "php_folder" when chosen.
 */
public class ChooseFolderActivity extends AppCompatActivity {

    FileExplorer fe;

    @Override
    protected void onCreate(Bundle bundle) {
        ADRTLogCatReader.onContext(this,"com.aide.ui");
        super.onCreate( bundle );
        setContentView( R.layout.choose_folder );
        setSupportActionBar( (Toolbar) findViewById( R.id.toolbar_choose_folder ) );
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        fe=new FileExplorer( this,(ListView) findViewById( R.id.list_view ) );
        // This is set before setList, so even the first listing holds only ".." and subfolders,
        // and a tap always goes down into a folder.
        fe.show_files=false;
        fe.setList( getIntent().getStringExtra( "path" ) );
    }

    /* choose button click event */
    public void choose(View v) {
        // The saved path is the folder being listed, not one tapped last. commit writes
        // synchronously, so the screen this returns to already sees the new value.
        PreferenceManager.getDefaultSharedPreferences( this ).edit().putString( "php_folder",fe.getCurrentPath() ).commit();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up leaves without storing anything, so php_folder keeps its old value.
        if(item.getItemId()==android.R.id.home)finish();
        return super.onOptionsItemSelected( item );
    }
}
