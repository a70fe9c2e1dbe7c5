package com.cocos2d.melteno.template;

import android.util.Log;

public class DDJni {
    /** Off by default; on with "adb shell setprop log.tag.DDJni DEBUG", no rebuild. */
    public static boolean isTestOn(String key) { return Log.isLoggable("DDJni", Log.DEBUG); }
}
