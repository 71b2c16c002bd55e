/*
 * Converts a colour hex string into an Android colour int, falling back to white when the string
 * cannot be parsed.
 */
package com.norrirex.utils;

import android.graphics.Color;
import android.util.Log;

public class ColourUtils {

    /**
     * Accepts hex string representation of the colour and returns integer value
     */
    public static int getColourFromHex(String hex) {
        try {
            String colour = hex;

            // RRGGBBAA -> AARRGGBB
            if (colour.length() == 8) {
                // Any 8-character string is treated as RRGGBBAA, so "FF000080" becomes "80FF0000"
                // and then "#80FF0000".
                colour = colour.substring(6, 8) + colour.substring(0, 6);
            }

            if (!colour.startsWith("#"))
                colour = "#" + colour;

            return Color.parseColor(colour);
        } catch (Exception ex) {
            Log.e("ColourUtils", "failed to parse hex: " + hex);
            return Color.WHITE;
        }
    }
}
