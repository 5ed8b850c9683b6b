/*
 * Cursor over an SVG path string. The caller moves position past command letters with advance and
 * reads coordinates with nextFloat, which leaves position on the next token.
 */
package com.norvenia.stickers.svg;

/**
 * Reads the numbers of an SVG path string: sign, digits, one '.', exponent; separated by spaces
 * or commas, or by a sign or second '.' that starts the next number ("10-5", ".5.5").
 */
class PathTokenizer {
    private final String s;
    int position;

    PathTokenizer(String s, int start) {
        this.s = s;
        this.position = start;
    }

    void skipSeparators() {
        while (position < s.length()) {
            char c = s.charAt(position);
            if (c != ',' && !Character.isWhitespace(c)) {
                break;
            }
            position++;
        }
    }

    void advance() {
        position++;
    }

    /** Throws NumberFormatException where no number stands. */
    float nextFloat() {
        skipSeparators();
        int start = position;
        int n = s.length();
        if (position < n && (s.charAt(position) == '-' || s.charAt(position) == '+')) {
            position++;
        }
        boolean dot = false;
        while (position < n) {
            char c = s.charAt(position);
            if (Character.isDigit(c)) {
                position++;
            } else if (c == '.' && !dot) {
                dot = true;
                position++;
            } else if ((c == 'e' || c == 'E') && position > start) {
                position++;
                if (position < n && (s.charAt(position) == '-' || s.charAt(position) == '+')) {
                    position++;
                }
                while (position < n && Character.isDigit(s.charAt(position))) {
                    position++;
                }
                break;
            } else {
                break;
            }
        }
        // An empty or sign-only token, such as a command letter where a number is expected, makes
        // parseFloat throw.
        float value = Float.parseFloat(s.substring(start, position));
        // Skipping here as well leaves position on the next command letter or number.
        skipSeparators();
        return value;
    }
}
