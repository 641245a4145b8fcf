package com.ralvito.accounta;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import android.content.Context;
import android.util.AttributeSet;

// Filters Auto Complete Text to display everything from the source.

public class CustomACTV extends AppCompatAutoCompleteTextView
{
    /**
     * Constructors only pass their arguments to the superclass.
     */
    public CustomACTV(Context context, AttributeSet attrs, int defStyle){super(context, attrs, defStyle);}
    public CustomACTV(Context context, AttributeSet attrs){super(context, attrs);}
    public CustomACTV(Context context){super(context);}

    /**
     * Filters with an empty string instead of the typed text, so every item in the adapter is
     * shown in the dropdown.
     */
    @Override
    public void performFiltering(CharSequence text, int keyCode)
    {
        /*Pass an empty string so that
         * ALL items are displayed in the dropdown */
        super.performFiltering("" , keyCode);
    }

    @Override
    public void replaceText(CharSequence text)
    {
        super.replaceText(text);
    }
}
