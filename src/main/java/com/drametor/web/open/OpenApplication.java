/*
 * Application entry point that runs UwhyApplication's setup first, then hands itself to WebSDK.
 */
package com.drametor.web.open;

import com.drametor.web.WebSDK;
import com.drametor.ywsdk.UwhyApplication;

public class OpenApplication extends UwhyApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        // Application 先于所有 Activity 创建，在这里初始化 WebSDK
        WebSDK.getInstance().initApplicationOnCreate(this, this.getApplicationContext());
    }
}
