/*
 * Checks which names the InputDialog's Done button allows in modes 0, 1 and 3. Each name is typed
 * into a real dialog on a Robolectric activity, and the button's enabled state is read back.
 */
package com.nortatec.ziplorer.util;

import static org.junit.Assert.assertEquals;

import com.nortatec.ziplorer.dialog.InputDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** InputDialog modes 0, 1 and 3 use filter kinds 0, 1 and 2; Done is enabled only for a valid name. */
@RunWith(RobolectricTestRunner.class)
public class FileNameInputFilterTest {
    static boolean accepts(int mode, String name) {
        // onPrepare is overridden to do nothing, so the button state comes only from setting the
        // text below.
        InputDialog dialog = new InputDialog(Robolectric.setupActivity(android.app.Activity.class),
                "", "", "ok", "cancel", mode) {
            public void onPrepare() {
            }
        };
        dialog.inputField.setText(name);
        return dialog.doneButton.isEnabled();
    }

    @Test
    public void eachKindAcceptsOnlyItsNames() {
        String[] names = {"a b.txt", ".hidden", " a", "a/b", "a:b", "..x"};
        assertEquals("true false false false false false", verdicts(0, names));
        // Mode 1 differs from modes 0 and 3 only in accepting .hidden; the names with a leading
        // space, a slash, a colon or a leading double dot fail in every mode.
        assertEquals("true true false false false false", verdicts(1, names));
        assertEquals("true false false false false false", verdicts(3, names));
    }

    static String verdicts(int mode, String[] names) {
        StringBuilder sb = new StringBuilder();
        for (String name : names) sb.append(accepts(mode, name)).append(' ');
        return sb.toString().trim();
    }
}
