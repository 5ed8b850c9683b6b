/*
 * Callback that receives points one at a time as x, y pairs.
 */
package com.norvenia.stickers.controls;

interface PointConsumer
{
	void acceptPoint( float x, float y );
}
