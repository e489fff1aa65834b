/*
 * Positions a letter tile either in a slot of the lower grid or on a cell of the main grid. It
 * does this by turning a column and row into the left and bottom margins of a one-cell layout
 * pinned to the parent's bottom. The tile keeps its last lower-grid slot, so animateToLowerGrid
 * can send it back there with a slide from wherever it was last drawn.
 */
package com.zalvevex.brewtheword;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A draggable letter tile, one cell square, placed by its margins from the left and the bottom of
 * game_layout. It takes no touches; GameActivity.onTouchEvent moves it.
 */
public class LetterView extends TextView {

    /**
     * The main-grid cell it stands on, EMPTY_CELL off the grid.
     */
    public int indexInMainGrid = GlobalConstants.EMPTY_CELL;
    /**
     * Lower-grid slot last given by placeForLowerIndex. It stays set while the tile sits on the
     * main grid, because animateToLowerGrid reuses it to send the tile home.
     */
    private int lowerIndex;

    public LetterView(Context context) {
        super(context);
        setBackgroundResource(R.drawable.tile);
        setTextColor(Color.BLACK);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.letter_font_size));
    }

    /**
     * Each call replaces the layout params with new cell-sized ones. Since the tile is aligned to
     * the parent's bottom, the bottom margin counts up from the bottom edge and not down from the
     * top.
     */
    protected void setLetterMargins(int left, int bottom) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(GlobalConstants.CELL_SIZE_PIXELS, GlobalConstants.CELL_SIZE_PIXELS);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.leftMargin = left;
        params.bottomMargin = bottom;
        setLayoutParams(params);
    }

    /**
     * Slot i of the lower grid is row i / 5, column i % 5, right under the main grid.
     */
    protected void placeForLowerIndex(int i) {
        lowerIndex = i;
        indexInMainGrid = GlobalConstants.EMPTY_CELL;
        // Also marks the tile as off the main grid. For example, slot 7 with five columns is
        // column 2, row 1, so its top is one cell below GRID_Y + GRID_HEIGHT_PIXELS.
        placeAt(i % GlobalConstants.LOWER_GRID_COLS, i / GlobalConstants.LOWER_GRID_COLS, GlobalConstants.GRID_Y + GlobalConstants.GRID_HEIGHT_PIXELS);
    }

    protected void placeOnMainGridAt(int index) {
        indexInMainGrid = index;
        // With five columns, as the tests use, index 13 is column 3, row 2.
        placeAt(index % GlobalConstants.MAIN_GRID_COLS, index / GlobalConstants.MAIN_GRID_COLS, GlobalConstants.GRID_Y);
    }

    protected int getMainGridIndex() {
        return indexInMainGrid;
    }

    protected void animateToLowerGrid() {
        int fromX = getLeft();
        int fromY = getTop();
        placeForLowerIndex(lowerIndex);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        // Converts the new bottom margin back into a top edge measured from the screen's top, so
        // it can be compared with the old getTop.
        int toY = GlobalConstants.SCREENHEIGHT - params.bottomMargin - GlobalConstants.CELL_SIZE_PIXELS;
        // The old position is read before placeForLowerIndex replaces the layout params. The slide
        // then runs from the old offset to zero, so the tile, already laid out in its slot,
        // appears to travel there over 200 ms.
        TranslateAnimation slide = new TranslateAnimation(fromX - params.leftMargin, 0, fromY - toY, 0);
        slide.setDuration(200);
        startAnimation(slide);
    }

    private void placeAt(int col, int row, int gridTop) {
        // For example, row 1 under a gridTop of 100 with 80-pixel cells gives a top of 180.
        // Because the tile is pinned to the bottom, this becomes a bottom margin of SCREENHEIGHT -
        // 260.
        int top = gridTop + row * GlobalConstants.CELL_SIZE_PIXELS;
        setLetterMargins(GlobalConstants.GRID_X + col * GlobalConstants.CELL_SIZE_PIXELS, GlobalConstants.SCREENHEIGHT - top - GlobalConstants.CELL_SIZE_PIXELS);
    }
}
