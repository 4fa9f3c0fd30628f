/*
 * Test helpers that drive screens under Robolectric. start runs the splash and brings up
 * MainActivity, and next and result pass intents and results between screens by hand. menu, answer
 * and tap act on the UI and then run the main looper, so posted work finishes before a test checks
 * anything.
 */
package com.mirovex.htmlbrowser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Works the app as a user does: from its launcher, through its menus, dialogs and lists. */
class App {

    static MainActivity start() {
        StartingActivity splash=Robolectric.buildActivity( StartingActivity.class ).setup().get();
        // Moves the paused main looper on by 500 ms, so work the splash posted for up to that time
        // runs, such as starting MainActivity.
        ShadowLooper.idleMainLooper( 500,TimeUnit.MILLISECONDS );
        return next( splash,MainActivity.class );
    }

    /** The screen that the activity started last, brought up with the intent it was given. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Peeking leaves the intent in the queue, so result can still take it afterwards.
        Intent intent=shadowOf( from ).peekNextStartedActivity();
        assertEquals( type.getName(),intent.getComponent().getClassName() );
        return Robolectric.buildActivity( type,intent ).setup().get();
    }

    static void menu(MainActivity main, int id) {
        // Calls the handler with the toolbar's own menu item rather than tapping it.
        main.onOptionsItemSelected( ((Toolbar) main.findViewById( R.id.toolbar )).getMenu().findItem( id ) );
        idle();
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void answer(int button) {
        dialog().getButton( button ).performClick();
        idle();
    }

    /** Hands the result of the screen that from started last back to from. */
    static void result(Activity from, Activity screen) {
        // getNextStartedActivity removes the started intent from the queue; the code and intent
        // are whatever the screen set before finishing.
        shadowOf( from ).receiveResult( shadowOf( from ).getNextStartedActivity(),shadowOf( screen ).getResultCode(),shadowOf( screen ).getResultIntent() );
        idle();
    }

    static void tap(ListView list, String name) {
        // The position comes from the shown name, so folders need their trailing slash.
        list.performItemClick( null,((ArrayAdapter<String>) list.getAdapter()).getPosition( name ),0 );
        idle();
    }

    static WebView preview(MainActivity main) {
        return (WebView) main.findViewById( R.id.browser );
    }

    static void idle() {
        shadowOf( Looper.getMainLooper() ).idle();
    }
}
