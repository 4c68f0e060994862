/*
 * Callback that receives the action string of a media broadcast.
 */
package com.nortatec.ziplorer.base;

public abstract interface MediaActionListener
{
	public abstract void onMediaAction(String action);
}
