/*
 * Robolectric tests that drive a new case's base info page, the mailing address list and the
 * address editor through real taps, then check both the screens and the local server's CaseStore.
 * Each test logs in and opens CaseAddActivity from the main screen through newCase. openAddresses
 * then moves to AddressDetailActivity and waits for its rows. Server answers arrive
 * asynchronously, so results are polled with waitFor, while dialogs and the pager are advanced by
 * idling the main looper. The doctor's address list in the store is shared state: tests read it
 * and change it directly, and the screens see those changes through the server.
 */
package com.selvatix.hibeauty;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.flyco.tablayout.widget.CustomViewPager;
import com.selvatix.hibeauty.view.common.main.MainActivity;
import com.selvatix.hibeauty.view.patient.addcase.CaseAddActivity;
import com.selvatix.hibeauty.view.patient.addcase.baseinfo.detailaddress.AddressDetailActivity;
import com.selvatix.hibeauty.view.patient.addcase.baseinfo.editaddress.AddressActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import localserver.CaseStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: a new case's base info page, the mailing address list and the address editor. */
public class CaseAddBaseInfoTest extends AppTestBase {


    // ------------------------------------------------------------------ jobs

    @Test
    public void addAnAddressAndChooseIt() {
        CaseAddActivity add = newCase();
        // openAddresses returns only once the list shows at least one row, so the doctor's stored
        // addresses are already on screen before the add button is tapped.
        AddressDetailActivity list = openAddresses(add);
        list.findViewById(R.id.tv_add_address).performClick();
        AddressActivity edit = next(AddressActivity.class);
        // Submitting before an area is picked shows a prompt and keeps the editor open; this is
        // the first of the editor's two checks.
        edit.findViewById(R.id.bt_submit).performClick();
        assertEquals("请先选择省市区", toast());
        edit.findViewById(R.id.tv_address).performClick();
        // The area dialog's third picker is the district column; index 2, with the first province
        // and city left as they are, gives the area asserted next.
        pickArea(2);
        assertEquals("北京市北京市朝阳区", text(edit, R.id.tv_address));
        edit.findViewById(R.id.bt_submit).performClick();
        assertEquals("请输入详细地址", toast());
        ((TextView) edit.findViewById(R.id.etContent)).setText("三里屯路1号");
        edit.findViewById(R.id.bt_submit).performClick();
        // Saving finishes the editor and starts a fresh list screen, so the test waits for that
        // launch instead of reusing the first list.
        AddressDetailActivity reloaded = waitForNext(AddressDetailActivity.class);
        // The two stored addresses plus the new one make three rows.
        waitFor("three addresses", () -> rows(reloaded).getChildCount() == 3);
        // Tapping a row's text chooses it and writes area name plus detail into the case screen's
        // address field, which is why the next check reads from add and not from the list.
        row(reloaded, 2).findViewById(R.id.tv_content).performClick();
        assertEquals("北京市北京市朝阳区三里屯路1号", text(add, R.id.tv_info_address));
        // Index 2 is the address just added, stored with its district code and its detail text
        // kept apart.
        CaseStore.Addr a = demo().addresses.get(2);
        assertEquals("110105", a.areaCode);
        assertEquals("三里屯路1号", a.address);
    }

