/*
 * Builds Universal Image Loader options that cache images in memory and on disk, returning a new
 * object on each call.
 */
package com.valrador.grzx.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class DisplayOptionsFactory {
    public static DisplayImageOptions createDisplayOptions() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }
}
