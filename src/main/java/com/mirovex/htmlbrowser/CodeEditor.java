/*
 * Colours code in an EditText by running regex rules chosen from the language given to loadCode
 * and laying ForegroundColorSpans over each match. highlightAll rebuilds every span from scratch,
 * and setSyntaxHighlightEnabled hooks it to each edit through one shared TextWatcher.
 */
package com.mirovex.htmlbrowser;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CodeEditor extends EditText {

    // Pattern and colour pairs, applied in order so that later ones (comments) colour over earlier.
    static final String[] HTML={ "</?[a-zA-Z!][\\w:-]*|/?>","#1565C0", "\"[^\"]*\"|'[^']*'","#2E7D32", "<!--[\\s\\S]*?(-->|$)","#9E9E9E" };
    /**
     * A selector is the text before a brace, and a property is a word before a colon that runs on
     * to a semicolon or brace; for "a { color: red; }" that colours "a " and "color".
     */
    static final String[] CSS={ "[^{}]+(?=\\{)","#1565C0", "[\\w-]+(?=\\s*:[^{}]*[;}])","#6A1B9A", "/\\*[\\s\\S]*?(\\*/|$)","#9E9E9E" };
    static final String[] JS={ "\\b(var|let|const|function|return|if|else|for|while|do|switch|case|break|continue|new|this|typeof|null|true|false|class|try|catch|finally|throw)\\b","#1565C0",
            "\"(\\\\.|[^\"\\\\\\n])*\"|'(\\\\.|[^'\\\\\\n])*'","#2E7D32", "//.*|/\\*[\\s\\S]*?(\\*/|$)","#9E9E9E" };

    /**
     * Stays empty until loadCode runs, and an empty language picks no rules, so the text stays
     * uncoloured.
     */
    String language="";

    final TextWatcher highlighter=new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after){}
        public void onTextChanged(CharSequence s, int start, int before, int count){}
        public void afterTextChanged(Editable s) {
            highlightAll();
        }
    };

    /**
     * Not used by layouts; it passes a null Context to EditText.
     */
    public CodeEditor() {
        super( null );
    }

    public CodeEditor(Context context, AttributeSet attrs) {
        super( context,attrs );
    }

    public void loadCode(String code, String language) {
        // Lower-cased so that "CSS" or "HTML" still match, and set before setText so a highlighter
        // fired by that edit already uses the new language.
        this.language=language.toLowerCase();
        setText( code );
    }

    /**
     * While enabled, the text is coloured again after every edit.
     */
    public void setSyntaxHighlightEnabled(boolean enabled) {
        // Removing first keeps the watcher attached at most once, so enabling twice does not
        // colour twice per edit.
        removeTextChangedListener( highlighter );
        if(enabled)addTextChangedListener( highlighter );
    }

    /**
     * Colours the whole text for the language with spans; the characters themselves stay as they are.
     */
    public void highlightAll() {
        Editable text=getText();
        // Old colours go first, so text that no longer matches loses its span.
        for(ForegroundColorSpan span : text.getSpans( 0,text.length(),ForegroundColorSpan.class ))text.removeSpan( span );
        // Only "css", "js", "htm", "html" and "php" have rules; any other language gives an empty
        // array, and the loop below does nothing.
        String[] rules=language.equals( "css" ) ? CSS : language.equals( "js" ) ? JS
                : language.matches( "html?|php" ) ? HTML : new String[0];
        for(int i=0;i<rules.length;i+=2)
        {
            Matcher m=Pattern.compile( rules[i] ).matcher( text );
            while(m.find())
                text.setSpan( new ForegroundColorSpan( Color.parseColor( rules[i+1] ) ),m.start(),m.end(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
        }
    }
}
