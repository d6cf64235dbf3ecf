/*
 * EditText that applies a font file from assets in each of its three constructors. The font is
 * skipped in the layout editor preview, where isInEditMode is true.
 */
package com.example.user.doa.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class MyEditText extends EditText {

    public MyEditText(Context context) {
        super(context);
        initial();
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initial();
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initial();
    }

    private void initial() {
        if (!isInEditMode()) {
            // Each instance loads its own Typeface, and createFromAsset throws if the file is
            // missing from assets.
            Typeface type = Typeface.createFromAsset(getContext().getAssets(), "fonts/THSarabunNew.ttf");
            setTypeface(type);
        }
    }

}
