/*
 * Checks the main menu after a real login. Its background picture arrives and the settings tile
 * opens SettingActivity. Each of the three group tiles opens MainActivity with its group in the
 * "MainActivity-Group" extra.
 */
package com.lanmetix;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;

import dev.minibug.iptv.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainMenuActivityTest extends AppTestCase {

    @Test
    public void tilesOpenTheirScreensOverTheBackgroundPicture() throws Exception {
        final MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, login("demo", "1234"))
            .setup().get();
        // Waits until the background is a BitmapDrawable, the sign that the picture has loaded.
        waitFor(() -> menu.findViewById(R.id.layout_main_menu).getBackground() instanceof BitmapDrawable);

        click(menu, R.id.layout_setting);
        assertEquals(SettingActivity.class.getName(), nextStarted(menu).getComponent().getClassName());
        int[] tiles = {R.id.layout_iptv, R.id.layout_vod, R.id.layout_vip};
        // Parallel to tiles: tile i must send groups[i].
        String[] groups = {MainActivity.GROUP_IPTV, MainActivity.GROUP_VOD, MainActivity.GROUP_VIP};
        for (int i = 0; i < tiles.length; i++) {
            click(menu, tiles[i]);
            Intent next = nextStarted(menu);
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(groups[i], next.getStringExtra("MainActivity-Group"));
        }
    }
}
