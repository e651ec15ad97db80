/*
 * Makes a Paint serializable, but only its colour and text size are carried over, and other paint
 * settings are not written. Anti-aliasing is switched on again by both constructors and after
 * every read.
 */
package com.jallerex.pro.model;

import android.graphics.Paint;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class MyPaint extends Paint implements Serializable {


	private static final long serialVersionUID = -2455397208601380474L;
	int color;
	float textSize;
	public MyPaint() {
		super.setAntiAlias(true);
	}
	
	public MyPaint(MyPaint paint) {
		super(paint);
		this.color = paint.color;
		this.textSize = paint.textSize;
		super.setAntiAlias(true);
	}

	private void writeObject(ObjectOutputStream stream) throws IOException {
		stream.defaultWriteObject();
		// The fields are refreshed from the live paint just before writing, because they are not
		// updated when the colour or size changes.
		color = super.getColor();
		textSize = super.getTextSize();
		stream.writeInt(color);
		stream.writeFloat(textSize);
	}

	private void readObject(ObjectInputStream stream) throws Exception, ClassNotFoundException {
		stream.defaultReadObject();
		// The read order must match the write order: the int colour first, then the float size.
		color = stream.readInt();
		textSize = stream.readFloat();
		super.setColor(color);
		super.setTextSize(textSize);
		super.setAntiAlias(true);
	}

}
