/*
 * Sets up the process: keeps a static handle to itself for code that has no Context, points RxHttp
 * at the api_url string resource, and creates the edited-pictures folder when it is asked for.
 */
package com.zalratec.joint.edit;

import android.app.Application;
import android.os.Environment;

import java.io.File;

import rxhttp.wrapper.param.RxHttp;

public class App extends Application {

    private static App instance;

    public static App getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getContext returns null until this line has run.
        instance = this;
        RxHttp.setBaseUrl(getString(R.string.api_url));
    }

    /**
     * The folder where edited pictures are saved.
     */
    public String getImgPath() {
        File dir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "edit");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
