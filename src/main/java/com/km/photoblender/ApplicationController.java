package com.km.photoblender;

import android.app.Application;

import com.a.a.a.a.b.b;
import com.a.a.b.a.d;
import com.a.a.b.c_2;
import com.a.a.b.d_2;
import com.a.a.b.e_2;
import com.a.a.c.e;

/**
 * Holds the running application object in a static field that is assigned in onCreate.
 */
public class ApplicationController extends Application {
    /**
     * Null until this application's onCreate has run.
     */
    private static ApplicationController instance = null;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        e.a(getApplicationContext(), "UniversalImageLoader/Cache");
        // These options are built first because they are handed to the configuration below.
        c_2 options = new c_2.a()
                .a(R.drawable.loading_animation)
                .a()
                .b()
                .a(d.EXACTLY)
                .c();
        d_2.a().a(
                new e_2.a(getApplicationContext())
                        .a(5)
                        .b(4)
                        .a()
                        .a(new com.a.a.a.b.a.d())
                        .a(new com.a.a.a.b.a.b(1024 * 1024 * 10))
                        .a(new b())
                        .a(options)
                        .b()
        );
    }
}
