package com.nortatec.ziplorer.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;

import com.nortatec.ziplorer.dialog.InputDialog;

/**
 * 
 * File name input filter.
 * 
 *
 */
public final class FileNameInputFilter implements InputFilter
{
    /*
     * There are 3 types of pattern.
     * 0 : The first character must not be a space, an invalid character or '.'.
     * 1 : The first character must not be a space or an invalid character.
     *     A name beginning with '.' is checked again without the '.' using pattern 0.
     * 2 : Same as 0.
     */
    static final String[] patterns = 
        {
            "[^[\\p{Space}|[ ]|[\\\\:*?\"<>,|/.]]][^\\\\:*?\"<>,|/]{0,}",
            "[^[\\p{Space}|[ ]|[\\\\:*?\"<>,|/]]][^\\\\:*?\"<>,|/]{0,}",
            "[^[\\p{Space}|[ ]|[\\\\:*?\"<>,|/.]]][^\\\\:*?\"<>,|/]{0,}"
        };
    
    private int filterMode = 0;
    InputDialog dialog = null;
    

    /**
     * The done button starts disabled and stays so until the first edit produces a valid name.
     */
    public FileNameInputFilter(final InputDialog dialog, int filterMode)
    {
        // error name..
        this.dialog = dialog;
        this.dialog.doneButton.setEnabled(false);
        this.dialog.nameValid = false;
        this.filterMode = filterMode;
    }
    
    /*
     * The pattern prohibits carrige return, tab, space, etc at the first character,
     * and allows them from the second character on.
     */
    public final CharSequence filter(final CharSequence source,
                               final int start, final int end, final Spanned destination,
                               final int destinationStart, final int destinationEnd)
    {
        // Defensive check: a reversed range is ignored and leaves the button state as it is.
        if (end < start)
        {
            return null;
        }

        // get the original
        String originalText = destination.toString();

        // insert the character
        String insertedText = originalText.substring(0, destinationStart) + 
                                source.subSequence(start, end) + 
                                originalText.substring(destinationEnd);
        
        if (insertedText.matches(FileNameInputFilter.patterns[this.filterMode]) == true)
        {
            // In mode 1, a leading '.' is allowed, but the rest of the name must then pass the
            // stricter pattern 0. So "." alone or ".." is rejected.
            if (filterMode == 1 && insertedText.startsWith("."))
            {
                String aux = insertedText.substring(1, insertedText.length());
                
                if (aux.matches(FileNameInputFilter.patterns[0]) == true)
                {
                    dialog.nameValid = true;
                }
                else
                {
                    dialog.nameValid = false;
                }
            }
            else
            {
                dialog.nameValid = true;
            }
        }
        else
        {
            dialog.nameValid = false;
        }
        
        // enable the done button only if the name is valid and the password field is hidden or filled in.
        if (dialog.nameValid && (dialog.passwordField.getVisibility() != View.VISIBLE || dialog.passwordField.getText().length() > 0))
        {
            this.dialog.doneButton.setEnabled(true);
        }
        else
        {
            this.dialog.doneButton.setEnabled(false);
        }
        
        return null;
    }
    
}
