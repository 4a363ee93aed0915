package com.velrolia.builttool;

import android.app.AlertDialog;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Answers the pass/fail dialog a screen shows last, as the tester would. */
final class Answers {
    private Answers() {
    }

    static void pass() {
        press(AlertDialog.BUTTON_POSITIVE);
    }

    static void fail() {
        press(AlertDialog.BUTTON_NEGATIVE);
    }

    private static void press(int button) {
        // Answers only the most recently shown alert dialog; with none shown this throws.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Runs whatever the click posted to the main looper before the test checks the screen.
        ShadowLooper.idleMainLooper();
    }
}
