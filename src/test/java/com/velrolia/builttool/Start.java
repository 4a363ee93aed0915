/*
 * Prints a text picture of the main list as a user reaches it: Right is set up, Accept is pressed,
 * and the intent it started builds HardwareTest. The title goes to standard output, then one line
 * per table row with a "[ ] " box and label for each cell, then the four buttons in brackets.
 * Nothing is asserted.
 */
package com.velrolia.builttool;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TableLayout;

import com.velrolia.host.VendorTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The start: launches Right as the launcher would, presses Accept and prints what the HardwareTest
 * it opened shows. Run it with `mvn -q test -Dtest=Start`.
 */
@RunWith(VendorTestRunner.class)
public class Start {
    @Test
    public void start() {
        Right right = Robolectric.setupActivity(Right.class);
        right.findViewById(R.id.accept_button).performClick();
        Intent started = shadowOf(right).getNextStartedActivity();
        HardwareTest list = Robolectric.buildActivity(HardwareTest.class, started).setup().get();

        System.out.println(list.getTitle());
        TableLayout table = (TableLayout) list.findViewById(R.id.tablelayout);
        for (int row = 0; row < table.getChildCount(); row++) {
            ViewGroup cells = (ViewGroup) table.getChildAt(row);
            StringBuilder line = new StringBuilder();
            for (int cell = 0; cell < cells.getChildCount(); cell++) {
                // %-28s pads each label on the right to 28 characters so cells line up; a longer
                // label is not cut and shifts the rest of its row.
                line.append(String.format("[ ] %-28s", ((CheckBox) cells.getChildAt(cell)).getText()));
            }
            System.out.println(line.toString().trim());
        }
        StringBuilder buttons = new StringBuilder();
        for (int id : new int[] {R.id.about, R.id.select, R.id.run, R.id.more}) {
            buttons.append("[").append(((Button) list.findViewById(id)).getText()).append("] ");
        }
        System.out.println(buttons.toString().trim());
    }
}
