/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.norvenia.stickers.models;

class EmptyStub {}
