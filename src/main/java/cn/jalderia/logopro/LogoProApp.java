/*
 * Calls SdkInitializer.preInit with this application each time the process starts, after the
 * framework's own setup.
 */
package cn.jalderia.logopro;

import android.app.Application;

import app.integration.SdkInitializer;

/**
 * 应用入口：同意隐私政策前只做合规预初始化（存储、工具类、网络），其余 SDK 由 MainActivity 在同意后初始化
 */
public class LogoProApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SdkInitializer.preInit(this);
    }
}
