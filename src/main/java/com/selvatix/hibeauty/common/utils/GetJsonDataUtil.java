/*
 * Loads an asset file as one string for JSON parsing.
 */
package com.selvatix.hibeauty.common.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads a JSON file from the assets.
 */
public class GetJsonDataUtil {

    /** the asset's text, its lines joined */
    public String getJson(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line breaks, so lines are joined with nothing between them.
                sb.append(line);
            }
        } catch (IOException e) {
            // A missing asset or read error yields what was read so far, possibly "".
            e.printStackTrace();
        }
        return sb.toString();
    }
}
