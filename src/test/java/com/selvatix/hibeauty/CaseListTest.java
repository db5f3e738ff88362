/*
 * Exercises the main screen's pending and completed case lists and the search screen against the
 * test `server`. Tests count case rows through the adapter and read the footer text to tell the
 * load state. Paging is driven by smooth scrolls and refreshes by synthetic drag gestures, both
 * advanced by idling the main looper. Failures are queued on the server for the list path plus a
 * pendingOrAll mode. One test adds cases to the demo data file's JSON and reloads the server;
 * another runs two loads while holding the server's monitor.
 */
package com.selvatix.hibeauty;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selvatix.hibeauty.common.net.OkHttpUtils;
import com.selvatix.hibeauty.entity.CasesDataInfo;
import com.selvatix.hibeauty.view.common.login.LoginActivity;
import com.selvatix.hibeauty.view.common.main.MainActivity;
import com.selvatix.hibeauty.view.patient.details.PatientDetailsActivity;
import com.selvatix.hibeauty.view.patient.fragment.complete.CompleteFragment;
import com.selvatix.hibeauty.view.patient.fragment.pending.PendingFragment;
import com.selvatix.hibeauty.view.patient.search.SearchActivity;
import com.selvatix.hibeauty.widget.swipeRefershView.IRecyclerView;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import okhttp3.Dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pending, completed and search lists of the demo doctor (22 pending cases, 3 finished). */
public class CaseListTest extends AppTestBase {

    /**
     * Failures are queued on this path with "?pendingOrAll=" and the mode appended: 1 for pending,
     * 0 for completed, 2 for search.
     */
    private static final String LIST = "/restful/get-case-list.htm";

    @Test
    public void pendingListPagesToTheEndAndRefreshes() {
        MainActivity main = loginAsDemo(MainActivity.class);
        IRecyclerView list = list(main, PendingFragment.class);
        // A page holds 20 rows, so 22 pending cases fill the first page and leave more to load.
        waitFor("first page", () -> rows(list) == 20);
        assertEquals("加载中...", footer(list));
        View newest = row(list, 0);
        assertEquals("韩明轩", text(newest, R.id.tv_patient_name));
        assertEquals("治疗计划书待确认", text(newest, R.id.tv_patient_message_hint));
        assertTrue(text(newest, R.id.tv_patient_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals(View.VISIBLE, newest.findViewById(R.id.iv_show_red_point).getVisibility());
        // The fourth row has no unread advice, so it shows no dot.
        assertEquals(View.GONE, row(list, 3).findViewById(R.id.iv_show_red_point).getVisibility());

        scrollToEnd(list);
        // Reaching the end loads the remaining 2 rows, and the footer reports the end.
        waitFor("second page", () -> rows(list) == 22);
        assertEquals("刘子轩", text(row(list, 21), R.id.tv_patient_name));
        assertEquals("没有更多了", footer(list));

        pullDown(list);
        // A refresh replaces the rows with the first page again.
        waitFor("first page again", () -> rows(list) == 20);
        assertEquals("加载中...", footer(list));

        // a pull-down while the next page is on its way (one request at a time, so that page answers
        // first): the list ends as the new first page, with no late rows mixed in
        Dispatcher requests = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        int max = requests.getMaxRequests();
        // The client is the app's singleton, so the old limit is restored in finally for later
        // tests.
        requests.setMaxRequests(1);
        try {
            // Both gestures run while the test holds the server's monitor. With one request
            // allowed at a time, the page request goes out and the refresh waits in the queue.
            synchronized (server) {
                scrollToEnd(list);
                pullDown(list);
            }
            // Done once the dispatcher has nothing running or queued.
            waitFor("both answers", () -> requests.runningCallsCount() + requests.queuedCallsCount() == 0);
        } finally {
            requests.setMaxRequests(max);
        }
        // Runs the callbacks the answers posted to the main thread before the rows are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, rows(list));
        assertEquals("韩明轩", text(row(list, 0), R.id.tv_patient_name));
    }

    /** A tapped row opens the case; reading its advice sends observer code 33 and the pending list reloads. */
    @Test
    public void readingAdviceReloadsPendingListWithoutRedDot() {
        MainActivity main = loginAsDemo(MainActivity.class);
        IRecyclerView list = list(main, PendingFragment.class);
        waitFor("first page", () -> rows(list) == 20);
        row(list, 0).performClick();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        // The tapped row is handed to the details screen whole, as a serialized extra.
        CasesDataInfo.DataBean.ListBean info = (CasesDataInfo.DataBean.ListBean) intent.getSerializableExtra("caseInfo");
        assertEquals("韩明轩", info.getPatientName());
        assertEquals(server.store().cases.get(info.getCaseId()).patient.id, info.getPatientId());
        PatientDetailsActivity details = launch(PatientDetailsActivity.class, intent);
        ((ViewPager) details.findViewById(R.id.vp_patient_detail_content)).setCurrentItem(1);
        waitFor("red dot gone", () -> row(list, 0).findViewById(R.id.iv_show_red_point).getVisibility() == View.GONE);
        assertEquals("韩明轩", text(row(list, 0), R.id.tv_patient_name));
        // Only the read case loses its dot; the next row keeps its own.
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.iv_show_red_point).getVisibility());
    }

