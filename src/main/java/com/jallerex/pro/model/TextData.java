package com.jallerex.pro.model;

import android.graphics.Matrix;

import java.io.Serializable;

/**
 * One text laid over the picture. The text is drawn with textPaint and the font at fontPath (an
 * asset path), its baseline starting at (0, 0) of the space that canvasMatrix maps onto the
 * screen. imageSaveMatrix keeps the picture's image matrix in force when the text was applied, so
 * the text can follow the picture when that matrix changes later.
 */
public class TextData implements Serializable {

	private static final long serialVersionUID = 1L;

	public String message;
	public MyPaint textPaint;
	public String fontPath;
	public MyMatrix canvasMatrix;
	public MyMatrix imageSaveMatrix;

	public TextData(String message) {
		this.message = message;
		this.textPaint = new MyPaint();
		this.canvasMatrix = new MyMatrix();
	}

	public void setImageSaveMatrix(Matrix imageMatrix) {
		this.imageSaveMatrix = new MyMatrix(imageMatrix);
	}
}
