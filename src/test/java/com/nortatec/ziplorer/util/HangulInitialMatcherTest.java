/*
 * Checks HangulInitialMatcher: lone initial consonants in a query match the syllables they begin,
 * while full syllables and other characters match only themselves.
 */
package com.nortatec.ziplorer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The file search matches initial consonants against syllables, and other text literally. */
public class HangulInitialMatcherTest {
    @Test
    public void initialsMatchTheSyllablesTheyBegin() {
        assertTrue(HangulInitialMatcher.hasInitialConsonant("사ㅈ"));
        assertEquals(1, HangulInitialMatcher.indexOfInitials("내사진.jpg", "ㅅㅈ"));
        // In this mixed query ㄴ matches 내 by its initial and 사 matches itself, so the match starts
        // at 0; reversing the initials, as below, finds nothing.
        assertEquals(0, HangulInitialMatcher.indexOfInitials("내사진.jpg", "ㄴ사"));
        assertEquals(-1, HangulInitialMatcher.indexOfInitials("내사진.jpg", "ㅅㄴ"));
    }

    @Test
    public void namesWithoutInitialsMatchLiterally() {
        assertFalse(HangulInitialMatcher.hasInitialConsonant("사진 a"));
        assertEquals(3, HangulInitialMatcher.indexOfInitials("my report", "report"));
        assertEquals(-1, HangulInitialMatcher.indexOfInitials("사진", "사진첩"));
    }
}
