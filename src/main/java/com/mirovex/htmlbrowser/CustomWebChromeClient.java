/*
 * Bridges a page's file input to the system content picker. The WebView calls openFileChooser or
 * onShowFileChooser, which keep the page's callback and start an ACTION_GET_CONTENT intent. The
 * activity later passes the result to onActivityResult, which answers that callback and forgets
 * it. The request code tells which of the two callbacks the result is for.
 */
package com.mirovex.htmlbrowser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Opens a file chooser for a page's &lt;input type=file&gt; and hands the picked file back to the
 * page. The activity forwards the chooser's result (requests 101 and 102) to onActivityResult.
 */
public class CustomWebChromeClient extends WebChromeClient {

    static final int REQUEST_FILE_OLD=101,REQUEST_FILE=102;

    final Activity activity;
    ValueCallback<Uri> upload_message;
    ValueCallback<Uri[]> file_path_callback;

    public CustomWebChromeClient(Activity activity) {
        this.activity=activity;
    }

    // Called by WebViews older than Lollipop, which know no onShowFileChooser.
    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        upload_message=callback;
        activity.startActivityForResult( chooser(),REQUEST_FILE_OLD );
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
        file_path_callback=callback;
        activity.startActivityForResult( chooser(),REQUEST_FILE );
        // Returning true tells the WebView that the callback will be answered, here from
        // onActivityResult.
        return true;
    }

    Intent chooser() {
        // Any openable type of file may be picked.
        return new Intent( Intent.ACTION_GET_CONTENT ).addCategory( Intent.CATEGORY_OPENABLE ).setType( "*/*" );
    }

    /**
     * Gives the kept callback the picked file, or null when the chooser was cancelled, so that the
     * page can ask again.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker and a result without data both give null.
        Uri uri=resultCode==Activity.RESULT_OK && data!=null ? data.getData() : null;
        if(requestCode==REQUEST_FILE_OLD && upload_message!=null)
        {
            upload_message.onReceiveValue( uri );
            // Cleared so that a later result with the same request code cannot reach a callback
            // that was already answered.
            upload_message=null;
        }
        else if(requestCode==REQUEST_FILE && file_path_callback!=null)
        {
            file_path_callback.onReceiveValue( uri==null ? null : new Uri[]{uri} );
            file_path_callback=null;
        }
    }
}
