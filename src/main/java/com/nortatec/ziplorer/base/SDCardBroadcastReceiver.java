/*
 * Forwards each received broadcast's action string to the one listener set; with no listener set,
 * the broadcast is dropped. The activity base sets itself as listener before registering the
 * receiver.
 */
package com.nortatec.ziplorer.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SDCardBroadcastReceiver extends BroadcastReceiver
{
    private MediaActionListener listener;

    public final void setListener(MediaActionListener newListener)
    {
        listener = newListener;
    }

    public void onReceive(Context context, Intent intent)
    {
        if(listener != null)
            listener.onMediaAction(intent.getAction());
    }
}
