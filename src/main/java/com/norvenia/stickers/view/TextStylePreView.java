/*
 * A text view that previews a TextStyle by drawing its own text through the style instead of the
 * normal TextView drawing. The text outline is measured, centred in the view and nudged up if its
 * descent would go past the bottom edge. The style then paints it into those bounds. The path,
 * bounds and font metrics are reused across draws to avoid allocating in onDraw.
 */
package com.norvenia.stickers.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.norvenia.stickers.models.TextStyle;

public class TextStylePreView extends AppCompatTextView {

    /**
     * Starts with TextStyle.getCurrent(); setTextStyle replaces it.
     */
    private TextStyle textStyle = TextStyle.getCurrent();

    final Paint.FontMetrics fontMetrics = new Paint.FontMetrics();

    private Path textPath = new Path();
    private RectF textBounds = new RectF();

    public TextStylePreView(Context context) {
        super(context);
    }

    public TextStylePreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextStylePreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TextStyle getTextStyle() {
        return textStyle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final Paint paint = getPaint();
        final String text = getText().toString();

        textPath.reset();
        // The outline is built with its baseline at y 0, so the bounds are relative to that origin
        // before they are moved.
        paint.getTextPath(text, 0, text.length(), 0, 0, textPath);
        textPath.computeBounds(textBounds, true);
        textBounds.offsetTo(getWidth() / 2 - textBounds.width() / 2, getHeight() / 2 - textBounds.height() / 2);

        paint.getFontMetrics(fontMetrics);
        // The shift only ever moves upward: with height 100, bounds bottom 95 and descent 10 the
        // offset is −5; when the text fits, min(0, …) keeps it at 0.
        textBounds.offset(0, Math.min(0, getHeight() - textBounds.bottom - fontMetrics.descent));

        textStyle.draw(getContext(), canvas, text, textBounds, paint);
    }

    public void setTextStyle(TextStyle textStyle) {
        this.textStyle = textStyle;
        // Lets the style apply its settings to this view as well.
        this.textStyle.applyToView(this);
    }
}
