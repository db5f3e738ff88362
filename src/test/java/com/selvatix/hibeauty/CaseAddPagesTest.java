/*
 * Robolectric tests for the case entry pages after base info (clinical type, photo upload, x-ray
 * upload, doctor plan and model submit), for the title bar's submit and for reopening saved cases.
 * A test either enters a case through newCase, which fills and saves base info so the pager moves
 * to page 1, or opens a stored case through openCase with its ids as intent extras. Each page is
 * looked up as a fragment in the activity's fragment manager, driven through its views and then
 * checked against the phase in the local server's CaseStore. Image slots go through pick, which
 * answers the image selector with a generated PNG and waits for the slot's delete button. The main
 * field is shared between helpers, so openCase logs in only when no main screen exists yet.
 */
package com.selvatix.hibeauty;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.flyco.tablayout.widget.CustomViewPager;
import com.selvatix.hibeauty.view.common.main.MainActivity;
import com.selvatix.hibeauty.view.discovery.webview.WebViewActivity;
import com.selvatix.hibeauty.view.patient.addcase.CaseAddActivity;
import com.selvatix.hibeauty.view.patient.addcase.baseinfo.detailaddress.AddressDetailActivity;
import com.selvatix.hibeauty.view.patient.addcase.clinicaltype.ClinicalTypeFragment;
import com.selvatix.hibeauty.view.patient.addcase.doctorplan.DoctorPlanFragment;
import com.selvatix.hibeauty.view.patient.addcase.modelsubmit.ModelSubmitFragment;
import com.selvatix.hibeauty.view.patient.addcase.photoupload.PhotoUploadFragment;
import com.selvatix.hibeauty.view.patient.addcase.xupload.XUploadFragment;
import com.selvatix.hibeauty.view.patient.fragment.pending.PendingFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.imageio.ImageIO;

import localserver.CaseStore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9: the case entry pages after base info, the title bar's submit and reopening a case. */
public class CaseAddPagesTest extends AppTestBase {

    /**
     * The eight photo page slots, all filled in the full entry test.
     */
    private static final int[] PHOTOS = {R.id.iv_cemian, R.id.iv_zhengmian, R.id.iv_weixiao, R.id.iv_shanggong,
            R.id.iv_xiagong, R.id.iv_youyao, R.id.iv_zhengzhong, R.id.iv_zuoyao};
    /**
     * Set by the first login and reused by openCase; the full entry test later reads its pending
     * list.
     */
    private MainActivity main;

