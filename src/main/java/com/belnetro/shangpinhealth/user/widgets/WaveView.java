/*
 * Each setter stores its value and calls invalidate, so an animator driving a ratio makes onDraw
 * rebuild both wave paths every frame. onDraw clips the canvas, draws the behind wave and then the
 * front wave inside the clip, restores the canvas, and only then strokes the border so the clip
 * does not cut it. drawWave samples one sine period across the width at one point per pixel column
 * and fills everything below the curve.
 */
package com.belnetro.shangpinhealth.user.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Water-wave button: a behind wave and a front wave, shifted against each other, filling the view
 * up to the water level. The ratios are animated by ObjectAnimator through their setters
 * (waveTranslateRatio, waveLevelRatio, waveAmplitudeRatio). With ShapeType.Circle the water and the
 * border are clipped to a circle; otherwise they fill the whole rectangle.
 */
public class WaveView extends View {

	public enum ShapeType {
		Circle
	}

	/**
	 * Null until setShapeType is called; any value but Circle, null included, gives the rectangle.
	 */
	private ShapeType shapeType;
	/**
	 * A phase in whole wavelengths: values that differ by a whole number draw the same wave, so
	 * animating from 0 to 1 and repeating loops without a jump.
	 */
	private float waveTranslateRatio = 0f;
	/**
	 * Share of the height filled with water: 0.5 puts the surface at mid-height, 0 at the bottom
	 * edge, 1 at the top.
	 */
	private float waveLevelRatio = 0.5f;
	/**
	 * Share of the height: on a 200px view, 0.05 moves the surface 10px above and below the level.
	 */
	private float waveAmplitudeRatio = 0.05f;
	/**
	 * Both default colours are translucent white, so where the two waves overlap the fill looks
	 * brighter.
	 */
	private int behindWaveColor = Color.parseColor("#28FFFFFF");
	private int frontWaveColor = Color.parseColor("#3CFFFFFF");
	/**
	 * Zero means no border is drawn at all.
	 */
	private int borderWidth = 0;
	private Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path wavePath = new Path();
	private Path clipPath = new Path();

	public WaveView(Context context) {
		this(context, null);
	}

	public WaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		wavePaint.setStyle(Paint.Style.FILL);
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	public void setShapeType(ShapeType shapeType) {
		this.shapeType = shapeType;
		invalidate();
	}

	public void setWaveColor(int behindWaveColor, int frontWaveColor) {
		this.behindWaveColor = behindWaveColor;
		this.frontWaveColor = frontWaveColor;
		invalidate();
	}

	public void setBorder(int width, int color) {
		borderWidth = width;
		borderPaint.setStrokeWidth(width);
		borderPaint.setColor(color);
		invalidate();
	}

	public void setWaveTranslateRatio(float waveTranslateRatio) {
		this.waveTranslateRatio = waveTranslateRatio;
		invalidate();
	}

	public void setWaveLevelRatio(float waveLevelRatio) {
		this.waveLevelRatio = waveLevelRatio;
		invalidate();
	}

	public void setWaveAmplitudeRatio(float waveAmplitudeRatio) {
		this.waveAmplitudeRatio = waveAmplitudeRatio;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		// Before layout the size is zero and there is nothing to draw.
		if (w == 0 || h == 0) {
			return;
		}
		// The save and restore pair limits the clip to the two waves.
		canvas.save();
		clipPath.reset();
		if (shapeType == ShapeType.Circle) {
			clipPath.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
		} else {
			clipPath.addRect(0, 0, w, h, Path.Direction.CW);
		}
		canvas.clipPath(clipPath);
		// the behind wave runs a quarter wavelength ahead of the front wave
		drawWave(canvas, w, h, waveTranslateRatio + 0.25f, behindWaveColor);
		drawWave(canvas, w, h, waveTranslateRatio, frontWaveColor);
		canvas.restore();
		if (borderWidth > 0) {
			if (shapeType == ShapeType.Circle) {
				// The stroke is centred on the path, so the radius is cut by half the stroke width
				// to keep it inside the view: a 100px view with a 4px border gets radius 48, and
				// the stroke spans 46 to 50.
				canvas.drawCircle(w / 2, h / 2, (Math.min(w, h) - borderWidth) / 2, borderPaint);
			} else {
				// Insetting by half the stroke width keeps the whole stroke inside the view, as
				// with the circle.
				canvas.drawRect(borderWidth / 2f, borderWidth / 2f, w - borderWidth / 2f, h - borderWidth / 2f, borderPaint);
			}
		}
	}

	private void drawWave(Canvas canvas, float w, float h, float shift, int color) {
		// Canvas y grows downward, so the level is measured from the top: ratio 0.7 on a 200px
		// view puts the surface at y 60.
		float level = h * (1 - waveLevelRatio);
		float amplitude = h * waveAmplitudeRatio;
		wavePath.reset();
		// Starting at the bottom-left and closing through the bottom-right makes the filled shape
		// everything under the curve.
		wavePath.moveTo(0, h);
		// One vertex per whole pixel up to the width, so path size grows with the view's width.
		for (int x = 0; x <= w; x++) {
			// x / w runs from 0 to 1, giving one full period across the view; the +0.25 passed for
			// the behind wave shifts it by a quarter period.
			double angle = 2 * Math.PI * (x / w + shift);
			wavePath.lineTo(x, (float) (level + amplitude * Math.sin(angle)));
		}
		wavePath.lineTo(w, h);
		wavePath.close();
		wavePaint.setColor(color);
		canvas.drawPath(wavePath, wavePaint);
	}
}
