/*
 * Checks that PrefsStore drops writes and returns defaults until init gives it a Context, and
 * stores values after that. Also checks that FileDeleteTask removes the file it is given.
 */
package com.miraro.chatbot.filecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.miraro.chatbot.bootstrap.FileDeleteTask;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PrefsStoreTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void valuesAreKeptOnlyAfterInit() {
        // Clearing the static prefs field by reflection returns the store to its uninitialised
        // state, whatever an earlier test in the same JVM did.
        ReflectionHelpers.setStaticField(PrefsStore.class, "prefs", null);
        PrefsStore.putString("lang", "en");
        PrefsStore.putLong("seen", 5L);
        // Before init, reads give "" and 0 instead of throwing, and the puts made before init are
        // not kept.
        assertEquals("", PrefsStore.getString("lang"));
        assertEquals(0, PrefsStore.getLong("seen"));

        PrefsStore.init(Robolectric.buildActivity(Activity.class).get());
        PrefsStore.putString("lang", "en");
        PrefsStore.putLong("seen", 5L);
        assertEquals("en", PrefsStore.getString("lang"));
        assertEquals(5, PrefsStore.getLong("seen"));
    }

    @Test
    public void fileDeleteTaskDeletesItsFile() throws Exception {
        File file = folder.newFile("old_faq.json");
        // Constructed with null as the first argument, run() is still expected to delete the file.
        new FileDeleteTask(null, file).run();
        assertFalse(file.exists());
    }
}