    @Test
    public void aNewCaseIsEnteredAndSubmitted() throws Exception {
        main = loginAsDemo(MainActivity.class);
        CaseAddActivity add = newCase(main, "陈小明");
        // phaseId is the static set by the base info save; the phase object is live, so later
        // checks see each page's saves.
        CaseStore.Phase p = server.store().phases.get(CaseAddActivity.phaseId);

        ClinicalTypeFragment types = page(add, ClinicalTypeFragment.class);
        // Rows 0 and 8 are stored under keys 2 and 10 with value 1, and the remark, trailing space
        // trimmed, under key 18, as the sorted map string shows.
        typeRow(types, 0).performClick();
        typeRow(types, 8).performClick();
        ((TextView) types.getView().findViewById(R.id.etContent)).setText("下颌后缩 覆盖=5mm ");
        types.getView().findViewById(R.id.bt_submit).performClick();
        waitFor("photo page", () -> step(add) == 2);
        assertEquals("{10=1, 18=下颌后缩 覆盖=5mm, 2=1}", new TreeMap<>(p.clinical).toString());

        PhotoUploadFragment photos = page(add, PhotoUploadFragment.class);
        for (int slot : PHOTOS) pick(add, photos, slot);
        photos.getView().findViewById(R.id.bt_submit).performClick();
        // The wait covers both the page change and the portrait update, which comes from the photo
        // stored under key 21.
        waitFor("x-ray page and portrait", () -> step(add) == 3 && p.owner.patient.portrait != null);
        assertEquals(p.photos.get("21").file.url, p.owner.patient.portrait);

        XUploadFragment xrays = page(add, XUploadFragment.class);
        pick(add, xrays, R.id.iv_quanjing);
        pick(add, xrays, R.id.iv_cexiang);
        xrays.getView().findViewById(R.id.bt_submit).performClick();
        waitFor("plan page", () -> step(add) == 4);
        // The eight photos and two x-rays are stored under ten keys: 20 to 28 without 24, then 40
        // and 41.
        assertEquals(Arrays.asList("20", "21", "22", "23", "25", "26", "27", "28", "40", "41"),
                new ArrayList<>(new TreeSet<>(p.photos.keySet())));

        View plan = page(add, DoctorPlanFragment.class).getView();
        ((TextView) plan.findViewById(R.id.etContent)).setText("扩弓排齐");
        plan.findViewById(R.id.tv_save).performClick();
        waitFor("model page", () -> step(add) == 5);
        // The plan is stored as a list of maps; the first item's itemValue holds the text.
        assertEquals("扩弓排齐", p.plan.get(0).get("itemValue"));

        View model = page(add, ModelSubmitFragment.class).getView();
        model.findViewById(R.id.cb_moxing).performClick();
        model.findViewById(R.id.cb_read).performClick();
        // With model and terms checked but no plan choice made, submit is refused; choosing
        // rb_need lets the next submit save keys 1349 and 1359.
        model.findViewById(R.id.bt_submit).performClick();
        assertEquals("请选择治疗计划", toast());
        model.findViewById(R.id.rb_need).performClick();
        model.findViewById(R.id.bt_submit).performClick();
        waitFor("model saved", () -> "1".equals(p.model.get("1349")));
        assertEquals("1", p.model.get("1359"));

        // Empties the started-activity queue of image selector launches so the later peek sees
        // only the main screen.
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // the image selector runs done
        }
        add.findViewById(R.id.tv_add_case_submit).performClick();
        // The title bar's submit asks for confirmation before sending anything.
        assertEquals("确定提交病例吗?", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialog_message));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        waitFor("main screen", () -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals("提交成功", toast());
        // A confirmed submit shows a success toast, finishes the entry screen and starts the main
        // screen.
        assertTrue(add.isFinishing());
        next(MainActivity.class);
        assertTrue(p.owner.submitted);
        assertEquals("陈小明", p.owner.patient.name);
        // Submitting marks the case submitted, adds a first step named for the submit and sets the
        // waiting status.
        assertEquals("病例提交", p.steps.get(0).name);
        assertEquals("待邮寄印模", p.owner.status);
        assertEquals("下颌后缩 覆盖=5mm", p.clinical.get("18"));
        // observer 34 reloaded the list the doctor came from
        waitFor("new case listed", () -> "陈小明".equals(firstPending(main)));
    }

    @Test
    public void uploadAPhotoAndAnXRayAndDeleteOne() throws Exception {
        // Uses a stored case so the photo pages are reachable without entering base info.
        CaseStore.Case c = demoCase("吴佳琪");
        CaseAddActivity add = openCase(c);
        CaseStore.Phase p = c.phases.get(0);
        PhotoUploadFragment photos = page(add, PhotoUploadFragment.class);
        File face = pick(add, photos, R.id.iv_zhengmian);
        assertEquals("上传成功", toast());
        // The stored bytes equal the generated file's bytes, so the upload sends the picked file
        // unchanged.
        assertArrayEquals(Files.readAllBytes(face.toPath()), p.photos.get("21").file.bytes);
        // a delete tapped while another slot uploads leaves both slots as they are
        pick(add, photos, R.id.iv_cemian, photos.getView().findViewById(R.id.iv_zhengmian_delete));
        assertTrue(shown(photos, R.id.iv_zhengmian_delete) && p.photos.containsKey("20") && p.photos.containsKey("21"));

        XUploadFragment xrays = page(add, XUploadFragment.class);
        // an error page for an answer fails the upload, and the slot can be tried again
        server.answerNext("/restful/upload-file.htm", 502, "<html><body>502 Bad Gateway</body></html>");
        xrays.getView().findViewById(R.id.iv_quanjing).performClick();
        shadowOf(add).receiveResult(picker(add).intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(face.getPath()))));
        waitForToast("图片上传失败");
        // After the failed try the same slot uploads normally.
        pick(add, xrays, R.id.iv_quanjing);
        pick(add, xrays, R.id.iv_cexiang, xrays.getView().findViewById(R.id.iv_quanjing_delete));
        assertTrue(shown(xrays, R.id.iv_quanjing_delete) && p.photos.containsKey("41"));
        xrays.getView().findViewById(R.id.iv_quanjing).performClick();
        // A filled slot refuses a new pick until its image is deleted.
        assertEquals("请先删除图片", toast());
        xrays.getView().findViewById(R.id.iv_quanjing_delete).performClick();
        waitFor("x-ray deleted", () -> !shown(xrays, R.id.iv_quanjing_delete));
        assertEquals("删除成功", toast());
        // Deleting removes only key 40; the photo under key 21 is untouched.
        assertNull(p.photos.get("40"));
        assertTrue(p.photos.containsKey("21"));
        ImageView panorama = xrays.getView().findViewById(R.id.iv_quanjing);
        // The slot goes back to its placeholder drawable once the image is removed.
        assertEquals(R.drawable.xupload_quanjing, shadowOf(panorama.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aSlotAsksForTheStoragePermissionFirst() throws Exception {
        // With read storage denied, a slot tap starts no selector and instead requests permissions
        // that include write storage.
        shadowOf(app()).denyPermissions("android.permission.READ_EXTERNAL_STORAGE");
        CaseAddActivity add = openCase(demoCase("吴佳琪"));
        XUploadFragment xrays = page(add, XUploadFragment.class);
        xrays.getView().findViewById(R.id.iv_cexiang).performClick();
        assertNull(picker(add));
        assertTrue(Arrays.asList(shadowOf(add).getLastRequestedPermission().requestedPermissions)
                .contains("android.permission.WRITE_EXTERNAL_STORAGE"));
        shadowOf(app()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        // Once read storage is granted, the same slot opens the selector and uploads.
        pick(add, xrays, R.id.iv_cexiang);
    }

    @Test
    public void savingTypesNeedsOneChosen() {
        CaseStore.Case c = demoCase("周俊杰");
        CaseAddActivity add = openCase(c);
        ClinicalTypeFragment types = page(add, ClinicalTypeFragment.class);
        // Rows 8 and 10 load selected from the saved case; tapping both unselects them.
        waitFor("saved types", () -> selected(typeRow(types, 8)) && selected(typeRow(types, 10)));
        typeRow(types, 8).performClick();
        typeRow(types, 10).performClick();
        TextView remark = types.getView().findViewById(R.id.etContent);
        remark.setText("拥挤");
        // Text set and then cleared, so the type check sees an empty remark and no type.
        remark.setText("");
        types.getView().findViewById(R.id.bt_submit).performClick();
        assertEquals("请选择病例类型", toast());
        // The refused save leaves the stored key 10 as it was.
        assertEquals("1", c.phases.get(0).clinical.get("10"));

        typeRow(types, 15).performClick();
        // An empty 200 answer is treated as a network error, and the pager stays on page 0.
        server.answerNext("/restful/add-case-phase-data.htm", 200, "");
        types.getView().findViewById(R.id.bt_submit).performClick();
        waitForToast("网络异常，请稍后重试");
        assertEquals(0, step(add));
        types.getView().findViewById(R.id.bt_submit).performClick();
        waitFor("photo page", () -> step(add) == 2);
        // The retry replaces the stored map with key 17 alone, the key of row 15; the types
        // unselected earlier are dropped.
        assertEquals("{17=1}", c.phases.get(0).clinical.toString());
    }

    @Test
    public void submitStopsAtTheFirstMissingPage() {
        main = loginAsDemo(MainActivity.class);
        CaseAddActivity blank = nextCase(main);
        blank.findViewById(R.id.tv_add_case_submit).performClick();
        // On a blank case the title bar's submit checks base info first and names the empty name
        // field.
        assertEquals("基本信息中的姓名不能为空", toast());
        closeLast();

        CaseStore.Case c = demoCase("吴佳琪");
        CaseAddActivity add = openCase(c);
        View model = page(add, ModelSubmitFragment.class).getView();
        ClinicalTypeFragment types = page(add, ClinicalTypeFragment.class);
        // Waits for every page that loads from the server, so the submit check sees saved data
        // rather than blank pages.
        waitFor("saved pages", () -> ((CheckBox) model.findViewById(R.id.cb_moxing)).isChecked() && selected(typeRow(types, 0))
                && "吴佳琪".equals(text(add, R.id.et_info_name)) && text(add, R.id.tv_info_address).length() > 0
                && text(page(add, DoctorPlanFragment.class).getView(), R.id.etContent).length() > 0);
        add.findViewById(R.id.tv_add_case_submit).performClick();
        assertEquals("照片上传中的必传照片不能为空", toast());
        // The submit stops at the photo page's required photos, and the case's state stays 6.
        assertEquals(6, c.state);
    }

    @Test
    public void aSubmittedCaseReopensWithEveryPage() throws Exception {
        // the service asks for more data on this case, so the title bar's submit is offered again
        server.load(new String(Files.readAllBytes(Paths.get("stubs/server/demo.json")), "UTF-8")
                .replace("\"patientName\": \"周俊杰\",", "\"patientName\": \"周俊杰\", \"askMore\": true,"));
        CaseStore.Case c = demoCase("周俊杰");
        CaseAddActivity add = openCase(c);
        assertEquals("完善资料", text(add, R.id.tv_add_case_title));
        PhotoUploadFragment photos = page(add, PhotoUploadFragment.class);
        XUploadFragment xrays = page(add, XUploadFragment.class);
        View plan = page(add, DoctorPlanFragment.class).getView();
        View model = page(add, ModelSubmitFragment.class).getView();
        ClinicalTypeFragment types = page(add, ClinicalTypeFragment.class);
        // Each page loads separately, so one condition per page is polled.
        waitFor("saved pages", () -> shown(photos, R.id.iv_youyao_delete) && shown(xrays, R.id.iv_cexiang_delete)
                && text(plan, R.id.etContent).length() > 0 && ((CheckBox) model.findViewById(R.id.cb_moxing)).isChecked()
                && selected(typeRow(types, 10)));
        assertTrue(selected(typeRow(types, 8)));
        assertFalse(selected(typeRow(types, 0)));
        assertEquals("扩弓排齐，内收前牙，改善侧貌", text(plan, R.id.etContent));
        assertTrue(((RadioButton) model.findViewById(R.id.rb_need)).isChecked());
        // The plan choice group shows here, while a later phase hides it, as the model page test
        // shows.
        assertEquals(View.VISIBLE, model.findViewById(R.id.rg_need).getVisibility());

        // another mailing address, saved on the first page, is the one the title bar submits
        waitFor("address", () -> text(add, R.id.tv_info_address).length() > 0);
        add.findViewById(R.id.tv_info_address).performClick();
        RecyclerView rows = next(AddressDetailActivity.class).findViewById(R.id.rec_address);
        waitFor("addresses", () -> rows.getChildCount() == 2);
        rows.getChildAt(1).findViewById(R.id.tv_content).performClick();
        add.findViewById(R.id.tv_info_save).performClick();
        // Saving base info on the reopened case moves the pager to page 1.
        waitFor("clinical page", () -> step(add) == 1);
        model.findViewById(R.id.cb_read).performClick();
        add.findViewById(R.id.tv_add_case_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        waitForToast("提交成功");
        // The title bar submits the address chosen and saved on the base info page, stored on the
        // case as its text.
        assertEquals("上海市上海市浦东新区世纪大道100号", c.addressText);
    }

    @Test
    public void modelPageRulesAndTerms() throws Exception {
        CaseStore.Case later = demoCase("马可欣");
        // openCase opens the last phase, so this case's page shows phase P02.
        assertEquals("P02", later.phases.get(1).phaseNo);
        CaseAddActivity add = openCase(later);
        View model = page(add, ModelSubmitFragment.class).getView();
        // For a later phase the plan choice group is hidden, and its going hidden marks the phase
        // as loaded.
        waitFor("phase loaded", () -> model.findViewById(R.id.rg_need).getVisibility() == View.GONE);
        model.findViewById(R.id.bt_submit).performClick();
        // Without a plan group the checks run as model first, then terms, and the save stores only
        // key 1349.
        assertEquals("请选择模型", toast());
        model.findViewById(R.id.cb_moxing).performClick();
        model.findViewById(R.id.bt_submit).performClick();
        assertEquals("请先同意隐秀矫治系统服务条款", toast());
        model.findViewById(R.id.cb_read).performClick();
        model.findViewById(R.id.bt_submit).performClick();
        waitFor("model saved", () -> "保存成功".equals(toast()));
        assertEquals("{1349=1}", later.phases.get(1).model.toString());

        model.findViewById(R.id.tv_jiaozhi).performClick();
        WebViewActivity terms = next(WebViewActivity.class);
        assertEquals("隐秀矫治系统服务条款", text(terms, R.id.tv_web_title));
        // The terms link opens a web view on a bundled asset; opening the asset proves the file
        // exists.
        assertEquals("file:///android_asset/jiaozhi.shtml", terms.getIntent().getStringExtra("url"));
        app().getAssets().open("jiaozhi.shtml").close();
    }

    @Test
    public void photoCountsStartAfreshForTheNextNewCase() {
        CaseAddActivity old = openCase(demoCase("周俊杰"));
        XUploadFragment oldXrays = page(old, XUploadFragment.class);
        // Waits for the saved case's images so its counts are loaded before the screen closes.
        waitFor("saved x-rays", () -> shown(oldXrays, R.id.iv_cexiang_delete) && shown(page(old, PhotoUploadFragment.class), R.id.iv_youyao_delete));
        closeLast();

        CaseAddActivity add = newCase(main, "陈小红");
        tab(add, 2).performClick();
        // The new case has no photos, so the photo page refuses its submit whatever the closed
        // case had.
        page(add, PhotoUploadFragment.class).getView().findViewById(R.id.bt_submit).performClick();
        assertEquals("请上传必传照片", toast());
        tab(add, 3).performClick();
        // Clears earlier toasts so the next toast() reads the x-ray page's own message.
        ShadowToast.reset();
        page(add, XUploadFragment.class).getView().findViewById(R.id.bt_submit).performClick();
        // The x-ray page refuses too and the pager stays on page 3.
        assertEquals(3, step(add));
        assertEquals("请上传必传照片", toast());
    }

    private CaseStore.Case demoCase(String patientName) {
        // Returns the first case whose patient has this name, and fails the test if none does.
        for (CaseStore.Case c : server.store().cases.values()) {
            if (c.patient.name.equals(patientName)) return c;
        }
        throw new AssertionError("no demo case " + patientName);
    }

    /** Opens the entry screen for a saved case, as the timeline's buttons 2 and 8 do. */
    private CaseAddActivity openCase(CaseStore.Case c) {
        // Logs in only once per test, so main stays the same screen across calls.
        if (main == null) main = loginAsDemo(MainActivity.class);
        Intent it = new Intent(app(), CaseAddActivity.class);
        it.putExtra("caseid", c.id);
        it.putExtra("patientid", c.patient.id);
        // Passes the last phase's id, so cases with several phases open on their latest.
        it.putExtra("phaseid", c.phases.get(c.phases.size() - 1).id);
        return launch(CaseAddActivity.class, it);
    }

    private CaseAddActivity nextCase(MainActivity main) {
        main.findViewById(R.id.tv_main_add).performClick();
        return next(CaseAddActivity.class);
    }

    /** Taps the main screen's add button and fills the base info page as a doctor would. */
    private CaseAddActivity newCase(MainActivity main, String name) {
        // Each step mirrors the base info rules: name, phone, sex, birth date and address must all
        // be set before save.
        CaseAddActivity add = nextCase(main);
        ((TextView) add.findViewById(R.id.et_info_name)).setText(name);
        ((TextView) add.findViewById(R.id.et_info_phone)).setText("13912345678");
        add.findViewById(R.id.tv_info_sex).performClick();
        tapInDialog("男");
        add.findViewById(R.id.tv_info_birth).performClick();
        // Month 4 is May, since DatePicker months are zero-based.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), DatePicker.class, null).updateDate(2010, 4, 3);
        tapInDialog("确定");
        add.findViewById(R.id.tv_info_address).performClick();
        AddressDetailActivity list = next(AddressDetailActivity.class);
        RecyclerView rows = list.findViewById(R.id.rec_address);
        waitFor("addresses", () -> rows.getChildCount() > 0);
        rows.getChildAt(0).findViewById(R.id.tv_content).performClick();
        add.findViewById(R.id.tv_info_save).performClick();
        // A saved patient unlocks the pager and moves it to page 1.
        waitFor("clinical page", () -> step(add) == 1);
        return add;
    }


    /**
     * Taps a slot, answers the image selector with a new PNG, taps the given views while it uploads
     * and waits for the upload; returns the file.
     */
    private File pick(CaseAddActivity add, Fragment page, int slot, View... meanwhile) throws Exception {
        page.getView().findViewById(slot).performClick();
        ShadowActivity.IntentForResult started = picker(add);
        assertNotNull("image selector not opened", started);
        // The PNG goes into the public pictures folder, where the app reads the picked path.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File png = new File(dir, "slot" + slot + ".png");
        BufferedImage image = new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB);
        // Pixel (0, 0) takes the slot id as its colour, so each slot's file has different bytes.
        image.setRGB(0, 0, slot);
        ImageIO.write(image, "png", png);
        synchronized (server) { // the server answers nothing while this holds it, so the taps land while the upload runs
            shadowOf(add).receiveResult(started.intent, Activity.RESULT_OK,
                    new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(png.getPath()))));
            for (View v : meanwhile) v.performClick();
        }
        // The delete button's id is the slot's resource name plus "_delete", so iv_quanjing gives
        // iv_quanjing_delete.
        View delete = page.getView().findViewById(page.getResources().getIdentifier(
                page.getResources().getResourceEntryName(slot) + "_delete", "id", app().getPackageName()));
        waitFor("upload " + png.getName(), () -> delete.getVisibility() == View.VISIBLE);
        return png;
    }

    /** The image selector the screen started for a result, if any. */
    private static ShadowActivity.IntentForResult picker(CaseAddActivity add) {
        // Pulls started-for-result intents off the queue until one targets a class named
        // MultiImageSelectorActivity; any others read on the way are dropped, and null means none
        // was started.
        for (ShadowActivity.IntentForResult s; (s = shadowOf(add).getNextStartedActivityForResult()) != null; ) {
            if (s.intent.getComponent() != null && s.intent.getComponent().getClassName().endsWith(".MultiImageSelectorActivity")) return s;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <F extends Fragment> F page(FragmentActivity a, Class<F> type) {
        // Returns the first attached fragment of the type; pages exist once the pager has created
        // them.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (F) f;
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private static int step(CaseAddActivity add) {
        // The pager's current item is the step: 0 for base info, 1 for clinical type, and so on.
        return ((CustomViewPager) add.findViewById(R.id.vp_case_add_content)).getCurrentItem();
    }

    private static View tab(CaseAddActivity add, int i) {
        // The tab layout's first child is the tab strip; i is the tab's position in it.
        return ((ViewGroup) ((ViewGroup) add.findViewById(R.id.tab_layout)).getChildAt(0)).getChildAt(i);
    }

    private static boolean shown(Fragment f, int id) {
        // A visible delete button means the slot holds an uploaded image.
        return f.getView().findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static View typeRow(ClinicalTypeFragment types, int i) {
        // The type list's row text, which shows selection through its colour.
        return row(types.getView().findViewById(R.id.rec_case_type), i).findViewById(R.id.tech_name);
    }

    /** The list's row at this position, laid out on a phone-sized area; null while there is none. */
    private static View row(RecyclerView list, int position) {
        // Measures and lays out the list at 480 by 800 so the RecyclerView binds rows in the test.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Positions beyond the laid-out area have no holder and give null.
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        return h == null ? null : h.itemView;
    }

    private static boolean selected(View typeRow) {
        // A selected type row shows opaque white text, 0xFFFFFFFF.
        return ((TextView) typeRow).getCurrentTextColor() == 0xFFFFFFFF;
    }

    private static String firstPending(MainActivity main) {
        View row = row(page(main, PendingFragment.class).getView().findViewById(R.id.rv_patient_content), 0);
        // Null while the pending list has no first row or the row has no name view.
        return row == null || row.findViewById(R.id.tv_patient_name) == null ? null : text(row, R.id.tv_patient_name);
    }

    private static void tapInDialog(String label) {
        // Idles before the lookup so the dialog is shown, and after the tap so its handler runs.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, label).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static <T extends View> T find(View v, Class<T> type, String label) {
        // Depth-first search returning the first view of the type whose text matches the label, or
        // the first of the type when the label is null; null when nothing matches.
        if (type.isInstance(v) && (label == null || label.equals(((TextView) v).getText().toString()))) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type, label);
                if (found != null) return found;
            }
        }
        return null;
    }
}
