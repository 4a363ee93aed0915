/*
 * Checks that the About screen gets through Robolectric's create, start and resume and that its
 * content view is in place.
 */
package com.velrolia.builttool;

import static org.junit.Assert.assertNotNull;

import com.velrolia.host.VendorTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(VendorTestRunner.class)
public class AboutTest {
    @Test
    public void opensItsPage() {
        About about = Robolectric.setupActivity(About.class);
        assertNotNull(about.findViewById(android.R.id.content));
    }
}
