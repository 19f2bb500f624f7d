/*
 * Forwards an info message to Logger.i, so nothing is logged while logging is off.
 */
package com.games.gp.sdks.ads.utils;

public class LogHelper {
    public static  void  logI(String msg){
        Logger.i(msg);
    }
}
