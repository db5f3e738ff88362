/*
 * Robolectric tests for the clinical tab of the patient details screen, run against a local stub
 * server whose case store the tests read and sometimes edit. Each test logs in through the base
 * class, builds the case-list row for a named patient from the store, launches the details
 * activity on pager page 2 and waits until the phase chips appear. Assertions then read captions,
 * chip texts, visibilities and chip border colours from the laid-out RecyclerView children. A
 * photo counts as loaded by the Glide request kept in its ImageView's tag. Store edits made before
 * openClinical are what the screen then loads.
 */
package com.selvatix.hibeauty;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.google.gson.Gson;
import com.selvatix.hibeauty.entity.CasesDataInfo;
import com.selvatix.hibeauty.view.common.main.MainActivity;
import com.selvatix.hibeauty.view.patient.details.PatientDetailsActivity;
import com.selvatix.hibeauty.view.patient.details.clinical.displaypicture.PictureDisplayActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import localserver.CaseStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ClinicalTest extends AppTestBase {

    /** Border colours of the selected chip and the others (colors overall_style and timeline_title). */
    private static final int SELECTED = 0xff1e88e5, OTHER = 0xff333333;

    /**
     * Linear search over every case in the server store by patient name. If two cases share a
     * name, the one returned depends on the store map's iteration order.
     */
    private CaseStore.Case caseOf(String patientName) {
        for (CaseStore.Case c : server.store().cases.values()) {
            if (c.patient.name.equals(patientName)) return c;
        }
        // Throwing AssertionError instead of returning null makes a misspelt name fail the test
        // here rather than as a later NullPointerException.
        throw new AssertionError("no case of " + patientName);
    }

    /** Logs in, opens the case's details with the row a case list hands over, and shows the clinical tab. */
    private PatientDetailsActivity openClinical(String patientName) {
        loginAsDemo(MainActivity.class);
        CaseStore.Case c = caseOf(patientName);
        // Keys must match the JSON field names of ListBean; a key that matches nothing is ignored,
        // and that bean field keeps its default.
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("caseId", c.id);
        row.put("patientId", c.patient.id);
        // The last entry of the case's phases list is handed over as the phase to open first.
        row.put("phaseId", c.phases.get(c.phases.size() - 1).id);
        row.put("caseNo", c.caseNo);
        row.put("patientName", c.patient.name);
        row.put("address", c.addressText);
        // Serialising the map and parsing it back turns it into the bean by field name, so no
        // setters are needed.
        Gson gson = new Gson();
        Intent intent = new Intent(app(), PatientDetailsActivity.class)
                .putExtra("caseInfo", gson.fromJson(gson.toJson(row), CasesDataInfo.DataBean.ListBean.class));
        PatientDetailsActivity details = launch(PatientDetailsActivity.class, intent);
        ((ViewPager) details.findViewById(R.id.vp_patient_detail_content)).setCurrentItem(2);
        // The chip grid fills only after the clinical data has arrived, so a non-empty chip list
        // marks the screen as ready.
        waitFor("clinical data", () -> grid(details, R.id.rcv_patient_stage).getChildCount() > 0);
        return details;
    }

    /**
     * The return type is inferred from the caller, so an id that names some other view type fails
     * with ClassCastException.
     */
    private static RecyclerView grid(PatientDetailsActivity details, int id) {
        return details.findViewById(id);
    }

    /** The captions shown in a photo grid, in order. */
    private static List<String> captions(PatientDetailsActivity details, int id) {
        // Only rows attached as children are read, in layout order. Items the adapter holds but
        // has not laid out are not included.
        return texts(grid(details, id), R.id.tv_clinical_photo_detail);
    }

    private static List<String> chips(PatientDetailsActivity details) {
        return texts(grid(details, R.id.rcv_patient_stage), R.id.tv_stage_name);
    }

    /**
     * Gives an empty list when the RecyclerView has no children yet.
     */
    private static List<String> texts(RecyclerView list, int textId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(text(list.getChildAt(i), textId));
        }
        return out;
    }

    /**
     * i is a child index, not an adapter position; the two agree only while every item is laid out
     * from the top.
     */
    private static ImageView photo(PatientDetailsActivity details, int id, int i) {
        return grid(details, id).getChildAt(i).findViewById(R.id.iv_patient_clinical_photo);
    }

    /** True once Glide has loaded and shown the slot's image (a failed fetch is not complete). */
    private static boolean loaded(ImageView view) {
        // Glide keeps its Request in the view's tag. The instanceof check also rejects a null tag,
        // and isComplete stays false while a load is running or after it fails.
        return view.getTag() instanceof Request && ((Request) view.getTag()).isComplete();
    }

    @Test
    public void savedTypesPhotosAndModelAreShown() {
        PatientDetailsActivity d = openClinical("张晓雨");
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_content_clinical_view).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.ll_empty_view).getVisibility());
        // Each label and its content are separate TextViews; concatenating them checks the label
        // text and the value in one assertion.
        assertEquals("病例类型: ", text(d, R.id.tv_patient_case));
        assertEquals("拥挤;", text(d, R.id.tv_patient_case_content));
        assertEquals("备注: 下颌后缩", text(d, R.id.tv_patient_pourout) + text(d, R.id.tv_patient_pourout_content));
        assertEquals("模型: 硅胶模型已邮寄;", text(d, R.id.tv_model_data_pre) + text(d, R.id.tv_model_data_content));
        assertEquals(List.of("侧面照", "正面照", "正面微笑照"), captions(d, R.id.rcv_photo_face));
        assertEquals(List.of("上牙弓像", "下牙弓像", "右咬合像", "正中咬合像", "左咬合像"), captions(d, R.id.rcv_photo_in_mouth));
        assertEquals(List.of("全景", "侧面X光片"), captions(d, R.id.rcv_photo_x_ray));
        // With the unedited demo data there is no optional photo, so its grid stays hidden.
        assertEquals(View.GONE, d.findViewById(R.id.rl_photo_in_choosable_imgs).getVisibility());
        assertEquals(List.of("新病例阶段"), chips(d));
        // Checks the first face photo, the fifth and last mouth photo and the second and last
        // X-ray photo, so each grid has loaded through its end.
        waitFor("photos from the server", () -> loaded(photo(d, R.id.rcv_photo_face, 0))
                && loaded(photo(d, R.id.rcv_photo_in_mouth, 4)) && loaded(photo(d, R.id.rcv_photo_x_ray, 1)));
    }

    /** The border colour the chip's background draws with (its shape state; drawing is not rendered here). */
    private static int stroke(View chip) throws Exception {
        // The border colour is taken from the background's constant state because drawing is not
        // rendered in these tests.
        Object state = chip.getBackground().getConstantState();
        // getDeclaredField looks only at the state object's own class, so a background of another
        // drawable type throws NoSuchFieldException.
        Field colors = state.getClass().getDeclaredField("mStrokeColors");
        colors.setAccessible(true);
        // The default colour of the stroke ColorStateList is the one used when no state-specific
        // colour applies.
        return ((ColorStateList) colors.get(state)).getDefaultColor();
    }

    @Test
    public void restartedCaseOpensOnItsEmptyPhaseAndAChipLoadsThatPhase() throws Exception {
        PatientDetailsActivity d = openClinical("胡宇航");
        // The phase handed over first has no data, so the empty view shows and the first chip
        // carries the selected border.
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_empty_view).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.ll_content_clinical_view).getVisibility());
        assertEquals(List.of("重启阶段1", "新病例阶段"), chips(d));
        RecyclerView stages = grid(d, R.id.rcv_patient_stage);
        assertEquals(SELECTED, stroke(stages.getChildAt(0)));
        assertEquals(OTHER, stroke(stages.getChildAt(1)));

        // Tapping the second chip loads that phase. The content view turns visible only once the
        // reply has arrived, so the test waits on it.
        stages.getChildAt(1).performClick();
        waitFor("first phase", () -> d.findViewById(R.id.ll_content_clinical_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, d.findViewById(R.id.ll_empty_view).getVisibility());
        assertEquals("间隙;", text(d, R.id.tv_patient_case_content));
        assertEquals(List.of("侧面照", "正面照", "正面微笑照"), captions(d, R.id.rcv_photo_face));
        // Selection also changes the chip's text colour. Each chip view is itself the TextView.
        assertEquals(0xff3278fa, ((TextView) stages.getChildAt(1)).getCurrentTextColor());
        assertEquals(0xff666666, ((TextView) stages.getChildAt(0)).getCurrentTextColor());
        assertEquals(OTHER, stroke(stages.getChildAt(0)));
        assertEquals(SELECTED, stroke(stages.getChildAt(1)));

        // Tapping the first chip again reloads the empty phase, which shows that a chip switches
        // back as well as forward.
        stages.getChildAt(0).performClick();
        waitFor("restarted phase again", () -> d.findViewById(R.id.ll_empty_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, d.findViewById(R.id.ll_content_clinical_view).getVisibility());
    }

    @Test
    public void tappedPhotoOpensTheViewerAtItWithCaptionAndCount() {
        PatientDetailsActivity d = openClinical("张晓雨");
        // Taps the third mouth photo (index 2).
        photo(d, R.id.rcv_photo_in_mouth, 2).performClick();
        PictureDisplayActivity viewer = next(PictureDisplayActivity.class);
        ViewPager pager = viewer.findViewById(R.id.vp_photo_clinical);
        // The viewer pages through all photos of the phase: the 3 face photos come first, then the
        // mouth photos, so index 2 in the mouth grid becomes item 3 + 2 = 5.
        assertEquals(5, pager.getCurrentItem());
        assertEquals("右咬合像", text(viewer, R.id.tv_photo_details));
        // The counter is one-based over all 10 photos (3 face + 5 mouth + 2 X-ray), so item 5
        // reads 6/10.
        assertEquals("6/10", text(viewer, R.id.tv_photo_num));
        View current = null;
        // ViewPager child order does not follow item order. The page on screen is the child whose
        // left edge equals the pager's scroll offset. If no child matches, current stays null.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) current = pager.getChildAt(i);
        }
        ImageView image = current.findViewById(R.id.iv_item_photo);
        waitFor("photo from the server", () -> loaded(image));
        // Each tap on the image toggles the caption and counter overlay, first hiding it and then
        // showing it again.
        image.performClick();
        assertEquals(View.GONE, viewer.findViewById(R.id.rl_content_view).getVisibility());
        image.performClick();
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.rl_content_view).getVisibility());
        viewer.findViewById(R.id.iv_photo_back).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void emptySlotsShowPlaceholdersAndOptionalPhotosTheirGrid() {
        // Edits the stored phase before the screen opens: the photo under code 20 is moved to code
        // 33, and the photo under code 41 is removed.
        CaseStore.Phase p = caseOf("张晓雨").phases.get(0);
        CaseStore.Photo moved = p.photos.remove("20");
        moved.code = "33";
        p.photos.put("33", moved);
        p.photos.remove("41");
        PatientDetailsActivity d = openClinical("张晓雨");
        assertEquals(List.of("侧面照", "正面照", "正面微笑照"), captions(d, R.id.rcv_photo_face));
        assertEquals(List.of("全景", "侧面X光片"), captions(d, R.id.rcv_photo_x_ray));
        // After the move the optional-photo grid appears, holding the moved photo.
        assertEquals(View.VISIBLE, d.findViewById(R.id.rl_photo_in_choosable_imgs).getVisibility());
        assertEquals(List.of("可选照片1"), captions(d, R.id.rcv_photo_in_choosable_imgs));
        waitFor("photos", () -> loaded(photo(d, R.id.rcv_photo_face, 1)) && loaded(photo(d, R.id.rcv_photo_in_choosable_imgs, 0)));
        // Neither tap may start an activity; assertNull checks that no viewer was queued.
        photo(d, R.id.rcv_photo_face, 0).performClick();
        photo(d, R.id.rcv_photo_x_ray, 1).performClick();
        assertNull(shadowOf(app()).getNextStartedActivity());
        photo(d, R.id.rcv_photo_in_choosable_imgs, 0).performClick();
        PictureDisplayActivity viewer = next(PictureDisplayActivity.class);
        assertEquals("可选照片1", text(viewer, R.id.tv_photo_details));
        // The counter's total is 9, one fewer than the unedited phase's 10, because one photo was
        // removed and the other only moved.
        assertEquals("8/9", text(viewer, R.id.tv_photo_num));
    }

    @Test
    public void failedLoadKeepsWhatWasShownAndClosesTheDialog() {
        PatientDetailsActivity d = openClinical("胡宇航");
        // Only the next call to that path returns 500; later calls succeed again.
        server.failNext("/restful/get-clinical-data.htm", 500);
        grid(d, R.id.rcv_patient_stage).getChildAt(1).performClick();
        // The progress dialog must close even when the load fails. Waiting on it, rather than on
        // content, works because the content is not expected to change.
        waitFor("dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_empty_view).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.ll_content_clinical_view).getVisibility());
    }
}
