/*
 * Settings screen for a PHP server address and folder, both kept in the default shared preferences
 * under "php_server" and "php_folder". The URL field writes its text on every change. The folder
 * label is reread from preferences when the folder chooser returns. An HTML help text is loaded
 * from the app assets into a text view.
 */
package com.mirovex.htmlbrowser.settings;

import adrt.ADRTLogCatReader;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mirovex.htmlbrowser.ChooseFolderActivity;
import com.mirovex.htmlbrowser.R;

import java.io.InputStream;

public class PHPActivity extends AppCompatActivity {

	final int REQUEST_SELECT_FOLDER = 0;

	SharedPreferences sp;
	SharedPreferences.Editor editor;

	EditText et_url;
	TextView tv_folder;
	TextView php_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_act_php);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar_settings_php));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		sp = PreferenceManager.getDefaultSharedPreferences(this);
		editor = sp.edit();

		et_url 				= (EditText) 	findViewById(R.id.settings_php_url);
		tv_folder 		= (TextView) 	findViewById(R.id.settings_php_folder);
		php_info 			= (TextView) 	findViewById(R.id.settings_php_info);

		// The watcher is attached before the stored value is set, so the setText below also fires
		// it and commits the loaded value back.
		et_url.addTextChangedListener(new UrlTextWatcher());
		et_url.setText(sp.getString("php_server", ""));
		tv_folder.setText(sp.getString("php_folder", "Select PHP folder"));

		setInfo();
	}

	/* change PHP folder click event */
	public void changeFolder(View v){
		Intent intent = new Intent(getApplicationContext(), ChooseFolderActivity.class);
		// The folder chooser starts browsing at the root of external storage.
		intent.putExtra("path", Environment.getExternalStorageDirectory().getAbsolutePath());
		startActivityForResult(intent, REQUEST_SELECT_FOLDER);
	}

	void setInfo(){
		try {
			InputStream is;
			is = this.getAssets().open("php_info.html");
			String rspStr = "";
			int ch;
			// Reads one byte at a time until read returns -1 at the end of the stream.
			while((ch = is.read()) != - 1){
				rspStr += (char)ch;
			}
			is.close();
			// The help text is rendered as HTML. Any exception while reading leaves the view as
			// the layout defines it.
			php_info.setText(Html.fromHtml(rspStr));
		}catch (Exception e){}
	}

	class UrlTextWatcher implements TextWatcher{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Uses commit, which writes synchronously on each keystroke.
			editor.putString("php_server", s.toString()).commit();
		}

		@Override
		public void afterTextChanged(Editable s) {}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode){
			case REQUEST_SELECT_FOLDER:
				// Runs whatever the result code, showing the stored folder or the default label.
				tv_folder.setText(sp.getString("php_folder", "Select PHP folder"));
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// toolbar function control
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch (item.getItemId()){
			// The toolbar Up arrow closes this screen.
			case android.R.id.home:
				this.finish();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}
}
