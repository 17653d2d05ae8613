package com.yy.mobile.richtext;

import android.content.Context;
import android.text.Spannable;

/**
 * A filter that finds air tickets in a message and styles them in its text colour; subclasses
 * give the parsing.
 */
public class AirTicketFilter {
    protected final int mTextColor;

    public AirTicketFilter(int textColor) {
        mTextColor = textColor;
    }

    public void parseSpannable(Context context, Spannable content, int defaultHeight) {
        parseSpannable(context, content, defaultHeight, null);
    }

    public void parseSpannable(Context context, Spannable content, int defaultHeight, Object chatConfig) {
    }
}
