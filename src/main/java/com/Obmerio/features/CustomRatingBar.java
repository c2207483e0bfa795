/*
 * Draws a five-star rating bar from per-position vector icons, taken from resource arrays, instead
 * of the stock star drawing. Positions up to the whole-number rating get the active icon and the
 * rest get the inactive one. Each onDraw sizes square icons to fit the view and centres the row.
 * When the session language is ar_EG it uses the Arabic arrays and fills from the right; otherwise
 * it fills from the left. The typed-array fields are obtained and recycled within every draw, so
 * they carry nothing between draws.
 */
package com.Obmerio.features;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.AppCompatRatingBar;
import android.util.AttributeSet;
import android.widget.TextView;

import com.Obmerio.R;
import com.Obmerio.util.SessionSave;

public class CustomRatingBar  extends AppCompatRatingBar {
    private TextView msgview = null;
    /**
     * Reassigned at the start of every onDraw and recycled at its end, so they are usable only
     * during a draw.
     */
    private TypedArray iconArrayActiveImg;
    private TypedArray iconArrayInactiveImg;
    private int[] iconArrayActive;
    private int[] iconArrayInactive;



    public CustomRatingBar(Context context) {
        super(context);
        init();
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // onDraw divides the width by getNumStars, so the star count must stay above zero. A step
        // size of 1 keeps the rating a whole number.
        setMax(5);
        setNumStars(5);
        setStepSize(1);
        setRating(0);

    }

    /**
     * VectorDrawable to Bitmap convert
     * @param context
     * @param drawableId
     * @return bitmap of the drawable
     */
    private Bitmap getBitmapFromVectorDrawable(Context context, int drawableId) {
        Drawable drawable = AppCompatResources.getDrawable(context, drawableId);
        // Before Lollipop the drawable is wrapped for compat handling and mutated, so drawing it
        // does not change state shared with other uses of the same resource.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            drawable = (DrawableCompat.wrap(drawable)).mutate();
        }

        // The bitmap takes the drawable's intrinsic size, which must be positive for createBitmap
        // to accept it.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int count = getNumStars();
        float rating = getRating();

        getResources();

        Paint p = new Paint();

        int width = getWidth();
        int height = getHeight();

        // Raw pixel gap, not scaled by screen density.
        int margin = 16;

        // Estimate possible biggest circle size for current grid resolution
        int section = width / count;
        // Example: width 500, height 100, 5 stars gives a section of 100 and a diameter of 100 -
        // 32 = 68, which stays 68 because it is not above 100 - 16 = 84.
        int maxCircleSize = section - margin * 2;

        // if circle diameter greater then height of this view
        if (maxCircleSize > height - margin)
            maxCircleSize = height - margin;

        // Top edge that centres the icon vertically: 50 - 34 = 16 in the example.
        int cy = height / 2 - maxCircleSize / 2;

        // Centering grid
        int spare = height > width ? height : width;
        // Spacing is the larger view side divided by the count, 500 / 5 = 100 in the example.
        spare /= count;

        int off = count - 1;
        // Left offset that centres the row: (500 - (4 * 100 + 68)) / 2 = 16, so icons start at x =
        // 16, 116 … 416 and the last ends at 484.
        int xs = (width - (off * spare + maxCircleSize)) / 2;

        if(SessionSave.getSession("Lang_Country", getContext()).equals("ar_EG")) {                              //ARABIC  LANGUAGE
            iconArrayActiveImg = getResources().obtainTypedArray(R.array.rating_star_focus_array_ar);
            iconArrayInactiveImg = getResources().obtainTypedArray(R.array.rating_star_unfocus_array_ar);

            for (int i = count - 1; i >= 0; i--) {

                Bitmap b = null;

                int count1 = count - 1;
                // j is the first index that gets the active icon. With rating 3, j = 4 - 2 = 2, so
                // indices 2 to 4 (the right-most three) are active. With rating 0, j = 5 and none
                // are.
                int j = count1 - ((int) rating - 1);

                if (j <= i) {
                    System.out.println("rating==>" + rating);                                                                       //under level___focused
                    b = getBitmapFromVectorDrawable(getContext(), iconArrayActiveImg.getResourceId(i, 0));
                } else {                                                                                                              //above level_Unfocused

                    b = getBitmapFromVectorDrawable(getContext(), iconArrayInactiveImg.getResourceId(i, 0));
                }

                float x = i * spare + xs;
                float y = cy;

                // Each source bitmap is rescaled to the computed square, whatever its intrinsic
                // size.
                Bitmap b1 = Bitmap.createScaledBitmap(b, maxCircleSize, maxCircleSize, true);
                canvas.drawBitmap(b1, x, y, p);

                canvas.save();
            }
        }else {                                                                                                                       //ENGLISH LANGUAGE
            iconArrayActiveImg = getResources().obtainTypedArray(R.array.rating_star_focus_array_en);
            iconArrayInactiveImg = getResources().obtainTypedArray(R.array.rating_star_unfocus_array_en);

            for (int i = 0; i < count; i++) {

                Bitmap b = null;

                // The rating is truncated to an int. With rating 3, indices 0 to 2 (the left-most
                // three) are active.
                if ((int) rating - 1 >= i) {
                    System.out.println("rating==>" + rating);                                                              //under level___focused
                    b = getBitmapFromVectorDrawable(getContext(), iconArrayActiveImg.getResourceId(i, 0));
                } else {                                                                                                     //above level_Unfocused

                    b = getBitmapFromVectorDrawable(getContext(), iconArrayInactiveImg.getResourceId(i, 0));
                }

                float x = i * spare + xs;
                float y = cy;

                Bitmap b1 = Bitmap.createScaledBitmap(b, maxCircleSize, maxCircleSize, true);
                canvas.drawBitmap(b1, x, y, p);

                canvas.save();
            }
        }
        // Both arrays are given back after each draw.
        iconArrayActiveImg.recycle();
        iconArrayInactiveImg.recycle();

    }







}
