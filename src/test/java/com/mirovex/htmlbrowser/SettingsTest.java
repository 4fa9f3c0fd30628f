/*
 * Tests the settings screens. Changes made in SettingsActivity reach the editor only when its
 * result comes back to MainActivity, and a bad font style is refused with a toast. Reset restores
 * the defaults and reopens settings, and the PHP screen stores the server address and the folder
 * picked in ChooseFolderActivity.
 */
package com.mirovex.htmlbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.text.style.ForegroundColorSpan;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mirovex.htmlbrowser.settings.PHPActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    final SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences( RuntimeEnvironment.getApplication() );

    @Test
    public void changedSettingsApplyWhenTheScreenReturns() {
        MainActivity main=App.start();
        App.menu( main,R.id.settings );
        SettingsActivity settings=App.next( main,SettingsActivity.class );
        ((EditTextPreference) settings.findPreference( "font_size" )).setText( "24" );
        ((CheckBoxPreference) settings.findPreference( "syntax_highlight" )).setChecked( true );
        // The preference setters store the values at once, but MainActivity applies them only when
        // this result arrives.
        App.result( main,settings );
        assertEquals( 24f,main.editor.getTextSize(),0.01f );
        main.editor.append( "<b>" );
        // Appending is an edit, so the now enabled highlighter colours the text.
        assertTrue( main.editor.getText().getSpans( 0,9,ForegroundColorSpan.class ).length>0 );

        App.menu( main,R.id.settings );
        settings=App.next( main,SettingsActivity.class );
        ((EditTextPreference) settings.findPreference( "font_size" )).setText( "30" );
        // "3" is written straight to the preferences rather than through the list preference.
        prefs.edit().putString( "font_style","3" ).commit();
        App.result( main,settings );
        // The bad style makes main refuse the whole set, so the size stays 24 even though 30 was
        // saved.
        assertEquals( "something is wrong, please reset you settings",ShadowToast.getTextOfLatestToast() );
        assertEquals( 24f,main.editor.getTextSize(),0.01f );

        // Reset writes the defaults, finishes this screen and starts a fresh one.
        shadowOf( settings ).clickMenuItem( R.id.reset_settings );
        assertEquals( "0",prefs.getString( "font_style","" ) );
        assertEquals( "16",prefs.getString( "font_size","" ) );
        assertFalse( prefs.getBoolean( "syntax_highlight",true ) );
        assertTrue( settings.isFinishing() );
        // The fresh screen shows the reset style.
        assertEquals( "0",((ListPreference) App.next( settings,SettingsActivity.class ).findPreference( "font_style" )).getValue() );
    }

    @Test
    public void phpSettingsStoreTheServerAndTheChosenFolder() {
        String root=Environment.getExternalStorageDirectory().getAbsolutePath();
        FileManager.createFolder( root+"/www" );
        FileManager.createFile( root+"/note.txt","" );
        MainActivity main=App.start();
        App.menu( main,R.id.settings );
        SettingsActivity settings=App.next( main,SettingsActivity.class );
        Preference entry=settings.findPreference( "php_settings" );
        // The click listener is called directly, and it starts PHPActivity.
        entry.getOnPreferenceClickListener().onPreferenceClick( entry );
        PHPActivity php=App.next( settings,PHPActivity.class );
        ((EditText) php.findViewById( R.id.settings_php_url )).setText( "http://localhost:8080" );
        // Typing in the URL field saves php_server with no further step.
        assertEquals( "http://localhost:8080",prefs.getString( "php_server","" ) );

        TextView folder=(TextView) php.findViewById( R.id.settings_php_folder );
        folder.performClick();
        ChooseFolderActivity choose=App.next( php,ChooseFolderActivity.class );
        ListView list=(ListView) choose.findViewById( R.id.list_view );
        // ChooseFolderActivity hides files, so note.txt has no row.
        assertEquals( -1,((ArrayAdapter<String>) list.getAdapter()).getPosition( "note.txt" ) );
        App.tap( list,"www/" );
        // choose does not use its View, so null is enough here.
        choose.choose( null );
        assertTrue( choose.isFinishing() );
        assertEquals( root+"/www",prefs.getString( "php_folder","" ) );
        App.result( php,choose );
        // PHPActivity refreshes the folder label when the chooser's result returns.
        assertEquals( root+"/www",folder.getText().toString() );
    }
}
