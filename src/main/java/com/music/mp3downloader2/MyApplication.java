package com.music.mp3downloader2;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import unnamed.k6;
import unnamed.m5;
import unnamed.p5;
import unnamed.q5;
import unnamed.r5;
import unnamed.z5;

/**
 * super must run first so that the base context is attached before MultiDex.install uses it.
 */
public class MyApplication extends MultiDexApplication {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // This is built before the config below because it is passed into that builder through
        // u().
        p5 defaultOptions = new p5.b()
                .v(true)
                .u(true)
                .z(z5.EXACTLY)
                .y(new k6(300))
                .t();

        // Get singleton instance of the image loader
        q5 imageLoader = q5.f();

        r5 config = new r5.b(getApplicationContext())
                //Set default options for display image
                .u(defaultOptions)
                .y(new m5())
                //100Mb = 104857600
                .v(100 * 1024 * 1024)
                .z(4)
                .t();

        //setting config to image loader
        imageLoader.g(config);

    }

}
