/*
 * Tests opening, saving and Save As through the real file screens, with files made on
 * Robolectric's external storage before each screen starts. It also checks FileManager's byte,
 * path and move helpers.
 */
package com.mirovex.htmlbrowser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {

    final String root=Environment.getExternalStorageDirectory().getAbsolutePath();

    @Test
    public void openLoadsTheTappedFileAndSetsItsMode() {
        // Made before start, so the listing under root already holds them.
        FileManager.createFolder( root+"/site" );
        FileManager.createFile( root+"/site/page.html","<p>page</p>" );
        FileManager.createFile( root+"/site/style.css","p { }" );
        MainActivity main=App.start();
        App.menu( main,R.id.open );
        OpenFileActivity open=App.next( main,OpenFileActivity.class );
        ListView list=(ListView) open.findViewById( R.id.list_view );
        App.tap( list,"site/" );
        // Inside site, the rows are "..", "page.html" and "style.css".
        assertEquals( 3,list.getAdapter().getCount() );
        App.tap( list,"page.html" );
        assertEquals( Activity.RESULT_OK,shadowOf( open ).getResultCode() );
        App.result( main,open );
        assertEquals( "<p>page</p>",main.editor.getText().toString() );
        // The base URL is the file's folder with a trailing slash, so relative links in the page
        // resolve beside it.
        assertEquals( "file://"+root+"/site/",shadowOf( App.preview( main ) ).getLastLoadDataWithBaseURL().baseUrl );

        App.menu( main,R.id.open );
        open=App.next( main,OpenFileActivity.class );
        App.tap( (ListView) open.findViewById( R.id.list_view ),"style.css" );
        App.result( main,open );
        App.menu( main,R.id.run );
        // A CSS file gets the no-preview page instead of being rendered.
        assertEquals( "file:///android_asset/no_preview.html",shadowOf( App.preview( main ) ).getLastLoadedUrl() );
    }

    @Test
    public void saveAsWritesANewFileThatSaveThenKeeps() {
        MainActivity main=App.start();
        main.editor.setText( "<p>first</p>" );
        // Text not yet saved to a file sends Save to the Save As screen.
        App.menu( main,R.id.save );
        SaveFileActivity save=App.next( main,SaveFileActivity.class );
        ((EditText) save.findViewById( R.id.file_name )).setText( "new.html" );
        save.findViewById( R.id.btn_save ).performClick();
        // The Save As screen writes the file itself, before its result reaches main.
        assertEquals( "<p>first</p>",FileManager.readText( root+"/new.html" ) );
        // Once the result is back, main keeps the new path, so the next Save writes straight to
        // it.
        App.result( main,save );
        main.editor.setText( "<p>second</p>" );
        App.menu( main,R.id.save );
        assertEquals( "<p>second</p>",FileManager.readText( root+"/new.html" ) );
    }

    @Test
    public void saveAsAsksBeforeOverwritingAndMakesFolders() {
        FileManager.createFile( root+"/old.html","kept" );
        MainActivity main=App.start();
        App.menu( main,R.id.save_as );
        SaveFileActivity save=App.next( main,SaveFileActivity.class );
        // Tapping an existing file makes it the target, so Save then asks before overwriting.
        App.tap( (ListView) save.findViewById( R.id.list_view ),"old.html" );
        save.findViewById( R.id.btn_save ).performClick();
        // The negative button declines, leaving the old content in place.
        App.answer( DialogInterface.BUTTON_NEGATIVE );
        assertEquals( "kept",FileManager.readText( root+"/old.html" ) );

        // The new-folder dialog's view is the EditText for the folder name.
        shadowOf( save ).clickMenuItem( R.id.new_folder );
        ((EditText) shadowOf( App.dialog() ).getView()).setText( "made" );
        App.answer( DialogInterface.BUTTON_POSITIVE );
        assertTrue( new File( root+"/made" ).isDirectory() );
        App.tap( (ListView) save.findViewById( R.id.list_view ),"made/" );
        // The new folder is listed and can be entered like any other.
        assertEquals( root+"/made",save.fe.getCurrentPath() );
    }

    @Test
    public void fileManagerKeepsBytesAndReportsAFailedMove() throws Exception {
        // These bytes are compared byte for byte, not as text.
        byte[] bytes={(byte) 0xC3,(byte) 0xA9,0,(byte) 0xFF};
        Files.write( Paths.get( root+"/bytes.bin" ),bytes );
        assertArrayEquals( bytes,FileManager.readBytes( root+"/bytes.bin" ) );
        // parentPath gives the folder without a trailing slash.
        assertEquals( root,FileManager.parentPath( root+"/bytes.bin" ) );
        // Moving a missing file reports false.
        assertFalse( FileManager.moveFile( root+"/none.bin",root+"/moved.bin" ) );
    }
}
