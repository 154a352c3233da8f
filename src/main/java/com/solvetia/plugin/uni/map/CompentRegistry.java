/*
 * Holds a single shared map from string keys to lists of Amap2dCompent objects, created lazily
 * through a holder class.
 */
package com.solvetia.plugin.uni.map;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

public class CompentRegistry extends HashMap<String,List<Amap2dCompent>> {

    /**
     * The nested holder class is only loaded on the first getInstance call, so the map is built
     * then, and the class loader makes that creation happen once.
     */
    private static class Holder{
        private static CompentRegistry instance = new CompentRegistry();
    }

    public static  CompentRegistry getInstance(){
        return Holder.instance;
    }

    public void initialize(Context context){

    }
}
