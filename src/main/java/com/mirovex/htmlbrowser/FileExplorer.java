/*
 * entries and the adapter's names are rebuilt together by setList in the same order, so a tapped
 * position indexes entries directly. Folders lead back into setList, and files go to the listener,
 * if one is set.
 */
package com.mirovex.htmlbrowser;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists a folder in a ListView: ".." for the parent folder, then the folders, then the files.
 * A tap on a folder lists it; a tap on a file goes to the OnFileClickListener.
 */
public class FileExplorer {

    public interface OnFileClickListener {
        void click(File f);
    }

    final Activity activity;
    final ListView list;
    final ArrayList<File> entries=new ArrayList<File>();
    /**
     * Read only while setList runs, so it must be set before the listing it should affect.
     */
    boolean show_files=true;
    String current_path;
    OnFileClickListener listener;

    public FileExplorer(Activity activity, ListView list) {
        this.activity=activity;
        this.list=list;
        list.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File f=entries.get( position );
                if(f.isDirectory())setList( f.getAbsolutePath() );
                else if(listener!=null)listener.click( f );
            }
        } );
    }

    public void setList(String folder) {
        current_path=folder;
        File dir=new File( folder );
        File[] files=dir.listFiles();
        // listFiles gives null for a missing or unreadable folder; the list then shows just "..",
        // if the folder has a parent.
        if(files==null)files=new File[0];
        // Files sort by path string, which is case-sensitive on Android, so "Zed" comes before
        // "abc".
        Arrays.sort( files );
        entries.clear();
        ArrayList<String> names=new ArrayList<String>();
        // A root folder has no parent, so it gets no ".." row.
        if(dir.getParentFile()!=null)
        {
            entries.add( dir.getParentFile() );
            names.add( ".." );
        }
        for(File f : files)if(f.isDirectory())
        {
            entries.add( f );
            // The trailing slash marks folders in the list, so a lookup by name must include it,
            // as in "site/".
            names.add( f.getName()+"/" );
        }
        for(File f : files)if(show_files && !f.isDirectory())
        {
            entries.add( f );
            names.add( f.getName() );
        }
        list.setAdapter( new ArrayAdapter<String>( activity,android.R.layout.simple_list_item_1,names ) );
    }

    public String getCurrentPath() {
        return current_path;
    }

    public void setOnFileClickListener(OnFileClickListener listener) {
        this.listener=listener;
    }
}
