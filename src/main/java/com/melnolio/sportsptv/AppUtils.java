/*
 * Static helpers that open the settings screen from any Context, trim a string down to its text
 * content, and find the first letter of a string.
 */
package com.melnolio.sportsptv;

import android.content.Context;
import android.content.Intent;

class AppUtils {

    static void openSettings(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivity(intent);
    }

    // Strips leading and trailing characters that are neither letters, digits nor parentheses
    static String trimToContent(String string) {
        int startIndex = 0;
        int endIndex = string.length();

        // Only an opening parenthesis may begin the kept part, and only a closing one may end it,
        // so "--(HD) Sports!!" becomes "(HD) Sports".
        for (int i = startIndex; i < endIndex; i++) {
            char character = string.charAt(i);

            if (Character.isLetterOrDigit(character) || character == '(') {
                startIndex = i;
                break;
            }
        }

        for (int i = endIndex - 1; i >= startIndex; i--) {
            char character = string.charAt(i);

            if (Character.isLetterOrDigit(character) || character == ')') {
                endIndex = i + 1;
                break;
            }
        }

        // With no letter, digit or bracket anywhere, both loops leave the bounds at 0 and the
        // length, so the string comes back unchanged.
        if ((startIndex < endIndex) && ((startIndex > 0) || (endIndex < string.length()))) {
            string = string.substring(startIndex, endIndex);
        }

        return string;
    }

    /**
     * Returns a space when the string holds no letter.
     */
    public static char firstLetter(String string) {
        char firstLetter = ' ';

        char[] array = string.toCharArray();

        for (char character : array) {
            if (Character.isLetter(character)) {
                firstLetter = character;
                break;
            }
        }

        return firstLetter;
    }
}
