/*
 * Shows a patient's clinical record for one treatment phase: case notes, a model summary, four
 * photo grids (face, in-mouth, optional and X-ray) and a horizontal phase selector. onAttach takes
 * the case and phase ids from PatientDetailsActivity, onCreateView wires every view and adapter,
 * and loadData then asks ClinicalPresenter for data. The presenter calls back showClinicalData,
 * which clears the reused builders and lists, rebuilds the phase list and sorts child items into
 * sections by item code. Choosing another phase stores its id and repeats the request. Tapping any
 * photo opens PictureDisplayActivity with the merged photo list.
 */
package com.selvatix.hibeauty.view.patient.details.clinical;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvatix.hibeauty.R;
import com.selvatix.hibeauty.base.BaseFragment;
import com.selvatix.hibeauty.common.constant.NotifyConstants;
import com.selvatix.hibeauty.common.observer.ObserverHolder;
import com.selvatix.hibeauty.common.utils.EmptyUtils;
import com.selvatix.hibeauty.common.utils.LogUtils;
import com.selvatix.hibeauty.entity.CorrectionBean;
import com.selvatix.hibeauty.entity.CorrectionBean.DataBean.ItemBean.ChildItemsBeanParent;
import com.selvatix.hibeauty.entity.PhaseIdBaen;
import com.selvatix.hibeauty.view.patient.details.PatientDetailsActivity;
import com.selvatix.hibeauty.view.patient.details.clinical.adapter.ClinicalStageAdapter;
import com.selvatix.hibeauty.view.patient.details.clinical.adapter.PhotoChooseAdapter;
import com.selvatix.hibeauty.view.patient.details.clinical.adapter.PhotoFaceAdapter;
import com.selvatix.hibeauty.view.patient.details.clinical.adapter.PhotoInMouthAdapter;
import com.selvatix.hibeauty.view.patient.details.clinical.adapter.PhotoToXrayAdapter;
import com.selvatix.hibeauty.view.patient.details.clinical.displaypicture.PictureDisplayActivity;
import com.selvatix.hibeauty.widget.MaxRecyclerView;
import com.selvatix.hibeauty.widget.SpacesItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 病例信息
 */
