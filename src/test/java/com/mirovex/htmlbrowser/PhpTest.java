/*
 * Tests running PHP files through the server set in preferences. Run writes the editor text into
 * the file, keeps the original beside it as ".copy" until Save, and loads the file's URL under
 * php_server. Files outside php_folder, non-PHP files and missing settings fall back to no server
 * preview.
 */
package com.mirovex.htmlbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PhpTest {

    final String root=Environment.getExternalStorageDirectory().getAbsolutePath();
    final SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences( RuntimeEnvironment.getApplication() );

    @Before
    public void server() {
        FileManager.createFolder( root+"/www" );
        FileManager.createFile( root+"/www/index.php","<?php echo 1; ?>" );
        FileManager.createFile( root+"/out.php","<?php echo 2; ?>" );
        // Written before each test, so every test starts with a server folder and a server
        // address.
        prefs.edit().putString( "php_folder",root+"/www" ).putString( "php_server","http://localhost:8080" ).commit();
    }

    /** Opens the file as MainActivity's Open hands it back from the file chooser. */
    static MainActivity open(String path) {
        return open( App.start(),path );
    }

    static MainActivity open(MainActivity main, String path) {
        App.menu( main,R.id.open );
        // Answers the Open request directly with a "path" result, so no file screen is built.
        shadowOf( main ).receiveResult( shadowOf( main ).getNextStartedActivity(),Activity.RESULT_OK,new Intent().putExtra( "path",path ) );
        App.idle();
        return main;
    }

    static String loaded(MainActivity main) {
        return shadowOf( App.preview( main ) ).getLastLoadedUrl();
    }

    @Test
    public void runWritesTheFileAndLoadsItFromTheServer() {
        MainActivity main=open( root+"/www/index.php" );
        main.editor.setText( "<?php echo 3; ?>" );
        App.menu( main,R.id.run );
        // Run writes the editor text over the file itself.
        assertEquals( "<?php echo 3; ?>",FileManager.readText( root+"/www/index.php" ) );
        // The text the file had when it was opened is kept beside it, with ".copy" appended to the
        // name.
        assertEquals( "<?php echo 1; ?>",FileManager.readText( root+"/www/index.php.copy" ) );
        // The URL is php_server plus the path relative to php_folder, here "/index.php", followed
        // by the default parameters, since none were set.
        assertEquals( "http://localhost:8080/index.php?name=Suzuki&age=24",loaded( main ) );
        App.menu( main,R.id.save );
        // Save removes the .copy file.
        assertFalse( new File( root+"/www/index.php.copy" ).exists() );
    }

    @Test
    public void eachOpenedOrNewCodeLeavesTheLastPhpFileAlone() {
        FileManager.createFile( root+"/www/two.php","<?php echo 4; ?>" );
        FileManager.createFile( root+"/www/page.xml","<a/>" );
        MainActivity main=open( root+"/www/index.php" );
        App.menu( main,R.id.run );
        open( main,root+"/www/two.php" );
        main.editor.setText( "<?php echo 5; ?>" );
        App.menu( main,R.id.run );
        // After two.php is opened, Run copies that file's own original, not index.php's.
        assertEquals( "<?php echo 4; ?>",FileManager.readText( root+"/www/two.php.copy" ) );

        open( main,root+"/www/page.xml" );
        main.editor.setText( "<b/>" );
        App.menu( main,R.id.run );
        // An XML file is neither written by Run nor served.
        assertEquals( "<a/>",FileManager.readText( root+"/www/page.xml" ) );
        assertEquals( "file:///android_asset/no_preview.html",loaded( main ) );

        open( main,root+"/www/index.php" );
        App.menu( main,R.id._new );
        App.answer( DialogInterface.BUTTON_POSITIVE );
        // After New, the preview shows the editor text as data again instead of a server URL.
        assertEquals( main.editor.getText().toString(),shadowOf( App.preview( main ) ).getLastLoadDataWithBaseURL().data );
    }

    @Test
    public void urlParametersAreJoinedForTheNextRun() {
        MainActivity main=open( root+"/www/index.php" );
        App.menu( main,R.id.url_params );
        // Accepting the dialog unchanged keeps the default parameters.
        App.answer( DialogInterface.BUTTON_POSITIVE );
        App.menu( main,R.id.run );
        assertEquals( "http://localhost:8080/index.php?name=Suzuki&age=24",loaded( main ) );
        // Each line of the parameter box becomes one parameter, and Run joins them with "&".
        App.menu( main,R.id.url_params );
        ((EditText) App.dialog().findViewById( R.id.params_prm )).setText( "a=1\nb=2" );
        App.answer( DialogInterface.BUTTON_POSITIVE );
        App.menu( main,R.id.run );
        assertEquals( "http://localhost:8080/index.php?a=1&b=2",loaded( main ) );
    }

    @Test
    public void missingSettingsOrOutsideFileGiveNoServerPreview() {
        // An empty server address counts as a missing setting.
        prefs.edit().putString( "php_server","" ).commit();
        MainActivity main=open( root+"/www/index.php" );
        // Opening the file then shows a dialog, which is declined here.
        App.answer( DialogInterface.BUTTON_NEGATIVE );
        App.menu( main,R.id.run );
        assertEquals( "file:///android_asset/no_preview.html",loaded( main ) );

        prefs.edit().putString( "php_server","http://localhost:8080" ).commit();
        open( root+"/out.php" );
        // out.php lies outside php_folder, so opening it shows a warning instead.
        assertEquals( "File out of server",shadowOf( App.dialog() ).getTitle() );
    }

    @Test
    public void aboutShowsTheAboutPage() {
        MainActivity main=App.start();
        App.menu( main,R.id.about );
        // The About dialog's view is a WebView showing the bundled about page.
        WebView page=(WebView) shadowOf( App.dialog() ).getView();
        assertEquals( "file:///android_asset/about.html",shadowOf( page ).getLastLoadedUrl() );
        assertTrue( App.dialog().isShowing() );
    }
}
