/*
 * Stack of folder paths, each paired with the position of the item focused in that folder. push
 * adds an entry and pop removes the newest. topIndex always equals the number of entries minus
 * one, kept in step by push, pop and clear.
 */
package com.nortatec.ziplorer.util;

import java.util.ArrayList;

public final class PathStack
{
    private ArrayList entries = null;
    
    // pointer to the current entry of the entirity.
    private int topIndex = -1;
    

    public PathStack()
    {
        this.entries = new ArrayList();
        this.topIndex = -1;
    }


    public final int size()
    {
        return (this.topIndex + 1);
    }


    /**
     * Silently ignored when the stack is empty.
     */
    public final void setTopPosition(int position)
    {
        if (!this.entries.isEmpty())
        {
            ((PathStackEntry)this.entries.get(this.topIndex)).position = position;
        }
    }


    public final void push(String folderName)
    {
        this.entries.add(new PathStackEntry(this, folderName));
        ++topIndex;
    }


    public final int getTopIndex()
    {
        return this.topIndex;
    }


    /**
     * Returns 0 instead of failing on an empty stack.
     */
    public final int getTopPosition()
    {
        return (this.entries.isEmpty()) ? 0 : ((PathStackEntry)this.entries.get(this.topIndex)).position;
    }


    /**
     * Unlike getTopPosition, this has no empty check; with topIndex -1 the list lookup throws.
     */
    public final String getTopPath()
    {
        return ((PathStackEntry)this.entries.get(this.topIndex)).path;
    }


    public final PathStackEntry pop()
    {
        if (this.entries.isEmpty())
        {
            // Throws a checked Exception without declaring it; the outer throw only satisfies the
            // compiler, since sneakyThrow never returns.
            throw PathStack.<RuntimeException>sneakyThrow(new Exception("Stack Underflow"));
        }

        // Post-decrement removes the entry at the old top index, then lowers topIndex.
        return (PathStackEntry)this.entries.remove((this.topIndex--));
    }


    public final void clear()
    {
        this.entries.clear();
        this.topIndex = -1;
    }


    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }


}