    @Test
    public void savingANewPatientUnlocksTheTabs() {
        CaseAddActivity add = newCase();
        // Taken before any save so the last check can prove that two saves produced exactly one
        // case.
        int cases = server.store().cases.size();
        CustomViewPager pager = add.findViewById(R.id.vp_case_add_content);
        // Before a patient is saved, neither tapping a later tab nor swiping moves the pager off
        // page 0.
        tab(add, 2).performClick();
        swipeLeft(pager);
        assertEquals(0, pager.getCurrentItem());

        ((TextView) add.findViewById(R.id.et_info_name)).setText("陈小明");
        add.findViewById(R.id.tv_info_sex).performClick();
        chooseInDialog("女");
        add.findViewById(R.id.tv_info_birth).performClick();
        // DatePicker months are zero-based, so month 4 is May and the store records the birth as
        // 2010-05-03.
        pickDate(2010, 4, 3);
        ((TextView) add.findViewById(R.id.et_info_phone)).setText("13912345678");
        AddressDetailActivity list = openAddresses(add);
        row(list, 1).findViewById(R.id.tv_content).performClick();
        add.findViewById(R.id.tv_info_save).performClick();
        waitFor("next tab", () -> pager.getCurrentItem() == 1);

        // The save fills the static CaseAddActivity.caseId, which serves here as the key into the
        // store's cases.
        CaseStore.Case c = server.store().cases.get(CaseAddActivity.caseId);
        assertEquals("陈小明", c.patient.name);
        // The second sex choice in the dialog is stored as 0.
        assertEquals(0, c.patient.sex);
        assertEquals("2010-05-03", c.patient.birth);
        assertEquals("13912345678", c.patient.mobile);
        assertEquals(demo().addresses.get(1).id, c.addressId);
        // A first save also creates phase P01; the new patient's and phase's ids land in
        // CaseAddActivity's statics, which the later pages use.
        assertEquals("P01", c.phases.get(0).phaseNo);
        assertEquals(c.patient.id, CaseAddActivity.patientId);
        assertEquals(c.phases.get(0).id, CaseAddActivity.phaseId);

        tab(add, 0).performClick();
        assertEquals(0, pager.getCurrentItem());
        // Lets the tab's page animation finish so the swipe starts from a still pager.
        settle();
        swipeLeft(pager);
        // Once a patient is saved the pager is unlocked, and a swipe from page 0 reaches page 1.
        assertEquals(1, pager.getCurrentItem());

        // saving again updates the same patient (modify-patient)
        ((TextView) add.findViewById(R.id.et_info_name)).setText("陈小华");
        // A second save with the ids now set updates the same patient instead of adding one.
        add.findViewById(R.id.tv_info_save).performClick();
        waitFor("renamed", () -> c.patient.name.equals("陈小华"));
        assertEquals(1, server.store().cases.size() - cases);
    }

    @Test
    public void saveChecksEachFieldInTurn() {
        CaseAddActivity add = newCase();
        View save = add.findViewById(R.id.tv_info_save);
        save.performClick();
        // Save checks name, sex, birth date, phone and address in that order and stops at the
        // first empty one with a toast; each step fills one field and expects the prompt for the
        // next.
        assertEquals("请输入姓名", toast());
        ((TextView) add.findViewById(R.id.et_info_name)).setText("陈小明");
        save.performClick();
        assertEquals("请输入性别", toast());
        add.findViewById(R.id.tv_info_sex).performClick();
        chooseInDialog("男");
        save.performClick();
        assertEquals("请输入出生日期", toast());
        add.findViewById(R.id.tv_info_birth).performClick();
        pickDate(2011, 0, 9);
        save.performClick();
        assertEquals("请输入电话号码", toast());
        ((TextView) add.findViewById(R.id.et_info_phone)).setText("13912345678");
        save.performClick();
        assertEquals("请输入邮寄地址", toast());
        // the server refuses the save: its message shows and the tabs stay locked
        row(openAddresses(add), 0).findViewById(R.id.tv_content).performClick();
        // Makes the next add-patient request answer with this error message, so the save fails
        // after all local checks pass.
        server.failNextWith("/restful/add-patient.htm", "患者信息保存失败");
        save.performClick();
        waitForToast("患者信息保存失败");
        tab(add, 1).performClick();
        // After the refused save the tabs stay locked: tapping tab 1 leaves the pager on page 0,
        // and no case for this name exists in the store.
        assertEquals(0, ((CustomViewPager) add.findViewById(R.id.vp_case_add_content)).getCurrentItem());
        assertEquals(0, countCasesOf("陈小明"));
    }

    @Test
    public void editAnAddress() {
        AddressDetailActivity list = openAddresses(newCase());
        // The edit icon on row 1 opens the editor filled with that address's area and detail,
        // under the edit title.
        row(list, 1).findViewById(R.id.iv_edit).performClick();
        AddressActivity edit = next(AddressActivity.class);
        assertEquals("修改邮寄地址", text(edit, R.id.tv_address_title));
        assertEquals("上海市上海市浦东新区", text(edit, R.id.tv_address));
        assertEquals("世纪大道100号", text(edit, R.id.etContent));
        ((TextView) edit.findViewById(R.id.etContent)).setText("世纪大道200号");
        edit.findViewById(R.id.bt_submit).performClick();
        AddressDetailActivity reloaded = waitForNext(AddressDetailActivity.class);
        // Both conditions are polled together because the reloaded list may show two rows before
        // it shows the new text.
        waitFor("edited row", () -> rows(reloaded).getChildCount() == 2
                && "上海市上海市浦东新区世纪大道200号".equals(text(row(reloaded, 1), R.id.tv_content)));
        assertEquals(2, demo().addresses.size());
        // Changing only the detail keeps the stored area code and leaves the address count at two.
        assertEquals("310115", demo().addresses.get(1).areaCode);
    }

