/*
 * Builds a stretchable, nine-patch-style frame around a TextView from a plain bitmap. The caller
 * gives a thickness for each of the four sides, and the bitmap is cut into up to nine regions.
 * Corners keep their source size, edge strips are stretched along one axis, and the centre is
 * stretched both ways to fit the measured text and becomes the TextView's own background. The
 * pieces are added row by row to a new GridLayout whose rows and columns leave out any side of
 * thickness zero, and that layout is returned with the passed TextView in its centre cell.
 */
package com.evnozo.avdsmart.grid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds only the Context used to create views. Every call to splitIntoGrid makes a new GridLayout
 * and new ImageViews, so one instance can serve several calls, though each call makes the given
 * TextView a child of the returned layout.
 */
public class BitmapGridSplitter {

    /**
     * Serves as the Context for each GridLayout and ImageView created in splitIntoGrid; the
     * constructor sets it and every call reads it.
     */
    Context context;

    /**
     * Keeps c as the Context for all later view creation.
     */
    public BitmapGridSplitter(Context c)
    {
        this.context = c;
    }

    /**
     * Cuts src using the border sizes, scales the stretchable parts to the text's size and returns
     * a grid with textView in its centre cell. width and height give the region of src to use,
     * measured from its top-left corner. Each slice must lie inside src and have a positive size,
     * or Bitmap.createBitmap throws IllegalArgumentException, so leftW + rightW must stay below
     * width and topH + bottomH below height. Each border is tested only against zero, and a side
     * is dropped when its value is 0.
     */
    public GridLayout splitIntoGrid(Bitmap src, TextView textView, int width, int height, int topH, int leftW, int bottomH, int rightW)
    {
        // A fresh Paint set to the TextView's text size measures the text in pixels. No typeface
        // is set on this Paint, so the width comes from the default typeface at that size.
        Paint tp=new Paint();
        tp.setTextSize(textView.getTextSize());
        // measureText treats the whole string as one run, so this is the width of the text laid
        // out on a single line; the int cast drops any fractional pixel.
        int desiredWidth = (int)tp.measureText(textView.getText().toString());
        // The height of one line of text, in pixels, is the target height of the middle row.
        int desiredHeight = textView.getLineHeight();
        // b1 to b9 hold the source slices in row-major order, with b1 top left, b5 centre and b9
        // bottom right. s1 to s5 hold scaled copies of the top, left, centre, right and bottom
        // strips. Each branch assigns only the ones its layout needs.
        Bitmap b1, b2, b3, b4, b5, b6, b7, b8, b9, s1, s2, s3, s4, s5;

        // check min
        if(desiredWidth < width - rightW - leftW) desiredWidth = width - rightW - leftW;
        // Together with the width check above, this raises the target size to at least the size of
        // the source's centre region, so stretched parts are only enlarged or kept and never
        // shrunk. Example: width 100 with leftW 10 and rightW 10 gives a centre 80 wide, so text
        // measuring 50 becomes 80 while text measuring 120 stays 120. Height works the same way,
        // using topH and bottomH against the line height.
        if(desiredHeight < height - bottomH - topH) desiredHeight = height - bottomH - topH;

        // Four nested tests on topH, bottomH, leftW and rightW pick one of sixteen layouts. A zero
        // border removes its row or column from the grid and its slices from the work. The
        // formulas for the remaining slices stay the same because the zero term drops out.
        if(topH != 0)
        {
            // top elements OK
            if(bottomH != 0)
            {
                // both top and bottom exist ok
                if(leftW != 0)
                {
                    // left col ok
                    if(rightW != 0)
                    {
                        // right col ok

                        // 3 x 3
                        GridLayout gll = new GridLayout(context);
                        // GridLayout places children in the order they are added and fills each
                        // row of three columns before moving to the next. The addView calls below
                        // must therefore follow the order top-left, top, top-right, left, centre,
                        // right, bottom-left, bottom, bottom-right.
                        gll.setColumnCount(3);
                        gll.setRowCount(3);

                        // create and add to gll

                        // create bitmaps...
                        // create top row....
                        b1 = Bitmap.createBitmap(src, 0, 0, leftW, topH); // top left
                        // The middle column starts at leftW and spans width - rightW - leftW
                        // pixels. For example, width 60 with leftW 12 and rightW 12 gives x 12 and
                        // a width of 36, and the right column then starts at x 48.
                        b2 = Bitmap.createBitmap(src, leftW, 0, width - rightW - leftW, topH); // top middle
                        b3 = Bitmap.createBitmap(src, width - rightW, 0, rightW, topH); // top right

                        // create middle row
                        b4 = Bitmap.createBitmap(src, 0, topH, leftW, height - bottomH - topH); // middle left
                        // The centre slice covers everything between the four borders. With height
                        // 40, topH 10 and bottomH 10 it starts at y 10 and is 20 high.
                        b5 = Bitmap.createBitmap(src, leftW, topH, width - rightW - leftW, height - bottomH - topH); // middle middle
                        // The right column starts at width - rightW and is rightW wide, so it ends
                        // at the region's right edge; with width 60 and rightW 12 it covers x 48
                        // to 59.
                        b6 = Bitmap.createBitmap(src, width - rightW, topH, rightW, height - bottomH - topH); // middle right

                        // create bottom row
                        b7 = Bitmap.createBitmap(src, 0, height - bottomH, leftW, bottomH); // bottom left
                        // The bottom row starts at height - bottomH, so it ends exactly at the
                        // bottom of the width by height region and not necessarily at the bottom
                        // of src.
                        b8 = Bitmap.createBitmap(src, leftW, height - bottomH, width - rightW - leftW, bottomH); // bottom middle
                        b9 = Bitmap.createBitmap(src, width - rightW, height - bottomH, rightW, bottomH); // bottom right

                        // scale stretchable
                        s1 = Bitmap.createScaledBitmap(b2, desiredWidth, topH, true);
                        // Each edge strip keeps its border thickness and is stretched only along
                        // the edge it runs, while the centre is stretched in both directions; the
                        // final true asks for filtering while scaling. Continuing the example with
                        // text 90 wide and a line height of 24: the top and bottom strips go from
                        // 36x10 to 90x10, the side strips from 12x20 to 12x24, and the centre from
                        // 36x20 to 90x24, so the grid is 114 by 44.
                        s2 = Bitmap.createScaledBitmap(b4, leftW, desiredHeight, true);
                        s3 = Bitmap.createScaledBitmap(b5, desiredWidth, desiredHeight, true);
                        s4 = Bitmap.createScaledBitmap(b6, rightW, desiredHeight, true);
                        s5 = Bitmap.createScaledBitmap(b8, desiredWidth, bottomH, true);

                        // add to gll
                        ImageView iv1 = new ImageView(context);
                        // Corner slices go into their cells unscaled, so they keep the source's
                        // pixel size whatever the text length.
                        iv1.setImageBitmap(b1);
                        gll.addView(iv1);
                        ImageView iv2 = new ImageView(context);
                        iv2.setImageBitmap(s1);
                        gll.addView(iv2);
                        ImageView iv3 = new ImageView(context);
                        iv3.setImageBitmap(b3);
                        gll.addView(iv3);
                        ImageView iv4 = new ImageView(context);
                        iv4.setImageBitmap(s2);
                        gll.addView(iv4);
                        // The scaled centre becomes the TextView's own background rather than a
                        // separate ImageView, so the text is drawn over it inside the centre cell.
                        textView.setBackgroundDrawable(new BitmapDrawable(s3));
                        // Centring keeps the text in the middle of the stretched background when
                        // the target size is larger than the text, as happens when the minimum
                        // check raised it.
                        textView.setGravity(Gravity.CENTER);
                        // Fixing the view's height to desiredHeight makes it as tall as the
                        // stretched side strips, so the left, centre and right cells line up.
                        textView.setHeight(desiredHeight);

                        // The passed TextView itself becomes the centre child. ViewGroup.addView
                        // throws IllegalStateException if a child already has a parent, so the
                        // caller must hand over a detached view, and the same view cannot sit in
                        // two returned grids at once.
                        gll.addView(textView);
                        ImageView iv5 = new ImageView(context);
                        iv5.setImageBitmap(s4);
                        gll.addView(iv5);
                        ImageView iv6 = new ImageView(context);
                        iv6.setImageBitmap(b7);
                        gll.addView(iv6);
                        ImageView iv7 = new ImageView(context);
                        iv7.setImageBitmap(s5);
                        gll.addView(iv7);
                        ImageView iv8 = new ImageView(context);
                        iv8.setImageBitmap(b9);
                        gll.addView(iv8);

                        // The returned grid is not attached to any window or parent; the caller
                        // adds it to a view hierarchy.
                        return gll;

                    }
                    else
                    {
                        // no right col

                        // 2 x 3
                        GridLayout gll = new GridLayout(context);
                        // With rightW 0 the right column is dropped, leaving two columns added in
                        // the order top-left, top, left, centre, bottom-left, bottom.
                        gll.setColumnCount(2);
                        gll.setRowCount(3);

                        // create and add to gll

                        // create bitmaps...
                        // create top row....
                        b1 = Bitmap.createBitmap(src, 0, 0, leftW, topH); // top left
                        // Since rightW is 0, width - rightW - leftW equals width - leftW, so the
                        // middle slices run to the right edge of the region.
                        b2 = Bitmap.createBitmap(src, leftW, 0, width - rightW - leftW, topH); // top middle

                        // create middle row
                        b4 = Bitmap.createBitmap(src, 0, topH, leftW, height - bottomH - topH); // middle left
                        b5 = Bitmap.createBitmap(src, leftW, topH, width - rightW - leftW, height - bottomH - topH); // middle middle

                        // create bottom row
                        b7 = Bitmap.createBitmap(src, 0, height - bottomH, leftW, bottomH); // bottom left
                        b8 = Bitmap.createBitmap(src, leftW, height - bottomH, width - rightW - leftW, bottomH); // bottom middle

                        // scale stretchable
                        s1 = Bitmap.createScaledBitmap(b2, desiredWidth, topH, true);
                        s2 = Bitmap.createScaledBitmap(b4, leftW, desiredHeight, true);
                        s3 = Bitmap.createScaledBitmap(b5, desiredWidth, desiredHeight, true);
                        s5 = Bitmap.createScaledBitmap(b8, desiredWidth, bottomH, true);

                        // add to gll
                        ImageView iv1 = new ImageView(context);
                        iv1.setImageBitmap(b1);
                        gll.addView(iv1);
                        ImageView iv2 = new ImageView(context);
                        iv2.setImageBitmap(s1);
                        gll.addView(iv2);
                        ImageView iv4 = new ImageView(context);
                        iv4.setImageBitmap(s2);
                        gll.addView(iv4);
                        textView.setBackgroundDrawable(new BitmapDrawable(s3));
                        textView.setGravity(Gravity.CENTER);
                        textView.setHeight(desiredHeight);

                        // textView goes in after the left strip, which puts it in the second
                        // column of the middle row.
                        gll.addView(textView);
                        ImageView iv6 = new ImageView(context);
                        iv6.setImageBitmap(b7);
                        gll.addView(iv6);
                        ImageView iv7 = new ImageView(context);
                        iv7.setImageBitmap(s5);
                        gll.addView(iv7);

                        return gll;
                    }
                }
                else
                {
                    // no left col
                    if(rightW != 0)
                    {
                        // right col ok

                        // 2 x 3
                        GridLayout gll = new GridLayout(context);
                        // With leftW 0 the left column is dropped; children are added as top,
                        // top-right, centre, right, bottom, bottom-right.
                        gll.setColumnCount(2);
                        gll.setRowCount(3);

                        // create and add to gll

                        // create bitmaps...
                        // create top row....
                        b2 = Bitmap.createBitmap(src, leftW, 0, width - rightW - leftW, topH); // top middle
                        // The top strip above starts at x leftW, which is 0 here, so it begins at
                        // the region's left edge and is width - rightW wide; the top-right corner
                        // follows at width - rightW.
                        b3 = Bitmap.createBitmap(src, width - rightW, 0, rightW, topH); // top right

                        // create middle row
                        b5 = Bitmap.createBitmap(src, leftW, topH, width - rightW - leftW, height - bottomH - topH); // middle middle
                        b6 = Bitmap.createBitmap(src, width - rightW, topH, rightW, height - bottomH - topH); // middle right

                        // create bottom row
                        b8 = Bitmap.createBitmap(src, leftW, height - bottomH, width - rightW - leftW, bottomH); // bottom middle
                        b9 = Bitmap.createBitmap(src, width - rightW, height - bottomH, rightW, bottomH); // bottom right

                        // scale stretchable
                        s1 = Bitmap.createScaledBitmap(b2, desiredWidth, topH, true);
                        // The centre is stretched to desiredWidth like the top and bottom strips,
                        // so the text area and those strips share one column width.
                        s3 = Bitmap.createScaledBitmap(b5, desiredWidth, desiredHeight, true);
                        s4 = Bitmap.createScaledBitmap(b6, rightW, desiredHeight, true);
                        s5 = Bitmap.createScaledBitmap(b8, desiredWidth, bottomH, true);

                        // add to gll
                        ImageView iv2 = new ImageView(context);
                        iv2.setImageBitmap(s1);
                        gll.addView(iv2);
                        ImageView iv3 = new ImageView(context);
                        iv3.setImageBitmap(b3);
                        gll.addView(iv3);
                        textView.setBackgroundDrawable(new BitmapDrawable(s3));
                        textView.setGravity(Gravity.CENTER);
                        textView.setHeight(desiredHeight);

                        // textView is the first child of the middle row in this layout, so it sits
                        // in its first column.
                        gll.addView(textView);
                        ImageView iv5 = new ImageView(context);
                        iv5.setImageBitmap(s4);
                        gll.addView(iv5);
                        ImageView iv7 = new ImageView(context);
                        iv7.setImageBitmap(s5);
                        gll.addView(iv7);
                        ImageView iv8 = new ImageView(context);
                        iv8.setImageBitmap(b9);
                        gll.addView(iv8);

                        return gll;
                    }
                    else
                    {
                        // no right col

                        // 1 x 3
                        GridLayout gll = new GridLayout(context);
                        // With both side columns gone, one column stacks the top strip, the text
                        // and the bottom strip. The slices span the full region width because
                        // leftW and rightW are both 0.
                        gll.setColumnCount(1);
                        gll.setRowCount(3);

                        // create and add to gll

                        // create bitmaps...
                        // create top row....
                        b2 = Bitmap.createBitmap(src, leftW, 0, width - rightW - leftW, topH); // top middle

                        // create middle row
                        b5 = Bitmap.createBitmap(src, leftW, topH, width - rightW - leftW, height - bottomH - topH); // middle middle

                        // create bottom row
                        b8 = Bitmap.createBitmap(src, leftW, height - bottomH, width - rightW - leftW, bottomH); // bottom middle

                        // scale stretchable
                        s1 = Bitmap.createScaledBitmap(b2, desiredWidth, topH, true);
                        // All three parts are stretched to desiredWidth, so the single column is
                        // exactly the target text width.
                        s3 = Bitmap.createScaledBitmap(b5, desiredWidth, desiredHeight, true);
                        s5 = Bitmap.createScaledBitmap(b8, desiredWidth, bottomH, true);

                        // add to gll
                        ImageView iv2 = new ImageView(context);
                        iv2.setImageBitmap(s1);
                        gll.addView(iv2);
                        textView.setBackgroundDrawable(new BitmapDrawable(s3));
                        textView.setGravity(Gravity.CENTER);
                        textView.setHeight(desiredHeight);

                        gll.addView(textView);
                        ImageView iv7 = new ImageView(context);
                        iv7.setImageBitmap(s5);
                        gll.addView(iv7);

                        return gll;
                    }
                }
            }
            else
            {
                // no bottom
                if(leftW != 0)
                {
                    // left col ok
                    if(rightW != 0)
                    {
                        // right col ok

                        // 3 x 2
                        GridLayout gll = new GridLayout(context);
                        // With bottomH 0 there is no bottom row, leaving two rows of three. height
                        // - bottomH - topH is then height - topH, so the middle row runs to the
                        // bottom edge of the region.
                        gll.setColumnCount(3);
                        gll.setRowCount(2);

                        // create and add to gll

                        // create bitmaps...
                        // create top row....
                        b1 = Bitmap.createBitmap(src, 0, 0, leftW, topH); // top left
                        b2 = Bitmap.createBitmap(src, leftW, 0, width - rightW - leftW, topH); // top middle
                        b3 = Bitmap.createBitmap(src, width - rightW, 0, rightW, topH); // top right

                        // create middle row
                        b4 = Bitmap.createBitmap(src, 0, topH, leftW, height - bottomH - topH); // middle left
                        b5 = Bitmap.createBitmap(src, leftW, topH, width - rightW - leftW, height - bottomH - topH); // middle middle
                        b6 = Bitmap.createBitmap(src, width - rightW, topH, rightW, height - bottomH - topH); // middle right

                        // scale stretchable
                        s1 = Bitmap.createScaledBitmap(b2, desiredWidth, topH, true);
                        s2 = Bitmap.createScaledBitmap(b4, leftW, desiredHeight, true);
                        s3 = Bitmap.createScaledBitmap(b5, desiredWidth, desiredHeight, true);
                        s4 = Bitmap.createScaledBitmap(b6, rightW, desiredHeight, true);

                        // add to gll
                        ImageView iv1 = new ImageView(context);
                        iv1.setImageBitmap(b1);
                        gll.addView(iv1);
                        ImageView iv2 = new ImageView(context);
                        iv2.setImageBitmap(s1);
                        gll.addView(iv2);
                        ImageView iv3 = new ImageView(context);
                        iv3.setImageBitmap(b3);
                        gll.addView(iv3);
                        ImageView iv4 = new ImageView(context);
                        iv4.setImageBitmap(s2);
                        gll.addView(iv4);
                        textView.setBackgroundDrawable(new BitmapDrawable(s3));
                        textView.setGravity(Gravity.CENTER);
                        textView.setHeight(desiredHeight);

                        gll.addView(textView);
                        ImageView iv5 = new ImageView(context);
                        iv5.setImageBitmap(s4);
                        // The right strip is the last child, since the grid has only the top and
                        // middle rows.
                        gll.addView(iv5);

                        return gll;
                    }
                    else
                    {
                        // no right col

                        // 2 x 2
                        GridLayout gll = new GridLayout(context);
                        // Top and left borders only: the grid holds the corner, top strip, left
                        // strip and text, two by two, with the middle slices reaching the right
                        // and bottom edges of the region.
                        gll.setColumnCount(2);
                        gll.setRowCount(2);

                        // create and add to gll

                        // create bitmaps...
                        // create top row....
                        b1 = Bitmap.createBitmap(src, 0, 0, leftW, topH); // top left
                        b2 = Bitmap.createBitmap(src, leftW, 0, width - rightW - leftW, topH); // top middle

                        // create middle row
                        b4 = Bitmap.createBitmap(src, 0, topH, leftW, height - bottomH - topH); // middle left
                        b5 = Bitmap.createBitmap(src, leftW, topH, width - rightW - leftW, height - bottomH - topH); // middle middle

                        // scale stretchable
                        s1 = Bitmap.createScaledBitmap(b2, desiredWidth, topH, true);
                        s2 = Bitmap.createScaledBitmap(b4, leftW, desiredHeight, true);
                        s3 = Bitmap.createScaledBitmap(b5, desiredWidth, desiredHeight, true);

                        // add to gll
                        ImageView iv1 = new ImageView(context);
                        iv1.setImageBitmap(b1);
                        gll.addView(iv1);
                        ImageView iv2 = new ImageView(context);
                        iv2.setImageBitmap(s1);
                        gll.addView(iv2);
                        ImageView iv4 = new ImageView(context);
                        iv4.setImageBitmap(s2);
                        gll.addView(iv4);
                        textView.setBackgroundDrawable(new BitmapDrawable(s3));
                        textView.setGravity(Gravity.CENTER);
                        textView.setHeight(desiredHeight);

                        // textView closes the second row in the second column.
                        gll.addView(textView);

                        return gll;
                    }
                }
                else
                {
                    // no left col
                    if(rightW != 0)
                    {
                        // right col ok

                        // 2 x 2
                        GridLayout gll = new GridLayout(context);
                        // Top and right borders only: children are added as top strip, top-right
                        // corner, text, right strip.
                        gll.setColumnCount(2);
                        gll.setRowCount(2);

                        // create and add to gll

                        // create bitmaps...
                        // create top row....
                        b2 = Bitmap.createBitmap(src, leftW, 0, width - rightW - leftW, topH); // top middle
                        b3 = Bitmap.createBitmap(src, width - rightW, 0, rightW, topH); // top right

                        // create middle row
                        b5 = Bitmap.createBitmap(src, leftW, topH, width - rightW - leftW, height - bottomH - topH); // middle middle
                        b6 = Bitmap.createBitmap(src, width - rightW, topH, rightW, height - bottomH - topH); // middle right

                        // scale stretchable
                        s1 = Bitmap.createScaledBitmap(b2, desiredWidth, topH, true);
                        s3 = Bitmap.createScaledBitmap(b5, desiredWidth, desiredHeight, true);
                        s4 = Bitmap.createScaledBitmap(b6, rightW, desiredHeight, true);

                        // add to gll
                        ImageView iv2 = new ImageView(context);
                        iv2.setImageBitmap(s1);
                        gll.addView(iv2);
                        ImageView iv3 = new ImageView(context);
                        iv3.setImageBitmap(b3);
                        gll.addView(iv3);
                        textView.setBackgroundDrawable(new BitmapDrawable(s3));
                        textView.setGravity(Gravity.CENTER);
                        textView.setHeight(desiredHeight);

                        gll.addView(textView);
                        ImageView iv5 = new ImageView(context);
                        iv5.setImageBitmap(s4);
                        gll.addView(iv5);

                        return gll;
                    }
                    else
                    {
                        // no right col

                        // 1 x 2
                        GridLayout gll = new GridLayout(context);
                        // Only a top border remains, giving one column with the top strip above
                        // the text.
                        gll.setColumnCount(1);
                        gll.setRowCount(2);

                        // create and add to gll

                        // create bitmaps...
                        // create top row....
                        b2 = Bitmap.createBitmap(src, leftW, 0, width - rightW - leftW, topH); // top middle

                        // create middle row
                        b5 = Bitmap.createBitmap(src, leftW, topH, width - rightW - leftW, height - bottomH - topH); // middle middle

                        // scale stretchable
                        s1 = Bitmap.createScaledBitmap(b2, desiredWidth, topH, true);
                        // The centre slice here is everything below topH, across the full region
                        // width.
                        s3 = Bitmap.createScaledBitmap(b5, desiredWidth, desiredHeight, true);

                        // add to gll
                        ImageView iv2 = new ImageView(context);
                        iv2.setImageBitmap(s1);
                        gll.addView(iv2);
                        textView.setBackgroundDrawable(new BitmapDrawable(s3));
                        textView.setGravity(Gravity.CENTER);
                        textView.setHeight(desiredHeight);

                        gll.addView(textView);

                        return gll;
                    }
                }
            }
        }
        else
        {
            // no top elements
            if(bottomH != 0)
            {
                // bottom ok
                if(leftW != 0)
                {
                    // left ok
                    if(rightW != 0)
                    {
                        // right ok

                        // 3 x 2
                        GridLayout gll = new GridLayout(context);
                        // With topH 0 there is no top row, and the middle slices start at y 0
                        // because topH is passed as their y. The grid has only a middle row and a
                        // bottom row.
                        gll.setColumnCount(3);
                        gll.setRowCount(2);

                        // create middle row
                        b4 = Bitmap.createBitmap(src, 0, topH, leftW, height - bottomH - topH); // middle left
                        b5 = Bitmap.createBitmap(src, leftW, topH, width - rightW - leftW, height - bottomH - topH); // middle middle
                        b6 = Bitmap.createBitmap(src, width - rightW, topH, rightW, height - bottomH - topH); // middle right

                        // create bottom row
                        b7 = Bitmap.createBitmap(src, 0, height - bottomH, leftW, bottomH); // bottom left
                        b8 = Bitmap.createBitmap(src, leftW, height - bottomH, width - rightW - leftW, bottomH); // bottom middle
                        b9 = Bitmap.createBitmap(src, width - rightW, height - bottomH, rightW, bottomH); // bottom right

                        // scale stretchable
                        s2 = Bitmap.createScaledBitmap(b4, leftW, desiredHeight, true);
                        s3 = Bitmap.createScaledBitmap(b5, desiredWidth, desiredHeight, true);
                        s4 = Bitmap.createScaledBitmap(b6, rightW, desiredHeight, true);
                        s5 = Bitmap.createScaledBitmap(b8, desiredWidth, bottomH, true);

                        // add to gll
                        ImageView iv4 = new ImageView(context);
                        // The left strip is the first child, since without a top row the grid
                        // begins with the middle row.
                        iv4.setImageBitmap(s2);
                        gll.addView(iv4);
                        textView.setBackgroundDrawable(new BitmapDrawable(s3));
                        textView.setGravity(Gravity.CENTER);
                        textView.setHeight(desiredHeight);

                        gll.addView(textView);
                        ImageView iv5 = new ImageView(context);
                        iv5.setImageBitmap(s4);
                        gll.addView(iv5);
                        ImageView iv6 = new ImageView(context);
                        iv6.setImageBitmap(b7);
                        gll.addView(iv6);
                        ImageView iv7 = new ImageView(context);
                        iv7.setImageBitmap(s5);
                        gll.addView(iv7);
                        ImageView iv8 = new ImageView(context);
                        iv8.setImageBitmap(b9);
                        gll.addView(iv8);

                        return gll;
                    }
                    else
                    {
                        // right no

                        // 2 x 2
                        GridLayout gll = new GridLayout(context);
                        // Bottom and left borders only: children are added as left strip, text,
                        // bottom-left corner, bottom strip.
                        gll.setColumnCount(2);
                        gll.setRowCount(2);

                        // create middle row
                        b4 = Bitmap.createBitmap(src, 0, topH, leftW, height - bottomH - topH); // middle left
                        b5 = Bitmap.createBitmap(src, leftW, topH, width - rightW - leftW, height - bottomH - topH); // middle middle

                        // create bottom row
                        b7 = Bitmap.createBitmap(src, 0, height - bottomH, leftW, bottomH); // bottom left
                        b8 = Bitmap.createBitmap(src, leftW, height - bottomH, width - rightW - leftW, bottomH); // bottom middle

                        // scale stretchable
                        s2 = Bitmap.createScaledBitmap(b4, leftW, desiredHeight, true);
                        s3 = Bitmap.createScaledBitmap(b5, desiredWidth, desiredHeight, true);
                        s5 = Bitmap.createScaledBitmap(b8, desiredWidth, bottomH, true);

                        // add to gll
                        ImageView iv4 = new ImageView(context);
                        iv4.setImageBitmap(s2);
                        gll.addView(iv4);
                        textView.setBackgroundDrawable(new BitmapDrawable(s3));
                        textView.setGravity(Gravity.CENTER);
                        textView.setHeight(desiredHeight);

                        gll.addView(textView);
                        ImageView iv6 = new ImageView(context);
                        iv6.setImageBitmap(b7);
                        gll.addView(iv6);
                        ImageView iv7 = new ImageView(context);
                        iv7.setImageBitmap(s5);
                        gll.addView(iv7);

                        return gll;
                    }
                }
                else
                {
                    // left no
                    if(rightW != 0)
                    {
                        // right ok

                        // 2 x 2
                        GridLayout gll = new GridLayout(context);
                        // Bottom and right borders only: the text is the first child, followed by
                        // the right strip, the bottom strip and the bottom-right corner.
                        gll.setColumnCount(2);
                        gll.setRowCount(2);

                        // create middle row
                        b5 = Bitmap.createBitmap(src, leftW, topH, width - rightW - leftW, height - bottomH - topH); // middle middle
                        b6 = Bitmap.createBitmap(src, width - rightW, topH, rightW, height - bottomH - topH); // middle right

                        // create bottom row
                        b8 = Bitmap.createBitmap(src, leftW, height - bottomH, width - rightW - leftW, bottomH); // bottom middle
                        b9 = Bitmap.createBitmap(src, width - rightW, height - bottomH, rightW, bottomH); // bottom right

                        // scale stretchable
                        s3 = Bitmap.createScaledBitmap(b5, desiredWidth, desiredHeight, true);
                        s4 = Bitmap.createScaledBitmap(b6, rightW, desiredHeight, true);
                        s5 = Bitmap.createScaledBitmap(b8, desiredWidth, bottomH, true);

                        // add to gll
                        textView.setBackgroundDrawable(new BitmapDrawable(s3));
                        textView.setGravity(Gravity.CENTER);
                        textView.setHeight(desiredHeight);

                        gll.addView(textView);
                        ImageView iv5 = new ImageView(context);
                        iv5.setImageBitmap(s4);
                        gll.addView(iv5);
                        ImageView iv7 = new ImageView(context);
                        iv7.setImageBitmap(s5);
                        gll.addView(iv7);
                        ImageView iv8 = new ImageView(context);
                        iv8.setImageBitmap(b9);
                        gll.addView(iv8);

                        return gll;
                    }
                    else
                    {
                        // right no

                        // 1 x 2
                        GridLayout gll = new GridLayout(context);
                        // Only a bottom border remains, giving one column with the text above the
                        // bottom strip.
                        gll.setColumnCount(1);
                        gll.setRowCount(2);

                        // create middle row
                        b5 = Bitmap.createBitmap(src, leftW, topH, width - rightW - leftW, height - bottomH - topH); // middle middle

                        // create bottom row
                        b8 = Bitmap.createBitmap(src, leftW, height - bottomH, width - rightW - leftW, bottomH); // bottom middle

                        // scale stretchable
                        s3 = Bitmap.createScaledBitmap(b5, desiredWidth, desiredHeight, true);
                        // The bottom strip keeps its bottomH height and takes the text's target
                        // width, so it spans the same width as the text above it.
                        s5 = Bitmap.createScaledBitmap(b8, desiredWidth, bottomH, true);

                        // add to gll
                        textView.setBackgroundDrawable(new BitmapDrawable(s3));
                        textView.setGravity(Gravity.CENTER);
                        textView.setHeight(desiredHeight);

                        gll.addView(textView);
                        ImageView iv7 = new ImageView(context);
                        iv7.setImageBitmap(s5);
                        gll.addView(iv7);

                        return gll;
                    }
                }
            }
            else
            {
                // no top, no bottom
                if(leftW != 0)
                {
                    // left ok
                    if(rightW != 0)
                    {
                        // right ok

                        // 3 x 1
                        GridLayout gll = new GridLayout(context);
                        // No top or bottom border leaves one row of left strip, text and right
                        // strip. The middle slices are the full region height because topH and
                        // bottomH are both 0.
                        gll.setColumnCount(3);
                        gll.setRowCount(1);

                        // create middle row
                        b4 = Bitmap.createBitmap(src, 0, topH, leftW, height - bottomH - topH); // middle left
                        b5 = Bitmap.createBitmap(src, leftW, topH, width - rightW - leftW, height - bottomH - topH); // middle middle
                        b6 = Bitmap.createBitmap(src, width - rightW, topH, rightW, height - bottomH - topH); // middle right

                        // scale stretchable
                        s2 = Bitmap.createScaledBitmap(b4, leftW, desiredHeight, true);
                        // Every part in this row ends up desiredHeight tall, and the minimum check
                        // keeps that at least equal to height in this case.
                        s3 = Bitmap.createScaledBitmap(b5, desiredWidth, desiredHeight, true);
                        s4 = Bitmap.createScaledBitmap(b6, rightW, desiredHeight, true);

                        // add to gll
                        ImageView iv4 = new ImageView(context);
                        iv4.setImageBitmap(s2);
                        gll.addView(iv4);
                        textView.setBackgroundDrawable(new BitmapDrawable(s3));
                        textView.setGravity(Gravity.CENTER);
                        textView.setHeight(desiredHeight);
                        gll.addView(textView);

                        ImageView iv5 = new ImageView(context);
                        iv5.setImageBitmap(s4);
                        gll.addView(iv5);

                        return gll;
                    }
                    else
                    {
                        // right no

                        // 2 x 1
                        GridLayout gll = new GridLayout(context);
                        // Left border only: one row with the left strip followed by the text.
                        gll.setColumnCount(2);
                        gll.setRowCount(1);

                        // create middle row
                        b4 = Bitmap.createBitmap(src, 0, topH, leftW, height - bottomH - topH); // middle left
                        b5 = Bitmap.createBitmap(src, leftW, topH, width - rightW - leftW, height - bottomH - topH); // middle middle

                        // scale stretchable
                        s2 = Bitmap.createScaledBitmap(b4, leftW, desiredHeight, true);
                        // The left strip keeps its leftW width and is stretched to desiredHeight
                        // to match the TextView height set below.
                        s3 = Bitmap.createScaledBitmap(b5, desiredWidth, desiredHeight, true);

                        // add to gll
                        ImageView iv4 = new ImageView(context);
                        iv4.setImageBitmap(s2);
                        gll.addView(iv4);

                        textView.setBackgroundDrawable(new BitmapDrawable(s3));
                        textView.setGravity(Gravity.CENTER);
                        textView.setHeight(desiredHeight);
                        gll.addView(textView);

                        return gll;
                    }
                }
                else
                {
                    // left no
                    if(rightW != 0)
                    {
                        // right ok

                        // 2 x 1
                        GridLayout gll = new GridLayout(context);
                        // Right border only: one row with the text followed by the right strip.
                        gll.setColumnCount(2);
                        gll.setRowCount(1);

                        // create middle row
                        b5 = Bitmap.createBitmap(src, leftW, topH, width - rightW - leftW, height - bottomH - topH); // middle middle
                        b6 = Bitmap.createBitmap(src, width - rightW, topH, rightW, height - bottomH - topH); // middle right

                        // scale stretchable
                        s3 = Bitmap.createScaledBitmap(b5, desiredWidth, desiredHeight, true);
                        // The right strip keeps its rightW width and is stretched to
                        // desiredHeight, the same height given to the TextView.
                        s4 = Bitmap.createScaledBitmap(b6, rightW, desiredHeight, true);

                        // add to gll
                        textView.setBackgroundDrawable(new BitmapDrawable(s3));
                        textView.setGravity(Gravity.CENTER);
                        textView.setHeight(desiredHeight);
                        gll.addView(textView);

                        ImageView iv5 = new ImageView(context);
                        iv5.setImageBitmap(s4);
                        gll.addView(iv5);

                        return gll;
                    }
                    else
                    {
                        // right no

                        // single cell, whole bitmap stretched behind the text
                        GridLayout gll = new GridLayout(context);

                        // With no borders there is no slicing. The whole of src, not just the
                        // width by height region, is scaled to the target size, which the minimum
                        // check keeps at least width by height. No column or row count is set on
                        // this grid.
                        s3 = Bitmap.createScaledBitmap(src, desiredWidth, desiredHeight, true);

                        // add to gll
                        textView.setBackgroundDrawable(new BitmapDrawable(s3));
                        textView.setGravity(Gravity.CENTER);
                        textView.setHeight(desiredHeight);
                        gll.addView(textView);

                        // The grid wraps the TextView as its only child, so this case returns the
                        // same type as every other branch.
                        return gll;
                    }
                }
            }
        }
    }
}
