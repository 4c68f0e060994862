package com.nortatec.ziplorer.util;

// Path stack, to track path to the root.
public final class PathStackEntry
{
    /**
     * The stack this entry belongs to.
     */
    final PathStack owner; 
    String path = null;

    // The position of current focused item.
    int position = 0;

    
    public PathStackEntry(final PathStack owner, String path)
    {
        this.owner = owner;

        this.path = null;
        this.position = 0;

        this.path = path;
        this.position = 0;
    }

}
