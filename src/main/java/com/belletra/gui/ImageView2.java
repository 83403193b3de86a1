package com.belletra.gui;

import android.content.Context;
import android.widget.ImageView;

/**
 * ImageView built in code, as the digit images of Util.showNum.
 */
public class ImageView2 extends ImageView {

    /**
     * For building the view in code; there is no constructor that takes XML attributes.
     */
    public ImageView2(Context context) {
        super(context);
    }
}
