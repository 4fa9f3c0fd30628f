/*
 * Pairs a code editor with a WebView preview. HTML text is rendered with the opened file's folder
 * as its base. A PHP file is written back to disk, and the preview loads its matching server URL
 * with query parameters. Opening, saving and settings run in child activities started for result,
 * and onActivityResult updates path and mode, then re-runs the preview or the PHP checks. The
 * fields path, mode, php_url and php_has_safe_copy are shared state read by run(), where mode
 * picks the preview branch; auto-run attaches a watcher so each edit calls run().
 */
package com.mirovex.htmlbrowser;

import adrt.ADRTLogCatReader;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirovex.htmlbrowser.settings.PHPActivity;

import java.io.File;

public class MainActivity extends AppCompatActivity
{

	CodeEditor editor;
	WebView browser;
	Activity context;
	Menu main_menu;
	Button run_button;
	ScrollView scroll_view;
	SharedPreferences prefs;
	SharedPreferences.Editor prefs_editor;
	/**
	 * auto records whether text_watcher is attached to the editor; php_has_safe_copy records
	 * whether the current file already has its path + ".copy" backup.
	 */
	boolean auto=false,php_has_safe_copy=false;
	TextWatcher text_watcher;
	// panelState: 0 = both panels shown, 1 = lay_1 hidden, 2 = lay_0 hidden
	int mode, panelState;
	CustomWebChromeClient web_chrome_client;
	/**
	 * mode starts at 0, which is MODE_HTML, because int fields default to zero;
	 * MODE_PHP_NO_PREVIEW is set when PHP setup is declined, and run() then shows the no-preview
	 * page like CSS, JS and TXT.
	 */
	final int MODE_HTML=0,MODE_CSS=1,MODE_JS=2,MODE_PHP=3,MODE_PHP_NO_PREVIEW=5,MODE_TXT=4;
	/**
	 * Start location for the open and save screens while no file is open; the open screen receives
	 * its parent, the storage root.
	 */
	final String first_path=Environment.getExternalStorageDirectory().getAbsolutePath()+"/index.html";
	/**
	 * url_params is the query string that run() appends after "?" to php_url; _url_params is the
	 * parameters dialog's working copy until Set is pressed.
	 */
	String path,php_url,_url_params="",url_params="name=Suzuki&age=24";
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	ADRTLogCatReader.onContext(this,"com.aide.ui");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        
        editor=(CodeEditor) findViewById(R.id.editor);
        scroll_view=(ScrollView) findViewById(R.id.scroll_view);
        browser=(WebView) findViewById(R.id.browser);
        
        prefs=PreferenceManager.getDefaultSharedPreferences(this);
        prefs_editor=prefs.edit();
		
        // Must follow the findViewById calls above, because applaySettings configures editor and
        // browser.
        if(firstTime())applaySettings();
        
        context=this;
        
