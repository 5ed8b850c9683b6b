/*
 * Crosshair view that marks a horizon angle: setDegree rotates the whole view with a short view
 * animation from the angle currently shown to the new one, and onDraw draws a cross whose opacity
 * depends on the angle. HorizonRotateAnimation copies each frame's transform matrix into
 * matrixValues, which setDegree reads to learn the angle on screen. Nothing is drawn until the
 * first setDegree call.
 */
package com.norvenia.stickers_collage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.RotateAnimation;

import com.norvenia.stickers.utils.AppUtils;
import com.norvenia.stickers.utils.DisplayUtils;

public class HorizonLineView extends View
{
    private RotateAnimation rotateAnimation;

    /**
     * Half the length of each cross arm.
     */
    float crossSize = DisplayUtils.minDisplaySide / 8;
    private Paint linePaint = new Paint();

    /**
     * Written by HorizonRotateAnimation on each frame; all zeros before any animation, so the
     * first read angle is 0.
     */
    float[] matrixValues = new float[9];
    /**
     * Integer.MIN_VALUE marks that no degree has been set yet.
     */
    private int degree = Integer.MIN_VALUE;

    public HorizonLineView(Context context)
    {
        super(context);
        init();
    }

    public HorizonLineView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public HorizonLineView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        linePaint.reset();
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeWidth(AppUtils.dipToPx(2));
        linePaint.setDither(true);
        linePaint.setAntiAlias(true);
    }

    // degree = [-180; 180]
    public void setDegree(int degree)
    {
        if (degree > 180) degree -= 360;
        this.degree = degree;
        // For a rotation by -d, MSKEW_X is sin d and MSCALE_X is cos d, so atan2 returns the
        // degree value currently shown, rounded to whole degrees.
        float degreeCur = Math.round(Math.atan2(matrixValues[android.graphics.Matrix.MSKEW_X], matrixValues[android.graphics.Matrix.MSCALE_X]) * (180 / Math.PI));
        if (Math.abs(degreeCur - degree) > 180)
        {   // corner case 179 -> -174
            degreeCur = degree;
        }
        else if (Math.abs(degreeCur - degree) > 30)
        {   // move the start angle half a degree towards the target
            degreeCur = degreeCur - 0.5f * Math.signum(degreeCur - degree);
        }

        // Angles are negated, so the view turns opposite to the reported degree; fill-after keeps
        // the final rotation after the 150 ms run.
        rotateAnimation = new HorizonRotateAnimation(this, -degreeCur, -degree, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(150);
        this.startAnimation(rotateAnimation);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (degree == Integer.MIN_VALUE || getVisibility() != VISIBLE) return;

        /* degre = -45       alpha = 1
         * degre = -0        alpha = 0
         * degre = 0         alpha = 0
         * degre = 45        alpha = 1
         * degre = 90        alpha = 0
         * degre = 155       alpha = 0.55
         * degre = 180       alpha = 0
         */
        float alphaPrc = 1 - Math.abs(Math.abs(degree % 90) - 45) / 45f;
        linePaint.setAlpha((int) (255 * alphaPrc));

        // The cross is drawn unrotated at the canvas center; the view animation supplies the
        // rotation.
        float centerX = 0.5f * canvas.getWidth();
        float centerY = 0.5f * canvas.getHeight();
        canvas.drawLine(centerX - crossSize, centerY, centerX + crossSize, centerY, linePaint);
        canvas.drawLine(centerX, centerY - crossSize, centerX, centerY + crossSize, linePaint);
    }
}