    @Test
    public void anExistingCaseLoadsItsPatientAndSavesChanges() {
        loginAsDemo(MainActivity.class);
        // The loop keeps the last case whose patient has this name; c stays null if none does.
        CaseStore.Case c = null;
        for (CaseStore.Case x : server.store().cases.values()) {
            if (x.patient.name.equals("吴佳琪")) c = x;
        }
        // as the timeline's "完善资料" button opens it
        Intent intent = new Intent(app(), CaseAddActivity.class).putExtra("caseid", c.id)
                .putExtra("patientid", c.patient.id).putExtra("phaseid", c.phases.get(0).id);
        // launch starts the screen straight from the intent, with the three ids telling it to load
        // a saved case.
        CaseAddActivity add = launch(CaseAddActivity.class, intent);
        // Patient fields and address come from separate server answers, so the wait covers both.
        waitFor("patient and address", () -> "吴佳琪".equals(text(add, R.id.et_info_name))
                && !text(add, R.id.tv_info_address).isEmpty());
        assertEquals("完善资料", text(add, R.id.tv_add_case_title));
        assertEquals("男", text(add, R.id.tv_info_sex));
        assertEquals("2013-10-28", text(add, R.id.tv_info_birth));
        assertEquals("13900010009", text(add, R.id.et_info_phone));
        assertEquals("北京市北京市朝阳区建国路88号阳光口腔医院正畸科", text(add, R.id.tv_info_address));
        CustomViewPager pager = add.findViewById(R.id.vp_case_add_content);
        // A saved case already has a patient, so all tabs are open and tab 2 is reached at once.
        tab(add, 2).performClick();
        assertEquals(2, pager.getCurrentItem());

        ((TextView) add.findViewById(R.id.et_info_phone)).setText("13900019999");
        add.findViewById(R.id.tv_info_save).performClick();
        waitFor("next tab", () -> pager.getCurrentItem() == 1);
        assertEquals("13900019999", c.patient.mobile);
        // The edit changes the stored mobile in place; the case count for this patient stays at
        // one.
        assertEquals(1, countCasesOf("吴佳琪"));
    }

