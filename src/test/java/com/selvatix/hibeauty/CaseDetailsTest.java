/*
 * Drives the case details screen under Robolectric against the test `server`, checking both what
 * the screen shows and what it posts. Each test logs in and fetches a case's list row straight
 * from the server, using the app's own HTTP client and session. It then launches the details
 * screen with that row as its extra; later list fetches in other modes show whether an action
 * reached the server. The helpers read rows by laying out the RecyclerView one position at a time
 * and walking only visible TextViews, so a row must be read before the next row call. Storage
 * grants go through grantAsked, which answers the screen's last permission request.
 */
package com.selvatix.hibeauty;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvatix.hibeauty.app.MyApp;
import com.selvatix.hibeauty.common.net.OkHttpUtils;
import com.selvatix.hibeauty.entity.CasesDataInfo;
import com.selvatix.hibeauty.entity.CorrectBean;
import com.selvatix.hibeauty.view.common.main.MainActivity;
import com.selvatix.hibeauty.view.patient.addcase.CaseAddActivity;
import com.selvatix.hibeauty.view.patient.details.PatientDetailsActivity;
import com.selvatix.hibeauty.view.patient.details.correct.opinion.OpinionActivity;
import com.selvatix.hibeauty.view.patient.details.correct.osview.ShowOsActivity;
import com.selvatix.hibeauty.view.patient.details.correct.pdfview.PDFViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Case details: header and tabs, the correction timeline and its actions, opinion, PDF report, advice. */
public class CaseDetailsTest extends AppTestBase {

