package com.mirovex.htmlbrowser;

import android.content.Context;
import android.widget.EditText;

public class TextEditor extends EditText {

    /**
     * Only constructor; it passes a null Context to EditText.
     */
    public TextEditor() {
        super( (Context) null );
    }


}
