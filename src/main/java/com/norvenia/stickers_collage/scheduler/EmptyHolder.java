/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.norvenia.stickers_collage.scheduler;

class EmptyHolder {}