        browser.setWebViewClient(new WebViewClient()
			{
				public boolean shouldOverrideUrlLoading(WebView _view, String _url)
				{
					if(_url.startsWith("market://"))
					{
						Intent i=new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(_url));
						startActivity(i);
					}
					return true;
				}
			});
		// Kept in a field so onActivityResult can hand the chooser results back to this client.
		web_chrome_client=new CustomWebChromeClient(this);
		browser.setWebChromeClient(web_chrome_client);
		
		WebSettings settings=browser.getSettings();
		settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setAllowContentAccess(true);
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT)
		{
			// The database path is set only below KitKat.
			settings.setDatabasePath("/data/data/"+getPackageName()+"/databases/");
		}
		
		// Because mode is still MODE_HTML and path is null here, the run() below renders this text
		// with a null base URL.
		editor.loadCode("<!DOCTYPE html>\n<html>\n<head>\n<title></title>\n</head>\n<body>\n<h1>Hello World!\n</body>\n</html>","html");
		if(prefs.getBoolean("syntax_highlight",false))editor.highlightAll();
		
		run();
		
		final RelativeLayout lay0=(RelativeLayout) findViewById(R.id.lay_0),lay1=(RelativeLayout) findViewById(R.id.lay_1);
		final View gape=findViewById(R.id.gape);
		final ImageView dot_0=(ImageView) findViewById(R.id.dot_0),dot_1=(ImageView) findViewById(R.id.dot_1);
		panelState=0;
		// This dot only switches between states 0 and 1, so it does nothing while state 2 is
		// shown. Hiding lay_1 lets scroll_view fill the screen, with a wrapped width in landscape.
		// Showing lay_1 again restores the editor_land_width or editor_height dimension.
		dot_0.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View view)
				{
					if(panelState==0)
					{
						lay1.setVisibility(View.GONE);
						gape.setVisibility(View.GONE);
						if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
						{
							scroll_view.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT));
						}
						else
						{
							scroll_view.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
						}
						panelState=1;
					}
					else if(panelState==1)
					{
						lay1.setVisibility(View.VISIBLE);
						gape.setVisibility(View.VISIBLE);
						if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
						{
							scroll_view.setLayoutParams(new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.editor_land_width),LinearLayout.LayoutParams.MATCH_PARENT));
						}
						else
						{
							scroll_view.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,getResources().getDimensionPixelSize(R.dimen.editor_height)));
						}
						panelState=0;
					}
				}
			});
		// This dot only switches between states 0 and 2 and leaves scroll_view's size unchanged.
		dot_1.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View view){
					if(panelState==0)
					{
						lay0.setVisibility(View.GONE);
						gape.setVisibility(View.GONE);
						panelState=2;
					}
					else if(panelState==2)
					{
						lay0.setVisibility(View.VISIBLE);
						gape.setVisibility(View.VISIBLE);
						panelState=0;
					}
				}
			});
		
		// Created here but not attached; switchAutoRun adds it to the editor, so each keystroke
		// then re-runs the preview.
		text_watcher=new TextWatcher(){
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				run();
			}
			public void afterTextChanged(Editable s){}
		};
		
		checkPermissions();
    }
	
	boolean firstTime()
	{
		// Reads the flag, which defaults to true, and queues false on the shared editor.
		boolean ret=prefs.getBoolean("first_time",true);
		prefs_editor.putBoolean("first_time",false);
		return ret;
	}
	
	void checkPermissions()
	{
		// If access is missing, the rationale dialog comes first when Android asks for one;
		// otherwise the system request is shown directly.
		if (ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED)
		{
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.WRITE_EXTERNAL_STORAGE))permissionNeeded();
			else showPermissionDialog();
		}
		else continueWork();
	}
	
	void permissionNeeded()
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setCancelable(false);
		dialog.setTitle("Permission needed!");
		dialog.setMessage("Allow permission to save and open files");
		dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id){
					showPermissionDialog();
				}
			});
		dialog.create();
		dialog.show();
	}
	
	void showPermissionDialog()
	{
		// Request code 0 is the case that onRequestPermissionsResult handles.
		ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode)
		{
			case 0:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) continueWork();
				// Asks again only while Android still lets the app ask; a permanent refusal ends it.
				else if (ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.WRITE_EXTERNAL_STORAGE))permissionNeeded();
				break;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	void continueWork()
	{
		
	}
	
	void switchAutoRun()
	{
		// Adding only while auto is false keeps the watcher attached at most once.
		if (auto)
		{
			editor.removeTextChangedListener(text_watcher);
			auto=false;
		}
		else
		{
			editor.addTextChangedListener(text_watcher);
			auto=true;
		}
	}
	
	void run()
	{
		// PHP runs only after checkSelectedPHPPath has set php_url. The editor text is written
		// over the file so the server executes the current text, then php_url + "?" + url_params
		// is loaded.
		if(mode==MODE_PHP)
		{
			if(php_url!=null)
			{
				// Only the first PHP run of an opened file copies it, as it was on disk, to path + ".copy";
				// a successful save deletes it and clears the flag, so the next run writes a new one.
				if(!php_has_safe_copy)
				{
					FileManager.copyFile(path,path+".copy");
					php_has_safe_copy=true;
				}
				FileManager.createFile(path,editor.getText().toString());
				browser.loadUrl(php_url+"?"+url_params);
			}
		}
		else if(mode==MODE_HTML)
		{
			if(path==null)browser.loadDataWithBaseURL(null,editor.getText().toString(),"text/html","utf-8",null);
			else browser.loadDataWithBaseURL("file://"+new File(path).getParent()+"/",editor.getText().toString(),"text/html","utf-8",null);
		}
		else
		{
			browser.loadUrl("file:///android_asset/no_preview.html");
		}
	}
	
	void applaySettings()
	{
		try
		{
			Typeface typeface_array[]={Typeface.SANS_SERIF,Typeface.SERIF,Typeface.MONOSPACE};
			// Stored preferences are strings parsed with Integer.valueOf. font_family indexes
			// SANS_SERIF, SERIF or MONOSPACE, and font_style indexes NORMAL, BOLD or ITALIC. A
			// non-number or an index outside 0–2 throws, and the catch below shows the toast.
			editor.setTypeface(typeface_array[Integer.valueOf(prefs.getString("font_family","0"))],new int[]{Typeface.NORMAL,Typeface.BOLD,Typeface.ITALIC}[Integer.valueOf(prefs.getString("font_style","0"))]);
			editor.setSyntaxHighlightEnabled(prefs.getBoolean("syntax_highlight",false));
			editor.setTextSize(Integer.valueOf(prefs.getString("font_size","16")));
			
			// The scale setting defaults to 0; the zoom controls default to off.
			browser.setInitialScale(Integer.valueOf(prefs.getString("browser_scale","0")));
			browser.getSettings().setBuiltInZoomControls(prefs.getBoolean("browser_support_zoom",false));
		}
		catch(Exception e)
		{
			// Settings applied before the failing one stay in effect; the rest are skipped.
			toast("something is wrong, please reset you settings");
		}
	}
	
	void toast(String text){
		Toast.makeText(getApplicationContext(),text,Toast.LENGTH_SHORT).show();
	}
	
	void checkPHPSettings()
	{
		// Both php_folder and php_server must be non-empty. Go Settings comes back as
		// SETTINGS_PHP, which runs this check again, so the dialog repeats until both are set or
		// Not now is chosen.
		if(prefs.getString("php_folder","").equals("") || prefs.getString("php_server","").equals(""))
		{
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setCancelable(false);
			builder.setMessage("You neet to set php folder and php url before work with php files")
				.setPositiveButton("Go Settings", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which)
					{
						Intent settings=new Intent(getApplicationContext(),PHPActivity.class);
						startActivityForResult(settings,RequestCodes.SETTINGS_PHP);
					}
				}).setNegativeButton("Not now", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which)
					{
						mode=MODE_PHP_NO_PREVIEW;
					}
				});
			builder.create().show();
		}
		else checkSelectedPHPPath();
	}
	
	void checkSelectedPHPPath()
	{
		// The server URL comes from swapping the folder prefix for the server value; for example,
		// folder /sdcard/www, server localhost:8080 and path /sdcard/www/t/a.php give
		// localhost:8080/t/a.php. Needs main_menu, which onCreateOptionsMenu sets.
		if(path.startsWith(prefs.getString("php_folder","")))
		{
			php_url=path.replace(prefs.getString("php_folder",""),prefs.getString("php_server",""));
			main_menu.findItem(R.id.url_params).setVisible(true);
		}
		else
		{
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setCancelable(false).setTitle("File out of server")
				.setMessage("Your selected php file is out of your server folder \""+prefs.getString("php_folder","").replace(Environment.getExternalStorageDirectory().getAbsolutePath(),"")+"\" do you want to choose another file or keep edit without preview")
				.setPositiveButton("Choose Another", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which)
					{
						// If the chooser is cancelled while mode is MODE_PHP, the OPEN_FILE branch
						// calls this check again, so the same dialog returns.
						Intent open_file=new Intent(MainActivity.this,OpenFileActivity.class);
						open_file.putExtra("path",prefs.getString("php_folder",""));
						startActivityForResult(open_file,RequestCodes.OPEN_FILE);
					}
				}).setNegativeButton("Keep Edit", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which)
					{
						mode=MODE_PHP_NO_PREVIEW;
						dialog.dismiss();
					}
				}).setNeutralButton("Go Settings", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which)
					{
						Intent settings=new Intent(MainActivity.this.getApplicationContext(),PHPActivity.class);
						// The SETTINGS_PHP_FOLDER result re-runs this path check against the new
						// folder.
						startActivityForResult(settings,RequestCodes.SETTINGS_PHP_FOLDER);
					}
				});
			builder.create().show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Each request code is paired with a startActivityForResult call in this activity.
		switch (requestCode)
		{
			case RequestCodes.OPEN_FILE:
				if (resultCode == Activity.RESULT_OK)
				{
					path = data.getStringExtra("path");
					// A newly opened file has no backup yet, so its first PHP run writes one.
					php_has_safe_copy=false;
					String text=FileManager.readText(path);
					// The language is the text after the last dot, so "a.min.js" gives "js"; a
					// path without a dot passes the whole path.
					editor.loadCode(text,path.substring(path.lastIndexOf(".")+1));
					// Only HTML files re-render at once; JS, CSS and TXT keep the previous preview
					// until Run is pressed, and PHP waits for its settings check.
					if(path.endsWith(".php"))
					{
						mode=MODE_PHP;
						checkPHPSettings();
					}
					else
					{
						main_menu.findItem(R.id.url_params).setVisible(false);
						if(path.endsWith(".htm") || path.endsWith(".html"))
						{
							mode=MODE_HTML;
							run();
						}
						else if(path.endsWith(".js"))mode=MODE_JS;
						else if(path.endsWith(".css"))mode=MODE_CSS;
						// .txt and any other extension are edited as text, so no earlier mode is kept.
						else mode=MODE_TXT;
					}
					if(prefs.getBoolean("syntax_highlight",false))editor.highlightAll();
				}
				else
				{
					// A cancelled open while in PHP mode repeats the folder check for the current
					// path.
					if(mode==MODE_PHP)checkSelectedPHPPath();
				}
				break;
			case RequestCodes.SAVE_FILE:
				// Only the path changes; mode and the preview stay as they were.
				if(resultCode == Activity.RESULT_OK)path = data.getStringExtra("path");
				break;
			case RequestCodes.SETTINGS_PHP:
				applaySettings();
				checkPHPSettings();
				break;
			case RequestCodes.SETTINGS_PHP_FOLDER:
				checkSelectedPHPPath();
				break;
			case RequestCodes.SETTINGS:
				applaySettings();
				break;
			// The chrome client's file chooser results are forwarded unchanged.
			case CustomWebChromeClient.REQUEST_FILE_OLD: case CustomWebChromeClient.REQUEST_FILE:
				web_chrome_client.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main_menu, menu);
		// Stored so the PHP checks and file opening can show or hide the url_params item later.
		main_menu=menu;
		main_menu.findItem(R.id.url_params).setVisible(false);
        return true;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
			case R.id.auto:
				// The icon is set from the state before switching, so turning auto on shows
				// auto_1.
				if(auto)
				{
					item.setIcon(R.drawable.auto_0);
				}
				else
				{
					item.setIcon(R.drawable.auto_1);
				}
				switchAutoRun();
				break;
			case R.id.run:
				run();
				break;
			case R.id._new:
				new AlertDialog.Builder(this)
					.setTitle("Alert")
					.setMessage("Do you want to clear current code?")
					.setPositiveButton("Yes",new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							// Clearing path makes the next save go through the save screen and
							// makes run() use a null base URL.
							path=null;
							mode=MODE_HTML;
							editor.loadCode("<!DOCTYPE html>\n<html>\n<head>\n<title></title>\n</head>\n<body>\n\n</body>\n</html>","html");
							run();
							if(prefs.getBoolean("syntax_highlight",false))editor.highlightAll();
						}
					})
					.setNegativeButton("No",new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							dialog.dismiss();
						}
					})
					.create().show();
				break;
			case R.id.open: {
				// The open screen starts in the current file's folder, or in the storage root when
				// no file is open.
				String spath=path==null?first_path:path;
				Intent open_file=new Intent(this,OpenFileActivity.class);
				open_file.putExtra("path",new File(spath).getParent());
				startActivityForResult(open_file,RequestCodes.OPEN_FILE);
				} break;
			case R.id.save: {
				if(path==null)
				{
					Intent save_file=new Intent(this,SaveFileActivity.class);
					save_file.putExtra("path",first_path);
					save_file.putExtra("text",editor.getText().toString());
					startActivityForResult(save_file,RequestCodes.SAVE_FILE);
				}
				else
				{
					// Saving to a known path writes directly; after a successful write, the PHP
					// backup is deleted and the flag cleared.
					if(FileManager.createFile(path,editor.getText().toString()))
					{
						if(php_has_safe_copy)
						{
							FileManager.deleteFile(path+".copy");
							php_has_safe_copy=false;
						}
						Toast.makeText(getApplicationContext(),"Saved",Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(getApplicationContext(),"Faild",Toast.LENGTH_SHORT).show();
					}
				}
				} break;
			case R.id.save_as: {
				String spath=path==null?first_path:path;
				Intent save_file=new Intent(this,SaveFileActivity.class);
				save_file.putExtra("path",spath);
				save_file.putExtra("text",editor.getText().toString());
				startActivityForResult(save_file,RequestCodes.SAVE_FILE);
				} break;
			case R.id.url_params: {
					final LinearLayout dialog=(LinearLayout) getLayoutInflater().inflate(R.layout.url_params,null,true);
					final EditText params=(EditText) dialog.findViewById(R.id.params_prm);
					final TextView urlView=(TextView) dialog.findViewById(R.id.params_url);
					urlView.setText(php_url+"?"+url_params);
					// Parameters are edited one per line; the watcher joins the lines back with
					// "&", so "a=1" and "b=2" on two lines give a=1&b=2, and the URL line updates
					// as the user types.
					params.setText(url_params.replace("&","\n"));
					_url_params=url_params;
					params.addTextChangedListener(new TextWatcher(){
							public void beforeTextChanged(CharSequence s, int start, int count, int after){}
							public void onTextChanged(CharSequence s, int start, int before, int count)
							{
								_url_params=s.toString().replace("\n","&");
								urlView.setText(php_url+"?"+_url_params);
							}
							public void afterTextChanged(Editable s){}
						});
					new AlertDialog.Builder(this)
						.setView(dialog)
						.setPositiveButton("Set", new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int which)
							{
								// Copies the dialog's value: the parameters it opened with, or as last edited.
								url_params=_url_params;
							}
						}).setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
							}
						}).create().show();
				} break;
			case R.id.about:
				WebView about_browser=new WebView(this);
				// The page comes from the app's assets and is shown inside the dialog.
				about_browser.loadUrl("file:///android_asset/about.html");
				new AlertDialog.Builder(this).setTitle("About").setView(about_browser).setPositiveButton("Close", new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which){
							dialog.dismiss();
						}
					}).create().show();
				break;
			case R.id.settings:
				Intent settings=new Intent(this,SettingsActivity.class);
				// On return, the SETTINGS result re-applies the preferences.
				startActivityForResult(settings,RequestCodes.SETTINGS);
				break;
		}
		return true;
	}
}
