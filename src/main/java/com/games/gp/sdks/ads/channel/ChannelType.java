/*
 * Maps ad network names to ChannelType constants, falling back to Null for anything unrecognized.
 */
package com.games.gp.sdks.ads.channel;

import java.util.Locale;

public enum ChannelType {
    Null(""),
    unity("unity"),
    admob("admob"),
    admobmediation("admobmediation"),
    facebook("facebook"),
    tt("tt"),
    vivo("vivo"),
    mobvista("mobvista"),
    gmg("gmg"),
    ;

    private String _name = "";
    ChannelType(String name){
        _name = name;
    }

    public String getName(){
        return _name;
    }

    /**
     * Lowercases the text and then calls valueOf, so "AdMob" gives admob. Null or unknown text
     * throws inside the try and returns Null.
     */
    public static ChannelType paresType(String platName){
        if("toutiao".equalsIgnoreCase(platName)) {
            platName = "tt";
        }
        ChannelType type = ChannelType.Null;
        try {
            type = ChannelType.valueOf(platName.toLowerCase(Locale.getDefault()));
        }catch (Exception e){
            e.printStackTrace();
        }
        return type;
    }
}