    /**
     * Both storage permissions, in the order the screen must request them. The report test
     * compares the request against this array, and grantAsked both grants it and passes it back as
     * the result.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    @Test
    public void caseShowsHeaderTabsAndTimelineNewestFirst() {
        // open fetches the row in mode "2" and only returns once the timeline has an adapter, so
        // timeline reads below see loaded data.
        PatientDetailsActivity details = open("韩明轩");
        CasesDataInfo.DataBean.ListBean row = listRow("韩明轩", "2");
        assertEquals("病例详情", text(details, R.id.toolbar_title));
        assertEquals("韩明轩", text(details, R.id.tv_patient_name));
        assertEquals(row.getCaseNo(), text(details, R.id.tv_patient_id));
        assertEquals("北京市北京市朝阳区建国路88号阳光口腔医院正畸科", text(details, R.id.tv_patient_address));
        // Index -1 returns the whole tab strip, so texts yields the tab titles left to right.
        assertEquals(Arrays.asList("矫治阶段", "病例建议", "临床资料"), texts(tab(details, -1)));

        // the newest step is open on top with its report and buttons; older steps are closed
        assertEquals("治疗计划书", top(details));
        // collect skips views that are not VISIBLE, so entries of a closed group are absent from
        // this list.
        List<String> shown = texts(timeline(details));
        assertTrue(shown.containsAll(Arrays.asList("治疗计划书已生成，请查看后确认", "查看", "治疗计划书通过", "治疗计划书不通过")));
        // Positions in texts follow the screen top to bottom, so the older group's title must come
        // after the newest group's buttons.
        assertTrue(shown.indexOf("分步设计") > shown.indexOf("治疗计划书通过"));
        assertFalse(shown.contains("分步设计已完成，请确认"));
        // A tap on a group row opens it; the second tap further down closes it again.
        row(details, R.id.group, "分步设计").performClick();
        assertTrue(texts(timeline(details)).contains("分步设计已完成，请确认"));

        // the staged design's 3D file only shows a dialog
        find(row(details, R.id.child, "分步设计已完成，请确认"), "查看").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("3D动画查看功能正在开发中,敬请期待", text(dialog.getWindow().getDecorView(), R.id.tv_dialog_message));
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();
        assertFalse(dialog.isShowing());
        // so does it once the storage permission it asks for is granted
        shadowOf(app()).denyPermissions(STORAGE);
        find(row(details, R.id.child, "分步设计已完成，请确认"), "查看").performClick();
        // After the grant is answered, the same dialog as before has to show.
        grantAsked(details);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        row(details, R.id.group, "分步设计").performClick();
        assertFalse(texts(timeline(details)).contains("分步设计已完成，请确认"));

        // the advice bar shows on the advice tab only
        View bar = details.findViewById(R.id.ll_bottom_suggest);
        assertEquals(View.GONE, bar.getVisibility());
        tab(details, 1).performClick();
        // The bar's visibility changes after the tab switch, so it is polled rather than read at
        // once.
        waitFor("advice bar", () -> bar.getVisibility() == View.VISIBLE);
        tab(details, 2).performClick();
        waitFor("advice bar hidden", () -> bar.getVisibility() == View.GONE);
    }

    @Test
    public void confirmedActionIsPostedAndTimelineAndListsShowIt() {
        PatientDetailsActivity details = open("周俊杰");
        find(details, "印模已邮寄").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定印模已邮寄了吗?", text(dialog.getWindow().getDecorView(), R.id.tv_dialog_message));
        // Cancelling must post nothing: the pending list (mode "1") still shows the old status.
        dialog.findViewById(R.id.tv_dialog_cancel).performClick();
        assertEquals("待邮寄印模", listRow("周俊杰", "1").getGeneralStatusName());

        find(details, "印模已邮寄").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        // Confirming posts the action, and the reload puts a new group on top of the timeline.
        waitFor("new step", () -> "目标位设计".equals(top(details)));
        List<String> shown = texts(timeline(details));
        assertTrue(shown.containsAll(Arrays.asList("目标位设计已完成，请确认", "目标位通过", "目标位不通过")));
        // Once the step has moved on, its action button is no longer shown anywhere in the
        // timeline.
        assertFalse(shown.contains("印模已邮寄"));
        // The server's pending row carries the status of the new step.
        assertEquals("目标位待确认", listRow("周俊杰", "1").getGeneralStatusName());
    }

    @Test
    public void endingCaseClosesItAndLeavesPendingList() {
        PatientDetailsActivity details = open("宋文博");
        find(details, "结束病例").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("病例结束后不可撤销,请谨慎操作!", text(dialog.getWindow().getDecorView(), R.id.tv_dialog_message));
        assertEquals("确认结束", text(dialog.getWindow().getDecorView(), R.id.tv_dialog_confirm));
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();
        waitFor("end entry", () -> texts(timeline(details)).contains("医生结束了病例"));
        assertFalse(texts(timeline(details)).contains("印模已邮寄"));
        // An ended case drops out of the pending list (mode "1"), but the finished list (mode "0")
        // still returns it.
        assertNull(listRow("宋文博", "1"));
        assertEquals("已结束", listRow("宋文博", "0").getGeneralStatusName());
    }

    @Test
    public void restartMakesNewPhaseWhoseButtonOpensCaseEntry() {
        PatientDetailsActivity details = open("刘子轩");
        // Kept so the test can show that the restart produced a different phase id.
        String oldPhase = listRow("刘子轩", "2").getPhaseId();
        find(details, "阶段重启").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确认重启", text(dialog.getWindow().getDecorView(), R.id.tv_dialog_confirm));
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();
        waitFor("new phase", () -> "阶段重启".equals(top(details)));
        CasesDataInfo.DataBean.ListBean row = listRow("刘子轩", "2");
        assertFalse(oldPhase.equals(row.getPhaseId()));

        // The new phase's button starts the case entry screen with the ids of the fresh row as the
        // extras "caseid", "patientid" and "phaseid".
        find(details, "完善资料").performClick();
        Intent it = shadowOf(app()).getNextStartedActivity();
        assertEquals(CaseAddActivity.class.getName(), it.getComponent().getClassName());
        assertEquals(row.getCaseId(), it.getStringExtra("caseid"));
        assertEquals(row.getPatientId(), it.getStringExtra("patientid"));
        assertEquals(row.getPhaseId(), it.getStringExtra("phaseid"));
    }

    @Test
    public void rejectionOpinionWithReasonIsPostedAndShown() {
        PatientDetailsActivity details = open("赵一鸣");
        find(details, "分步设计不通过").performClick();
        OpinionActivity opinion = next(OpinionActivity.class);
        View submit = opinion.findViewById(R.id.bt_opinion_submit);
        assertEquals(View.VISIBLE, opinion.findViewById(R.id.ll_btns_view).getVisibility());
        ((TextView) opinion.findViewById(R.id.etContent)).setText("请调整后牙咬合");
        // Typed text alone leaves submit disabled; ticking a reason checkbox enables it.
        assertFalse(submit.isEnabled());
        opinion.findViewById(R.id.cb_bite).performClick();
        assertTrue(submit.isEnabled());
        submit.performClick();
        // The opinion screen finishes itself once its post is answered.
        waitFor("opinion posted", opinion::isFinishing);

        waitFor("reloaded", () -> texts(timeline(details)).contains("分步设计未通过"));
        assertEquals("分步设计", top(details));
        List<String> shown = texts(timeline(details));
        // The revised entry sits above the rejection entry within the reopened group.
        assertTrue(shown.indexOf("分步设计已修改，请确认") < shown.indexOf("分步设计未通过"));
        // The note joins the ticked reason and the typed text with a semicolon.
        assertEquals("咬合不通过;请调整后牙咬合", text(row(details, R.id.child, "分步设计未通过"), R.id.tv_timeline_note_information));
    }

    @Test
    public void reportAsksForStorageThenDownloadsOnceAndOpensFromCache() {
        PatientDetailsActivity details = open("杨梓涵");
        // Mounted storage lets the downloaded report be cached.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app()).denyPermissions(STORAGE);
        find(details, "查看").performClick();
        // The tap asks for exactly both storage permissions, in STORAGE order.
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(shadowOf(details).getLastRequestedPermission().requestedPermissions));
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app()).getNextStartedActivity().getAction());
        // The system permission request is the only activity started, so the viewer waits for the
        // grant.
        assertNull(shadowOf(app()).peekNextStartedActivity());
        grantAsked(details);
        PDFViewActivity pdf = next(PDFViewActivity.class);
        // pages counts the page views the viewer has laid out.
        waitFor("pdf shown", () -> pages(pdf) > 0);

        // the second open reads the cached copy: the server would now refuse the file
        server.failNext(reportPath(listRow("杨梓涵", "2").getCaseId()), 404);
        find(details, "查看").performClick();
        PDFViewActivity again = next(PDFViewActivity.class);
        waitFor("pdf from cache", () -> pages(again) > 0);
    }

    /** The 3D file viewer closes its dialog after the download, with no storage to cache in. */
    @Test
    public void osFileDownloadClosesDialogWithoutCache() {
        loginAsDemo(MainActivity.class);
        // The pattern takes the first flat JSON object in the timeline answer that holds a value
        // ending in ".os". Gson maps it to the file bean the viewer reads from the "osData" extra.
        Matcher m = Pattern.compile("\\{[^{}]*\\.os\"[^{}]*}").matcher(get("restful/get-correction-stage.htm?caseId="
                + listRow("韩明轩", "2").getCaseId()));
        assertTrue(m.find());
        Intent it = new Intent(app(), ShowOsActivity.class).putExtra("osData", new Gson().fromJson(m.group(),
                CorrectBean.DataBean.PhaseLogListsBean.CaseLogListDtosBean.FileDtoBean.class));
        // Unmounted storage leaves the viewer nowhere to cache the file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        launch(ShowOsActivity.class, it);
        waitFor("dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void adviceIsReadAndSentAndRedDotClearsInList() {
        MainActivity main = loginAsDemo(MainActivity.class);
        // The main screen's first fragment holds the pending list.
        RecyclerView list = main.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.rv_patient_content);
        waitFor("pending rows", () -> caseRow(list, "韩明轩") != null);
        // A case with unread advice shows the red dot in its list row.
        assertEquals(View.VISIBLE, redDot(list, "韩明轩"));
        caseRow(list, "韩明轩").performClick();
        PatientDetailsActivity details = waitForNext(PatientDetailsActivity.class);

        tab(details, 1).performClick();
        RecyclerView chat = details.findViewById(R.id.rcv_chat_content);
        waitFor("advice", () -> texts(chat).contains("建议先排齐上牙列，再评估是否需要拔牙。"));
        // own advice on the sending side, the expert's on the other, under a day header
        assertEquals("请帮忙看一下这个病例的方案", text(row(chat, 0), R.id.tv_item_send_txt));
        // The day header has the form of a four-digit year, then a two-digit month and a two-digit
        // day, joined by dashes.
        assertTrue(text(row(chat, 0), R.id.tv_send_msg_date).matches("\\d{4}-\\d\\d-\\d\\d"));
        // The expert's message is drawn in the receiving-side text view, not the sending one.
        assertEquals(R.id.tv_item_from_txt, find(chat, "建议先排齐上牙列，再评估是否需要拔牙。").getId());
        assertTrue(texts(chat).contains("专家 陈教授"));

        // Opening the advice tab marks the advice read, so the list row's dot clears.
        waitFor("red dot cleared", () -> redDot(list, "韩明轩") == View.GONE);
        // The server's pending row no longer carries a message id.
        assertNull(listRow("韩明轩", "1").getMessageId());

        TextView input = details.findViewById(R.id.et_content);
        View send = details.findViewById(R.id.tv_smg_submit);
        // Send stays disabled while the box is empty.
        assertFalse(send.isEnabled());
        input.setText("  好的，按此方案执行  ");
        send.performClick();
        // The padded input is posted and shown trimmed, and the box is cleared afterwards.
        waitFor("sent", () -> texts(chat).contains("好的，按此方案执行"));
        assertEquals("", input.getText().toString());
        assertEquals(R.id.tv_item_send_txt, find(chat, "好的，按此方案执行").getId());
        // an answer that can't be read ends the send with the network message
        server.answerNext("/restful/submit-case-message.htm", 200, "");
        input.setText("收到");
        send.performClick();
        waitForToast("网络异常，请稍后重试");
    }

