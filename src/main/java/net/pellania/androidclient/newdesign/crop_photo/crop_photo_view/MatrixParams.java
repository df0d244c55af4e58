/*
 * Snapshot of the translation and scale entries of an android Matrix. Skew and perspective entries
 * are dropped, so the values describe the matrix fully only when it has no rotation or skew.
 */
package net.pellania.androidclient.newdesign.crop_photo.crop_photo_view;

import android.graphics.Matrix;

public class MatrixParams {

    private float x;
    private float y;
    private float scaleWidth;
    private float scaleHeight;

    static MatrixParams fromMatrix(Matrix matrix) {
        // Example: a matrix after postScale(2, 2) and then postTranslate(10, 20) yields x=10,
        // y=20, scaleWidth=2 and scaleHeight=2.
        float[] temp = new float[9];
        matrix.getValues(temp);
        MatrixParams matrixParams = new MatrixParams();
        matrixParams.x = temp[2];//x translation
        matrixParams.y = temp[5];//y translation
        matrixParams.scaleWidth = temp[0];//x-scale
        matrixParams.scaleHeight = temp[4];//y-scale

        return matrixParams;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    float getScaleWidth() {
        return scaleWidth;
    }

    float getScaleHeight() {
        return scaleHeight;
    }
}
