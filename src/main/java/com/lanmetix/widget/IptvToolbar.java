package com.lanmetix.widget;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;

/**
 * The screen's toolbar: the group's logo, the user's title and the days left as its subtitle.
 */
public class IptvToolbar extends Toolbar {

    public IptvToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setToolbarLogo(int resId) {
        setLogo(resId);
    }

    public void setExp(String exp) {
        setSubtitle(exp);
    }
}
