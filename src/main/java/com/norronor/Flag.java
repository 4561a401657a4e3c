/*
 * Static helpers that keep app-wide settings in one private SharedPreferences file named by
 * MY_PREFS. Each value has a setter that writes through an editor and commits it, and a getter
 * that returns a fixed default when the key was never written. FeedbackActivity uses the last-id
 * pair to choose which stored question to show next.
 */
package com.norronor;

import android.content.Context;
import android.content.SharedPreferences;

public class Flag 
{
	public static final String MY_PREFS="MyPrefrences";
    
    public static void setFlag(Context context, boolean flag) {
        SharedPreferences prefs = getMyPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("SET_MY_FLAG", flag);
        // commit writes synchronously on the calling thread; its boolean result is not checked.
        editor.commit();
        }
    
    public static boolean getFlag(Context context) {
        SharedPreferences prefs = getMyPreferences(context);
        return prefs.getBoolean("SET_MY_FLAG", false);
        }
    
    public static void setStatus(Context context, boolean flag) {
        SharedPreferences prefs = getMyPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("SET_MY_STATUS", flag);
        editor.commit();
        }
    
    public static boolean getStatus(Context context) {
        SharedPreferences prefs = getMyPreferences(context);
        // Unlike the flag, the status defaults to true when never set.
        return prefs.getBoolean("SET_MY_STATUS", true);
        }
    
   
    public static void setTab(Context context, int tabIndex) {
        SharedPreferences prefs = getMyPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("SET_MY_TAB", tabIndex);
        editor.commit();
        }
    
    public static int getTab(Context context) {
        SharedPreferences prefs = getMyPreferences(context);
        // Defaults to tab index 1 when unset.
        return prefs.getInt("SET_MY_TAB", 1);
        }
    
    public static void setLastID(Context context, int ID) {
        SharedPreferences prefs = getMyPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("SET_LAST_ID", ID);
        editor.commit();
        }
    
    /**
     * FeedbackActivity writes this after each submitted answer. The default of 1 means an unset
     * value selects the row with id 1.
     */
    public static int getLastID(Context context) {
        SharedPreferences prefs = getMyPreferences(context);
        return prefs.getInt("SET_LAST_ID", 1);
        }
    
    public static void setFirstID(Context context, int ID) {
        SharedPreferences prefs = getMyPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("SET_FIRST_ID", ID);
        editor.commit();
        }
    
    /**
     * Stored under its own key, separate from the last id; it also defaults to 1.
     */
    public static int getFirstID(Context context) {
        SharedPreferences prefs = getMyPreferences(context);
        return prefs.getInt("SET_FIRST_ID", 1);
        }
    
    
public static void setTabCounter(Context context, int counter) {
        
        SharedPreferences prefs = getMyPreferences(context);
        
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("SET_TAB_COUNTER", counter);
        editor.commit();
        
        }
    
    public static int getTabCounter(Context context) {
    SharedPreferences prefs = getMyPreferences(context);
    // The counter starts at 0 when it has never been written.
    return prefs.getInt("SET_TAB_COUNTER", 0);
    }

    public static void setServiceStatus(Context context, int status) {
        SharedPreferences prefs = getMyPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("STATUS", status);
        editor.commit();
        }
    
    public static int getServiceStatus(Context context) {
    SharedPreferences prefs = getMyPreferences(context);
    // Stored under the key "STATUS"; it reads 1 until a value is written.
    return prefs.getInt("STATUS", 1);
    }
    
    public static void setregID(Context context, String ID) {
        SharedPreferences prefs = getMyPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // getregID reads this same key back.
        editor.putString("GCM_REG_ID", ID);
        editor.commit();
        }
    
    public static boolean getGCMFlag(Context context) {
    SharedPreferences prefs = getMyPreferences(context);
    return prefs.getBoolean("GCM_FLAG", false);
    }
    
    public static void setGCMFlag(Context context, boolean flag) {
        SharedPreferences prefs = getMyPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // Kept under its own key, apart from the id stored by setregID.
        editor.putBoolean("GCM_FLAG", flag);
        editor.commit();
        }
    
    public static String getregID(Context context) {
    SharedPreferences prefs = getMyPreferences(context);
    return prefs.getString("GCM_REG_ID", "");
    }
    
    public static void setFontSize(Context context, int fontSize) {
        SharedPreferences prefs = getMyPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("MY_FONT_SIZE", fontSize);
        editor.commit();
        } 
    
    public static int getFontSize(Context context) {
    SharedPreferences prefs = getMyPreferences(context);
    // Reads 16 until a size is saved.
    return prefs.getInt("MY_FONT_SIZE", 16);
    }
    
    public static void setLname(Context context, String lname) {
        SharedPreferences prefs = getMyPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("L_NAME", lname);
        editor.commit();
        }
    
    public static String getLname(Context context) {
    SharedPreferences prefs = getMyPreferences(context);
    return prefs.getString("L_NAME", "");
    }
    
    /**
     * Every accessor goes through this method, so all keys share the one file opened in
     * MODE_PRIVATE.
     */
    private static SharedPreferences getMyPreferences(Context context) {
        return context.getSharedPreferences(MY_PREFS, Context.MODE_PRIVATE);
        }
    
    
}
