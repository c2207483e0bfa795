/*
 * Walks a view tree recursively, setting the system default or default-bold typeface on each
 * TextView, including subclasses such as Button and EditText. A separate method maps Arabic-Indic
 * digits to ASCII ones. The walk ignores its context parameter, and the nested spinner adapter
 * reapplies the typeface to every row it returns.
 */
package com.Obmerio.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Sets the app's typeface on every text of a view tree, and turns Arabic-Indic digits into
 * Western ones.
 */
public class FontHelper {

    public static void applyFont(Context context, View root) {
        apply(root, Typeface.DEFAULT);
    }

    public static void applyBold(Context context, View root) {
        apply(root, Typeface.DEFAULT_BOLD);
    }

    /**
     * Views that are neither a TextView nor a ViewGroup are left alone; the recursion reaches
     * every level of the tree.
     */
    private static void apply(View view, Typeface typeface) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                apply(group.getChildAt(i), typeface);
        }
    }

    /**
     * Null comes back as null. Only the two digit blocks change, so U+0663 or U+06F3 becomes '3',
     * and every other character is copied unchanged.
     */
    public static String convertfromArabic2(String value) {
        if (value == null)
            return null;
        StringBuilder out = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            if (c >= '\u0660' && c <= '\u0669')
                c = (char) ('0' + (c - '\u0660'));
            else if (c >= '\u06F0' && c <= '\u06F9')
                c = (char) ('0' + (c - '\u06F0'));
            out.append(c);
        }
        return out.toString();
    }

    /** A spinner adapter whose rows are TextViews in the app's typeface. */
    public static class MySpinnerAdapter extends ArrayAdapter<String> {
        public MySpinnerAdapter(Context context, int resource, List<String> items) {
            super(context, resource, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows may be recycled convertViews or new ones, so the typeface is set every time.
            View view = super.getView(position, convertView, parent);
            applyFont(getContext(), view);
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View view = super.getDropDownView(position, convertView, parent);
            applyFont(getContext(), view);
            return view;
        }
    }
}
