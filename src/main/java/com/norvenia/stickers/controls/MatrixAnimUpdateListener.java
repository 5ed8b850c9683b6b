/*
 * Animates the view's user zoom and pan. On each frame it interpolates the translate and scale
 * entries between two matrix value arrays, then rebuilds the view's derived matrices and notifies
 * the view.
 */
package com.norvenia.stickers.controls;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.support.v4.view.ViewCompat;

class MatrixAnimUpdateListener implements ValueAnimator.AnimatorUpdateListener
{
	final StickersImageView view;
	final float[] outValues;
	final float[] fromValues;
	final float[] toValues;

	MatrixAnimUpdateListener( StickersImageView view, float[] outValues, float[] fromValues, float[] toValues )
	{
		this.view = view;
		this.outValues = outValues;
		this.fromValues = fromValues;
		this.toValues = toValues;
	}


	@Override
	public void onAnimationUpdate( ValueAnimator animation )
	{
		final float fract = ( float ) animation.getAnimatedValue();
		// Plain linear mix; for example scale 1 to 3 at fraction 0.5 gives 2. Other entries of
		// outValues keep whatever the caller stored.
		outValues[ Matrix.MTRANS_X ] = fromValues[ Matrix.MTRANS_X ] + ( toValues[ Matrix.MTRANS_X ] - fromValues[ Matrix.MTRANS_X ] ) * fract;
		outValues[ Matrix.MTRANS_Y ] = fromValues[ Matrix.MTRANS_Y ] + ( toValues[ Matrix.MTRANS_Y ] - fromValues[ Matrix.MTRANS_Y ] ) * fract;
		outValues[ Matrix.MSCALE_X ] = fromValues[ Matrix.MSCALE_X ] + ( toValues[ Matrix.MSCALE_X ] - fromValues[ Matrix.MSCALE_X ] ) * fract;
		outValues[ Matrix.MSCALE_Y ] = fromValues[ Matrix.MSCALE_Y ] + ( toValues[ Matrix.MSCALE_Y ] - fromValues[ Matrix.MSCALE_Y ] ) * fract;

		view.userMatrix.setValues( outValues );

		// viewMatrix, its inverse and visibleRect are all refreshed before the view is notified.
		view.viewMatrix.setConcat( view.baseTransform, view.userMatrix );
		view.viewMatrix.invert( view.inverseViewMatrix );
		view.viewMatrix.mapRect( view.visibleRect, StickersImageView.UNIT_RECT );

		view.onViewMatrixChanged();
		ViewCompat.postInvalidateOnAnimation( view );
		view.notifyZoom();
	}
}
