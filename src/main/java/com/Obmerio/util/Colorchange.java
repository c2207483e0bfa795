package com.Obmerio.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Colours a view tree: a view whose tag names a colour resource takes that colour, as its text
 * colour when it is a TextView, else as its background.
 */
public class Colorchange {
    public static void ChangeColor(ViewGroup group, Context context) {
        if (group == null)
            return;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getTag() instanceof String) {
                int id = context.getResources().getIdentifier((String) child.getTag(), "color", context.getPackageName());
                if (id != 0) {
                    if (child instanceof TextView)
                        ((TextView) child).setTextColor(CL.getColor(context, id));
                    else
                        child.setBackgroundColor(CL.getColor(context, id));
                }
            }
            if (child instanceof ViewGroup)
                ChangeColor((ViewGroup) child, context);
        }
    }
}
