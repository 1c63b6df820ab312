/*
 * A seek bar whose track is painted with the ColorPickGradient colors and whose progress is turned
 * into a color. It registers itself as its own change listener and forwards the color for each
 * progress change to GradientSeekBarCallback.
 */
package com.midavia.view;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.midavia.util.ColorPickGradient;
import com.midavia.util.TransfromUtil;

public class GradientSeekBar extends VerticalSeekBar implements
		android.widget.SeekBar.OnSeekBarChangeListener {

	private ColorPickGradient mColorPickGradient = new ColorPickGradient();

	public GradientSeekBar(Context context) {
		this(context,null);
	}

	public GradientSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GradientSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initColorBar();
		setOnSeekBarChangeListener(this);
	}
	
	
	private void initColorBar() {
		ShapeDrawable.ShaderFactory shaderFactory = new ShapeDrawable.ShaderFactory() {
			
			@Override
			public Shader resize(int width, int height) {
				// The gradient runs from the top-left to the bottom-right corner of the size the
				// drawable is given, repeating past its end.
				LinearGradient linearGradient = new LinearGradient(0, 0, width, height,ColorPickGradient.PICKCOLORBAR_COLORS, ColorPickGradient.PICKCOLORBAR_POSITIONS, Shader.TileMode.REPEAT);
				return linearGradient;
			}
		};
		
		PaintDrawable paint = new PaintDrawable();
		RectShape rectShape = new RectShape();
		// The shape is set to 5dp by 400dp; the corner radius below is in pixels.
		rectShape.resize(TransfromUtil.dipToPixel(getContext(), 5), TransfromUtil.dipToPixel(getContext(), 400));
		paint.setShape(rectShape);
		paint.setCornerRadius(5.0F);
		paint.setShaderFactory(shaderFactory);
		paint.setBounds(0, 5, 806, 30);
		setProgressDrawable(paint);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Float division maps progress to 0..1, e.g. 25 of 100 gives 0.25. fromUser is not
		// checked, so setProgress from code also sends a color.
		float radio = progress * 1.0f / getMax();
		int color = mColorPickGradient.getColor(radio);
		
		if (mCallback != null) {
			mCallback.onColorChange(color);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	
	private GradientSeekBarCallback mCallback;
	public interface GradientSeekBarCallback {
		void onColorChange(int color);
	}
	
	public void setColorChangeListener(GradientSeekBarCallback callback) {
		mCallback = callback;
	}
}
