/*
 * Maps a Spanish color name to the drawable resource id of the matching product cash selector,
 * using white as the fallback.
 */
package com.teldazo.numier.utils;

import com.teldazo.numier.R;

public class ColorUtils {

    /**
     * Matching ignores case, so "ROJO" and "rojo" both give the red selector. colorString must not
     * be null, because equalsIgnoreCase is called on it.
     */
    public static int findColorByString(String colorString){
        if(colorString.equalsIgnoreCase("blanco")){
            return R.drawable.selector_product_cash_white;
        }else if(colorString.equalsIgnoreCase("amarillo")){
            return R.drawable.selector_product_cash_yellow;
        }else if(colorString.equalsIgnoreCase("rojo")){
            return R.drawable.selector_product_cash_red;
        }else if(colorString.equalsIgnoreCase("azul")){
            return R.drawable.selector_product_cash_blue;
        }else if(colorString.equalsIgnoreCase("morado")){
            return R.drawable.selector_product_cash_purple;
        }else if(colorString.equalsIgnoreCase("verde")){
            return R.drawable.selector_product_cash_green;
        }

        // Any name other than the six checked above gets the same white selector as "blanco".
        return R.drawable.selector_product_cash_white;
    }
}
