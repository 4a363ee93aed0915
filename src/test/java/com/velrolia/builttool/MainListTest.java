/*
 * Exercises HardwareTest, a list of 18 check boxes laid out in a nine-row table: its start-up
 * dialog, select all, the About and More buttons, and Run. Run starts the checked items for a
 * result, one at a time, each with its box index as request_index. After each result the list
 * unchecks that box and starts the next checked one. A result is delivered between pause and
 * resume, as on a device.
 */
package com.velrolia.builttool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.velrolia.host.VendorTestRunner;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** HardwareTest, the main list. It is never destroyed here: its onDestroy ends the process. */
@RunWith(VendorTestRunner.class)
public class MainListTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets a fresh list and its
     * open instruction dialog. The controller is kept so results can be delivered around pause and
     * resume.
     */
    private final ActivityController<HardwareTest> controller =
            Robolectric.buildActivity(HardwareTest.class).setup();
    private final HardwareTest list = controller.get();

    @Test
    public void buildsTheGridFromTheXmlWithLabelsFromStrings() {
        TableLayout table = (TableLayout) list.findViewById(R.id.tablelayout);
        assertEquals(9, table.getChildCount());
        assertEquals(2, ((TableRow) table.getChildAt(8)).getChildCount());
        assertEquals(18, list.mCheckBox.length);
        // Labels come from strings in box order, so boxes 0 and 17 pin both ends of that order.
        assertEquals("Software version", list.mCheckBox[0].getText().toString());
        assertEquals("Live call", list.mCheckBox[17].getText().toString());
    }

    @Test
    public void instructionDialogClosesAfterThreeSeconds() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // After 2.9 seconds the dialog is still open, and 0.1 more closes it, pinning the delay at
        // three seconds of looper time.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertTrue(dialog.isShowing());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void selectAllThenUnselectAll() {
        Button select = (Button) list.findViewById(R.id.select);
        select.performClick();
        assertEquals("Unselect all", select.getText().toString());
        for (int i = 0; i < 18; i++) {
            assertTrue(list.mCheckBox[i].isChecked());
        }
        select.performClick();
        assertEquals("Select all", select.getText().toString());
        for (int i = 0; i < 18; i++) {
            assertFalse(list.mCheckBox[i].isChecked());
        }
    }

    @Test
    public void aboutAndMoreStartTheirScreens() {
        list.findViewById(R.id.about).performClick();
        assertEquals(About.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        list.findViewById(R.id.more).performClick();
        assertEquals(MoreTest.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void runChainsTheCheckedItemsUncheckingEach() {
        // With boxes 3 and 5 checked, Run starts index 3, BacklightTest, first and index 5,
        // LedTest, next, passing over the unchecked box 4.
        list.mCheckBox[3].setChecked(true);
        list.mCheckBox[5].setChecked(true);
        list.findViewById(R.id.run).performClick();

        IntentForResult first = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(BacklightTest.class.getName(), first.intent.getComponent().getClassName());
        assertEquals(3, first.intent.getIntExtra("request_index", -1));

        // The result carries result_index 3, matching the request; only after resume is box 3
        // unchecked and index 5 started.
        controller.pause();
        shadowOf(list).receiveResult(first.intent, Activity.RESULT_OK,
                new Intent().putExtra("result_index", 3));
        controller.resume();

        assertFalse(list.mCheckBox[3].isChecked());
        IntentForResult second = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(LedTest.class.getName(), second.intent.getComponent().getClassName());
        assertEquals(5, second.intent.getIntExtra("request_index", -1));
    }

    @Test
    public void runMovesOnPastAnItemThatSendsNoResult() {
        list.mCheckBox[1].setChecked(true);
        list.mCheckBox[4].setChecked(true);
        list.findViewById(R.id.run).performClick();

        IntentForResult first = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(HardwareInformationTest.class.getName(), first.intent.getComponent().getClassName());
        // HardwareInformationTest, built from the intent Run sent, finishes during setup. Its
        // result code and result intent go back exactly as it left them, and the list must still
        // uncheck box 1 and move on to index 4, VibratorTest.
        HardwareInformationTest info =
                Robolectric.buildActivity(HardwareInformationTest.class, first.intent).setup().get();
        assertTrue(info.isFinishing());

        controller.pause();
        shadowOf(list).receiveResult(first.intent, shadowOf(info).getResultCode(),
                shadowOf(info).getResultIntent());
        controller.resume();

        assertFalse(list.mCheckBox[1].isChecked());
        assertEquals(VibratorTest.class.getName(),
                shadowOf(list).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void unknownClassIsUncheckedWithTheNotSupportedToast() {
        // After this Config.Set_item call, item 1 leads to no started activity. Its box is
        // unchecked, the toast says the next test starts, and index 4, VibratorTest, starts
        // instead.
        Config.Set_item(1, "hardware_information_Title", "NoSuchTest");
        list.mCheckBox[1].setChecked(true);
        list.mCheckBox[4].setChecked(true);
        list.findViewById(R.id.run).performClick();

        assertFalse(list.mCheckBox[1].isChecked());
        assertEquals("This test is not supported,starting the next test",
                ShadowToast.getTextOfLatestToast());
        assertEquals(VibratorTest.class.getName(),
                shadowOf(list).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // With only the unsupported item checked, the toast has no "starting the next test" ending
        // and nothing at all is started.
        list.mCheckBox[4].setChecked(false);
        list.mCheckBox[1].setChecked(true);
        list.findViewById(R.id.run).performClick();
        assertEquals("This test is not supported", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivityForResult());
    }
}
