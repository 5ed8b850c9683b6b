/*
 * Rotate animation that, after computing each frame, copies the frame's matrix values into the
 * horizon view, so the view can start its next rotation from the angle currently shown.
 */
package com.norvenia.stickers_collage.view;

import android.graphics.Matrix;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;

final class HorizonRotateAnimation extends RotateAnimation
{
    final HorizonLineView horizonView;

    HorizonRotateAnimation(HorizonLineView view,
                                  float fromDegrees, float toDegrees, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue)
    {
        super(fromDegrees, toDegrees, pivotXType, pivotXValue, pivotYType, pivotYValue);
        this.horizonView = view;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t)
    {
        super.applyTransformation(interpolatedTime, t);
        Matrix matrix = t.getMatrix();
        // Runs on each animation frame; values are written in place into the view's shared array.
        matrix.getValues(horizonView.matrixValues);
    }
}
