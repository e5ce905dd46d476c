/*
 * Wraps the app's default SharedPreferences to store two server hosts, two ports and a first-use
 * flag. Each getter falls back to a fixed default until its setter has stored a value.
 */
package old.teletic.topili.Helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreference {

    SharedPreferences preferences;

    public SharedPreference(Context context) {
        // Every instance reads the same default preference file, so values set through one
        // instance are seen by all others.
        preferences = PreferenceManager
                .getDefaultSharedPreferences(context);


    }


    public void setHost1(String host) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("host1", host);
        // apply stores the value in memory at once and writes it to disk asynchronously, so a read
        // right after this sees the new value.
        editor.apply();
    }

    public String getHost1() {
        // The stored string is returned, or this default when setHost1 has never been called.
        return preferences.getString("host1", "https://host1.example");
    }



    public void setHost2(String host) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("host2", host);
        editor.apply();
    }

    public String getHost2() {
        return preferences.getString("host2", "https://host2.example");
    }

    public void setPort1(String port) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("port1", port);
        editor.apply();
    }

    public String getPort1() {
        // Ports are stored and returned as strings, so a caller needing a number must parse them.
        return preferences.getString("port1", "20007");
    }

    public void setPort2(String port) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("port2", port);
        editor.apply();
    }

    public String getPort2() {
        return preferences.getString("port2", "20006");
    }


    public void setIsFirstToUser(boolean isFirstToUser) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("FirstToUser", isFirstToUser);
        editor.apply();
    }

    public boolean isFirstToUser() {
        // This stays true until setIsFirstToUser(false) is stored.
        return preferences.getBoolean("FirstToUser", true);
    }



}
