/*
 * Tests MainActivity as it first appears: the starter page in the editor and the preview, the dots
 * that hide one panel, the storage permission request and how it asks again, and which preview
 * links leave the WebView.
 */
package com.mirovex.htmlbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startOpensMainWithTheStarterPageRendered() {
        MainActivity main=App.start();
        assertTrue( shadowOf( App.preview( main ) ).getLastLoadDataWithBaseURL().data.contains( "<h1>Hello World!" ) );
        // The editor and the preview start from the same text.
        assertEquals( main.editor.getText().toString(),shadowOf( App.preview( main ) ).getLastLoadDataWithBaseURL().data );
    }

    @Test
    public void dotsHideAndShowThePanels() {
        MainActivity main=App.start();
        View lay0=main.findViewById( R.id.lay_0 ),lay1=main.findViewById( R.id.lay_1 );
        main.findViewById( R.id.dot_0 ).performClick();
        // Dot 0 hides panel 1, and a second tap brings it back.
        assertEquals( View.GONE,lay1.getVisibility() );
        main.findViewById( R.id.dot_0 ).performClick();
        assertEquals( View.VISIBLE,lay1.getVisibility() );
        main.findViewById( R.id.dot_1 ).performClick();
        // Dot 1 hides panel 0 and leaves panel 1 shown.
        assertEquals( View.GONE,lay0.getVisibility() );
        assertEquals( View.VISIBLE,lay1.getVisibility() );
    }

    @Test
    public void refusedStoragePermissionAsksAgainUntilRefusedForGood() {
        MainActivity main=App.start();
        // Starting the app asks for write access to external storage.
        String[] asked=shadowOf( main ).getLastRequestedPermission().requestedPermissions;
        assertEquals( Manifest.permission.WRITE_EXTERNAL_STORAGE,asked[0] );
        // While the system would still show a rationale, a refusal brings up a dialog that
        // explains and asks again.
        shadowOf( main.getPackageManager() ).setShouldShowRequestPermissionRationale( asked[0],true );
        main.onRequestPermissionsResult( 0,asked,new int[]{PackageManager.PERMISSION_DENIED} );
        AlertDialog asking=App.dialog();
        assertEquals( "Permission needed!",shadowOf( asking ).getTitle() );
        shadowOf( main.getPackageManager() ).setShouldShowRequestPermissionRationale( asked[0],false );
        main.onRequestPermissionsResult( 0,asked,new int[]{PackageManager.PERMISSION_DENIED} );
        // Once the rationale is no longer shown, the refusal is taken as final and no new dialog
        // appears.
        assertSame( asking,App.dialog() );
    }

    @Test
    public void onlyMarketLinksLeaveThePreview() {
        MainActivity main=App.start();
        WebView preview=App.preview( main );
        // Other links are swallowed: the preview stays where it is and nothing is started.
        assertTrue( shadowOf( preview ).getWebViewClient().shouldOverrideUrlLoading( preview,"http://example.com/" ) );
        // A market link is handed to another app with a VIEW intent.
        assertTrue( shadowOf( preview ).getWebViewClient().shouldOverrideUrlLoading( preview,"market://details?id=x" ) );
        Intent market=shadowOf( main ).getNextStartedActivity();
        assertEquals( Intent.ACTION_VIEW,market.getAction() );
        assertEquals( "market://details?id=x",market.getDataString() );
        // The link before it started nothing: next comes the permission request.
        assertNotEquals( Intent.ACTION_VIEW,shadowOf( main ).getNextStartedActivity().getAction() );
    }
}
