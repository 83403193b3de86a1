/*
 * Checks the save file round trip between Init.load, Init.save and PlayerInfo's statics. A missing
 * file makes load seed the defaults and write the file. Saved changes come back on the next load,
 * and a file that opens with a different version number is dropped in favour of the defaults.
 */
package com.belletra.jsbc.view2d.init2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.DataOutputStream;
import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void freshInstallSeedsDefaultsAndSavedChangesComeBack() {
        File saved = context.getFileStreamPath(Init.RECORD_SAVING_FILE);
        // Robolectric gives each test a fresh app data folder, so the file starts absent.
        assertTrue(!saved.exists());

        Init.load(context);
        assertEquals(100000, PlayerInfo.getMoney());
        assertEquals(1, PlayerInfo.car.size());
        assertEquals(4, PlayerInfo.map.size());
        assertTrue(PlayerInfo.mNewPlayerGift);
        assertTrue(saved.exists());

        PlayerInfo.setMoney(1234);
        PlayerInfo.car.add(2);
        PlayerInfo.mNewPlayerGift = false;
        Init.save(context);
        // Zeroed so that only the file can bring 1234 back.
        PlayerInfo.setMoney(0);

        Init.load(context);
        assertEquals(1234, PlayerInfo.getMoney());
        assertEquals(2, PlayerInfo.car.size());
        assertTrue(!PlayerInfo.mNewPlayerGift);
    }

    @Test
    public void saveOfAnotherVersionFallsBackToDefaults() throws Exception {
        DataOutputStream out = new DataOutputStream(
                context.openFileOutput(Init.RECORD_SAVING_FILE, Context.MODE_PRIVATE));
        // The version int comes first in the file. VERSION + 1 marks it as another version, and
        // three arbitrary bytes follow it.
        out.writeInt(Init.VERSION + 1);
        out.write(new byte[] {1, 2, 3});
        out.close();
        // Money is set to 7 so the test can show that load replaced it with the default rather
        // than leaving it.
        PlayerInfo.setMoney(7);

        Init.load(context);
        assertEquals(100000, PlayerInfo.getMoney());
        assertTrue(PlayerInfo.mNewPlayerGift);
    }
}
