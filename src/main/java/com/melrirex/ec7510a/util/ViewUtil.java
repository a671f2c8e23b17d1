/*
 * Converts dp to pixels, rounding half up: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
 */
package com.melrirex.ec7510a.util;

import com.melrirex.ec7510a.BaseApplication;

/**
 * 尺寸转换
 */
public class ViewUtil {

    public static int dip2px(float dp) {
        float density = BaseApplication.getInstance().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
