/*
 * Configures the process-wide image loader once, when the application starts, and keeps a static
 * reference to the running application object. onCreate builds default display options: a loading
 * drawable, memory and disk caching, and exact scaling. It passes them to
 * ImageLoader.getInstance().init together with thread, cache and file-naming settings. Screens
 * that use ImageLoader later depend on this having run first.
 */
package com.km.photoblender;

import android.app.Application;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;

public class ApplicationController extends Application {
    /**
     * Assigned in onCreate and null until then.
     */
    private static ApplicationController instance = null;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The returned directory is not kept, and nothing below passes it to the loader
        // configuration.
        StorageUtils.getOwnCacheDirectory(getApplicationContext(), "UniversalImageLoader/Cache");
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_animation)
                .cacheInMemory()
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        // Sets five loader threads and then two memoryCache calls in a row. With a builder the
        // later call, the LRU cache of 1024 * 1024 * 10 = 10,485,760 bytes, is the one left in the
        // configuration.
        ImageLoader.getInstance().init(
                new ImageLoaderConfiguration.Builder(getApplicationContext())
                        .threadPoolSize(5)
                        .threadPriority(4)
                        .denyCacheImageMultipleSizesInMemory()
                        .memoryCache(new WeakMemoryCache())
                        .memoryCache(new LruMemoryCache(1024 * 1024 * 10))
                        .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                        .defaultDisplayImageOptions(options)
                        .build()
        );
    }
}
