/*
 * Lets the user pick a folder and file name and writes the "text" extra from the starting Intent
 * to that path. The "path" extra gives both the folder first listed by FileExplorer and the name
 * first shown in the name field. Clicking a listed web file copies its name into the field. Saving
 * goes straight to FileManager.createFile, or through an overwrite prompt when the path already
 * exists. On success the activity returns RESULT_OK with the saved path and closes. The menu
 * creates subfolders in the folder being shown.
 */
package com.mirovex.htmlbrowser;

import adrt.ADRTLogCatReader;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;

public class SaveFileActivity extends AppCompatActivity {

    /**
     * Set in onCreate and read by every listener below, whose getCurrentPath gives the folder used
     * for saves and new folders.
     */
    FileExplorer fe;

    @Override
    protected void onCreate(Bundle bundle) {
        ADRTLogCatReader.onContext(this,"com.aide.ui");
        super.onCreate( bundle );
        setContentView( R.layout.save_file );
        Toolbar toolbar=(Toolbar) findViewById( R.id.toolbar_save_file );
        setSupportActionBar( toolbar );
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        ListView list=(ListView) findViewById( R.id.list_view );
        EditText file_name=(EditText) findViewById( R.id.file_name );
        // The "path" extra must be present, since passing null to the File constructor throws
        // NullPointerException.
        File file=new File( getIntent().getStringExtra( "path" ) );
        Button save=(Button) findViewById( R.id.btn_save );
        fe=new FileExplorer( this,list );
        // For "/sdcard/site/index.html" this lists "/sdcard/site" and the name field below shows
        // "index.html".
        fe.setList( file.getParent() );
        fe.setOnFileClickListener( new FileClickListener( file_name ) );
        file_name.setText( file.getName() );
        save.setOnClickListener( new SaveClickListener( file_name ) );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate( R.menu.save_file,menu );
        return super.onCreateOptionsMenu( menu );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.new_folder:
                EditText file_name = new EditText( this );
                file_name.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT ) );
                file_name.setHint( "folder name" );
                // The dialog's EditText is handed to CreateFolderListener, which reads the typed
                // name only when Create is pressed.
                new AlertDialog.Builder( this ).setTitle( "New Folder" ).setView( file_name ).setPositiveButton( "Create" ,new CreateFolderListener( file_name ) ).setNegativeButton( "Cancel",new CancelListener() ).create().show();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected( item );
    }

    class FileClickListener implements FileExplorer.OnFileClickListener {

        private final EditText file_name;

        @Override
        public void click(File f) {
            String name=f.getName();
            // Matching is case-sensitive, so a name such as "INDEX.HTML" leaves the field
            // unchanged.
            if(name.endsWith( ".html" ) || name.endsWith( ".htm" ) || name.endsWith( ".js" ) || name.endsWith( ".css" ))
                file_name.setText( f.getName() );
        }

        FileClickListener(EditText file_name) {
            this.file_name=file_name ;
        }
    }

    class SaveClickListener implements View.OnClickListener {

        private final EditText file_name;

        @Override
        public void onClick(View view) {
            //if the file name is exists or not
            String file_path=fe.getCurrentPath()+"/"+ file_name.getText().toString();
            File f=new File( file_path );
            if(f.exists())
            {
                // Not cancelable, so the dialog closes only through Yes or No. Yes re-reads the
                // name field at the moment it is pressed.
                new AlertDialog.Builder( SaveFileActivity.this ).setCancelable( false ).setTitle( "Alert" ).setMessage( "File is already exist do you want to overwrite?" ).setPositiveButton( "Yes" ,new OverwriteYesListener( file_name ) ).setNegativeButton( "No",new OverwriteNoListener() ).create().show();
            }
            else
            {
                file_path=fe.getCurrentPath()+"/"+ file_name.getText().toString();
                // createFile reports success as a boolean. Only on success is the result set and
                // the activity closed, so a failed save keeps the screen open for another try.
                if(FileManager.createFile( file_path,getIntent().getStringExtra( "text" ) ))
                {
                    Toast.makeText( getApplicationContext(),"Saved",Toast.LENGTH_SHORT ).show();
                    // The caller gets the saved location back in the "path" extra.
                    setResult(RESULT_OK,new Intent().putExtra( "path",file_path ));
                    finish();
                }
                else
                    Toast.makeText( getApplicationContext(),"File not saved",Toast.LENGTH_SHORT ).show();
            }
        }

        /**
         * Repeats the plain save path once the user agrees to overwrite, writing the same "text"
         * extra to the same joined path.
         */
        class OverwriteYesListener implements DialogInterface.OnClickListener {

            private final EditText file_name;

            @Override
            public void onClick(DialogInterface dialogInterface,int i) {
                String file_path=fe.getCurrentPath()+"/"+ file_name.getText().toString();
                if(FileManager.createFile( file_path,getIntent().getStringExtra( "text" ) ))
                {
                    Toast.makeText( getApplicationContext(),"Saved",Toast.LENGTH_SHORT ).show();
                    setResult(RESULT_OK,new Intent().putExtra( "path",file_path ));
                    finish();
                }
                else
                    Toast.makeText( getApplicationContext(),"File not saved",Toast.LENGTH_SHORT ).show();

            }

            OverwriteYesListener(EditText file_name) {
                this.file_name=file_name ;
            }
        }

        /**
         * Dismissing leaves the activity open so the user can type another name.
         */
        class OverwriteNoListener implements DialogInterface.OnClickListener {

            @Override
            public void onClick(DialogInterface dialogInterface,int i) {
                dialogInterface.dismiss();
            }
        }

        SaveClickListener(EditText file_name) {
            this.file_name=file_name ;
        }
    }

    class CreateFolderListener implements DialogInterface.OnClickListener {

        private final EditText file_name;

        @Override
        public void onClick(DialogInterface dialogInterface,int i) {
            // The folder is captured before creating, so the list is refreshed on the same folder
            // and the new folder shows up.
            String current_path=fe.getCurrentPath();
            if(FileManager.createFolder( current_path+"/"+ file_name.getText().toString() ))
            {
                Toast.makeText( getApplicationContext(),"Folder Created",Toast.LENGTH_SHORT ).show();
                fe.setList( current_path );
            }else
                Toast.makeText( getApplicationContext(),"Faild",Toast.LENGTH_SHORT ).show();


        }


        CreateFolderListener(EditText file_name) {
            this.file_name=file_name ;
        }
    }

    /**
     * Shared cancel action for the new-folder dialog, which only closes it.
     */
    class CancelListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialogInterface,int i) {
            dialogInterface.dismiss();
        }
    }
}
