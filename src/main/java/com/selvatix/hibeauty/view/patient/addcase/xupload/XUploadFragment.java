/*
 * Shows four photo slots for a case, with codes 40 to 43, and lets the user fill each slot from a
 * single-image picker or delete it through the presenter. Tapping a slot records its code in
 * currentPhotoType. The picker result is then wrapped with the case ids into a JSON message and
 * uploaded under that code. The presenter answers through the view callbacks, which post codes to
 * resultHandler, and the handler shows a toast and redraws the slot named by the code. A slot
 * counts as filled while its delete button is visible. Submit moves on only when the presenter's
 * imageCount is exactly 2.
 */
package com.selvatix.hibeauty.view.patient.addcase.xupload;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sunfusheng.glideimageview.GlideImageLoader;
import com.selvatix.hibeauty.R;
import com.selvatix.hibeauty.app.MyApp;
import com.selvatix.hibeauty.base.BaseFragment;
import com.selvatix.hibeauty.common.utils.ToastUtil;
import com.selvatix.hibeauty.entity.PostCasePhotoMessage;
import com.selvatix.hibeauty.view.patient.addcase.CaseAddActivity;
import com.selvatix.hibeauty.view.patient.addcase.CaseAddCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class XUploadFragment extends BaseFragment<XUploadContract.XUploadContractView, XUploadPresenter>
        implements View.OnClickListener, XUploadContract.XUploadContractView {
    /**
     * Set in onAttach from the hosting activity; goToNextStep calls through it.
     */
    public CaseAddCallback interaction;
    /**
     * The slot last tapped. The picker result and the delete parameters read it.
     */
    private int currentPhotoType;

    //图片的地址
    private String imagePath;
    //是否上传成功的变量
    private boolean uploadSucceeded;

    /**
     * Replaced by the picker's result list in onActivityResult.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();
    private View rootView;

    private ImageView panoramaImage;//全景
    private ImageView sideImage;//侧像
    private ImageView extraImage1;//其他1
    private ImageView extraImage2;//其他2
    private ImageView panoramaDelete;//全景的删除按钮
    private ImageView sideDelete;//侧像的删除按钮
    private ImageView extraDelete1;//其他1的删除按钮
    private ImageView extraDelete2;//其他2的删除按钮
    private TextView submitButton;
    private TextView panoramaLabel;
    private TextView sideLabel;
    //用于显示请求结果的handler
    @SuppressLint("HandlerLeak")
    private Handler resultHandler = new Handler() {

        // The handler is built with the no-argument constructor, so its messages run on the looper
        // of the thread that creates the fragment. Presenter callbacks post here instead of
        // touching views directly.
        @SuppressLint("ResourceAsColor")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //上传成功的或者删除成功的消息提示
            if (msg.what > 1 && uploadSucceeded) {//上传成功
                new ToastUtil(MyApp.getAppContext(), "上传成功").show();
            } else if (msg.what > 1) {//删除成功
                new ToastUtil(MyApp.getAppContext(), "删除成功").show();
            }
            switch (msg.what) {
                case 0://无法连接网络显示的消息提示
                    new ToastUtil(rootView.getContext(), rootView.getContext().getString(R.string.net_error_try_again)).show();
                    break;
                case 1://上传失败的消息提示
                    new ToastUtil(MyApp.getAppContext(), "图片上传失败").show();
                    break;
                case 40://全景图片的上传
                    // After a successful upload, the slot shows the picked local file and its
                    // delete button. Otherwise, as after a delete, the slot goes back to its
                    // placeholder drawable and label colour c11.
                    if (uploadSucceeded) {
                        panoramaDelete.setVisibility(View.VISIBLE);
                        GlideImageLoader.create(panoramaImage).loadLocalImage(imagePath, 0);
                        panoramaLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    } else {
                        panoramaDelete.setVisibility(View.INVISIBLE);
                        panoramaImage.setImageResource(R.drawable.xupload_quanjing);
                        panoramaLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.c11));
                    }
                    break;
                case 41://侧像图片的上传
                    if (uploadSucceeded) {
                        sideDelete.setVisibility(View.VISIBLE);
                        GlideImageLoader.create(sideImage).loadLocalImage(imagePath, 0);
                        sideLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    } else {
                        sideDelete.setVisibility(View.INVISIBLE);
                        sideImage.setImageResource(R.drawable.xupload_cemian);
                        sideLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.c11));
                    }
                    break;
                case 42://其他1的图片的上传
                    // Slots 42 and 43 have no label, so only the image and the delete button
                    // change.
                    if (uploadSucceeded) {
                        extraDelete1.setVisibility(View.VISIBLE);
                        GlideImageLoader.create(extraImage1).loadLocalImage(imagePath, 0);
                    } else {
                        extraDelete1.setVisibility(View.INVISIBLE);
                        extraImage1.setImageResource(R.drawable.addcase_choosephoto);
                    }
                    break;
                case 43://其他2的请求结果的处理
                    if (uploadSucceeded) {
                        extraDelete2.setVisibility(View.VISIBLE);
                        GlideImageLoader.create(extraImage2).loadLocalImage(imagePath, 0);
                    } else {
                        extraDelete2.setVisibility(View.INVISIBLE);
                        extraImage2.setImageResource(R.drawable.addcase_choosephoto);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is checked at attach time, and one that does not implement CaseAddCallback is
        // rejected before any view exists.
        if (!((Activity) context instanceof CaseAddCallback)) {
            throw new IllegalArgumentException("activity must implements FragmentInteraction");
        }
        interaction = (CaseAddCallback) context;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment framework adds the returned view
        // itself.
        rootView = inflater.inflate(R.layout.fragment_xupload, container, false);
        // Views are bound before the data request, so showCaseImages finds them when the answer
        // arrives.
        bindViews();
        requestCaseData();
        return rootView;
    }



    public void requestCaseData() {
        // A new case has no stored photos, so nothing is loaded. dataType "3" is the same type
        // sent with each upload.
        boolean isRealCase = !CaseAddActivity.isNewCase;
        if (isRealCase) {
            HashMap<String, String> params = new HashMap<>();
            //设置参数
            params.put("phaseId", CaseAddActivity.phaseId);
            params.put("dataType", "3");
            mPresenter.loadCaseData(params);
        }

    }

    /**
     * 删除用户选择图片的方法
     */

    private void deleteSelectedPhoto() {
        Map<String, String> params = new HashMap<>();
        params.put("dataId", CaseAddActivity.dataId);
        // Ids are looked up under the current slot code. A slot the presenter never recorded gives
        // null values, which HashMap accepts.
        params.put("fileId", mPresenter.fileIds.get("" + currentPhotoType));
        params.put("itemId", mPresenter.itemIds.get("" + currentPhotoType));
        params.put("pageType", "1");
        params.put("imgType", "require");
        params.put("casePhaseId", CaseAddActivity.phaseId);

        mPresenter.deleteFile(params, currentPhotoType);//删除用户选择的图片
    }

    public void bindViews() {
        panoramaImage = (ImageView) rootView.findViewById(R.id.iv_quanjing);
        panoramaDelete = (ImageView) rootView.findViewById(R.id.iv_quanjing_delete);
        sideImage = (ImageView) rootView.findViewById(R.id.iv_cexiang);
        sideDelete = (ImageView) rootView.findViewById(R.id.iv_cexiang_delete);
        extraImage1 = (ImageView) rootView.findViewById(R.id.iv_photo_42);
        extraImage2 = (ImageView) rootView.findViewById(R.id.iv_photo_43);
        extraDelete1 = (ImageView) rootView.findViewById(R.id.iv_photo_42_delete);
        extraDelete2 = (ImageView) rootView.findViewById(R.id.iv_photo_43_delete);
        submitButton = (TextView) rootView.findViewById(R.id.bt_submit);
        panoramaLabel = (TextView) rootView.findViewById(R.id.tv_quanjing);
        sideLabel = (TextView) rootView.findViewById(R.id.tv_cexiang);

        panoramaImage.setOnClickListener(this);
        panoramaDelete.setOnClickListener(this);
        sideImage.setOnClickListener(this);
        sideDelete.setOnClickListener(this);
        extraImage1.setOnClickListener(this);
        extraImage2.setOnClickListener(this);
        extraDelete1.setOnClickListener(this);
        extraDelete2.setOnClickListener(this);
        submitButton.setOnClickListener(this);

    }

    @SuppressLint("ResourceAsColor")
    // 显示案例中的图片
    @Override
    public void showCaseImages() {
        // Only slots that have a URL are drawn, and the others keep their current state. Remote
        // URLs go through loadImage, while the handler uses loadLocalImage for a freshly uploaded
        // file.
        Map<String, String> imageUrls = mPresenter.imageUrls;//得到mPresenter中的图片地址
        if (imageUrls.containsKey("40")) {
            GlideImageLoader.create(panoramaImage).loadImage(imageUrls.get("40"), 0);
            panoramaDelete.setVisibility(View.VISIBLE);
            panoramaLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        }

        if (imageUrls.containsKey("41")) {
            GlideImageLoader.create(sideImage).loadImage(imageUrls.get("41"), 0);
            sideDelete.setVisibility(View.VISIBLE);
            sideLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        }

        if (imageUrls.containsKey("42")) {
            GlideImageLoader.create(extraImage1).loadImage(imageUrls.get("42"), 0);
            extraDelete1.setVisibility(View.VISIBLE);
        }

        if (imageUrls.containsKey("43")) {
            GlideImageLoader.create(extraImage2).loadImage(imageUrls.get("43"), 0);
            extraDelete2.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request and result codes are not checked, so any result carrying data is treated as a
        // photo picked for currentPhotoType.
        if (data != null) {
            selectedPaths = data.getStringArrayListExtra("select_result");
            StringBuilder sb = new StringBuilder();
            for (String path : selectedPaths) {
                sb.append(path);
            }
            // The picker is started with count(1), so joining the list gives the one chosen path.
            imagePath = sb.toString().trim();

            PostCasePhotoMessage message;
            // An empty or "null" data id is sent as "". The presenter records the data id
            // from the first successful upload.
            if (TextUtils.isEmpty(CaseAddActivity.dataId) || "null".equals(CaseAddActivity.dataId)) {
                // Besides the ids, the message carries the slot code as a string, type "3" and the
                // slot's existing file id, which may be null.
                message = new PostCasePhotoMessage(CaseAddActivity.phaseId, "", "" + currentPhotoType,
                        "3", mPresenter.fileIds.get("" + currentPhotoType));
            } else {
                message = new PostCasePhotoMessage(CaseAddActivity.phaseId, CaseAddActivity.dataId, "" +
                        currentPhotoType, "3", mPresenter.fileIds.get("" + currentPhotoType));
            }

            String content = new Gson().toJson(message);

            // The slot code doubles as the request code for this upload.
            mPresenter.uploadFile(new File(imagePath), content, currentPhotoType);

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.bt_submit://提交
                // Only a count of exactly 2 moves on. Above 2, the tap does nothing.
                if (mPresenter.imageCount < 2) {
                    new ToastUtil(MyApp.getAppContext(), "请上传必传照片").show();
                } else if (mPresenter.imageCount == 2) {
                    goToNextStep();
                }
                break;

            case R.id.iv_cexiang://侧像

                // Each slot tap runs the same two checks in this order: refuse while an upload
                // runs, then refuse while the slot is filled, as its visible delete button shows.
                if (mPresenter.uploading) {
                    new ToastUtil(MyApp.getAppContext(), "当前正在有文件上传请等待文件上传结束后再上传").show();
                    return;
                }
                if (sideDelete.getVisibility() == View.VISIBLE) {
                    new ToastUtil(MyApp.getAppContext(), "请先删除图片").show();
                    return;
                }
                // Set before launching the picker, because onActivityResult reads it when the
                // photo comes back.
                currentPhotoType = 41;
                launchImagePicker(0);//选择系统的图库选图

                break;

            case R.id.iv_cexiang_delete:

                // Set before deleting, because the delete parameters use it.
                currentPhotoType = 41;
                deleteSelectedPhoto();
                break;

            case R.id.iv_photo_42:
                if (mPresenter.uploading) {
                    new ToastUtil(MyApp.getAppContext(), "当前正在有文件上传请等待文件上传结束后再上传").show();
                    return;
                }
                if (extraDelete1.getVisibility() == View.VISIBLE) {
                    new ToastUtil(MyApp.getAppContext(), "请先删除图片").show();
                    return;
                }
                currentPhotoType = 42;
                launchImagePicker(0);//选择系统的图库选图

                break;

            case R.id.iv_photo_42_delete:

                // Same order as the other delete taps: slot code first, then the parameters built
                // from it.
                currentPhotoType = 42;
                deleteSelectedPhoto();
                break;
            case R.id.iv_photo_43:
                if (mPresenter.uploading) {
                    new ToastUtil(MyApp.getAppContext(), "当前正在有文件上传请等待文件上传结束后再上传").show();
                    return;
                }
                if (extraDelete2.getVisibility() == View.VISIBLE) {
                    new ToastUtil(MyApp.getAppContext(), "请先删除图片").show();
                    return;
                }

                currentPhotoType = 43;
                launchImagePicker(0);//选择系统的图库选图

                break;

            case R.id.iv_photo_43_delete:

                currentPhotoType = 43;
                deleteSelectedPhoto();
                break;

            case R.id.iv_quanjing:
                if (mPresenter.uploading) {
                    new ToastUtil(MyApp.getAppContext(), "当前正在有文件上传请等待文件上传结束后再上传").show();
                    return;
                }
                if (panoramaDelete.getVisibility() == View.VISIBLE) {
                    new ToastUtil(MyApp.getAppContext(), "请先删除图片").show();
                    return;
                }
                currentPhotoType = 40;//得到照片的类型是全景的照片
                launchImagePicker(0);//选择系统的图库选图

                break;

            case R.id.iv_quanjing_delete:

                currentPhotoType = 40;
                deleteSelectedPhoto();
                break;
            default:
                break;
        }
    }

    /**
     * The flag is stored before the message is sent, so the handler reads the result of this
     * operation for the slot the presenter sent the request for.
     */
    @Override
    public void showOperationResult(boolean uploadSucceeded) {
        //uploadSucceeded true 上传成功 false 删除成功
        this.uploadSucceeded = uploadSucceeded;
        // The message code comes from the presenter's uploadPosition, not from currentPhotoType,
        // so the handler redraws whichever slot that value names.
        resultHandler.sendEmptyMessage(mPresenter.uploadPosition);//发送了一个空的消息
    }

    /**
     * 从本地读取图片
     */
    private void launchImagePicker(int requestCode) {
        // Without read permission, both read and write are requested and the picker is not opened.
        // The user has to tap the slot again after granting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && ActivityCompat.checkSelfPermission
                (getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.mis_permission_rationale),
                    101);
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.mis_permission_rationale),
                    102);
        } else {
            // The picker shows the camera, allows at most one image and returns to this fragment's
            // onActivityResult with the given code. Every caller passes 0.
            me.nereo.multi_image_selector.MultiImageSelector selector = me.nereo.multi_image_selector.MultiImageSelector.create();
            selector.showCamera(true);
            selector.count(1);
            selector.start(this, requestCode);
        }
    }


    /**
     * @param permission 权限
     * @param rationale  权限请求信息
     * @param requestCode 请求码
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // When a rationale is due, the request waits for the dialog's OK button, and cancel only
        // dismisses the dialog. Because launchImagePicker calls this twice in a row, two dialogs
        // or requests can follow one tap.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
            new AlertDialog.Builder(this.getContext()).setTitle(R.string.mis_permission_dialog_title).setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(XUploadFragment.this.getActivity(), new String[]{permission}, requestCode);

                }
            }).setNegativeButton(R.string.mis_permission_dialog_cancel, null).create().show();
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, requestCode);

        }
    }

    public void goToNextStep() {
        // Step 4 is handed to the host activity through CaseAddCallback.
        interaction.setCurrentStep(4);
    }


    @Override
    public void showUploadFailed() {
        // Goes through resultHandler like the other callbacks, so the toast shows on the handler's
        // thread.
        resultHandler.sendEmptyMessage(1);
    }

    @Override
    public void showNetworkError() {
        // Code 0 makes the handler show the net_error_try_again string using rootView's context.
        resultHandler.sendEmptyMessage(0);
    }
}
