/*
 * Static aliases that send events through FirebaseAnalystics. The plain variants send a category
 * with one action string, and the Json variant sends a category with parameters parsed from JSON.
 */
package com.games.gp.sdks.ads.firebase;

public class FirebaseEventsHelper {
    public static void Send(String category, String act, String lab){
        FirebaseAnalystics.Send(category, act);
    }
    public static void SendEvent(String cat, String act){
        sendStreamEvent(cat, act);
    }
    public static void sendStreamEvent(String category, String name){
        FirebaseAnalystics.Send(category, name);
    }

    public static void sendStreamEventJson(String category, String Json){
        FirebaseAnalystics.SendJson(category, Json);
    }
}
