package com.telnozo.intellicloudschool.utils;

import java.util.Random;

/**
 * Random opaque colours for the round name icons of the lists.
 */
public class ColorUtils {

    private static final ColorUtils INSTANCE = new ColorUtils();
    private final Random random = new Random();

    public static ColorUtils getInstance() {
        return INSTANCE;
    }

    public int getRandomColor() {
        return random.nextInt(0xffffff) + 0xff000000;
    }
}
