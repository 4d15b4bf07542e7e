package com.my.peiyinapp.bl.bizinterface.model;

import android.graphics.Bitmap;

/**
 * One tile of a picture cut into a grid, with its place in the grid.
 */
public class ImagePiece {
    public int index;
    public Bitmap bitmap;
}
