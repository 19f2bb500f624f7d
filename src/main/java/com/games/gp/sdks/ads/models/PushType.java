/*
 * Lists the ad pool kinds with the integer codes used in the config; Null marks an unknown code.
 */
package com.games.gp.sdks.ads.models;

public enum PushType {
    Null(-1, ""),
    AD(0, "ad"),
    Video(1, "video"),
    Banner(2, "banner"),
    OpenAD(6, "openad"),
    ;
    public int value = 0;
    public String name = "";

    PushType(int v, String n) {
        value = v;
        name = n;
    }


    /**
     * Only 0, 1, 2 and 6 map to pools. Any other code, such as 3, yields Null, which callers skip.
     */
    public static PushType Parse(int value) {
        if (value == 0) {
            return PushType.AD;
        } else if (value == 1) {
            return PushType.Video;
        } else if (value == 2) {
            return PushType.Banner;
        } else if (value == 6) {
            return PushType.OpenAD;
        }
        return PushType.Null;
    }
}
