/*
 * Shows a SelectionPopupWindow over a plain Activity with a three-row SelectionAdapter and checks
 * what a row click does. The listener gets the position, the adapter highlights that row and the
 * popup closes. Setup records every selected position in a list.
 */
package com.game.tos.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.ListView;

import com.game.tos.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** SelectionPopupWindow with SelectionAdapter: a chosen row reaches the listener. */
@RunWith(RobolectricTestRunner.class)
public class SelectionPopupWindowTest {
    private final List<Integer> selected = new ArrayList<>();
    private SelectionPopupWindow popup;
    private SelectionAdapter adapter;
    private ListView list;

    @Before
    public void showPopup() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        popup = new SelectionPopupWindow(activity);
        adapter = new SelectionAdapter(activity, List.of("first", "second", "third"));
        popup.setAdapter(adapter);
        // Each selection appends its position, so the list shows both order and count.
        popup.setSelectionListener(selected::add);
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        list = popup.getContentView().findViewById(R.id.idgtbqif);
        // Robolectric's ListView has no row views until populated, and performItemClick needs
        // them.
        shadowOf(list).populateItems();
    }

    private int rowColor(int position) {
        // Asks the adapter for a fresh view of the row and reads its background colour, which
        // reflects the adapter's current selection.
        return ((ColorDrawable) adapter.getView(position, null, list).getBackground()).getColor();
    }

    @Test
    public void clickingARowReportsItHighlightsItAndCloses() {
        assertTrue(popup.isShowing());
        shadowOf(list).performItemClick(1);
        assertEquals(List.of(1), selected);
        // Only the clicked row turns light grey; the others stay white.
        assertEquals(Color.LTGRAY, rowColor(1));
        assertEquals(Color.WHITE, rowColor(0));
        assertFalse(popup.isShowing());
    }
}