    @Test
    public void aFourthAddressIsRefused() {
        CaseStore.Addr third = new CaseStore.Addr();
        third.id = "777";
        third.areaCode = "440104";
        third.areaName = "广东省广州市越秀区";
        third.address = "中山路3号";
        // Added to the store before the list opens, so the list loads three addresses, its limit.
        demo().addresses.add(third);
        AddressDetailActivity list = openAddresses(newCase());
        waitFor("three addresses", () -> rows(list).getChildCount() == 3);
        // getCreatedFromResId gives the resource each drawable came from: the first row shows the
        // checked box, the third the plain one.
        assertEquals(R.mipmap.ic_checkbox_btn_checked, checkbox(list, 0));
        assertEquals(R.mipmap.ic_checkbox_btn, checkbox(list, 2));
        list.findViewById(R.id.tv_add_address).performClick();
        // At three addresses the add button only shows a toast; the null check proves no editor
        // was started.
        assertEquals("最多添加3个邮寄地址", toast());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void deleteAnAddressAfterConfirming() {
        AddressDetailActivity list = openAddresses(newCase());
        // Kept before the delete so the test can check which entry survives.
        String kept = demo().addresses.get(1).id;
        // A long press on a row's text opens a confirm dialog, read back as the latest dialog.
        row(list, 0).findViewById(R.id.tv_content).performLongClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定删除该地址吗?", ((TextView) confirm.findViewById(R.id.tv_dialog_message)).getText().toString());
        confirm.findViewById(R.id.tv_dialog_confirm).performClick();
        // After the confirm the list reloads to one row, and the store's list shrinks with it.
        waitFor("one address", () -> rows(list).getChildCount() == 1);
        assertEquals("删除成功", toast());
        assertEquals(1, demo().addresses.size());
        assertEquals(kept, demo().addresses.get(0).id);
    }

    // ------------------------------------------------------------------ helpers

    private CaseStore.Doctor demo() {
        // The logged-in doctor's record in the live store; its addresses list is what the list
        // screen shows.
        return server.store().doctors.get("demo");
    }

    private int countCasesOf(String name) {
        int n = 0;
        for (CaseStore.Case c : server.store().cases.values()) {
            if (c.patient.name.equals(name)) n++;
        }
        return n;
    }

    /** Logs in and taps the main screen's add button. */
    private CaseAddActivity newCase() {
        // Each call logs in again and starts from the main screen.
        MainActivity main = loginAsDemo(MainActivity.class);
        main.findViewById(R.id.tv_main_add).performClick();
        CaseAddActivity add = next(CaseAddActivity.class);
        // Polls until the save button can be found, as the base info page's views may not be in
        // the hierarchy when the activity first starts.
        waitFor("base info page", () -> add.findViewById(R.id.tv_info_save) != null);
        return add;
    }

    /** Taps the mailing address field and waits for the doctor's addresses. */
    private AddressDetailActivity openAddresses(CaseAddActivity add) {
        add.findViewById(R.id.tv_info_address).performClick();
        AddressDetailActivity list = next(AddressDetailActivity.class);
        // The list fills from a server answer, so an empty RecyclerView means it has not loaded
        // yet.
        waitFor("addresses", () -> rows(list).getChildCount() > 0);
        return list;
    }



    private static RecyclerView rows(AddressDetailActivity list) {
        return list.findViewById(R.id.rec_address);
    }

    private static View row(AddressDetailActivity list, int i) {
        // getChildAt gives the i-th attached row view, which matches the list position while every
        // row fits on screen.
        return rows(list).getChildAt(i);
    }

    /** The image resource of a row's choose box. */
    private static int checkbox(AddressDetailActivity list, int i) {
        ImageView box = row(list, i).findViewById(R.id.iv_choose);
        // Reports which drawable resource the choose box shows, so checked and unchecked rows can
        // be told apart.
        return shadowOf(box.getDrawable()).getCreatedFromResId();
    }

    private static View tab(CaseAddActivity add, int i) {
        // The tab layout's first child is the strip that holds one view per tab, so i is the tab's
        // position.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) add.findViewById(R.id.tab_layout)).getChildAt(0);
        return tabs.getChildAt(i);
    }

    /** Drags the pager from its right edge to its left edge. */
    private static void swipeLeft(View pager) {
        // All events share one down time; the move times step by 10 ms so the pager sees a drag
        // with a speed.
        long t = SystemClock.uptimeMillis();
        // With a width of 490, right is 480 and each of the ten moves goes 48 px further left,
        // ending at x = 0.
        float y = pager.getHeight() / 2f, right = pager.getWidth() - 10f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, right, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, right - i * right / 10, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 10f, y, 0));
        // Settling after the gesture lets any page change finish before the caller reads the
        // current item.
        settle();
    }

    /** Lets the pager's page animation finish. */
    private static void settle() {
        // Advances the main looper's clock by one second, running delayed tasks such as the
        // pager's scroll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps the row with this text in the dialog that is showing. */
    private static void chooseInDialog(String choice) {
        // Idling first makes sure the dialog has been shown; idling after the tap runs the click
        // handler and the dismissal.
        shadowOf(Looper.getMainLooper()).idle();
        View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, choice);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets the date in the time picker dialog and confirms it. */
    private static void pickDate(int year, int month, int day) {
        // Uses the dialog opened by the caller's tap; month is zero-based, as in
        // DatePicker.updateDate.
        Dialog d = ShadowDialog.getLatestDialog();
        DatePicker picker = find(d.getWindow().getDecorView(), DatePicker.class, null);
        picker.updateDate(year, month, day);
        chooseInDialog("确定");
    }

    /** Keeps the first province and city, takes the district at this place, and confirms. */
    private static void pickArea(int district) {
        Dialog d = ShadowDialog.getLatestDialog();
        List<NumberPicker> columns = new ArrayList<>();
        // Collects the dialog's NumberPickers in depth-first order, where the third is the
        // district column.
        collect(d.getWindow().getDecorView(), NumberPicker.class, columns);
        columns.get(2).setValue(district);
        chooseInDialog("确定");
    }

    /**
     * Returns the first view of the type in depth-first order whose text equals text, or the first
     * of the type when text is null; text is compared through a TextView cast, so a non-null text
     * needs a TextView type.
     */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        for (T v : found) {
            if (text == null || text.equals(((TextView) v).getText().toString())) return v;
        }
        throw new AssertionError("no " + type.getSimpleName() + " " + text);
    }

    private static <T extends View> void collect(View v, Class<T> type, List<T> into) {
        // Pre-order walk: a parent is added before its children, which fixes the order find and
        // pickArea rely on.
        if (type.isInstance(v)) into.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, into);
        }
    }
}
