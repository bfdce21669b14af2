/*
 * Robolectric test of the top-up screen. The grid offers six preset amounts and highlights the
 * tapped cell by text colour and background drawable. Typing a custom amount removes that
 * highlight. The title bar's 账单 menu opens BillActivity.
 */
package com.calbelio.f1mobilegame.mine.topupandcheck;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.ServerTestSupport;
import com.calbelio.f1mobilegame.mine.MineTestSupport;
import com.calbelio.f1mobilegame.mine.topupandcheck.bill.BillActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The top-up amount picker and its 账单 link. */
@RunWith(RobolectricTestRunner.class)
public class TopupActivityTest {

    @Before
    public void setUp() {
        // Started for the screen's requests. No server handle is kept because nobody logs in here.
        ServerTestSupport.startServer();
        ServerTestSupport.forgetEarlierTests();
    }

    @Test
    public void amountIsPickedOrTypedAndBillOpens() {
        TopupActivity activity = Robolectric.buildActivity(TopupActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gv_topup_number);
        String[] amounts = {"5", "10", "50", "100", "500", "1000"};
        // Exactly six preset cells, in the order of amounts.
        assertEquals(amounts.length, grid.getAdapter().getCount());

        // Taps position 3 with id 3, the "100" cell. The view argument may be null because the
        // test reads cells through the adapter.
        grid.performItemClick(null, 3, 3);
        for (int i = 0; i < amounts.length; i++) {
            TextView cell = grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_topup_number);
            assertEquals(amounts[i], cell.getText().toString());
            // Only the tapped cell has white text; every other cell keeps #333333.
            assertEquals(i == 3 ? Color.WHITE : Color.parseColor("#333333"), cell.getCurrentTextColor());
            // The selected cell's background is built from shape_topic_corner_25, the others from
            // shape_f7f7f7_corner_22.
            assertEquals(i == 3 ? R.drawable.shape_topic_corner_25 : R.drawable.shape_f7f7f7_corner_22,
                    shadowOf(cell.getBackground()).getCreatedFromResId());
        }
        ((EditText) activity.findViewById(R.id.et_topup_number_input)).setText("88");
        // A freshly built cell 3 after typing "88" shows the unselected colour, so a typed amount
        // clears the grid choice.
        TextView picked = grid.getAdapter().getView(3, null, grid).findViewById(R.id.tv_topup_number);
        assertEquals(Color.parseColor("#333333"), picked.getCurrentTextColor());

        TextView bill = activity.findViewById(R.id.titleBar_menu_tv);
        assertEquals(View.VISIBLE, bill.getVisibility());
        assertEquals("账单", bill.getText().toString());
        bill.performClick();
        assertEquals(BillActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