    @Test
    public void failedActionsShowTheirMessage() throws IOException {
        PatientDetailsActivity details = open("梁嘉怡");
        CasesDataInfo.DataBean.ListBean row = listRow("梁嘉怡", "1");
        // the case moves on elsewhere while the screen still offers the old buttons
        Request act = new Request.Builder().url(MyApp.BASE_VISIT_URL + "restful/update-case-status.htm")
                .post(new FormBody.Builder().add("actionId", "42").add("caseId", row.getCaseId())
                        .add("casePhaseId", row.getPhaseId()).add("patientId", row.getPatientId()).build()).build();
        // close releases the response; its body is not needed.
        OkHttpUtils.getInstance().getOkHttpClient().newCall(act).execute().close();

        find(details, "目标位通过").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();
        // The server refuses the stale action: its message is toasted and the confirm dialog is
        // closed.
        waitForToast("该操作已失效，请刷新后重试");
        assertFalse(dialog.isShowing());
        // an answer that can't be read ends the action with the network message
        server.answerNext("/restful/update-case-status.htm", 200, "");
        find(details, "目标位通过").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        waitForToast("网络异常，请稍后重试");
    }

    // ---------------------------------------------------------------- helpers

    /** Logs in and opens the case of the patient with the row the server's list gives for it. */
    private PatientDetailsActivity open(String patient) {
        // Logging in first gives the shared client the session that listRow and the screen rely
        // on.
        loginAsDemo(MainActivity.class);
        Intent it = new Intent(app(), PatientDetailsActivity.class).putExtra("caseInfo", listRow(patient, "2"));
        PatientDetailsActivity details = launch(PatientDetailsActivity.class, it);
        waitFor("timeline", () -> timeline(details).getAdapter() != null);
        return details;
    }

