/*
 * Robolectric tests for the special-effect panel. The first test lays the panel out at a fixed
 * size so its horizontal list holds real rows, checks the twelve rows, the name on row 9 and that
 * every row has an icon, then clicks rows to watch the title highlight move. The other two tests
 * check that effect lookup by name is exact and that an effect resource survives a Parcel round
 * trip. ThemeListTest reuses assertTitle.
 */
package org.cynefen.slideshow.filter.effect;

import static org.junit.Assert.*;
import android.app.*;
import android.graphics.drawable.*;
import android.os.*;
import android.view.*;
import android.widget.*;
import org.cynefen.slideshow.filter.view.*;
import org.galmerix.lib.resource.widget.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.videoplus.musicvideo.slideshowtemp.*;

@RunWith(RobolectricTestRunner.class)
public class SpecialEffectPanelTest {

    /**
     * Reads the row's title view and compares its text colour and its background colour with the
     * given colour resources; the background must be a ColorDrawable or the cast throws.
     */
    public static void assertTitle(View row, int text, int bg) {
        TextView t = (TextView) row.findViewById(R.id.txt_name);
        assertEquals(row.getResources().getColor(text), t.getCurrentTextColor());
        assertEquals(row.getResources().getColor(bg), ((ColorDrawable) t.getBackground()).getColor());
    }

    @Test
    public void panelListsTwelveEffectsAndMovesHighlight() {
        Activity a = Robolectric.setupActivity(Activity.class);
        SpecialEffectView panel = new SpecialEffectView(a);
        a.setContentView(panel);
        // Without a measure and layout pass the list has no size to place rows in; at 1080 by 300
        // all twelve rows are children at once, which the count below relies on.
        panel.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        panel.layout(0, 0, 1080, 300);
        BMWBHorizontalListView list = (BMWBHorizontalListView) panel.findViewById(R.id.hrzFilter);
        assertEquals(12, list.getChildCount());
        assertEquals("X-ray", ((TextView) list.getChildAt(9).findViewById(R.id.txt_name)).getText().toString());
        for (int i = 0; i < 12; i++) {
            assertNotNull(((ImageView) list.getChildAt(i).findViewById(R.id.img_main)).getDrawable());
        }
        // After clicking row 3 and then row 5, row 5 takes the highlight (white on
        // theme_assistant_color) and row 3 goes back to color_main_background on white.
        list.getChildAt(3).performClick();
        assertTitle(list.getChildAt(3), R.color.white, R.color.theme_assistant_color);
        list.getChildAt(5).performClick();
        assertTitle(list.getChildAt(5), R.color.white, R.color.theme_assistant_color);
        assertTitle(list.getChildAt(3), R.color.color_main_background, R.color.white);
        // Row 0's view reused for effect 7: selecting effect 0 must not restyle it.
        View reused = list.getAdapter().getView(7, list.getChildAt(0), list);
        ((SpecialEffectAdapter) list.getAdapter()).selectItem(0);
        assertTitle(reused, R.color.color_main_background, R.color.white);
    }

    @Test
    public void findsEffectsByExactName() {
        SpecialEffectList list = new SpecialEffectList();
        SpecialEffectRes x = list.findByName("X-ray");
        assertEquals("GPUImageReverseFilter", x.filterName);
        assertEquals("particle/x-ray.gif", x.iconFileName);
        // Lookup is case-sensitive: "x-ray" differs from "X-ray" only in case and finds nothing.
        assertNull(list.findByName("x-ray"));
    }

    @Test
    public void effectSurvivesParcel() {
        SpecialEffectRes r = new SpecialEffectList().findByName("9 Mirror");
        r.intensity = 0.4f;
        r.position = 7;
        Parcel p = Parcel.obtain();
        r.writeToParcel(p, 0);
        // Rewinds the parcel so createFromParcel reads from the first written byte instead of the
        // end.
        p.setDataPosition(0);
        SpecialEffectRes c = SpecialEffectRes.CREATOR.createFromParcel(p);
        // Joins the four fields into one string so a single assertion checks all of them; the
        // float 0.4f prints as "0.4".
        assertEquals("GPUImageMirror2Filter 5 0.4 7", c.filterName + " " + c.filterType + " " + c.intensity + " " + c.position);
    }
}
