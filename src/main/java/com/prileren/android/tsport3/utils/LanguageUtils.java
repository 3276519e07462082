/*
 * Reads the language code of the JVM default locale, such as "it" for Italian, and logs it at
 * debug level.
 */
package com.prileren.android.tsport3.utils;

import android.util.Log;

import java.util.Locale;

public class LanguageUtils {

    public static String getLanguage(){
        String language = Locale.getDefault().getLanguage();
        Log.d("getLanguage", "getLanguage:" + language);
        return language;
    }

    public static String replaceValue(String source){
        String str = source;
        Locale locate = new Locale("it");
        if(getLanguage().equals(locate.getLanguage())){
        }
        return str;
    }

}
