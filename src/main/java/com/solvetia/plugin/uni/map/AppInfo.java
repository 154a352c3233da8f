package com.solvetia.plugin.uni.map;

import android.content.Context;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppInfo {

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Returns "error" when the metadata or its key is missing. Otherwise it returns the text after the
     * last '|' of DCLOUD_STREAMAPP_CHANNEL, e.g. "a|b|c" gives "c"; split drops trailing empties,
     * so "a|b|" gives "b".
     */
    public static String getChannel(Context context){
        String result;
        try {
            result = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA)
                    .metaData.getString("DCLOUD_STREAMAPP_CHANNEL");
            String[] arr = result.split("[|]");
            return arr[arr.length-1] ;
        }catch(Exception e){
            e.printStackTrace();
            return "error";
        }
    }
    public static String formatNow(){
        return dateFormat.format(new Date());
    }
}
