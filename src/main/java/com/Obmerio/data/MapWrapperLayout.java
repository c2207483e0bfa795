package com.Obmerio.data;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;

/**
 * The layout around a map: when an info window view is given and shown, touches go to it first,
 * lifted by the marker's height above the map.
 */
public class MapWrapperLayout extends RelativeLayout {
    private GoogleMap map;
    private int bottomOffsetPixels;
    private boolean showInfoWindow;
    private View infoWindow;

    public MapWrapperLayout(Context context) {
        super(context);
    }

    public MapWrapperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(GoogleMap map, int bottomOffsetPixels, boolean showInfoWindow, View infoWindow) {
        this.map = map;
        this.bottomOffsetPixels = bottomOffsetPixels;
        this.showInfoWindow = showInfoWindow;
        this.infoWindow = infoWindow;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (map != null && showInfoWindow && infoWindow != null) {
            MotionEvent copy = MotionEvent.obtain(ev);
            copy.offsetLocation(0, bottomOffsetPixels);
            boolean handled = infoWindow.dispatchTouchEvent(copy);
            copy.recycle();
            if (handled)
                return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
