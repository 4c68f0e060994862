package com.nortatec.ziplorer.util;

/**
 * Utilities to perform comparison between strings using initial consonants. 
 *
 */
public final class HangulInitialMatcher
{
    // Initial consonant jamo list
    private static final char[] jamoTable = { 
                0x3131, 0x3132, 0x3134, 0x3137, 0x3138, 0x3139, 0x3141, 0x3142,
                0x3143, 0x3145, 0x3146, 0x3147, 0x3148, 0x3149, 0x314a, 0x314b,
                0x314c, 0x314d, 0x314e
            };
    
    
    /**
     * Returns the starting position of the first occurrence of pattern in the input string. 
     * If the pattern does not occur in the input string, -1 is returned
     * 
     * @param input
     *      Sequence of characters to be matched
     *      eg. "안녕하세요", "dkvo"
     * @param pattern
     *      Sequence of characters to be searched in input string
     *      eg. "ㅇㄴㅎㅅㅇ"
     *
     * @return
     *      The index of the input string, if the pattern is valid.
     */
    public static int indexOfInitials(String input, String pattern)
    {
        // Check length
        final int maxSize = input.length() - pattern.length();
        int patternLen = pattern.length();
        
        if (maxSize < 0)
        {
            return -1;
        }

        // Iterates every single character to match
        for (int left = 0; left <= maxSize; left++)
        {
            int count = 0;
            while (count < patternLen)
            {
                // Normalize input character
                final char inputChar = input.charAt(left + count);
                // Precomposed Hangul syllables occupy U+AC00 to U+D7A3.
                boolean result = ((inputChar >= 0xAC00) && (inputChar <= 0xD7A3));

                // If input character is Hangul syllables AND the pattern is initial consonant only
                if (result && isInitialConsonant(pattern.charAt(count)))
                {
                    // Calculate the Jamo index from UTF-16 Unicode Hangul syllables
                    int index = (input.charAt(left + count) - 0xAC00) / 588;
                    
                    // Compare it with given pattern
                    if (jamoTable[index] == pattern.charAt(count))
                    {
                        count++;
                        continue;
                    }
                }
                
                // If a jamo does not match its syllable, the characters are still compared
                // directly, so a literal jamo in the input can match too.
                if (input.charAt(left + count) != pattern.charAt(count))
                {
                    break;
                }

                count++;
            }
            
            // Return the index of input, if pattern is valid
            if (count == patternLen)
            {
                return left;
            }
        }

        // Pattern is not found
        return -1;
    }
    
    
    /**
     * Check a characger is consonant jamo
     * 
     * @param c
     *      Character to check. eg. ㄱ, ㅌ etc.
     *      
     * @return
     *      true if it's a consonant jamo
     */
    private static boolean isInitialConsonant(char c)
    {
        for (char x : jamoTable) { 
            if (x == c) { 
                return true; 
            }
        }
        
        return false; 
    } 

    
    /**
     * 
     * @param str (Sequence of characters to check)
     * @return Returns true if the string contains an initial consonant
     */
    public static boolean hasInitialConsonant(String str)
    {
        // An empty string returns false.
        int length = str.length();
        
        if (length > 0)
        {
            for (int i = 0; i < length; i++)
            {
                if (isInitialConsonant(str.charAt(i)))
                {
                    // Contains initial consonant
                    return true;
                }
            }
            
            // Not initial consonant
            return false;
        }
        
        // Length is zero, do nothing
        return false;
    }
}
