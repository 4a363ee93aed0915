/*
 * Stand-in, run time: Robolectric's AudioManager takes parameters only when they end with ';',
 * where Android takes a single "key=value" as it is; this shadow lets the app's calls through.
 */
package com.velrolia.host;

import android.media.AudioManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;

@Implements(AudioManager.class)
public class ShadowVendorAudioManager extends ShadowAudioManager {
    @Implementation
    @Override
    protected void setParameters(String keyValuePairs) {
        super.setParameters(keyValuePairs.endsWith(";") ? keyValuePairs : keyValuePairs + ";");
    }
}
