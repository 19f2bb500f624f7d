/*
 * Provides a static string and int key-value store for the ads SDK. With USE_CUSTOM_SAVER, which
 * nothing here changes from true, values live in configMap. getMap creates that map lazily through
 * load, and every SetInt, SetString and remove writes it to a file in the app's private configs
 * directory. Otherwise calls fall through to DataCenter shared preferences. load also records
 * today's date string in preferences under ads__last_day for day-change checks.
 */
package com.games.gp.sdks.ads.core;

import android.content.Context;
import android.text.TextUtils;

import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.ads.utils.DataCenter;
import com.games.gp.sdks.ads.utils.FileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class DataHelper {
    private static String mConfigPath;
    private static boolean USE_CUSTOM_SAVER = true;
    private static HashMap<String,String> configMap = null;


    /**
     * A missing key, or a stored value that does not parse such as "abc", returns default_value.
     */
    public static int GetInt(String key, int default_value) {
        if(USE_CUSTOM_SAVER) {
            int result = default_value;
            try {
                if (getMap().containsKey(key)) {
                    result = Integer.parseInt(getMap().get(key));
                }
            }catch (Exception e){ }
            return result;
        }else{
            return DataCenter.GetIntFromSp(key, default_value);
        }
    }
    public static String GetString(String key, String default_value) {
        if(USE_CUSTOM_SAVER) {
            // A missing or empty stored string also returns default_value.
            return TextUtils.isEmpty(getMap().get(key))?default_value:getMap().get(key);
        }else{
            return DataCenter.GetStringFromSp(key, default_value);
        }
    }
    public static void SetInt(String key, int value) {
        if(USE_CUSTOM_SAVER) {
            // Ints are stored as their decimal text, so 5 becomes "5" and GetInt parses it back.
            getMap().put(key, value+"");
            save();
        }else{
            DataCenter.SetIntToSp(key, value);
        }
    }
    public static void SetString(String key, String value) {
        if(USE_CUSTOM_SAVER) {
            getMap().put(key, value);
            save();
        }else{
            DataCenter.SetStringToSp(key, value);
        }
    }
    private static long LastSaveTime;
    private static long getLastSaveTime(){
        return LastSaveTime;
    }

    private static void setLastSaveTime(long last){
        LastSaveTime  = last;
    }

    private static HashMap<String,String> getMap(){
        // Loads once on first access; the second check guarantees callers always get a non-null
        // map.
        if(null == configMap) {
           load();
        }
        if(null == configMap){
            configMap = new HashMap<>();
        }
        return configMap;
    }

    private static String getSaverPath(){
        try {
            // The path is built once and cached. It needs GlobalHelper's current activity, and any
            // exception leaves it unset so null is returned.
            if (TextUtils.isEmpty(mConfigPath)) {
                String configPath = GlobalHelper.getmCurrentActivity().getDir("configs", Context.MODE_PRIVATE).getAbsolutePath();
                if (!new File(configPath).isDirectory()) {
                    new File(configPath).mkdirs();
                }
                mConfigPath = configPath + "/__sdk_ads.conf";
                if (!new File(mConfigPath).isFile()) {
                    new File(mConfigPath);
                }
            }
        }catch (Exception e){ }
        return mConfigPath;
    }

    public static void load() {
        try {
            configMap = new HashMap<>();
            String lastDay = DataCenter.GetStringFromSp("ads__last_day", "");
            Date date = new Date();
            String today =  new SimpleDateFormat("yyyy-MM-dd").format(date);
            boolean isSameDay = true;
            // An empty lastDay, as on the first run, counts as the same day.
            if(!TextUtils.isEmpty(lastDay) ){
                if(!lastDay.equals(today)) {
                    isSameDay = false;
                }
            }
            String configContent = "";
            if (new File(getSaverPath()).exists()) {
                configContent = FileUtil.readFile(new File(getSaverPath()));
            }
            if (!TextUtils.isEmpty(configContent)) {
                HashMap<String, String> savedMap =  new HashMap<>();
                // the file holds the map's toString form {key=value, other=value}, read back here
                for (String entry : configContent.substring(1, configContent.length() - 1).split(", (?=[^ ,=]+=)")) {
                    String[] kv = entry.split("=", 2);
                    if (kv.length == 2) {
                        savedMap.put(kv[0], kv[1]);
                    }
                }
                for (String key : savedMap.keySet()) {
                    // on a new day, keys tagged with the previous day are dropped
                    if(isSameDay | !key.contains(lastDay)){
                        configMap.put(key, savedMap.get(key));
                    }
                }
            }
            // Stored after reading, so the next load compares against this run's day.
            DataCenter.SetStringToSp("ads__last_day", today);
        } catch (RuntimeException e) {
        }
    }

    public static void remove(String key) {
        getMap().remove(key);
        save();
    }
    private static void save(){
        try{
            // The write is skipped when less than 1 ms has passed since the last save, so a second
            // change within the same millisecond is not written until a later save.
            long timeInterval = System.currentTimeMillis() - getLastSaveTime();
            if(timeInterval < 1){
                return;
            }
            setLastSaveTime(System.currentTimeMillis());
            // The file content is the map's toString form, like {key=value, other=value}.
            String ret = getMap().toString();
            FileUtil.writeFile(new File(getSaverPath()), ret);
        }catch (RuntimeException e){}
    }
}