    /** The patient's row in the server's list (pendingOrAll mode), or null, fetched in the session. */
    private static CasesDataInfo.DataBean.ListBean listRow(String patient, String mode) {
        // The query asks for up to 50 rows filtered by name. mode is passed as pendingOrAll: "1"
        // for pending, "0" for finished and "2" for all.
        String body = get("restful/get-case-list.htm?pageNum=1&pageSize=50&pendingOrAll=" + mode + "&patientName=" + patient);
        // Only an exact name match is returned. The server's filter may also return other names
        // that contain the searched one.
        for (CasesDataInfo.DataBean.ListBean b : new Gson().fromJson(body, CasesDataInfo.class).getData().getList()) {
            if (b.getPatientName().equals(patient)) {
                return b;
            }
        }
        // Returning null lets tests assert that a case left a list.
        return null;
    }

    /** A GET of the case service in the app's session, as the app's client sends it. */
    private static String get(String path) {
        try {
            Request request = new Request.Builder().url(MyApp.BASE_VISIT_URL + path).build();
            // body().string() reads the whole answer into a string and closes the response.
            return OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute().body().string();
        } catch (IOException e) {
            // Wrapped unchecked so the helper can be called inside waitFor lambdas without a
            // throws clause.
            throw new UncheckedIOException(e);
        }
    }

    /** The path of the case's PDF report, from the server's timeline answer. */
    private static String reportPath(String caseId) {
        String body = get("restful/get-correction-stage.htm?caseId=" + caseId);
        // Group 1 is the path after the host. A realUrl made of a scheme and host followed by
        // /files/r.pdf yields "/files/r.pdf", the key server.failNext matches on.
        Matcher m = Pattern.compile("\"realUrl\":\"https?://[^/\"]+(/[^\"]+\\.pdf)\"").matcher(body);
        assertTrue(m.find());
        return m.group(1);
    }

