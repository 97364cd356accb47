/*
 * Picasso transformation that redraws an image into an ARGB_8888 bitmap of the same size. It keeps
 * only a rounded rectangle inset by margin on every side.
 */
package com.obrilio.okey.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class RoundedTransform implements Transformation {
	private int radius;
	private int margin;

	public RoundedTransform( final int radius, final int margin ) {
		this.radius = radius;
		this.margin = margin;
	}

	/**
	 * With radius 0 and margin 0, the output is a plain copy of the source.
	 */
	public RoundedTransform() {
		radius = 0;
		margin = 0;
	}

	@Override
	public Bitmap transform( final Bitmap source ){
		Paint paint = new Paint();
		paint.setAntiAlias( true );
		paint.setShader( new BitmapShader( source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP ) );
		final Bitmap output = Bitmap.createBitmap( source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888 );
		Canvas canvas = new Canvas( output );
		// Pixels outside the rect stay transparent. For example, a 100x80 source with margin 5
		// draws a rounded rect from (5,5) to (95,75).
		RectF rect = new RectF( margin, margin, source.getWidth() - margin, source.getHeight() - margin );
		canvas.drawRoundRect( rect, radius, radius, paint );
		// Picasso expects the source to be recycled whenever a different bitmap is returned.
		if( source != output )
			source.recycle();
		return output;
	}

	/**
	 * The key includes radius and margin so instances configured differently are cached
	 * separately.
	 */
	@Override
	public String key(){
		return "rounded(radius=" + radius + ", margin=" + margin + ")";
	}
}