public class ClinicalFragment extends BaseFragment<ClinicalContract.ViewContract, ClinicalPresenter>
        implements ClinicalContract.ViewContract {

    private static final String TAG = ClinicalFragment.class.getSimpleName();

    /**
     * 病例子项数据
     */
    private String caseName;
    /**
     * Collects the case text as "value;" per child. It lives across responses and is emptied by
     * clearData before each rebuild.
     */
    private StringBuilder caseBuilder = new StringBuilder();
    /**
     * 倾倒外展子项数据
     */
    private String pourOutName, pourOutValue;
    /**
     * Collects the model text for code 44. clearData also empties it, so reloading a phase does
     * not append to the old text.
     */
    private StringBuilder modelBuilder = new StringBuilder();

    /**
     * phaseId is the phase being requested: it starts with the activity's value and is replaced
     * when a stage is tapped. modelTitle is set while code 44 is handled.
     */
    private String phaseId, modelTitle;

    private View rootView;
    private LinearLayoutManager layoutManager;
    private MaxRecyclerView stageRecycler, faceRecycler, mouthRecycler, xrayRecycler, chooseRecycler;
    private ClinicalStageAdapter stageAdapter;
    private PhotoFaceAdapter facePhotoAdapter;
    private PhotoInMouthAdapter mouthPhotoAdapter;
    private PhotoToXrayAdapter xrayPhotoAdapter;
    private PhotoChooseAdapter choosePhotoAdapter;

    /**
     * Index into phaseList of the selected stage. It starts at the first entry and is passed to
     * the stage adapter on every refresh.
     */
    private int currentStage = 0;
    /**
     * Gap given to SpacesItemDecoration on every photo grid and on the stage row.
     */
    private int spacing = 12;

    //病历 重启阶段
    private static final ArrayList<PhaseIdBaen> phaseList = new ArrayList<>();
    private LinearLayout caseLayout, pourOutLayout, emptyLayout, clinicalContentLayout;
    private RelativeLayout chooseLayout;
    private TextView caseTitleView, caseContentView, pourOutTitleView, pourOutContentView,
            modelPreView, modelContentView;

    /**
     * Item codes that send photo children to the face grid (faceCodes) or the in-mouth grid
     * (mouthCodes). initPhotoCodes fills them.
     */
    Integer[] faceCodes;
    Integer[] mouthCodes;
    private List<Integer> faceCodeList;
    private List<Integer> mouthCodeList;
    /**
     * Per-section photo lists, refilled from each response and handed to the adapters. allPhotos
     * joins them for the full-screen viewer.
     */
    private List<ChildItemsBeanParent.ChildItemsBean> faceList = new ArrayList<>();
    private List<ChildItemsBeanParent.ChildItemsBean> mouthList = new ArrayList<>();
    private List<ChildItemsBeanParent.ChildItemsBean> chooseList = new ArrayList<>();
    private List<ChildItemsBeanParent.ChildItemsBean> xrayList = new ArrayList<>();
    private List<ChildItemsBeanParent.ChildItemsBean> allPhotos = new ArrayList<>();

    private String caseId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be PatientDetailsActivity, and any other host throws
        // ClassCastException here. Both ids are read before the first request.
        caseId = ((PatientDetailsActivity) context).getCaseId();
        phaseId = ((PatientDetailsActivity) context).getPhaseId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_clinical, container, false);
        // Views and adapters must exist before loadData, because the response callback writes into
        // them.
        initViews();
        loadData();
        return rootView;
    }

    private void initViews() {
        bindViews();
        initStageView();
        initFaceView();
        initMouthView();
        initChooseView();
        initXrayView();

    }

    private void bindViews() {
        clinicalContentLayout = rootView.findViewById(R.id.ll_content_clinical_view);
        caseLayout = rootView.findViewById(R.id.ll_patient_case);
        pourOutLayout = rootView.findViewById(R.id.ll_patient_pourout);
        caseTitleView = rootView.findViewById(R.id.tv_patient_case);
        caseContentView = rootView.findViewById(R.id.tv_patient_case_content);
        pourOutTitleView = rootView.findViewById(R.id.tv_patient_pourout);
        pourOutContentView = rootView.findViewById(R.id.tv_patient_pourout_content);
        modelPreView = rootView.findViewById(R.id.tv_model_data_pre);
        modelContentView = rootView.findViewById(R.id.tv_model_data_content);
        emptyLayout = rootView.findViewById(R.id.ll_empty_view);
    }

    /**
     * Optional-photo grid, three columns wide. chooseLayout is its container, which is shown or
     * hidden depending on whether the response has code 32 children.
     */
    private void initChooseView() {
        chooseRecycler = rootView.findViewById(R.id.rcv_photo_in_choosable_imgs);
        chooseLayout = rootView.findViewById(R.id.rl_photo_in_choosable_imgs);
        GridLayoutManager chooseLayoutManager = new GridLayoutManager(getContext(), 3);
        chooseRecycler.addItemDecoration(new SpacesItemDecoration(spacing));
        chooseRecycler.setLayoutManager(chooseLayoutManager);
        choosePhotoAdapter = new PhotoChooseAdapter(getContext());
        chooseRecycler.setAdapter(choosePhotoAdapter);

        choosePhotoAdapter.setOnPhotoClickListener(new PhotoChooseAdapter.OnPhotoClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                openPhotoViewer(position);
            }
        });
    }

    /**
     * Same three-column setup for X-ray photos. Every code 39 child lands here.
     */
    private void initXrayView() {
        xrayRecycler = rootView.findViewById(R.id.rcv_photo_x_ray);
        GridLayoutManager xrayayLayoutManager = new GridLayoutManager(getContext(), 3);
        xrayRecycler.addItemDecoration(new SpacesItemDecoration(spacing));
        xrayRecycler.setLayoutManager(xrayayLayoutManager);
        xrayPhotoAdapter = new PhotoToXrayAdapter(getContext());
        xrayRecycler.setAdapter(xrayPhotoAdapter);

        xrayPhotoAdapter.setOnXrayPhotoClickListener(new PhotoToXrayAdapter.OnXrayPhotoClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                openPhotoViewer(position);
            }
        });
    }

    /**
     * Three-column grid for in-mouth photos, fed with children whose codes are in mouthCodeList.
     */
    private void initMouthView() {
        mouthRecycler = rootView.findViewById(R.id.rcv_photo_in_mouth);
        GridLayoutManager mouthLayoutManager = new GridLayoutManager(getContext(), 3);
        mouthRecycler.addItemDecoration(new SpacesItemDecoration(spacing));
        mouthRecycler.setLayoutManager(mouthLayoutManager);
        mouthPhotoAdapter = new PhotoInMouthAdapter(getContext());
        mouthRecycler.setAdapter(mouthPhotoAdapter);

        mouthPhotoAdapter.setOnInMouthPhotoClickListener(new PhotoInMouthAdapter.OnInMouthPhotoClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                openPhotoViewer(position);
            }
        });
    }

    /**
     * Every photo grid's tap ends here with the position the adapter reports. The extra carries
     * allPhotos in the order face, in-mouth, optional, X-ray, and each item also holds its own
     * index set by collectPhotos.
     */
    private void openPhotoViewer(int position) {
        Intent intent = new Intent(getActivity(), PictureDisplayActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("photoData", (Serializable) allPhotos);
        getActivity().startActivity(intent);
    }

    /**
     * Three-column grid for face photos, fed with children whose codes are in faceCodeList.
     */
    private void initFaceView() {
        faceRecycler = rootView.findViewById(R.id.rcv_photo_face);
        GridLayoutManager faceLayoutManager = new GridLayoutManager(getContext(), 3);
        faceRecycler.addItemDecoration(new SpacesItemDecoration(spacing));
        faceRecycler.setLayoutManager(faceLayoutManager);
        facePhotoAdapter = new PhotoFaceAdapter(getContext());
        faceRecycler.setAdapter(facePhotoAdapter);

        facePhotoAdapter.setOnFacePhotoClickListener(new PhotoFaceAdapter.OnFacePhotoClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                openPhotoViewer(position);
            }
        });
    }

    /**
     * Horizontal row of phase entries. Tapping the entry already selected does nothing. Tapping
     * another makes it currentStage, takes its phaseId from phaseList at that index and requests
     * the data again, and that request also rebuilds the row.
     */
    private void initStageView() {
        stageRecycler = rootView.findViewById(R.id.rcv_patient_stage);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        stageRecycler.setLayoutManager(layoutManager);
        stageRecycler.addItemDecoration(new SpacesItemDecoration(spacing));

        stageAdapter = new ClinicalStageAdapter(getContext());
        stageRecycler.setAdapter(stageAdapter);

        stageAdapter.setOnStageClickListener(new ClinicalStageAdapter.OnStageClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position != currentStage) {
                    currentStage = position;
                    phaseId = phaseList.get(currentStage).getPhaseId();
                    loadData();
                }
            }
        });
    }

    /**
     * initPhotoCodes runs before the request so the code lists exist when showClinicalData routes
     * photos.
     */
    private void loadData() {
        initPhotoCodes();
        mPresenter.requestClinicalData(caseId, phaseId);
    }

    /**
     * Rebuilt on every load. Arrays.asList gives fixed-size views over the arrays, used only for
     * contains checks. Example: code 21 goes to face, 25 to in-mouth, and 24 to neither.
     */
    private void initPhotoCodes() {
        faceCodes = new Integer[]{
                20, 21, 22
        };
        faceCodeList = Arrays.asList(faceCodes);

        mouthCodes = new Integer[]{
                23, 25, 26, 27, 28
        };
        mouthCodeList = Arrays.asList(mouthCodes);
    }


    /**
     * Broadcasts through the shared ObserverHolder: "gone" with the gone code when this page
     * becomes visible, and "visible" with the visible code when it is hidden.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            LogUtils.d(TAG + "ClinicalFragment 可见");
            ObserverHolder.getInstance().notifyObservers("gone", NotifyConstants.SUGGEST_BOTTOM_GONE_CODE);
        } else {
            LogUtils.d(TAG + "ClinicalFragment 不可见");
            ObserverHolder.getInstance().notifyObservers("visible", NotifyConstants.SUGGEST_BOTTOM_VISIBLE_CODE);
        }
    }

    /**
     * Runs on each presenter response. It first clears all collected state, then rebuilds the
     * phase list whether or not the phase has data, and fills the sections only when dataFlag is
     * true.
     */
    @Override
    public void showClinicalData(CorrectionBean clinicalBean) {
        clearData();
        if (clinicalBean.getData().getPhaseIdList() != null && clinicalBean.getData().getPhaseIdList().size() > 0) {
            int lenth = clinicalBean.getData().getPhaseIdList().size();
            LogUtils.d("ClinicalFragment---" + lenth);
            // Labels count down, so the last id is the new-case stage and the earlier ones are
            // restarts. Example with three ids: index 0 gets "重启阶段2", index 1 gets "重启阶段1" and
            // index 2 gets "新病例阶段".
            for (int j = 0; j < lenth; j++) {
                if (j == (lenth - 1)) {
                    phaseList.add(new PhaseIdBaen(clinicalBean.getData().getPhaseIdList().get(j), "新病例阶段"));
                } else {
                    phaseList.add(new PhaseIdBaen(clinicalBean.getData().getPhaseIdList().get(j), "重启阶段" + (lenth - j - 1)));
                }
            }
        }

        // When dataFlag is false the content is hidden and the empty view is shown. The phase row
        // is still updated at the end.
        if (clinicalBean.getData().isDataFlag()) {
            emptyLayout.setVisibility(View.GONE);
            clinicalContentLayout.setVisibility(View.VISIBLE);

            for (ChildItemsBeanParent ele : clinicalBean.getData().getItem().getChildItems()) {
                // Each top-level item code selects a section: 1 case notes, 19 face and in-mouth
                // photos, 39 X-rays, 32 optional photos, 44 models. Any other code is ignored.
                switch (ele.getItemCode()) {
                    case 1:
                        this.caseName = ele.getItemName();
                        // The pour-out values are fields, so they are reset here to keep a
                        // previous response's values from showing.
                        if (!TextUtils.isEmpty(pourOutName)) {
                            pourOutName = null;
                        }
                        if (!TextUtils.isEmpty(pourOutValue)) {
                            pourOutValue = null;
                        }
                        if (ele.getChildItems() != null && ele.getChildItems().size() != 0) {
                            // A code 18 child fills the pour-out row instead of the case text, and
                            // if several appear the last one wins. Example: children "A", code 18
                            // "X"/"Y", then "B" give case text "A;B;" and pour-out "X: " with
                            // content "Y".
                            for (ChildItemsBeanParent.ChildItemsBean child : ele.getChildItems()) {
                                if (child.getItemCode() == 18) {
                                    pourOutName = child.getItemName();
                                    pourOutValue = child.getItemValue();
                                } else {
                                    caseBuilder.append(child.getItemValue() + ";");
                                }
                            }
                            // Empty when every child was code 18, because nothing else was
                            // appended.
                            if (caseBuilder.toString().isEmpty()) {
                                caseLayout.setVisibility(View.GONE);
                            } else {
                                caseLayout.setVisibility(View.VISIBLE);
                                caseTitleView.setText(caseName + ": ");
                                caseContentView.setText(Html.fromHtml(caseBuilder.toString()));
                            }

                            if (EmptyUtils.isEmpty(pourOutName)) {
                                pourOutLayout.setVisibility(View.GONE);
                            } else {
                                pourOutLayout.setVisibility(View.VISIBLE);
                                pourOutTitleView.setText(pourOutName + ": ");
                                // A pour-out child with no value still shows its row, with "无" as
                                // the content.
                                if (EmptyUtils.isEmpty(pourOutValue)) {
                                    pourOutContentView.setText("无");
                                } else {
                                    pourOutContentView.setText(Html.fromHtml(pourOutValue));
                                }
                            }
                        } else {
                            // With no children the case row shows "无".
                            caseBuilder.append("无");
                            caseLayout.setVisibility(View.VISIBLE);
                            caseTitleView.setText(caseName + ": ");
                            caseContentView.setText(caseBuilder);
                            pourOutLayout.setVisibility(View.GONE);
                        }
                        break;
                    case 19:
                        if (ele.getChildItems() != null && ele.getChildItems().size() != 0) {
                            for (ChildItemsBeanParent.ChildItemsBean child : ele.getChildItems()) {

                                // A child can match face, in-mouth or neither; unmatched codes are
                                // dropped.
                                if (faceCodeList.contains(child.getItemCode())) {
                                    faceList.add(child);
                                }

                                if (mouthCodeList.contains(child.getItemCode())) {
                                    mouthList.add(child);
                                }
                            }
                        } else {
                            LogUtils.d("没有照片数据");
                        }
                        break;
                    case 39:
                        if (ele.getChildItems() != null && ele.getChildItems().size() != 0) {
                            for (ChildItemsBeanParent.ChildItemsBean child : ele.getChildItems()) {
                                xrayList.add(child);
                            }
                        }
                        break;
                    case 32:
                        if (ele.getChildItems() != null && ele.getChildItems().size() != 0) {
                            // The optional-photo container is shown only when code 32 has
                            // children.
                            chooseLayout.setVisibility(View.VISIBLE);
                            for (ChildItemsBeanParent.ChildItemsBean child : ele.getChildItems()) {
                                chooseList.add(child);
                            }
                        } else {
                            LogUtils.d("没有可选照片数据");
                            chooseLayout.setVisibility(View.GONE);
                        }
                        break;
                    case 44:
                        modelTitle = "模型";
                        // This pass removes entries from the response's own child list: every code
                        // 1359 and every code 45 without a file name. The later loop and its "无"
                        // fallback see only what remains.
                        if (ele.getChildItems() != null && ele.getChildItems().size() > 0) {
                            Iterator<ChildItemsBeanParent.ChildItemsBean> iterator = ele.getChildItems().iterator();
                            while (iterator.hasNext()) {
                                ChildItemsBeanParent.ChildItemsBean child = iterator.next();
                                //模型
                                if (child.getItemCode() == 1359) {
                                    iterator.remove();
                                } else if (child.getItemCode() == 45 && child.getFileName() == null) {
                                    //确保有需要显示出来的模型名称
                                    iterator.remove();
                                }
                            }
                        }
                        if (ele.getChildItems() != null && ele.getChildItems().size() != 0) {
                            for (ChildItemsBeanParent.ChildItemsBean child : ele.getChildItems()) {
                                //需要显示出来的模型名称
                                if (child.getItemCode() == 45) {
                                    // modelBuilder holds the model text. Two code 45 files "a"
                                    // and "b" give "a;b;". Codes other than 45 and 1349 add
                                    // nothing, and "无" appears only when no children remain.
                                    modelBuilder.append(child.getFileName() + ";");
                                }
                                // Code 1349 adds a fixed note that a silicone model was mailed, in
                                // place of a file name.
                                if(child.getItemCode() == 1349) {
                                    modelBuilder.append("硅胶模型已邮寄;");
                                }
                            }
                        } else {
                            modelBuilder.append("无");
                        }
                        modelPreView.setText(modelTitle + ": ");
                        modelContentView.setText(Html.fromHtml(modelBuilder.toString()));

                    default:
                        break;
                }
            }
            // Face, in-mouth and X-ray lists are sorted by item code before collectPhotos, so the
            // viewer order matches the grids. The optional list keeps response order.
            Collections.sort(faceList, itemCodeComparator);
            Collections.sort(mouthList, itemCodeComparator);
            Collections.sort(xrayList, itemCodeComparator);
            collectPhotos();
            facePhotoAdapter.setItems(faceList);
            facePhotoAdapter.notifyDataSetChanged();
            mouthPhotoAdapter.setItems(mouthList);
            mouthPhotoAdapter.notifyDataSetChanged();
            xrayPhotoAdapter.setItems(xrayList);
            xrayPhotoAdapter.notifyDataSetChanged();
            choosePhotoAdapter.setItems(chooseList);
            choosePhotoAdapter.notifyDataSetChanged();
        } else {
            clinicalContentLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        // Runs in both branches, so the phase row always reflects the latest phase list and
        // selection.
        stageAdapter.setPhases(phaseList, currentStage);
        stageAdapter.notifyDataSetChanged();
    }

    // 按 itemCode 升序排列
    Comparator<ChildItemsBeanParent.ChildItemsBean> itemCodeComparator = new Comparator<ChildItemsBeanParent.ChildItemsBean>() {
        // Orders by itemCode ascending through subtraction. Example: 22 vs 20 gives 2, so 20 sorts
        // first.
        public int compare(ChildItemsBeanParent.ChildItemsBean s1, ChildItemsBeanParent.ChildItemsBean s2) {
            return s1.getItemCode() - s2.getItemCode();
        }
    };

    /**
     * Appends in the order face, in-mouth, optional, X-ray and stamps each item with its index in
     * that combined list. Example: 2 face, 1 in-mouth, 0 optional and 1 X-ray give positions 0-1,
     * 2 and 3. It relies on clearData having emptied allPhotos; otherwise items would stack after
     * the previous response.
     */
    private void collectPhotos() {

        allPhotos.addAll(faceList);
        allPhotos.addAll(mouthList);
        allPhotos.addAll(chooseList);
        allPhotos.addAll(xrayList);
        for (int i = 0; i < allPhotos.size(); i++) {
            allPhotos.get(i).setTotalPosition(i);
        }
    }


    /**
     * Empties every collector that showClinicalData appends to. The fields outlive each response,
     * so without this a phase switch would merge old and new text, photos and phases. The pour-out
     * values are reset separately in case 1.
     */
    private void clearData() {
        if (phaseList != null || phaseList.size() > 0) {
            phaseList.clear();
        }
        if (caseBuilder.length() > 0) {
            caseBuilder.setLength(0);
        }
        if (modelBuilder.length() > 0) {
            modelBuilder.setLength(0);
        }
        if (faceList.size() > 0) {
            faceList.clear();
        }
        if (mouthList.size() > 0) {
            mouthList.clear();
        }
        if (xrayList.size() > 0) {
            xrayList.clear();
        }
        if (chooseList.size() > 0) {
            chooseList.clear();
        }
        if (allPhotos.size() > 0) {
            allPhotos.clear();
        }
    }
}
