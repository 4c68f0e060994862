/*
 * A ListView with no added behavior; each constructor forwards to the matching ListView one, so it
 * works from code or from layout XML, styled or not.
 */
package com.nortatec.ziplorer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list view of every list screen
 */
public class ZiplorerListView extends ListView
{
    public ZiplorerListView(Context context)
    {
        super(context);
    }

    public ZiplorerListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ZiplorerListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
}
