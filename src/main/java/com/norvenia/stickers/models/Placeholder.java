/*
 * Declares an empty package-private class with no members.
 */
package com.norvenia.stickers.models;

class Placeholder {
}
