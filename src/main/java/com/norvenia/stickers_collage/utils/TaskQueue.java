/*
 * A public interface that extends the raw Queue type and declares no members of its own.
 */
package com.norvenia.stickers_collage.utils;

import java.util.Queue;

public interface TaskQueue extends Queue {

}
