/*
 * Makes an Android Matrix serializable by writing its values as a single float array after the
 * default fields and restoring them when read back.
 */
package com.jallerex.pro.model;

import android.graphics.Matrix;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class MyMatrix extends Matrix implements Serializable {
 
	private static final long serialVersionUID = 6346371585195628612L;

	public MyMatrix(Matrix matrix) {
		super(matrix);		
	}
	
	public MyMatrix() { }

	private void writeObject(ObjectOutputStream stream) throws IOException {
		stream.defaultWriteObject();
        // A Matrix holds a 3x3 grid, hence nine floats.
        float[] src = new float[9];
        super.getValues(src);
        stream.writeObject(src);
    }
 
   private void readObject(ObjectInputStream stream) throws Exception,
            ClassNotFoundException {
        stream.defaultReadObject();
        // This must read exactly what writeObject wrote, in the same order, or the cast fails.
        float[] src = (float[]) stream.readObject();
        super.setValues(src);
    }
}