    /** Grants the storage permissions the screen asked for last, as the doctor would. */
    private static void grantAsked(PatientDetailsActivity details) {
        // The grant is recorded in the shadow application before the screen's callback runs, so
        // any permission check the screen makes in the callback succeeds.
        shadowOf(app()).grantPermissions(STORAGE);
        // The callback is called directly with the request code the screen used, so the screen's
        // own code check matches.
        details.onRequestPermissionsResult(shadowOf(details).getLastRequestedPermission().requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    }

    /** The title of the timeline's top group. */
    private static String top(PatientDetailsActivity details) {
        return text(row(timeline(details), 0), R.id.tv_timeline_node_title);
    }

    /** The timeline's group row (R.id.group) or entry row (R.id.child) with this title. */
    private static View row(PatientDetailsActivity details, int type, String title) {
        RecyclerView list = timeline(details);
        // Every adapter position is laid out in turn. Group rows are told apart from entry rows by
        // view id, and each kind keeps its title in a different TextView.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (row.getId() == type && title.equals(text(row, type == R.id.group
                    ? R.id.tv_timeline_node_title : R.id.tv_timeline_title))) {
                return row;
            }
        }
        // Fails the test instead of returning null, so callers can tap the result directly.
        throw new AssertionError("no row " + title);
    }

    /** The case list's row of the patient, or null. */
    private static View caseRow(RecyclerView list, String patient) {
        // Returns null while the list has no such row yet, which lets waitFor poll on it.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (find(row, patient) != null) {
                return row;
            }
        }
        return null;
    }

    private static int redDot(RecyclerView list, String patient) {
        // Expects the row to exist; caseRow returning null here throws.
        return caseRow(list, patient).findViewById(R.id.iv_show_red_point).getVisibility();
    }

    private static RecyclerView timeline(PatientDetailsActivity details) {
        return details.findViewById(R.id.rlc_correct_timeline);
    }

    /** The tab at index, or the tab strip for -1. */
    private static View tab(PatientDetailsActivity details, int index) {
        // The tab layout's first child is the strip that holds one view per tab.
        ViewGroup strip = (ViewGroup) ((ViewGroup) details.findViewById(R.id.stl_tab_patient_detail)).getChildAt(0);
        return index < 0 ? strip : strip.getChildAt(index);
    }

    private static int pages(PDFViewActivity pdf) {
        // Inside pdf_content, the first child scrolls, and that child's first child holds one view
        // per page.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) pdf.findViewById(R.id.pdf_content)).getChildAt(0);
        return ((ViewGroup) scroll.getChildAt(0)).getChildCount();
    }

    /** The list's row at position, scrolled into view and laid out (read it before the next one). */
    private static View row(RecyclerView list, int position) {
        // scrollToPosition only requests a scroll. Measuring and laying out at the list's current
        // size binds the holder now, so findViewHolderForAdapterPosition does not return null. A
        // later call may rebind the same view to another position.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The shown texts of the list's rows (or of a view), top to bottom. */
    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        // A plain view is walked as one tree; a RecyclerView is walked one adapter position at a
        // time, so off-screen rows are included.
        if (!(root instanceof RecyclerView)) {
            collect(root, out, null, null);
        }
        RecyclerView.Adapter adapter = root instanceof RecyclerView ? ((RecyclerView) root).getAdapter() : null;
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            collect(row((RecyclerView) root, i), out, null, null);
        }
        return out;
    }

    /** The first shown TextView with this text in the list's rows (or in a view), or null. */
    private static View find(View root, String text) {
        List<View> found = new ArrayList<>();
        if (!(root instanceof RecyclerView)) {
            collect(root, null, text, found);
        }
        RecyclerView.Adapter adapter = root instanceof RecyclerView ? ((RecyclerView) root).getAdapter() : null;
        // Stops at the first position that holds a match.
        for (int i = 0; adapter != null && found.isEmpty() && i < adapter.getItemCount(); i++) {
            collect(row((RecyclerView) root, i), null, text, found);
        }
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Searches the timeline and fails the test with the text in the message when it is absent.
     */
    private static View find(PatientDetailsActivity details, String text) {
        View v = find(timeline(details), text);
        assertNotNull("no " + text + " in the timeline", v);
        return v;
    }

    private static void collect(View v, List<String> texts, String text, List<View> found) {
        // Gone or invisible subtrees are skipped both when collecting and when finding.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews add nothing.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String s = ((TextView) v).getText().toString();
            // In find mode texts is null; in collect mode text is null, so equals never matches
            // and found is never touched.
            if (texts != null) {
                texts.add(s);
            }
            if (s.equals(text)) {
                found.add(v);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts, text, found);
            }
        }
    }
}