    @Test
    public void completedTabListsFinishedCases() {
        MainActivity main = loginAsDemo(MainActivity.class);
        main.findViewById(R.id.tv_tab_complete).performClick();
        // The tab tap switches the main pager to page 1.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vp_main_content)).getCurrentItem());
        IRecyclerView list = list(main, CompleteFragment.class);
        waitFor("completed cases", () -> rows(list) == 3);
        assertEquals("王诗涵", text(row(list, 0), R.id.tv_patient_name));
        assertEquals("张晓雨", text(row(list, 2), R.id.tv_patient_name));
        assertEquals("没有更多了", footer(list));
    }

    /** Later pages of the completed list ask for completed cases too (pendingOrAll 0). */
    @Test
    public void completedListPagesOnlyThroughCompletedCases() throws Exception {
        JsonObject data = demoData();
        JsonArray cases = data.getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonArray("cases");
        JsonObject done = cases.get(0).getAsJsonObject();
        // Each of the 20 copies keeps the first case's status, so finished cases rise from 3 to
        // 23. That is a page of 20 plus 3 more, with the original last row still last.
        for (int i = 0; i < 20; i++) {
            JsonObject c = done.deepCopy();
            c.addProperty("patientName", "完成" + i);
            cases.add(c);
        }
        server.load(data.toString());
        MainActivity main = loginAsDemo(MainActivity.class);
        IRecyclerView list = list(main, CompleteFragment.class);
        waitFor("first page", () -> rows(list) == 20);
        scrollToEnd(list);
        waitFor("the end", () -> "没有更多了".equals(footer(list)));
        assertEquals(23, rows(list));
        assertEquals("张晓雨", text(row(list, 22), R.id.tv_patient_name));
    }

    /** Lists that held rows and find none on a pull-down drop the rows and show the no-data footer. */
    @Test
    public void emptyListsShowNoDataFooter() {
        MainActivity main = loginAsDemo(MainActivity.class);
        IRecyclerView pending = list(main, PendingFragment.class);
        IRecyclerView complete = list(main, CompleteFragment.class);
        waitFor("rows", () -> rows(pending) == 20 && rows(complete) == 3);
        // The store is cleared while the server's monitor is held.
        synchronized (server) {
            server.store().cases.clear();
        }
        pullDown(pending);
        // The completed list is pulled only after its tab is shown.
        main.findViewById(R.id.tv_tab_complete).performClick();
        pullDown(complete);
        waitFor("no data", () -> "暂无数据".equals(footer(pending)) && "暂无数据".equals(footer(complete)));
        assertEquals(0, rows(pending));
        assertEquals(0, rows(complete));
    }

