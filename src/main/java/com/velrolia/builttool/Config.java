package com.velrolia.builttool;

import java.util.ArrayList;

/**
 * Test items read from an XML list by HardwareTest and MoreTest: a name (a string resource name)
 * and the class that runs the item, by position. Static, so whichever screen read last owns it.
 */
public class Config {
    private static final ArrayList<String> mItemNames = new ArrayList<String>();
    private static final ArrayList<String> mItemClassnames = new ArrayList<String>();

    /**
     * Empties both lists, so get_count() is 0 until the next read.
     */
    public static void Clear_testitem() {
        mItemNames.clear();
        mItemClassnames.clear();
    }

    /**
     * An index below the current size overwrites that position; any other index appends, so index
     * 5 on a two-item list lands at position 2. Both lists change together, so a name and its
     * class always share a position.
     */
    public static void Set_item(int index, String name, String classname) {
        if (index < mItemNames.size()) {
            mItemNames.set(index, name);
            mItemClassnames.set(index, classname);
        } else {
            mItemNames.add(name);
            mItemClassnames.add(classname);
        }
    }

    public static int get_count() {
        return mItemNames.size();
    }

    public static String get_item_name(int index) {
        return mItemNames.get(index);
    }

    public static String get_item_classname(int index) {
        return mItemClassnames.get(index);
    }
}
