/*
 * Builds the preference screen from the settings XML and limits the two size fields to numeric
 * input. It sends the PHP entry to PHPActivity. A menu reset writes default values through the
 * default SharedPreferences. The screen then relaunches itself so the fields show the new values.
 */
package com.mirovex.htmlbrowser;

import adrt.ADRTLogCatReader;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;

import com.mirovex.htmlbrowser.settings.PHPActivity;

/**
 * Preference screen; a reset rewrites or clears every stored value and restarts the screen.
 */
@SuppressWarnings("deprecation")
public class SettingsActivity extends AppCompatPreferenceActivity {

    /**
     * Default SharedPreferences, assigned in onCreate and used only by the reset action.
     */
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle bundle) {
        ADRTLogCatReader.onContext(this,"com.aide.ui");
        super.onCreate( bundle );
        setContentView( R.layout.settings );
        Toolbar toolbar=(Toolbar) findViewById( R.id.toolba_settings );
        setSupportActionBar( toolbar );
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        addPreferencesFromResource( R.xml.settings );
        EditTextPreference font_size=(EditTextPreference) findPreference( "font_size" );
        EditTextPreference browser_scale=(EditTextPreference) findPreference( "browser_scale" );
        Preference php_settings=findPreference( "php_settings" );
        sp= PreferenceManager.getDefaultSharedPreferences( this );
        // TYPE_CLASS_NUMBER gives a digit keyboard, so these fields are stored as strings of
        // digits, not as integers.
        font_size.getEditText().setInputType( InputType.TYPE_CLASS_NUMBER );
        browser_scale.getEditText().setInputType( InputType.TYPE_CLASS_NUMBER );
        php_settings.setOnPreferenceClickListener( new PhpSettingsClickListener() );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate( R.menu.settings_menu,menu );
        return super.onCreateOptionsMenu( menu );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.reset_settings:
                SharedPreferences.Editor editor=sp.edit();
                // Defaults are written as strings, for example "16" for font_size, to match how
                // the screen's preferences store their values.
                editor.putString( "font_family","0" );
                editor.putString( "font_style","0" );
                editor.putString( "font_size","16" );
                editor.putString( "browser_scale","0" );
                editor.putBoolean( "browser_support_zoom",false);
                // php_folder is removed so readers find it absent, while php_server is kept but
                // set to an empty string.
                editor.remove( "php_folder" );
                editor.putString( "php_server","" );
                editor.putBoolean( "syntax_highlight",false );
                // commit writes synchronously, so the relaunched screen below already reads the
                // reset values.
                editor.commit();
                startActivity( new Intent( this,SettingsActivity.class ) );
                finish();
                break;
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected( item );
    }


    class PhpSettingsClickListener implements Preference.OnPreferenceClickListener {

        @Override
        public boolean onPreferenceClick(Preference p) {
            // Returning true marks the click as handled.
            startActivity( new Intent( SettingsActivity.this,PHPActivity.class ) );
            return true;
        }
    }
}
