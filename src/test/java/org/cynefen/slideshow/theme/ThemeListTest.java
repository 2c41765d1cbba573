/*
 * Checks ThemeListAdapter over ThemeProvider's three themes: row names, icons, and a lock icon
 * shown only on the third row. Row 0 starts highlighted. highlightItem moves the highlight and
 * restyles the row that lost it. A row view that was handed back for another position must not be
 * restyled when its old position is highlighted. The title check comes from
 * SpecialEffectPanelTest.
 */
package org.cynefen.slideshow.theme;

import static org.junit.Assert.*;
import android.app.*;
import android.view.*;
import android.widget.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.videoplus.musicvideo.slideshowtemp.*;
import static org.cynefen.slideshow.filter.effect.SpecialEffectPanelTest.assertTitle;

@RunWith(RobolectricTestRunner.class)
public class ThemeListTest {

    @Test
    public void listsThemesAndMovesHighlight() {
        Activity a = Robolectric.setupActivity(Activity.class);
        ThemeListAdapter adapter = new ThemeListAdapter(a, new ThemeProvider(a));
        FrameLayout parent = new FrameLayout(a);
        assertEquals(3, adapter.getCount());
        View[] rows = new View[3];
        String[] names = {"Classic", "Film", "Night"};
        for (int i = 0; i < 3; i++) {
            // A null convertView makes the adapter build a new row, so the three views are
            // distinct and keep their own styling.
            rows[i] = adapter.getView(i, null, parent);
            assertEquals(names[i], ((TextView) rows[i].findViewById(R.id.txt_name)).getText().toString());
            assertNotNull(((ImageView) rows[i].findViewById(R.id.img_main)).getDrawable());
            // The lock icon is visible only on index 2 (Night) and gone on the other rows.
            assertEquals(i == 2 ? View.VISIBLE : View.GONE, rows[i].findViewById(R.id.img_lock).getVisibility());
        }
        // Before any highlightItem call, row 0 already carries the highlight.
        assertTitle(rows[0], R.color.white, R.color.theme_assistant_color);
        adapter.highlightItem(2);
        assertTitle(rows[2], R.color.white, R.color.theme_assistant_color);
        // Here a row without the highlight uses theme_main_color text, unlike the effect panel's
        // color_main_background.
        assertTitle(rows[0], R.color.theme_main_color, R.color.white);
        // Row 0's view reused for theme 1: highlighting theme 0 must not restyle it.
        View reused = adapter.getView(1, rows[0], parent);
        adapter.highlightItem(0);
        assertTitle(reused, R.color.theme_main_color, R.color.white);
    }
}
