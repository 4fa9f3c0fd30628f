/*
 * Routes a PreferenceActivity's layout, menu inflater and action bar through one
 * AppCompatDelegate, so a preference screen can take a support Toolbar. getDelegate builds the
 * delegate on first use, and onCreate must reach it before the platform onCreate runs.
 */
package com.mirovex.htmlbrowser;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.MenuInflater;

/**
 * A PreferenceActivity whose content and action bar come from an AppCompatDelegate, so that it can
 * use a support Toolbar as the other screens do.
 */
public abstract class AppCompatPreferenceActivity extends PreferenceActivity {

    AppCompatDelegate delegate;

    @Override
    protected void onCreate(Bundle bundle) {
        // The view factory has to be installed before super.onCreate, or views inflated during it
        // would not get AppCompat's widget replacements.
        getDelegate().installViewFactory();
        getDelegate().onCreate( bundle );
        super.onCreate( bundle );
    }

    @Override
    public void setContentView(int layout) {
        getDelegate().setContentView( layout );
    }

    @Override
    public MenuInflater getMenuInflater() {
        return getDelegate().getMenuInflater();
    }

    public ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }

    public void setSupportActionBar(Toolbar toolbar) {
        getDelegate().setSupportActionBar( toolbar );
    }

    AppCompatDelegate getDelegate() {
        if(delegate==null)delegate=AppCompatDelegate.create( this,null );
        return delegate;
    }
}
