/*
 * Draws a full background ring and a progress arc on the same square, inset by half the stroke
 * width, then the progress number centred on top. Each setter invalidates the view so it redraws.
 */
package com.belnetro.shangpinhealth.user.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring progress: a grey ring, an arc for progress/max drawn from the top clockwise, and the
 * progress value as a percentage in the middle.
 */
public class DonutProgress extends View {

	/**
	 * setMax ignores values below 1, so max stays positive for the division in onDraw.
	 */
	private int max = 100;
	private int progress = 0;
	private Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();

	public DonutProgress(Context context) {
		this(context, null);
	}

	public DonutProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		ringPaint.setStyle(Paint.Style.STROKE);
		textPaint.setColor(Color.parseColor("#F46B65"));
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setMax(int max) {
		if (max > 0) {
			this.max = max;
			invalidate();
		}
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		float stroke = size / 10;
		ringPaint.setStrokeWidth(stroke);
		// The half-stroke inset keeps the stroke inside the centred square, e.g. size 100 gives
		// stroke 10 and a 90-wide oval.
		oval.set((getWidth() - size) / 2 + stroke / 2, (getHeight() - size) / 2 + stroke / 2,
				(getWidth() + size) / 2 - stroke / 2, (getHeight() + size) / 2 - stroke / 2);
		ringPaint.setColor(Color.parseColor("#E5E5E5"));
		canvas.drawArc(oval, 0, 360, false, ringPaint);
		ringPaint.setColor(Color.parseColor("#F46B65"));
		// -90 starts the arc at the top; progress 25 of 100 sweeps 90 degrees, and progress above
		// max is capped at a full circle.
		canvas.drawArc(oval, -90, 360f * Math.min(progress, max) / max, false, ringPaint);
		textPaint.setTextSize(size / 5);
		// Shifts the baseline by half of ascent plus descent to centre the text vertically.
		float y = getHeight() / 2 - (textPaint.descent() + textPaint.ascent()) / 2;
		canvas.drawText(progress + "%", getWidth() / 2, y, textPaint);
	}
}
