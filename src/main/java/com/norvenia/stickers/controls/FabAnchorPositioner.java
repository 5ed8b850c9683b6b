/*
 * Moves a floating action button so it sits clear of a rectangle reported through onBoundsChanged.
 * If the button has no size yet, the update is posted again to run later. Otherwise its bottom or
 * right margin is derived from the rectangle and the button's centre, the margins are applied, and
 * a CoordinatorLayout behavior is told to re-evaluate.
 */
package com.norvenia.stickers.controls;

import android.graphics.RectF;
import android.os.Build;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.view.ViewGroup;

import com.norvenia.stickers.AppResourceIds;
import com.norvenia.stickers.utils.AppUtils;

final class FabAnchorPositioner implements BoundsListener
{
	final FloatingActionButton fab;
	final int margin;

	FabAnchorPositioner( FloatingActionButton fab, int margin )
	{
		this.fab = fab;
		this.margin = margin;
	}

	@Override
	public void onBoundsChanged( View target, RectF rectF )
	{
		final int w = fab.getWidth();
		final int h = fab.getHeight();
		// The centre math below needs a measured width and height.
		if( w == 0 || h == 0 )
		{
			fab.post( new DeferredRectUpdate( this, target, rectF ) );
		}
		else
		{
			final int targetMarginBottom = target == null ? 0 : ( ( ViewGroup.MarginLayoutParams ) target.getLayoutParams() ).bottomMargin;
			final ViewGroup.MarginLayoutParams params = ( ViewGroup.MarginLayoutParams ) fab.getLayoutParams();

			final int fabMargin = AppUtils.dipToPx( 10 );

			final int centerY, centerX;

			if( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && params instanceof CoordinatorLayout.LayoutParams )
			{
				// Here the centre is half the normal design FAB size rather than a value derived
				// from measured size and padding.
				centerY = centerX = fab.getResources().getDimensionPixelSize( AppResourceIds.design_fab_size_normal ) / 2;
			}
			else
			{
				centerY = fab.getPaddingBottom() + ( h - fab.getPaddingBottom() - fab.getPaddingTop() ) / 2;
				centerX = fab.getPaddingRight() + ( w - fab.getPaddingRight() - fab.getPaddingLeft() ) / 2;
			}

			// For example, with rect right 300, bottom 800, centerY 28 and margin 16, the bottom
			// branch runs: bottomMargin = target margin + 772, and the right margin is 10 dp.
			if( rectF.right < rectF.bottom )
			{
				params.bottomMargin = targetMarginBottom + Math.max( margin, ( int ) rectF.bottom - centerY );
				params.rightMargin = fabMargin;
			}
			else
			{
				params.bottomMargin = targetMarginBottom + margin;
				params.rightMargin = Math.max( fabMargin, ( int ) rectF.right - centerX );
			}

			fab.setLayoutParams( params );
			if( params instanceof CoordinatorLayout.LayoutParams )
			{
				final CoordinatorLayout.LayoutParams lp = ( CoordinatorLayout.LayoutParams ) params;
				// onDependentViewChanged is called with the FAB as both the child and the
				// dependency.
				if( lp.getBehavior() != null && fab.getParent() instanceof CoordinatorLayout )
				{
					lp.getBehavior().onDependentViewChanged( ( CoordinatorLayout ) fab.getParent(), fab, fab );
				}
			}
		}
	}
}
