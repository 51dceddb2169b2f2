/*
 * Reads and writes user preferences in the java.util.prefs user node for the given class's
 * package, fetching the node again on every call. When a key is absent, each getter supplies its
 * own default: window at 100,100, delay 2000 ms, randomize on, font size 64, and an empty font
 * name and directory.
 */
package org.brilevia.qaparadigm;

import java.awt.Point;
import java.util.prefs.Preferences;

public class Prefs {

    private final Class myApplicationClass;

    Prefs(Class appClass) {
        myApplicationClass = appClass;
    }

    public void setPreferredWinPosition(Point loc) {
        Preferences pref = getPreferences();
        pref.putInt("AppWin_X", loc.x);
        pref.putInt("AppWin_Y", loc.y);
    }

    public Point getPreferredWinPosition() {
        Preferences pref = getPreferences();
        int x = pref.getInt("AppWin_X", 100);
        int y = pref.getInt("AppWin_Y", 100);
        return new Point(x, y);
    }

    /* current directory path */
    void setCurrentDirPath(String path) {
        getPreferences().put("Last_Dir", path);
    }

    String getCurrentDirPath() {
        return getPreferences().get("Last_Dir", "");
    }

    long getDelayAfterPlayingMillisec() {
        return (getPreferences().getLong("Delay_MS", 2000));
    }

    boolean shouldRandomizeSentences() {
        return (getPreferences().getBoolean("Randomize", true));
    }

    /* display to use (when more than one is available) */
    int prefDisplayDevice(int numCurrDevices) {
        // Defaults to the last device, and a stored number at or above the count is clamped to the
        // last one: a stored 2 with 2 devices gives 1.
        int n = getPreferences().getInt("DisplayDevice", numCurrDevices - 1);
        if (n < numCurrDevices) {
            return n;
        } else {
            return numCurrDevices - 1;
        }
    }

    final Preferences getPreferences() {
        return Preferences.userNodeForPackage(myApplicationClass);
    }

    String preferredFontFamily() {
        return getPreferences().get("Font", "");
    }

    int preferredFontSize() {
        return getPreferences().getInt("Font_Size", 64);
    }

    int displayDeviceNum() {
        // Defaults to device 0, unlike prefDisplayDevice.
        return getPreferences().getInt("DisplayDevice", 0);
    }

}
