/*
 * Scrolls the fragment's image grid back to its first item; reloadWithArgs posts it.
 */
package com.norvenia.stickers.picker;

class  ScrollToTopTask implements Runnable{

  final ImageSourceFragment fragment;

  ScrollToTopTask(ImageSourceFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    fragment.list.scrollToPosition(0);
  }
}
