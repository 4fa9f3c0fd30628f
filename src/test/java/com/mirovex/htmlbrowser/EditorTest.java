/*
 * Tests the editor screen: running and auto-rendering the text into the preview, the New template,
 * syntax colouring, and the preview's file input. Rendering is read back from the WebView's last
 * loadDataWithBaseURL call, and file picks are made by feeding results to MainActivity.
 */
package com.mirovex.htmlbrowser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.text.style.ForegroundColorSpan;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    static String rendered(MainActivity main) {
        // Only loadDataWithBaseURL counts here, so a preview loaded by URL does not change this
        // value.
        return shadowOf( App.preview( main ) ).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void runAndAutoRenderTheEditedText() {
        MainActivity main=App.start();
        main.editor.setText( "<p>one</p>" );
        App.menu( main,R.id.run );
        assertEquals( "<p>one</p>",rendered( main ) );
        App.menu( main,R.id.auto );
        int icon=shadowOf( ((Toolbar) main.findViewById( R.id.toolbar )).getMenu().findItem( R.id.auto ).getIcon() ).getCreatedFromResId();
        // The icon resource shows that auto mode is on.
        assertEquals( R.drawable.auto_1,icon );
        main.editor.setText( "<p>two</p>" );
        // With auto on, a plain text change renders without Run.
        assertEquals( "<p>two</p>",rendered( main ) );
        App.menu( main,R.id.auto );
        main.editor.setText( "<p>three</p>" );
        // The second toggle turns auto off, so the preview still shows the last rendered text.
        assertEquals( "<p>two</p>",rendered( main ) );
    }

    @Test
    public void newClearsToTheBlankTemplate() {
        MainActivity main=App.start();
        main.editor.setText( "<p>old</p>" );
        App.menu( main,R.id._new );
        // New shows a dialog, and the positive button accepts clearing the text.
        App.answer( DialogInterface.BUTTON_POSITIVE );
        String blank="<!DOCTYPE html>\n<html>\n<head>\n<title></title>\n</head>\n<body>\n\n</body>\n</html>";
        assertEquals( blank,main.editor.getText().toString() );
        assertEquals( blank,rendered( main ) );
    }

    @Test
    public void syntaxHighlightColoursWithoutChangingTheText() {
        // Stored before start so that MainActivity finds it as it starts.
        PreferenceManager.getDefaultSharedPreferences( RuntimeEnvironment.getApplication() ).edit().putBoolean( "syntax_highlight",true ).commit();
        MainActivity main=App.start();
        // The starter page is coloured from the start, so its first nine characters carry spans.
        assertTrue( main.editor.getText().getSpans( 0,9,ForegroundColorSpan.class ).length>0 );
        assertEquals( rendered( main ),main.editor.getText().toString() );
        main.editor.loadCode( "a { color: red; }","css" );
        main.editor.append( " /* note */" );
        ForegroundColorSpan[] comment=main.editor.getText().getSpans( 20,21,ForegroundColorSpan.class );
        assertEquals( 0xFF9E9E9E,comment[comment.length-1].getForegroundColor() );
        main.editor.loadCode( "just text","txt" );
        // "txt" has no rules, so highlightAll only clears the spans.
        main.editor.highlightAll();
        assertEquals( 0,main.editor.getText().getSpans( 0,9,ForegroundColorSpan.class ).length );
    }

    @Test
    public void fileInputInThePreviewGetsThePickedFile() {
        MainActivity main=App.start();
        WebView preview=App.preview( main );
        final Uri[][] picked=new Uri[1][];
        ValueCallback<Uri[]> page=new ValueCallback<Uri[]>() {
            public void onReceiveValue(Uri[] value) {
                picked[0]=value;
            }
        };
        Uri file=Uri.parse( "content://files/photo.png" );
        // Null params are accepted, and true means the client took the request.
        assertTrue( shadowOf( preview ).getWebChromeClient().onShowFileChooser( preview,page,null ) );
        ShadowActivity.IntentForResult chooser=shadowOf( main ).peekNextStartedActivityForResult();
        assertEquals( Intent.ACTION_GET_CONTENT,chooser.intent.getAction() );
        // 102 is the request code for callbacks that take an array.
        assertEquals( 102,chooser.requestCode );
        // MainActivity forwards this result to the chrome client, which answers page.
        shadowOf( main ).receiveResult( chooser.intent,Activity.RESULT_OK,new Intent().setData( file ) );
        assertArrayEquals( new Uri[]{file},picked[0] );
        shadowOf( preview ).getWebChromeClient().onShowFileChooser( preview,page,null );
        // A cancel answers with null rather than leaving the page waiting.
        shadowOf( main ).receiveResult( chooser.intent,Activity.RESULT_CANCELED,null );
        assertNull( picked[0] );
    }
}
