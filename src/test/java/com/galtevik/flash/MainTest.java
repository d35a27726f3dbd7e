/*
 * Tests the main screen's pages: the bottom bar, selection and deletion on the history list,
 * creating, editing and deleting codes, and leaving with back. Records are written straight to the
 * database before the activity starts, so its lists show them once it is created.
 */
package com.galtevik.flash;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.*;
import android.widget.*;
import com.galtevik.flash.beans.*;
import com.galtevik.flash.ui.activity.*;
import org.junit.Test;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MainTest extends AppTest {
    /**
     * Writes a record stamped with the current time.
     */
    static void save(String list, String content, int type) {
        QRCodeDateBeanUtil.getInstance(RuntimeEnvironment.getApplication())
                .insertQRCodeDateBean(new QRCodeDateBean(list, content, type, System.currentTimeMillis()));
    }

    /** One row of a list page, as its adapter makes it. */
    static View row(MainActivity main, int list, int position) {
        ListView listView = main.findViewById(list);
        // A fresh row view shares the adapter's selection list, so its clicks act like clicks on
        // the shown row.
        return listView.getAdapter().getView(position, null, listView);
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).isShown();
    }

    @Test
    public void bottomBarSwitchesPagesKeepsThemAndScrollsTheShownOneToTop() throws Exception {
        // Forty rows make the history list long enough to scroll to position 30.
        for (int i = 0; i < 40; i++) save("scanner", "row " + i, 1);
        MainActivity main = main();
        select(main, R.id.item_main_navigation_history);
        assertFalse(shown(main, R.id.zxingview_fhs_scanner));
        // Leaving the scanner page releases its camera.
        assertNull(ScanTest.camera(main));
        ListView list = main.findViewById(R.id.qlv_fhh_content);
        list.setSelection(30);
        select(main, R.id.item_main_navigation_codes);
        assertTrue(shown(main, R.id.qlv_fhc_content));
        select(main, R.id.item_main_navigation_settings);
        assertTrue(shown(main, R.id.switch_fhs_beep));
        select(main, R.id.item_main_navigation_history);
        assertTrue(list.isShown());
        assertEquals(30, list.getFirstVisiblePosition());
        // Selecting the page already shown scrolls it back to the top.
        select(main, R.id.item_main_navigation_history);
        assertEquals(0, list.getFirstVisiblePosition());
    }

    @Test
    public void historySelectsAllCancelsAndDeletesTheChecked() {
        save("scanner", "first", 1);
        save("scanner", "second", 2);
        MainActivity main = main();
        select(main, R.id.item_main_navigation_history);
        row(main, R.id.qlv_fhh_content, 0).performLongClick();
        // The counter reads checked rows over total rows.
        assertEquals("1/2", text(main, R.id.tv_fhh_counter));
        click(main, R.id.tv_fhh_cancel);
        assertFalse(shown(main, R.id.rl_fhh_menu_top));

        row(main, R.id.qlv_fhh_content, 1).performLongClick();
        // Row 1 was checked by the long press; clicking row 0 while selecting adds it, so both are
        // checked.
        row(main, R.id.qlv_fhh_content, 0).performClick();
        assertEquals("2/2", text(main, R.id.tv_fhh_counter));
        // With every row checked, all clears the selection and hides the menu; pressed again it
        // checks every row.
        click(main, R.id.tv_fhh_all);
        assertFalse(shown(main, R.id.rl_fhh_menu_top));
        click(main, R.id.tv_fhh_all);
        click(main, R.id.ll_fhh_del);
        assertTrue(records("scanner").isEmpty());
        assertTrue(shown(main, R.id.ll_fhh_empty_view));
        assertEquals(0, main.<ListView>findViewById(R.id.qlv_fhh_content).getCount());
        // The empty view's scan button returns to the scanner page.
        click(main, R.id.tv_fhh_scan);
        assertTrue(shown(main, R.id.zxingview_fhs_scanner));
    }

    @Test
    public void createdCodeOfEachKindIsStoredAndListedOnReturn() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        select(main, R.id.item_main_navigation_codes);
        assertTrue(shown(main, R.id.ll_fhc_empty_view));
        int[] kinds = {R.id.ll_act_create_text, R.id.ll_act_create_url, R.id.ll_act_create_email, R.id.ll_act_create_phone};
        int[] names = {R.string.text, R.string.url, R.string.email, R.string.phone};
        // Types 1 to 4 are text, url, email and phone, matching the kinds and names arrays.
        for (int type = 1; type <= 4; type++) {
            click(main, R.id.iv_add_qrcode);
            CreateTypeActivity types = next(main, CreateTypeActivity.class);
            click(types, kinds[type - 1]);
            CreateDateActivity form = next(types, CreateDateActivity.class);
            assertEquals(string(names[type - 1]), text(form, R.id.tv_acd_titlee));
            // Saving with empty content keeps the form open.
            click(form, R.id.tv_acd_save);
            assertFalse(form.isFinishing());
            form.<EditText>findViewById(R.id.tv_acd_content).setText("code " + type);
            click(form, R.id.tv_acd_save);
            assertTrue(form.isFinishing());
            // The newest record comes first, so it is the one just saved.
            assertEquals(type, records("codes").get(0).getType());
        }
        // Leaving and returning to the activity reloads the codes list.
        controller.pause().stop().restart().start().resume();
        idle();
        assertFalse(shown(main, R.id.ll_fhc_empty_view));
        assertEquals(4, main.<ListView>findViewById(R.id.qlv_fhc_content).getCount());
    }

    @Test
    public void savedCodeShowsEditsAndDeletes() {
        save("codes", "+4712345678", 4);
        MainActivity main = main();
        select(main, R.id.item_main_navigation_codes);
        // A plain click shows the record on the result sheet.
        row(main, R.id.qlv_fhc_content, 0).performClick();
        assertEquals("+4712345678", text(main, R.id.tv_vrb_content));

        long id = records("codes").get(0).getId();
        row(main, R.id.qlv_fhc_content, 0).findViewById(R.id.iv_ih_edit).performClick();
        CreateDateActivity form = next(main, CreateDateActivity.class);
        assertEquals("+4712345678", text(form, R.id.tv_acd_content));
        form.<EditText>findViewById(R.id.tv_acd_content).setText("+4787654321");
        click(form, R.id.tv_acd_save);
        QRCodeDateBean edited = records("codes").get(0);
        // Editing updates the same row, keeping its id and type.
        assertEquals(id, (long) edited.getId());
        assertEquals("+4787654321", edited.getContent());
        assertEquals(4, edited.getType());

        // Deleting from the row refreshes the list to empty.
        row(main, R.id.qlv_fhc_content, 0).findViewById(R.id.iv_ih_delete).performClick();
        assertTrue(records("codes").isEmpty());
        assertTrue(shown(main, R.id.ll_fhc_empty_view));
        assertEquals(0, main.<ListView>findViewById(R.id.qlv_fhc_content).getCount());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        MainActivity main = main();
        // Back is handled on key down: the first press only shows the prompt, and the release does
        // nothing.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(string(R.string.exit_prompt), ShadowToast.getTextOfLatestToast());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        // A second press with no time passed finishes the activity.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
