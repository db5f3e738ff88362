/*
 * Lets the user fill a set of photo slots for a case phase, upload or delete each photo through
 * the presenter, and submit once enough photos are in. Each slot has a numeric code: 20, 21, 22,
 * 23, 25, 26, 27 and 28 for the eight labelled slots, and 33, 34 and 35 for three unlabelled ones.
 * Clicking an empty slot stores its code in currentItemCode and opens the image picker.
 * onActivityResult then builds a JSON message and calls uploadFile. The presenter reports back
 * through showOperationResult, which posts the slot code to resultHandler so the slot is redrawn.
 * The presenter's maps keyed by code string and CaseAddActivity's static ids are shared by every
 * request built here.
 */
package com.selvatix.hibeauty.view.patient.addcase.photoupload;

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

/**
 * Acts as the presenter's view. The presenter reads nothing back from it, but it calls
 * showCaseImages, showNetworkError, showUploadFailed and showOperationResult, and this class reads
 * the presenter's public fields (uploading, fileIds, itemIds, imageUrls, photoCount, picFileId,
 * pendingRequestCode) directly.
 */
public class PhotoUploadFragment extends BaseFragment<PhotoUploadContract.ViewContract,
        PhotoUploadPresenter> implements View.OnClickListener, PhotoUploadContract.ViewContract {
    /**
     * Set by onCreateView and used only by initViews to look up every child view, so initViews
     * must run after inflation.
     */
    private View rootView;
    /**
     * The one slot currently being acted on. A click sets it before the picker opens or a delete
     * is sent.
     */
    private int currentItemCode;
    /**
     * Replaced by the list the picker returns in onActivityResult. Because the picker is limited
     * to one image, it normally holds a single path.
     */
    private ArrayList<String> selectedPaths=new ArrayList<>();
    /**
     * The picked path joined into one string. The handler reads it on a successful result to show
     * the local file, so it must still hold the path of the upload that just finished.
     */
    private String selectedImagePath;
    /**
     * Written by showOperationResult just before it posts to resultHandler, and read by
     * handleMessage. The handler reads this field instead of any value carried in the message.
     */
    private boolean lastOperationSuccess;
    //图片
    private ImageView cemianImage,zhengmianImage,weixiaoImage,shanggongImage,xiagongImage,
            zuoyaoImage,zhengzhongImage,youyaoImage,
            photo33Image,photo34Image,photo35Image;
    //删除按钮
    private ImageView cemianDelete,zhengmianDelete,weixiaoDelete,shanggongDelete,xiagongDelete,
            zuoyaoDelete,zhengzhongDelete,youyaoDelete,
            photo33Delete,photo34Delete,photo35Delete;
    /**
     * Only the eight labelled slots have a label. The 33 to 35 branches in the handler and in
     * showCaseImages change no text colour.
     */
    private TextView cemianLabel,zhengmianLabel,weixiaoLabel,shanggongLabel,xiagongLabel,zuoyaoLabel
            ,zhengzhongLabel,youyaoLabel;
    /**
     * Its click runs submitPhotos and may move the host to the next step.
     */
    private TextView submitButton;
    //宿主activity回调
    public CaseAddCallback callback;
    //UI操作结果处理器
    @SuppressLint("HandlerLeak")
    private Handler resultHandler=new Handler(){
        // Runs on the looper of the thread that built the fragment. Message.what carries either a
        // slot code (20 and up) or an error code (0 network, 1 upload failure). No other data is
        // read from the message.
        @Override
        @SuppressLint("ResourceAsColor")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what=msg.what;
            // Slot codes toast the upload or delete; the error codes 0 and 1 show their own toast.
            if(what>1&&lastOperationSuccess){
                new ToastUtil(MyApp.getMyApplication(),"上传成功").show();
            }else if(what>1){
                new ToastUtil(MyApp.getMyApplication(),"删除成功").show();
            }
            // Each slot case follows one pattern. With the flag true, it shows the delete button,
            // loads selectedImagePath into the image and turns the label white. With the flag
            // false, it hides the delete button, restores the slot's placeholder drawable and sets
            // the label to colour c11. For example, a successful upload for code 21 makes
            // zhengmianDelete visible and shows the picked file in zhengmianImage.
            switch(what){
                case 20:
                    if(lastOperationSuccess){
                        cemianDelete.setVisibility(View.VISIBLE);
                        // Loads the local file rather than a server URL, so the image shown is the
                        // one just picked, not one fetched back after upload.
                        com.sunfusheng.glideimageview.GlideImageLoader.create(cemianImage).loadLocalImage(selectedImagePath,0);
                        cemianLabel.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
                    }else{
                        cemianDelete.setVisibility(View.INVISIBLE);
                        cemianImage.setImageResource(R.drawable.photoupload_cemian);
                        cemianLabel.setTextColor(ContextCompat.getColor(getContext(),R.color.c11));
                    }
                    break;
                case 21:
                    if(lastOperationSuccess){
                        zhengmianDelete.setVisibility(View.VISIBLE);
                        com.sunfusheng.glideimageview.GlideImageLoader.create(zhengmianImage).loadLocalImage(selectedImagePath,0);
                        zhengmianLabel.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
                    }else{
                        zhengmianDelete.setVisibility(View.INVISIBLE);
                        zhengmianImage.setImageResource(R.drawable.photoupload_zhengmian);
                        zhengmianLabel.setTextColor(ContextCompat.getColor(getContext(),R.color.c11));
                    }
                    break;
                case 22:
                    if(lastOperationSuccess){
                        weixiaoDelete.setVisibility(View.VISIBLE);
                        com.sunfusheng.glideimageview.GlideImageLoader.create(weixiaoImage).loadLocalImage(selectedImagePath,0);
                        weixiaoLabel.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
                    }else{
                        weixiaoDelete.setVisibility(View.INVISIBLE);
                        weixiaoImage.setImageResource(R.drawable.photoupload_zhengmianweixiao);
                        weixiaoLabel.setTextColor(ContextCompat.getColor(getContext(),R.color.c11));
                    }
                    break;
                case 23:
                    if(lastOperationSuccess){
                        shanggongDelete.setVisibility(View.VISIBLE);
                        com.sunfusheng.glideimageview.GlideImageLoader.create(shanggongImage).loadLocalImage(selectedImagePath,0);
                        shanggongLabel.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
                    }else{
                        shanggongDelete.setVisibility(View.INVISIBLE);
                        shanggongImage.setImageResource(R.drawable.photoupload_shangya);
                        shanggongLabel.setTextColor(ContextCompat.getColor(getContext(),R.color.c11));
                    }
                    break;
                // Code 24 has no case. The xiagong slot uses 25, and the same number appears in
                // onClick, deletePhoto's callers and showCaseImages.
                case 25:
                    if(lastOperationSuccess){
                        xiagongDelete.setVisibility(View.VISIBLE);
                        com.sunfusheng.glideimageview.GlideImageLoader.create(xiagongImage).loadLocalImage(selectedImagePath,0);
                        xiagongLabel.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
                    }else{
                        xiagongDelete.setVisibility(View.INVISIBLE);
                        xiagongImage.setImageResource(R.drawable.photoupload_xiaya);
                        xiagongLabel.setTextColor(ContextCompat.getColor(getContext(),R.color.c11));
                    }
                    break;
                case 26:
                    if(lastOperationSuccess){
                        // Code 26 belongs to youyao and 28 to zuoyao. onClick and showCaseImages
                        // use the same pairs, so any renumbering must change all three places
                        // together.
                        youyaoDelete.setVisibility(View.VISIBLE);
                        com.sunfusheng.glideimageview.GlideImageLoader.create(youyaoImage).loadLocalImage(selectedImagePath,0);
                        youyaoLabel.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
                    }else{
                        youyaoDelete.setVisibility(View.INVISIBLE);
                        youyaoImage.setImageResource(R.drawable.photoupload_youyao);
                        youyaoLabel.setTextColor(ContextCompat.getColor(getContext(),R.color.c11));
                    }
                    break;
                case 27:
                    if(lastOperationSuccess){
                        zhengzhongDelete.setVisibility(View.VISIBLE);
                        com.sunfusheng.glideimageview.GlideImageLoader.create(zhengzhongImage).loadLocalImage(selectedImagePath,0);
                        zhengzhongLabel.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
                    }else{
                        zhengzhongDelete.setVisibility(View.INVISIBLE);
                        zhengzhongImage.setImageResource(R.drawable.photoupload_zhengzhong);
                        zhengzhongLabel.setTextColor(ContextCompat.getColor(getContext(),R.color.c11));
                    }
                    break;
                case 28:
                    if(lastOperationSuccess){
                        zuoyaoDelete.setVisibility(View.VISIBLE);
                        com.sunfusheng.glideimageview.GlideImageLoader.create(zuoyaoImage).loadLocalImage(selectedImagePath,0);
                        zuoyaoLabel.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
                    }else{
                        zuoyaoDelete.setVisibility(View.INVISIBLE);
                        zuoyaoImage.setImageResource(R.drawable.photoipload_zuoya0);
                        zuoyaoLabel.setTextColor(ContextCompat.getColor(getContext(),R.color.c11));
                    }
                    break;
                // The three extra slots share the addcase_choosephoto placeholder and have no
                // label to recolour.
                case 33:
                    if(lastOperationSuccess){
                        photo33Delete.setVisibility(View.VISIBLE);
                        com.sunfusheng.glideimageview.GlideImageLoader.create(photo33Image).loadLocalImage(selectedImagePath,0);
                    }else{
                        photo33Delete.setVisibility(View.INVISIBLE);
                        photo33Image.setImageResource(R.drawable.addcase_choosephoto);
                    }
                    break;
                case 34:
                    if(lastOperationSuccess){
                        photo34Delete.setVisibility(View.VISIBLE);
                        com.sunfusheng.glideimageview.GlideImageLoader.create(photo34Image).loadLocalImage(selectedImagePath,0);
                    }else{
                        photo34Delete.setVisibility(View.INVISIBLE);
                        photo34Image.setImageResource(R.drawable.addcase_choosephoto);
                    }
                    break;
                case 35:
                    if(lastOperationSuccess){
                        photo35Delete.setVisibility(View.VISIBLE);
                        com.sunfusheng.glideimageview.GlideImageLoader.create(photo35Image).loadLocalImage(selectedImagePath,0);
                    }else{
                        photo35Delete.setVisibility(View.INVISIBLE);
                        photo35Image.setImageResource(R.drawable.addcase_choosephoto);
                    }
                    break;
                // getContext() is called here, so this branch needs the fragment to be attached.
                // onDestroyView clears pending messages, which keeps messages posted before that
                // from reaching it.
                case 0:
                    new ToastUtil(MyApp.getAppContext(),getContext().getString(R.string.net_error_try_again)).show();
                    break;
                case 1:
                    // Sent by showUploadFailed. Since 1 is not greater than 1, the success and
                    // delete toasts above are skipped, and only this toast appears.
                    new ToastUtil(MyApp.getAppContext(),"图片上传失败").show();
                    break;
            }
        }
    };
    
    
    //activity关联后，关联CaseAddCallback
    @Override
    public void onAttach(Context context) {
        // The cast to Activity runs before the instanceof check, so a non-Activity context throws
        // ClassCastException instead of the message below.
        super.onAttach(context);
        Activity activity=(Activity)context;
        if(activity instanceof CaseAddCallback){
            // The host is kept in callback so navigateToStep can switch the activity's step. The
            // fragment cannot attach to an activity that does not implement CaseAddCallback.
            callback=(CaseAddCallback)context;
        }else{
            throw new IllegalArgumentException("activity must implements FragmentInteraction");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView=inflater.inflate(R.layout.fragment_photoupload,container,false);
        // The views must be bound before loadData, because a fetched case is later drawn into
        // these fields by showCaseImages.
        initViews();
        loadData();
        return rootView;
    }

    private void initViews(){
        //初始化图片imageview
        cemianImage=(ImageView)rootView.findViewById(R.id.iv_cemian);
        zhengmianImage=(ImageView)rootView.findViewById(R.id.iv_zhengmian);
        weixiaoImage=(ImageView)rootView.findViewById(R.id.iv_weixiao);
        shanggongImage=(ImageView)rootView.findViewById(R.id.iv_shanggong);
        xiagongImage=(ImageView)rootView.findViewById(R.id.iv_xiagong);
        zuoyaoImage=(ImageView)rootView.findViewById(R.id.iv_zuoyao);
        zhengzhongImage=(ImageView)rootView.findViewById(R.id.iv_zhengzhong);
        youyaoImage=(ImageView)rootView.findViewById(R.id.iv_youyao);
        photo33Image=(ImageView)rootView.findViewById(R.id.iv_photo_33);
        photo34Image=(ImageView)rootView.findViewById(R.id.iv_photo_34);
        photo35Image=(ImageView)rootView.findViewById(R.id.iv_photo_35);
        //初始化删除按钮
        cemianDelete=(ImageView)rootView.findViewById(R.id.iv_cemian_delete);
        zhengmianDelete=(ImageView)rootView.findViewById(R.id.iv_zhengmian_delete);
        weixiaoDelete=(ImageView)rootView.findViewById(R.id.iv_weixiao_delete);
        shanggongDelete=(ImageView)rootView.findViewById(R.id.iv_shanggong_delete);
        xiagongDelete=(ImageView)rootView.findViewById(R.id.iv_xiagong_delete);
        zuoyaoDelete=(ImageView)rootView.findViewById(R.id.iv_zuoyao_delete);
        zhengzhongDelete=(ImageView)rootView.findViewById(R.id.iv_zhengzhong_delete);
        youyaoDelete=(ImageView)rootView.findViewById(R.id.iv_youyao_delete);
        photo33Delete=(ImageView)rootView.findViewById(R.id.iv_photo_33_delete);
        photo34Delete=(ImageView)rootView.findViewById(R.id.iv_photo_34_delete);
        photo35Delete=(ImageView)rootView.findViewById(R.id.iv_photo_35_delete);
        //初始化图片文字
        cemianLabel=(TextView)rootView.findViewById(R.id.tv_cemian);
        zhengmianLabel=(TextView)rootView.findViewById(R.id.tv_zhengmian);
        weixiaoLabel=(TextView)rootView.findViewById(R.id.tv_weixiao);
        shanggongLabel=(TextView)rootView.findViewById(R.id.tv_shanggong);
        xiagongLabel=(TextView)rootView.findViewById(R.id.tv_xiagong);
        zuoyaoLabel=(TextView)rootView.findViewById(R.id.tv_zuoyao);
        zhengzhongLabel=(TextView)rootView.findViewById(R.id.tv_zhengzhong);
        youyaoLabel=(TextView)rootView.findViewById(R.id.tv_youyao);
        //初始化提交按钮
        submitButton=(TextView)rootView.findViewById(R.id.bt_submit);


        //绑定点击事件
        cemianImage.setOnClickListener(this);
        zhengmianImage.setOnClickListener(this);
        weixiaoImage.setOnClickListener(this);
        shanggongImage.setOnClickListener(this);
        xiagongImage.setOnClickListener(this);
        zuoyaoImage.setOnClickListener(this);
        zhengzhongImage.setOnClickListener(this);
        youyaoImage.setOnClickListener(this);
        photo33Image.setOnClickListener(this);
        photo34Image.setOnClickListener(this);
        photo35Image.setOnClickListener(this);
        //删除按钮点击事件
        cemianDelete.setOnClickListener(this);
        zhengmianDelete.setOnClickListener(this);
        weixiaoDelete.setOnClickListener(this);
        shanggongDelete.setOnClickListener(this);
        xiagongDelete.setOnClickListener(this);
        zuoyaoDelete.setOnClickListener(this);
        zhengzhongDelete.setOnClickListener(this);
        youyaoDelete.setOnClickListener(this);
        photo33Delete.setOnClickListener(this);
        photo34Delete.setOnClickListener(this);
        photo35Delete.setOnClickListener(this);

        //绑定提交按钮事件
        submitButton.setOnClickListener(this);

    }


    /**
     * 如果为编辑案例则从服务器拉取案例数据
     */
    public void loadData(){
        // isNewCase, phaseId, dataId and patientId are static fields on CaseAddActivity and are
        // shared with the other steps. A new case skips the fetch, so every slot starts with its
        // placeholder.
        if(!CaseAddActivity.isNewCase){
            HashMap<String,String> params=new HashMap<>();
            params.put("phaseId", CaseAddActivity.phaseId);
            params.put("dataType","2");
            // showCaseImages draws whatever this request leaves in mPresenter.imageUrls.
            mPresenter.loadCaseData(params);
        }

    }

    //显示拉取的图片
    @SuppressLint("ResourceAsColor")
    @Override
    public void showCaseImages() {
        // The keys are slot codes as strings, for example "20" for cemian. The values are passed
        // to the image loader as URLs.
        Map<String,String> imgUrls=mPresenter.imageUrls;
        // Only slots with a key are changed. A slot with no key keeps its current image and
        // delete-button state, so this method never clears a slot.
        if(imgUrls.containsKey("20")){
            com.sunfusheng.glideimageview.GlideImageLoader.create(cemianImage).loadImage(imgUrls.get("20"),0);
            cemianDelete.setVisibility(View.VISIBLE);
            cemianLabel.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
        }
        if(imgUrls.containsKey("21")){
            com.sunfusheng.glideimageview.GlideImageLoader.create(zhengmianImage).loadImage(imgUrls.get("21"),0);
            zhengmianDelete.setVisibility(View.VISIBLE);
            zhengmianLabel.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
        }
        if(imgUrls.containsKey("22")){
            com.sunfusheng.glideimageview.GlideImageLoader.create(weixiaoImage).loadImage(imgUrls.get("22"),0);
            weixiaoDelete.setVisibility(View.VISIBLE);
            weixiaoLabel.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
        }
        if(imgUrls.containsKey("23")){
            com.sunfusheng.glideimageview.GlideImageLoader.create(shanggongImage).loadImage(imgUrls.get("23"),0);
            shanggongDelete.setVisibility(View.VISIBLE);
            shanggongLabel.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
        }
        if(imgUrls.containsKey("25")){
            com.sunfusheng.glideimageview.GlideImageLoader.create(xiagongImage).loadImage(imgUrls.get("25"),0);
            xiagongDelete.setVisibility(View.VISIBLE);
            xiagongLabel.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
        }
        if(imgUrls.containsKey("28")){
            com.sunfusheng.glideimageview.GlideImageLoader.create(zuoyaoImage).loadImage(imgUrls.get("28"),0);
            zuoyaoDelete.setVisibility(View.VISIBLE);
            zuoyaoLabel.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
        }
        if(imgUrls.containsKey("27")){
            com.sunfusheng.glideimageview.GlideImageLoader.create(zhengzhongImage).loadImage(imgUrls.get("27"),0);
            zhengzhongDelete.setVisibility(View.VISIBLE);
            zhengzhongLabel.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
        }
        if(imgUrls.containsKey("26")){
            com.sunfusheng.glideimageview.GlideImageLoader.create(youyaoImage).loadImage(imgUrls.get("26"),0);
            youyaoDelete.setVisibility(View.VISIBLE);
            youyaoLabel.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
        }
        // The extra slots get an image and a visible delete button, with no label to recolour.
        if(imgUrls.containsKey("33")){
            com.sunfusheng.glideimageview.GlideImageLoader.create(photo33Image).loadImage(imgUrls.get("33"),0);
            photo33Delete.setVisibility(View.VISIBLE);
        }
        if(imgUrls.containsKey("34")){
            com.sunfusheng.glideimageview.GlideImageLoader.create(photo34Image).loadImage(imgUrls.get("34"),0);
            photo34Delete.setVisibility(View.VISIBLE);
        }
        if(imgUrls.containsKey("35")){
            com.sunfusheng.glideimageview.GlideImageLoader.create(photo35Image).loadImage(imgUrls.get("35"),0);
            photo35Delete.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void showNetworkError() {
        // Code 0 is below every slot code, so the handler skips the success and delete toasts and
        // shows only the network-error toast.
        resultHandler.sendEmptyMessage(0);
    }

    @Override
    public void showUploadFailed() {
        resultHandler.sendEmptyMessage(1);
    }


    public void navigateToStep() {
        // Asks the host activity to show step 3. It is called only from the submit branch of
        // onClick.
        callback.setCurrentStep(3);
    }

    /**
     * 图片选择回调
     * @param requestCode 请求code，默认为0
     * @param resultCode 结果code
     * @param data 返回的intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, as when the picker is closed without a result, leaves the slot and
        // selectedImagePath unchanged. requestCode and resultCode are not checked.
        if(data!=null){
            // "select_result" is the key under which the picker returns the chosen paths.
            selectedPaths = data.getStringArrayListExtra("select_result");
            //获取图片路径
            StringBuilder selectedPath=new StringBuilder();
            // The paths are joined with no separator. With the picker's count of 1 this is just
            // the single path, for example ["/a/b.jpg"] gives "/a/b.jpg", and an empty list gives
            // an empty path.
            for (String s:selectedPaths){
                selectedPath.append(s);
            }
            selectedImagePath=selectedPath.toString().trim();
            //发送文件上传请求，
            String clobData;
            PostCasePhotoMessage msg;
            // A dataId that is empty or the literal text "null" is sent as an empty string. Apart
            // from that, both branches build the same message.
            if(TextUtils.isEmpty(CaseAddActivity.dataId)||"null".equals(CaseAddActivity.dataId)){
                msg=new PostCasePhotoMessage(CaseAddActivity.phaseId,"",
                        currentItemCode+"","3",mPresenter.fileIds.get(currentItemCode+""));
                clobData=new Gson().toJson(msg);
            }else{
                msg=new PostCasePhotoMessage(CaseAddActivity.phaseId,CaseAddActivity.dataId,
                        currentItemCode+"","3",mPresenter.fileIds.get(currentItemCode+""));
                clobData=new Gson().toJson(msg);
            }
            File file=new File(selectedImagePath);
            // currentItemCode is passed along so the presenter can report which slot the result
            // belongs to. The handler later receives it as pendingRequestCode.
            mPresenter.uploadFile(file,clobData,currentItemCode);
        }
    }

    @Override
    public void onClick(View v) {
        // The image cases open the picker for their slot, the delete cases remove that slot's
        // photo, and bt_submit submits.
        switch (v.getId()){
            case R.id.iv_cemian:
                // While the presenter reports an upload in progress, no picker opens, so a second
                // upload cannot change currentItemCode before the first reports back.
                if(!mPresenter.uploading){
                    // A visible delete button marks the slot as filled. A filled slot must be
                    // deleted before a new photo can be picked.
                    if(cemianDelete.getVisibility()==View.VISIBLE){
                        new ToastUtil(MyApp.getAppContext(),"请先删除图片").show();
                    }else{
                        // The code is set before the picker opens because onActivityResult reads
                        // currentItemCode to decide which slot the picked file belongs to.
                        currentItemCode=20;
                        // Request code 0 is passed through to the picker. onActivityResult does
                        // not check it.
                        openImagePicker(0);
                    }

                }else{
                    new ToastUtil(MyApp.getAppContext(),"当前正在有文件上传请等待文件上传结束后再上传").show();
                }
                break;
            case R.id.iv_zhengmian:
                if(!mPresenter.uploading){
                    if(zhengmianDelete.getVisibility()==View.VISIBLE){
                        new ToastUtil(MyApp.getAppContext(),"请先删除图片").show();
                    }else{
                        currentItemCode=21;
                        openImagePicker(0);
                    }

                }else{
                    new ToastUtil(MyApp.getAppContext(),"当前正在有文件上传请等待文件上传结束后再上传").show();
                }
                break;
            case R.id.iv_weixiao:
                if(!mPresenter.uploading){
                    if(weixiaoDelete.getVisibility()==View.VISIBLE){
                        new ToastUtil(MyApp.getAppContext(),"请先删除图片").show();
                    }else{
                        currentItemCode=22;
                        openImagePicker(0);
                    }

                }else{
                    new ToastUtil(MyApp.getAppContext(),"当前正在有文件上传请等待文件上传结束后再上传").show();
                }
                break;
            case R.id.iv_shanggong:
                if(!mPresenter.uploading){
                    if(shanggongDelete.getVisibility()==View.VISIBLE){
                        new ToastUtil(MyApp.getAppContext(),"请先删除图片").show();
                    }else{
                        currentItemCode=23;
                        openImagePicker(0);
                    }

                }else{
                    new ToastUtil(MyApp.getAppContext(),"当前正在有文件上传请等待文件上传结束后再上传").show();
                    new ToastUtil(MyApp.getAppContext(),"当前正在有文件上传请等待文件上传结束后再上传");
                }
                break;
            case R.id.iv_xiagong:
                if(!mPresenter.uploading){
                    if(xiagongDelete.getVisibility()==View.VISIBLE){
                        new ToastUtil(MyApp.getAppContext(),"请先删除图片").show();
                    }else{
                        currentItemCode=25;
                        openImagePicker(0);
                    }

                }else{
                    new ToastUtil(MyApp.getAppContext(),"当前正在有文件上传请等待文件上传结束后再上传").show();
                }
                break;
            case R.id.iv_youyao:
                if(!mPresenter.uploading){
                    if(youyaoDelete.getVisibility()==View.VISIBLE){
                        new ToastUtil(MyApp.getAppContext(),"请先删除图片").show();
                    }else{
                        currentItemCode=26;
                        openImagePicker(0);
                    }

                }else{
                    new ToastUtil(MyApp.getAppContext(),"当前正在有文件上传请等待文件上传结束后再上传").show();
                }
                break;
            case R.id.iv_zhengzhong:
                if(!mPresenter.uploading){
                    if(zhengzhongDelete.getVisibility()==View.VISIBLE){
                        new ToastUtil(MyApp.getAppContext(),"请先删除图片").show();
                    }else{
                        currentItemCode=27;
                        openImagePicker(0);
                    }

                }else{
                    new ToastUtil(MyApp.getAppContext(),"当前正在有文件上传请等待文件上传结束后再上传").show();
                }
                break;
            case R.id.iv_zuoyao:
                if(!mPresenter.uploading){
                    if(zuoyaoDelete.getVisibility()==View.VISIBLE){
                        new ToastUtil(MyApp.getAppContext(),"请先删除图片").show();
                    }else{
                        currentItemCode=28;
                        openImagePicker(0);
                    }

                }else{
                    new ToastUtil(MyApp.getAppContext(),"当前正在有文件上传请等待文件上传结束后再上传").show();
                }
                break;
            case R.id.iv_photo_33:
                if(!mPresenter.uploading){
                    if(photo33Delete.getVisibility()==View.VISIBLE){
                        new ToastUtil(MyApp.getAppContext(),"请先删除图片").show();
                    }else{
                        currentItemCode=33;
                        openImagePicker(0);
                    }

                }else{
                    new ToastUtil(MyApp.getAppContext(),"当前正在有文件上传请等待文件上传结束后再上传").show();
                }
                break;
            case R.id.iv_photo_34:
                if(!mPresenter.uploading){
                    if(photo34Delete.getVisibility()==View.VISIBLE){
                        new ToastUtil(MyApp.getAppContext(),"请先删除图片").show();
                    }else{
                        currentItemCode=34;
                        openImagePicker(0);
                    }

                }else{
                    new ToastUtil(MyApp.getAppContext(),"当前正在有文件上传请等待文件上传结束后再上传").show();
                }
                break;
            case R.id.iv_photo_35:
                if(!mPresenter.uploading){
                    if(photo35Delete.getVisibility()==View.VISIBLE){
                        new ToastUtil(MyApp.getAppContext(),"请先删除图片").show();
                    }else{
                        currentItemCode=35;
                        openImagePicker(0);
                    }

                }else{
                    new ToastUtil(MyApp.getAppContext(),"当前正在有文件上传请等待文件上传结束后再上传").show();
                }
                break;

            //绑定删除按钮事件
            case R.id.iv_cemian_delete:
                // Each delete case sets the slot code and calls deletePhoto, using the same
                // id-to-code pairs as the image cases. Unlike picking, deleting is not blocked by
                // mPresenter.uploading.
                currentItemCode=20;
                deletePhoto();
                break;
            case R.id.iv_zhengmian_delete:
                currentItemCode=21;
                deletePhoto();
                break;
            case R.id.iv_weixiao_delete:
                currentItemCode=22;
                deletePhoto();
                break;
            case R.id.iv_shanggong_delete:
                currentItemCode=23;
                deletePhoto();
                break;
            case R.id.iv_xiagong_delete:
                currentItemCode=25;
                deletePhoto();
                break;
            case R.id.iv_zuoyao_delete:
                currentItemCode=28;
                deletePhoto();
                break;
            case R.id.iv_zhengzhong_delete:
                currentItemCode=27;
                deletePhoto();
                break;
            case R.id.iv_youyao_delete:
                currentItemCode=26;
                deletePhoto();
                break;
            case R.id.iv_photo_33_delete:
                currentItemCode=33;
                deletePhoto();
                break;
            case R.id.iv_photo_34_delete:
                currentItemCode=34;
                deletePhoto();
                break;
            case R.id.iv_photo_35_delete:
                currentItemCode=35;
                deletePhoto();
                break;
            case R.id.bt_submit:
                // submitPhotos either shows a toast or starts the save. Navigation is decided here
                // separately, from the same count.
                submitPhotos();
                // The host moves on only when the count equals 8. With 7 the user gets the toast
                // and stays here. With 8 the save request is sent (if picFileId is set) and step 3
                // opens at once, without waiting for the save to answer.
                if(mPresenter.photoCount==8){
                    navigateToStep();
                }

                break;
        }

    }

    /**
     * 提交照片，必传照片不足8张时提示上传
     */
    public void submitPhotos(){
        // photoCount is maintained by the presenter. Below 8 nothing is sent.
        if(mPresenter.photoCount<8){
            new ToastUtil(MyApp.getMyApplication(),"请上传必传照片").show();
        }else{
            // With an empty picFileId no save request is made, although onClick still navigates
            // when the count is 8.
            if(!TextUtils.isEmpty(mPresenter.picFileId)){
                HashMap<String,String> params=new HashMap<>();
                params.put("patientId",CaseAddActivity.patientId);
                params.put("picFileId",mPresenter.picFileId);
                mPresenter.savePatientPhoto(params);
            }
        }
    }

    /**
     * 删除图片
     */
    private void deletePhoto() {
        // Every value is looked up by currentItemCode, so a delete click must set the code first,
        // as each delete case in onClick does.
        Map<String, String> params = new HashMap<>();
        // Unlike the upload path, dataId is sent as stored, with no mapping of empty or "null" to
        // an empty string.
        params.put("dataId", CaseAddActivity.dataId);
        // HashMap.get returns null for a slot with no recorded fileId or itemId, and the map
        // accepts that null as the value.
        params.put("fileId", mPresenter.fileIds.get(currentItemCode+""));
        params.put("itemId", mPresenter.itemIds.get(currentItemCode+""));
        params.put("pageType", "1");
        // The same "require" type is sent for every slot, including the extra slots 33 to 35.
        params.put("imgType", "require");
        params.put("casePhaseId", CaseAddActivity.phaseId);
        // The outcome comes back through showOperationResult with the slot in pendingRequestCode,
        // and a false result resets that slot in the handler.
        mPresenter.deleteFile(params, currentItemCode);
    }

    /**
     * 打开图片选择器
     */
    private void openImagePicker(int requestCode) {
        // When read access is missing, both permissions are requested and the picker does not
        // open. The user has to click the slot again after granting access.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Read and write are requested one after the other with codes 101 and 102, so the user
            // may see two prompts or rationale dialogs in a row.
            requestPermissionWithRationale(Manifest.permission.READ_EXTERNAL_STORAGE,
                    getString(R.string.mis_permission_rationale),
                    101);
            requestPermissionWithRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    getString(R.string.mis_permission_rationale),
                    102);
        } else {
            // 打开图片选择器前，选中的图片
            me.nereo.multi_image_selector.MultiImageSelector selector = me.nereo.multi_image_selector.MultiImageSelector.create();
            // The camera entry is shown, the selection is capped at one image and starts with
            // nothing preselected, which is why onActivityResult expects a single path.
            selector.showCamera(true);
            selector.count(1);
            selector.origin(new ArrayList<String>());
            // Starting the picker from the fragment delivers its result to this fragment's
            // onActivityResult with the given request code.
            selector.start(this, requestCode);
        }
    }

    /**
     * 请求权限
     * @param permission 要申请的权限
     * @param rationale 弹窗展示相关信息
     * @param requestCode 请求码
     */
    private void requestPermissionWithRationale(final String permission, String rationale, final int requestCode) {
        // The rationale dialog appears only when the system says one should be shown. Cancel
        // closes it without requesting, and OK makes the request.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
            AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The request is made on the host activity, so the grant result goes
                            // to the activity's onRequestPermissionsResult, not to this fragment.
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create();

            alertDialog.show();
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, requestCode);
        }
    }

    @Override
    public void showOperationResult(boolean isSuccess) {
        // Must be assigned before the message is sent, because the handler reads the field rather
        // than the message. The slot is the one the presenter sent the request for.
        lastOperationSuccess=isSuccess;
        // pendingRequestCode is the slot code of the presenter's last request, for example 33
        // after a delete on photo33, so the handler updates that slot.
        resultHandler.sendEmptyMessage(mPresenter.pendingRequestCode);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing queued messages stops the handler from touching views or calling getContext()
        // after the view is gone.
        resultHandler.removeCallbacksAndMessages(null);
    }
}
