/*
 * Paints a slot image over each cell that holds a value other than EMPTY_CELL in its own copy of
 * the grid. setupCellGrid loads that copy, and onDraw maps each grid index to a square of
 * CELL_SIZE_PIXELS, in rows of MAIN_GRID_COLS cells.
 */
package com.zalvevex.brewtheword;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

public class ActiveCellsView extends View {

    Rect imageRect = new Rect();
    private int[] cellsArray = new int[GlobalConstants.MAIN_GRID_SIZE];

    public ActiveCellsView(Context context) {
        super(context);
    }

    /**
     * Copies exactly MAIN_GRID_SIZE entries, so pGrid must be at least that long. Later changes to
     * pGrid are not seen until this is called again.
     */
    public void setupCellGrid(int[] pGrid){
        System.arraycopy(pGrid, 0, cellsArray, 0, GlobalConstants.MAIN_GRID_SIZE);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int row, col, xpos, ypos, cellValue;
        // The bitmap is decoded again on every draw call.
        Bitmap cellImage = BitmapFactory.decodeResource(getResources(), R.drawable.activeslot);

        //Draw the slot image on every non-empty cell
        for (int i = 0; i < GlobalConstants.MAIN_GRID_SIZE; i++) {
            cellValue = cellsArray[i];
            if (cellValue != GlobalConstants.EMPTY_CELL) {
                // Turns an index into a row and column. For example, with 5 columns, index 13
                // gives row 2, column 3, so the square starts 3 cells across and 2 cells down.
                row = i / GlobalConstants.MAIN_GRID_COLS;
                col = i % GlobalConstants.MAIN_GRID_COLS;
                xpos = (col * GlobalConstants.CELL_SIZE_PIXELS);
                ypos = row * GlobalConstants.CELL_SIZE_PIXELS;
                imageRect.left = xpos;
                imageRect.top = ypos;
                imageRect.right = xpos + GlobalConstants.CELL_SIZE_PIXELS;
                imageRect.bottom = ypos + GlobalConstants.CELL_SIZE_PIXELS;
                canvas.drawBitmap(cellImage, null, imageRect, null);
            }
        }
    }

}