    @Test
    public void pendingFirstLoadErrorShowsErrorViewThenReloads() {
        LoginActivity login = launch(LoginActivity.class);
        enterAccount(login, "demo", "demo123");
        // The failure is queued after login but before the main screen starts, so the very first
        // pending load fails.
        waitFor("main screen", () -> shadowOf(app()).peekNextStartedActivity() != null);
        server.failNext(LIST + "?pendingOrAll=1", 500);
        MainActivity main = next(MainActivity.class);
        View root = fragment(main, PendingFragment.class).getView();
        IRecyclerView list = root.findViewById(R.id.rv_patient_content);
        waitFor("error view", () -> root.findViewById(R.id.ll_net_error_view).getVisibility() == View.VISIBLE);
        // With no rows held, the error view replaces the list, and the toast shows the app's
        // network error string.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(app().getString(R.string.net_error_try_again), toast());

        root.findViewById(R.id.tv_reload_submit).performClick();
        waitFor("rows after reload", () -> rows(list) == 20);
        assertEquals(View.GONE, root.findViewById(R.id.ll_net_error_view).getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    /** A failure answer on the completed list: error view when empty, error footer over rows; the spinner stops. */
    @Test
    public void completedFailureAnswerShowsErrorAndStopsRefresh() {
        LoginActivity login = launch(LoginActivity.class);
        enterAccount(login, "demo", "demo123");
        waitFor("main screen", () -> shadowOf(app()).peekNextStartedActivity() != null);
        // failNextWith makes the next completed-list answer a failure that carries this message,
        // which is shown as a toast.
        server.failNextWith(LIST + "?pendingOrAll=0", "登录已过期");
        MainActivity main = next(MainActivity.class);
        View root = fragment(main, CompleteFragment.class).getView();
        IRecyclerView list = root.findViewById(R.id.rv_patient_content);
        waitFor("error view", () -> root.findViewById(R.id.ll_net_error_view).getVisibility() == View.VISIBLE);
        assertEquals("登录已过期", toast());
        root.findViewById(R.id.tv_reload_submit).performClick();
        waitFor("rows after reload", () -> rows(list) == 3);

        server.failNextWith(LIST + "?pendingOrAll=0", "服务繁忙");
        pullDown(list);
        waitForToast("服务繁忙");
        // With rows already held, a failure keeps the 3 rows and sets the retry footer instead of
        // the error view.
        assertEquals("加载失败，点击重试", footer(list));
        assertEquals(3, rows(list));
        pullDown(list);
        // The next pull succeeds and restores the end footer.
        waitFor("refreshed", () -> "没有更多了".equals(footer(list)));
    }

    @Test
    public void searchByName() {
        SearchActivity search = launchSearch();
        IRecyclerView list = search.findViewById(R.id.rv_patient_content);
        ((EditText) search.findViewById(R.id.et_search_content)).setText("子");
        search.findViewById(R.id.tv_search_icon).performClick();
        // The one-character query matches 3 names.
        waitFor("results", () -> rows(list) == 3);
        assertEquals("林子豪", text(row(list, 0), R.id.tv_patient_name));
        assertEquals("刘子轩", text(row(list, 2), R.id.tv_patient_name));
        assertEquals("没有更多了", footer(list));

        row(list, 1).performClick();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        // The second result opens with its own row as the extra.
        assertEquals("徐子墨", ((CasesDataInfo.DataBean.ListBean) intent.getSerializableExtra("caseInfo")).getPatientName());
    }

    @Test
    public void searchEmptyBoxListsAllWithPagingAndUnknownNameFindsNothing() {
        SearchActivity search = launchSearch();
        IRecyclerView list = search.findViewById(R.id.rv_patient_content);
        EditText box = search.findViewById(R.id.et_search_content);
        // An empty box searches everything: 22 pending plus 3 finished gives 25 rows, over two
        // pages.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("first page", () -> rows(list) == 20);
        scrollToEnd(list);
        waitFor("all cases", () -> rows(list) == 25);
        assertEquals("张晓雨", text(row(list, 24), R.id.tv_patient_name));
        assertEquals("没有更多了", footer(list));

        box.setText("不存在的人");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("no result", () -> "没有搜索结果".equals(footer(list)));
        assertEquals(0, rows(list));
    }

    @Test
    public void searchFailureClearsResults() {
        SearchActivity search = launchSearch();
        IRecyclerView list = search.findViewById(R.id.rv_patient_content);
        EditText box = search.findViewById(R.id.et_search_content);
        box.setText("郑晨曦");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("result", () -> rows(list) == 1);
        // Search uses mode 2, and a failed search empties the results and shows the network
        // footer.
        server.failNext(LIST + "?pendingOrAll=2", 500);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("network error", () -> "网络异常".equals(footer(list)));
        assertEquals(0, rows(list));
    }

    // ---------------------------------------------------------------- helpers

    private SearchActivity launchSearch() {
        MainActivity main = loginAsDemo(MainActivity.class);
        main.findViewById(R.id.tv_main_search).performClick();
        return next(SearchActivity.class);
    }

    private static JsonObject demoData() throws Exception {
        // Read from a path relative to the working directory and decoded as UTF-8.
        return new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/server/demo.json")), "UTF-8"))
                .getAsJsonObject();
    }

    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        // Returns the first fragment of the type and fails the test when there is none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static IRecyclerView list(MainActivity main, Class<? extends Fragment> type) {
        return fragment(main, type).getView().findViewById(R.id.rv_patient_content);
    }

    /** Case rows held by the list (its adapter adds the footer row). */
    private static int rows(IRecyclerView list) {
        // Minus one for the footer row the adapter always adds; an empty list gives 0.
        return list.getAdapter().getItemCount() - 1;
    }

    private static String footer(IRecyclerView list) {
        return text(list.getLoadMoreFooterView(), R.id.tv_load_more);
    }

    /** The row at position, scrolled into view. */
    private static View row(IRecyclerView list, int position) {
        list.scrollToPosition(position);
        // Idling lets the pending scroll lay out, so the holder exists when it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls smoothly to the last row, as a flick would, and lets the scroll settle. */
    private static void scrollToEnd(IRecyclerView list) {
        // The last adapter index is the footer, so the scroll reaches the very end.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        // Runs up to 200 frames of 16 ms, about 3.2 s of simulated time. The first frame always
        // runs, so the scroll has started before its idle state is checked.
        for (int i = 0; i < 200 && (i == 0 || list.getScrollState() != RecyclerView.SCROLL_STATE_IDLE); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** A finger drag down from the top of the list. */
    private static void pullDown(IRecyclerView list) {
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        // The finger goes down at y 10 and moves in 30 px steps from 40 to 310, ten moves with
        // event times of t plus y milliseconds, then lifts at 310 at t+400.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 40; y <= 310; y += 30) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, 310, 0));
    }
}
