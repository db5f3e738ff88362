/*
 * Shows a case's correction stages as a timeline that the presenter loads by case id. showData
 * reverses the received phases, steps and log entries, then builds one RecyclerViewData group per
 * step for TimeLineItemAdapter. While building, it tags each action button whose id is in
 * ACTION_IDS with its phase id and hides every other button. A button click either opens another
 * screen or shows a confirm dialog. Confirming the dialog posts a status update through the
 * presenter, and a successful update reloads the timeline. A file click first checks the storage
 * permissions and keeps the file in pendingFile so the permission callback can resume. Between
 * onCreate and onDestroy the fragment listens on ObserverHolder, and it reloads when it receives
 * the opinion-submit code.
 */
package com.selvatix.hibeauty.view.patient.details.correct;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvatix.hibeauty.R;
import com.selvatix.hibeauty.base.BaseFragment;
import com.selvatix.hibeauty.common.constant.NotifyConstants;
import com.selvatix.hibeauty.common.observer.IObservable;
import com.selvatix.hibeauty.common.observer.IObserver;
import com.selvatix.hibeauty.common.observer.ObserverHolder;
import com.selvatix.hibeauty.common.utils.EmptyUtils;
import com.selvatix.hibeauty.common.utils.LogUtils;
import com.selvatix.hibeauty.common.utils.PathUtil;
import com.selvatix.hibeauty.entity.CorrectBean;
import com.selvatix.hibeauty.view.patient.addcase.CaseAddActivity;
import com.selvatix.hibeauty.view.patient.details.PatientDetailsActivity;
import com.selvatix.hibeauty.view.patient.details.correct.adapter.TimeLineItemAdapter;
import com.selvatix.hibeauty.view.patient.details.correct.opinion.OpinionActivity;
import com.selvatix.hibeauty.view.patient.details.correct.pdfview.PDFViewActivity;
import com.selvatix.hibeauty.widget.CommonDialog;
import com.selvatix.hibeauty.widget.expandablerecyclerview.bean.RecyclerViewData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class CorrectFragment extends BaseFragment<CorrectContract.CorrectView, CorrectPresenter>
        implements View.OnClickListener, CorrectContract.CorrectView, EasyPermissions.PermissionCallbacks {

    private static final String TAG = CorrectFragment.class.getSimpleName();
    //本页面可处理的按钮actionId，其余按钮隐藏
    private static final Integer[] ACTION_IDS = {2, 8, 12, 26, 41, 42, 48, 49, 59, 62, 63, 77, 83, 903, 904};

    private View rootView;
    private RecyclerView timelineView;
    private LinearLayoutManager layoutManager;
    /**
     * Rebuilt from scratch on each showData call, with one entry per step of each phase in display
     * order.
     */
    private List<RecyclerViewData> timelineData;
    private TimeLineItemAdapter adapter;


    /**
     * Copied from the host activity in onAttach. The case and patient ids are used for loading,
     * are read by the presenter for the status update, and are passed as extras to the screens
     * this fragment opens.
     */
    private String caseId;
    private String patientId;
    private String phaseId;
    /**
     * Fixed-size list view over ACTION_IDS, built in onCreateView before loading starts. showData
     * filters every action button against it.
     */
    private List<Integer> actionIdList;
    /**
     * Last file clicked in the timeline, kept so that onPermissionsGranted can still open it after
     * the storage permissions are granted.
     */
    private CorrectBean.DataBean.PhaseLogListsBean.CaseLogListDtosBean.FileDtoBean pendingFile;
    /**
     * Most recently shown dialog of any kind. onActionUpdated and dismissDialog close it only if
     * it is still showing.
     */
    private CommonDialog dialog;
    //当前阶段id，写入可操作的按钮
    private String casePhaseId;


    @Override
    public String getCaseId() {
        return caseId;
    }

    @Override
    public String getPatientId() {
        return patientId;
    }

    /**
     * Called by the presenter after a successful status update. It closes any open confirm dialog,
     * then reloads the whole timeline so the new state and buttons appear.
     */
    @Override
    public void onActionUpdated() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        mPresenter.loadCorrection(caseId);
    }

    /**
     * Called by the presenter when either request fails or errors, so that a confirm dialog does
     * not stay open.
     */
    @Override
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be PatientDetailsActivity; any other context throws ClassCastException
        // here. The ids are read before onCreateView, which needs caseId to load.
        caseId = ((PatientDetailsActivity) context).getCaseId();
        phaseId = ((PatientDetailsActivity) context).getPhaseId();
        patientId = ((PatientDetailsActivity) context).getPatientId();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so opinion-submit notifications reach
        // this fragment for its whole lifetime, even while its view is destroyed.
        ObserverHolder.getInstance().register(observer);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_correct, container, false);
        // actionIdList is set before loading starts, because showData filters buttons against it.
        // The RecyclerView also gets its layout manager before showData sets an adapter.
        initActionIds();
        initRecyclerView();
        loadData();
        initNothing();
        return rootView;

    }

    private void initNothing() {

    }

    private void initRecyclerView() {
        timelineView = (RecyclerView) rootView.findViewById(R.id.rlc_correct_timeline);
        layoutManager = new LinearLayoutManager(getActivity());
        timelineView.setLayoutManager(layoutManager);
    }


    private void loadData() {
        mPresenter.loadCorrection(caseId);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time this tab becomes visible it broadcasts the hide code to all observers, and
        // each time it is hidden it broadcasts the show code.
        if (isVisibleToUser) {
            //可见，通知隐藏
            LogUtils.d(TAG + "CorrectFragment 可见");
            ObserverHolder.getInstance().notifyObservers("gone", NotifyConstants.SUGGEST_BOTTOM_GONE_CODE);
        } else {
            //不可见，通知显示
            LogUtils.d(TAG + "CorrectFragment 不可见");
            ObserverHolder.getInstance().notifyObservers("visible", NotifyConstants.SUGGEST_BOTTOM_VISIBLE_CODE);
        }
    }


    private void initActionIds() {
        // contains compares by value, so a boxed action id such as 903 matches the 903 in the
        // array.
        actionIdList = Arrays.asList(ACTION_IDS);
    }


    /**
     * Called by the presenter with a bean whose data list is non-null. The bean's lists are
     * reordered in place, so the caller's bean is left reversed.
     */
    @Override
    public void showData(final CorrectBean correctBean) {
        timelineData = new ArrayList<>();
        // Reverses the phase list in place. The steps and log entries below are reversed too, so
        // every level appears in the opposite of the received order.
        Collections.reverse(correctBean.getData());
        LogUtils.d(correctBean.getData().toString());
        // Walks the phases in reversed order. casePhaseId is overwritten for each phase, so every
        // button below is tagged with the id of its own phase, and after the loop the field holds
        // the last phase's id.
        for (int i = 0; i < correctBean.getData().size(); i++) {
            //获取casePhaseId
            casePhaseId = correctBean.getData().get(i).getCasePhaseId();
            //每一阶段的每一步（小阶段）
            Collections.reverse(correctBean.getData().get(i).getPhaseLogLists());
            //每一步的日志详情
            for (int j = 0; j < correctBean.getData().get(i).getPhaseLogLists().size(); j++) {
                // Reverses each step's log entries before they are copied into the group below.
                Collections.reverse(correctBean.getData().get(i).getPhaseLogLists().get(j).getCaseLogListDtos());
                // Only the final step of the final phase, counted after reversal, is flagged
                // bottom, along with its last log entry if it has one. For example, with two
                // phases of two steps each, i=1, j=1 is the only match.
                if (j == correctBean.getData().get(i).getPhaseLogLists().size() - 1 && i == correctBean.getData().size() - 1) {
                    //最后一步，将日志详情的最后一条也设置为bottom=true
                    correctBean.getData().get(i).getPhaseLogLists().get(j).setBottom(true);
                    CorrectBean.DataBean.PhaseLogListsBean phaseLogListsBean = correctBean.getData().get(i).getPhaseLogLists().get(j);
                    if (phaseLogListsBean.getCaseLogListDtos() != null && phaseLogListsBean.getCaseLogListDtos().size() > 0) {
                        phaseLogListsBean.getCaseLogListDtos().get(phaseLogListsBean.getCaseLogListDtos().size() - 1).setBottom(true);
                    }
                }
                // The first step of the first phase is the only group built with true as the third
                // RecyclerViewData argument. Every other step takes the else branch and passes
                // false.
                if (i == 0 && j == 0) {
                    //阶段和步骤的head视图
                    CorrectBean.DataBean.PhaseLogListsBean correctPhase = correctBean.getData().get(i).getPhaseLogLists().get(j);
                    List<CorrectBean.DataBean.PhaseLogListsBean.CaseLogListDtosBean> details = new ArrayList<>();
                    for (int k = 0; k < correctBean.getData().get(i).getPhaseLogLists().get(j).getCaseLogListDtos().size(); k++) {
                        CorrectBean.DataBean.PhaseLogListsBean.CaseLogListDtosBean correctDetail = correctBean.getData().get(i).getPhaseLogLists().get(j).getCaseLogListDtos().get(k);
                        if (correctDetail.getActionButtonList() != null && correctDetail.getActionButtonList().size() > 0) {
                            // Latest is set only on entry k=0, and only if that entry has at least
                            // one button. If that entry has no buttons, no entry is marked latest.
                            if (k == 0) {
                                correctDetail.setLatest(true);
                            }
                            for (int l = 0; l < correctDetail.getActionButtonList().size(); l++) {
                                // Buttons whose id is in ACTION_IDS get the current casePhaseId,
                                // which the confirm flow later sends to the server. Every other
                                // button is flagged hidden but stays in the list.
                                if (actionIdList.contains(correctDetail.getActionButtonList().get(l).getActionId())) {
                                    correctDetail.getActionButtonList().get(l).setCasePhaseId(casePhaseId);
                                } else {
                                    correctDetail.getActionButtonList().get(l).setHidden(true);
                                }
                            }
                        }
                        details.add(correctDetail);
                    }
                    timelineData.add(new RecyclerViewData(correctPhase, details, true));
                } else {
                    //除了第一阶段的第一步，其他每一步都对应摆放一个head
                    CorrectBean.DataBean.PhaseLogListsBean correctPhase = correctBean.getData().get(i).getPhaseLogLists().get(j);
                    List<CorrectBean.DataBean.PhaseLogListsBean.CaseLogListDtosBean> details = new ArrayList<>();
                    for (int k = 0; k < correctBean.getData().get(i).getPhaseLogLists().get(j).getCaseLogListDtos().size(); k++) {
                        CorrectBean.DataBean.PhaseLogListsBean.CaseLogListDtosBean correctDetail = correctBean.getData().get(i).getPhaseLogLists().get(j).getCaseLogListDtos().get(k);
                        if (correctDetail.getActionButtonList() != null && correctDetail.getActionButtonList().size() > 0) {
                            for (int l = 0; l < correctDetail.getActionButtonList().size(); l++) {
                                if (actionIdList.contains(correctDetail.getActionButtonList().get(l).getActionId())) {
                                    correctDetail.getActionButtonList().get(l).setCasePhaseId(casePhaseId);
                                } else {
                                    correctDetail.getActionButtonList().get(l).setHidden(true);
                                }
                            }
                        }
                        details.add(correctDetail);
                    }
                    timelineData.add(new RecyclerViewData(correctPhase, details, false));
                }
            }
        }
        LogUtils.d(timelineData.size() + timelineData.toString());
        // A new adapter and listener are created on each call, so a reload replaces the whole list
        // rather than updating single rows.
        adapter = new TimeLineItemAdapter(getActivity(), timelineData);
        adapter.setListener(new TimeLineItemAdapter.ActionListener() {
            @Override
            public void onActionButtonClick(final CorrectBean.DataBean.PhaseLogListsBean.CaseLogListDtosBean.ActionButtonListBean actionButtonListBean) {
                LogUtils.d("actionButtonListBean ActionId = ---" + actionButtonListBean.getActionId());
                // Every id in ACTION_IDS has a case here. Ids 2 and 8 open case editing with this
                // button's phase id. Ids 41, 77, 83 and 904 open the opinion screen with tag
                // false, and 48 opens it with tag true. The remaining ids ask for confirmation
                // first.
                switch (actionButtonListBean.getActionId()) {
                    case 2:
                    case 8:
                        Intent it = new Intent(getActivity(), CaseAddActivity.class);
                        it.putExtra("caseid", caseId);
                        it.putExtra("patientid", patientId);
                        it.putExtra("phaseid", actionButtonListBean.getCasePhaseId());
                        startActivity(it);
                        break;
                    case 12:
                        // Status 2 shows the standard confirm dialog. Ids 26, 62 and 63 use status
                        // 3 with their own confirm label, because their messages warn that the
                        // step cannot be undone.
                        showConfirmDialog("确定印模已邮寄了吗?", 2, "", actionButtonListBean);
                        break;
                    case 41:
                        openOpinion(false, actionButtonListBean);
                        break;
                    case 42:
                        showConfirmDialog("确认目标位通过?", 2, "", actionButtonListBean);
                        break;
                    case 48:
                        openOpinion(true, actionButtonListBean);
                        break;
                    case 49:
                        showConfirmDialog("确认分步设计通过?", 2, "", actionButtonListBean);
                        break;
                    case 83:
                        openOpinion(false, actionButtonListBean);
                        break;
                    case 903:
                        showConfirmDialog("确定治疗计划书通过?", 2, "", actionButtonListBean);
                        break;
                    case 904:
                        openOpinion(false, actionButtonListBean);
                        break;
                    case 59:
                        showConfirmDialog("确定已经收件了吗?", 2, "", actionButtonListBean);
                        break;
                    case 26:
                        showConfirmDialog("病例结束后不可撤销,请谨慎操作!", 3, "确认结束", actionButtonListBean);
                        break;
                    case 62:
                        showConfirmDialog("阶段重启后不可撤销,请谨慎操作", 3, "确认重启", actionButtonListBean);
                        break;
                    case 63:
                        showConfirmDialog("完成病例后不可撤销,请谨慎操作", 3, "确认完成", actionButtonListBean);
                        break;
                    case 77:
                        openOpinion(false, actionButtonListBean);
                        break;
                }
            }

            @Override
            public void onFileClick(CorrectBean.DataBean.PhaseLogListsBean.CaseLogListDtosBean.FileDtoBean pdf) {
                // Stored before the permission check so the file is still available to
                // onPermissionsGranted after the permission request.
                pendingFile = pdf;
                //先检查存储卡读写权限，再按文件类型处理
                String[] perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE};
                // With both storage permissions, the file is handled at once. An extension of pdf,
                // in any letter case, opens the viewer, and os shows a notice dialog. Any other
                // extension does nothing, and an empty file object is skipped. Without the
                // permissions, they are requested under RC_CAMERA_WRITE_READ_PERM.
                if (EasyPermissions.hasPermissions(getActivity(), perms)) {
                    if (!EmptyUtils.isEmpty(pdf)) {
                        LogUtils.w(TAG + PathUtil.getExtension(pdf.getFileName()));
                        if ("pdf".equalsIgnoreCase(PathUtil.getExtension(pdf.getFileName()))) {
                            openPdf();
                        }
                        if ("os".equalsIgnoreCase(PathUtil.getExtension(pdf.getFileName()))) {
                            LogUtils.w("3D功能展示");
                            showThreeDDialog();
                        }
                    }
                } else {
                    // Do not have permissions, request them now
                    EasyPermissions.requestPermissions(getActivity(), "资料文件需要读取本地权限",
                            RC_CAMERA_WRITE_READ_PERM, perms);
                }

            }
        });
        timelineView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds a CommonDialog for the given status and keeps it in the dialog field so the
     * presenter's callbacks can close it. For status 2 and 3, confirming sends the button to
     * updateActionStatus and then dismisses; status 3 also passes a cancel label and confirmText.
     * Status 1 only dismisses, and any other status shows nothing.
     */
    private void showConfirmDialog(String message, int status, String confirmText, final CorrectBean.DataBean.PhaseLogListsBean.CaseLogListDtosBean.ActionButtonListBean actionButtonListBean) {
        switch (status) {
            case 1:
                dialog = new CommonDialog(getActivity(), message, true, new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
                break;
            case 2:
                dialog = new CommonDialog(getActivity(), message, new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            // The request starts before the dialog closes. The presenter's later
                            // callbacks dismiss it only if it is still showing.
                            mPresenter.updateActionStatus(actionButtonListBean);
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
                break;
            case 3:
                dialog = new CommonDialog(getActivity(), message, "取消", confirmText, false, new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            mPresenter.updateActionStatus(actionButtonListBean);
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
                break;
        }
    }

    /**
     * Uses pendingFile rather than the click argument, so the same method serves both the direct
     * click and the permission callback. The file bean travels as the pdfData extra.
     */
    private void openPdf() {
        Intent it = new Intent(getActivity(), PDFViewActivity.class);
        it.putExtra("pdfData", pendingFile);
        getActivity().startActivity(it);
    }


    /**
     * tag is true only for action 48. The intent carries both ids and the whole button bean; the
     * observer below reloads this timeline when it receives the opinion-submit code.
     */
    private void openOpinion(boolean tag, CorrectBean.DataBean.PhaseLogListsBean.CaseLogListDtosBean.ActionButtonListBean actionButtonListBean) {
        Intent it = new Intent(getActivity(), OpinionActivity.class);
        it.putExtra("tag", tag);
        it.putExtra("caseId", getCaseId());
        it.putExtra("mPatientId", getPatientId());
        it.putExtra("info", actionButtonListBean);
        getActivity().startActivity(it);
    }

    /**
     * The field initializer runs at construction, so this instance already exists when onCreate
     * registers it. Only the opinion-submit code triggers a reload, and every other code is
     * ignored.
     */
    private IObserver observer = new IObserver() {

        @Override
        public void onMessageReceived(IObservable from, Object args, int msgCode) {
            if (msgCode == NotifyConstants.CASE_OPINION_SUBMIT_CODE) {
                loadData();
            }
        }

    };

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Matches the request code used in onFileClick. On a match, the pending file is handled
        // by its type as there.
        if (requestCode == RC_CAMERA_WRITE_READ_PERM && !EmptyUtils.isEmpty(pendingFile)) {
            if ("pdf".equalsIgnoreCase(PathUtil.getExtension(pendingFile.getFileName()))) {
                openPdf();
            }
            if ("os".equalsIgnoreCase(PathUtil.getExtension(pendingFile.getFileName()))) {
                showThreeDDialog();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A settings dialog, tagged with the same request code, appears only when a permission is
        // permanently denied. An ordinary denial does nothing, and pendingFile stays stored.
        if (requestCode == RC_CAMERA_WRITE_READ_PERM && EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setTitle("提示").setPositiveButton("设置").setNegativeButton("取消").setRequestCode(RC_CAMERA_WRITE_READ_PERM).build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the raw result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Shared by the request in onFileClick and both permission callbacks. Results with any other
     * code are ignored.
     */
    private static final int RC_CAMERA_WRITE_READ_PERM = 124;

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown so the holder no longer calls into this fragment.
        ObserverHolder.getInstance().unregister(observer);
        super.onDestroy();
    }

    private void showThreeDDialog() {
        // Shown for os files, and both buttons only close it. It replaces the dialog field, so a
        // later dismissDialog would close this notice.
        dialog = new CommonDialog(getActivity(), "3D动画查看功能正在开发中,敬请期待", true, new CommonDialog.OnClickListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }
}
