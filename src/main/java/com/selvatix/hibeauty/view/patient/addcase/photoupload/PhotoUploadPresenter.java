/*
 * Sends photo uploads, deletions, case-data loads and patient-picture saves through TC_Request,
 * then turns each answer into view callbacks and per-slot maps. Both uploadFile and deleteFile
 * store the caller's slot code in pendingRequestCode. The success callback uses that code to pick
 * out an upload answer and to find the slot that a delete answer belongs to. itemIds, fileIds and
 * imageUrls hold slot data from uploads and from the case-data load, and photoCount is recomputed
 * from fileIds after each of these. uploadFile sets the static uploading flag, and an upload or
 * delete answer, a failure or an error clears it.
 */
package com.selvatix.hibeauty.view.patient.addcase.photoupload;

import android.text.TextUtils;

import com.selvatix.hibeauty.app.MyApp;
import com.selvatix.hibeauty.app.TC_RequestId;
import com.selvatix.hibeauty.base.BasePresenterImpl;
import com.selvatix.hibeauty.common.net.TC_Request;
import com.selvatix.hibeauty.common.net.TC_RequestListener;
import com.selvatix.hibeauty.common.utils.LogUtils;
import com.selvatix.hibeauty.common.utils.TC_ProgresDialogHelper;
import com.selvatix.hibeauty.common.utils.ToastUtil;
import com.selvatix.hibeauty.view.patient.addcase.CaseAddActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoUploadPresenter extends BasePresenterImpl<PhotoUploadContract.ViewContract> implements
        TC_RequestListener, PhotoUploadContract.PresenterContract {

    /**
     * Static, so every presenter instance shares this busy state. deleteFile reads it and refuses
     * to run while an upload is outstanding.
     */
    public static boolean uploading = false;
    /**
     * Number of fileIds keys other than "33", "34" and "35". It is static, so it outlives this
     * presenter.
     */
    public static int photoCount = 0;
    /**
     * Keyed by slot code written as a decimal string, for example "40". The same key scheme is
     * used by fileIds and imageUrls.
     */
    public Map<String, String> itemIds = new HashMap<>();
    public Map<String, String> fileIds = new HashMap<>();
    public Map<String, String> imageUrls = new HashMap<>();
    /**
     * Set only from a non-empty picFileId in an upload answer. An answer without one keeps the
     * previous value.
     */
    public String picFileId;

    /**
     * Slot code of the last upload or delete. onRequestSuccess compares incoming codes with it.
     */
    public int pendingRequestCode;

    public void uploadFile(File file, String fileContent, int requestCode) {
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(mView.getContext(), false);
        new ToastUtil(MyApp.getAppContext(), "正在上传").show();//在上传照片的过程中显示该内容
        // Cleared again in onRequestSuccess, onRequestFail or onRequestError.
        uploading = true;
        pendingRequestCode = requestCode;
        String url = MyApp.BASE_VISIT_URL + "restful/upload-file.htm";
        // The slot code is also the network request code, so the answer comes back under it and
        // matches pendingRequestCode.
        TC_Request.upload(requestCode, url, file, fileContent, this);
    }

    /**
     * The network layer gets the fixed code 102, but requestCode is kept here so the 102 branch
     * knows which entry to remove. Refused while an upload runs, whose answer needs its own code.
     */
    public void deleteFile(Map<String, String> params, int requestCode) {
        if (uploading) {
            new ToastUtil(MyApp.getAppContext(), "当前正在有文件上传请等待文件上传结束后再上传").show();
            return;
        }
        // Stored only after the busy check, so a refused delete leaves the pending upload's code
        // intact.
        pendingRequestCode = requestCode;
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(mView.getContext(), false);
        String url = MyApp.BASE_VISIT_URL + "/delete-file.htm";
        TC_Request.Request_Post(mView.getContext(), TC_RequestId.REQUEST_DELTE, url,
                params, this);
    }

    public void loadCaseData(HashMap<String, String> params) {
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(mView.getContext(), false);
        String url = MyApp.BASE_VISIT_URL + "restful/get-case-data.htm";
        // Answers arrive under REQUEST_GET. That branch expects a HashMap of comma-separated
        // strings, not raw text.
        TC_Request.Request_Get_Map(mView.getContext(), TC_RequestId.REQUEST_GET, url,
                params, this);
    }

    public void savePatientPhoto(HashMap<String, String> params){
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(mView.getContext(), false);
        new ToastUtil(MyApp.getAppContext(), "正在保存头像").show();
        String url = MyApp.BASE_VISIT_URL + "restful/add-patient-pic.htm";
        // The fixed code 10 leads to the success branch that only shows a toast.
        TC_Request.Request_Post(MyApp.getAppContext(), 10,url,params,this);
    }


    @Override
    public void onRequestSuccess(int requestCode, Object obj) {
        // The progress dialog is closed first for every answer, including codes that no branch
        // handles.
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();

        // An upload answer returns under its slot code. This test comes before REQUEST_DELTE, so a
        // delete answer reaches its own branch only when its code differs from pendingRequestCode.
        if (requestCode == pendingRequestCode) {
            uploading = false;
            // The view hears of success before parsing, so it updates even when the body turns out
            // to be unparsable.
            mView.showOperationResult(true);

            JSONObject jsonObject;
            String string = (String) obj;
            if (string != null) {
                try {
                    jsonObject = new JSONObject(string);
                    String picfileid = jsonObject.optString("picFileId");
                    if (!TextUtils.isEmpty(picfileid)){
                        picFileId = picfileid;
                    }
                    // When resourceFileDto is absent, optString gives "" and new JSONObject("")
                    // throws. The catch then skips the map updates and the photoCount change.
                    String str = jsonObject.optString("resourceFileDto");
                    jsonObject = new JSONObject(str);
                    String itemId = jsonObject.optString("itemId");
                    String dataId = jsonObject.optString("dataId");
                    String fileId = jsonObject.optString("fileId");
                    // The data id is adopted only together with a real file id. An empty id or the
                    // literal "null" leaves CaseAddActivity.dataId unchanged.
                    if (!(TextUtils.isEmpty(fileId)) && !"null".equals(fileId)) {
                        CaseAddActivity.dataId = dataId;
                        TC_Request.setCaseId();
                    }
                    // Entries are stored even when itemId or fileId is empty, and they replace any
                    // earlier value for the slot.
                    itemIds.put(requestCode + "", itemId);
                    fileIds.put(requestCode + "", fileId);

                    // Keys 33, 34 and 35 are left out of the count. Example: keys 30, 31 and 33
                    // give 3 minus 1, so photoCount becomes 2.
                    int photoCountParam = fileIds.keySet().size();
                    if (fileIds.containsKey("33")) {
                        photoCountParam -= 1;
                    }
                    if (fileIds.containsKey("34")) {
                        photoCountParam -= 1;
                    }
                    if (fileIds.containsKey("35")) {
                        photoCountParam -= 1;
                    }
                    photoCount = photoCountParam;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == TC_RequestId.REQUEST_DELTE) {
            uploading = false;
            mView.showOperationResult(false);
            // pendingRequestCode here is the slot passed to deleteFile, because the delete request
            // itself went out under REQUEST_DELTE.
            fileIds.remove(pendingRequestCode + "");
            // 计算上传图片的个数
            int photoCountParam = fileIds.keySet().size();
            if (fileIds.containsKey("33")) {
                photoCountParam -= 1;
            }
            if (fileIds.containsKey("34")) {
                photoCountParam -= 1;
            }
            if (fileIds.containsKey("35")) {
                photoCountParam -= 1;
            }
            photoCount = photoCountParam;
        } else if (requestCode == TC_RequestId.REQUEST_GET) {
            // Each value is split on commas. Parts 1, 2 and 3 become the image URL, file id and
            // item id, and part 0 is unused. For "a,u,f,i" the slot gets URL u, file id f and item
            // id i.
            HashMap<String, String> responseMap = (HashMap<String, String>) obj;
            // Response entries overwrite earlier values for the same slot, and slots missing from
            // the response keep what they had.
            for (Map.Entry<String, String> entry : responseMap.entrySet()) {
                String key = entry.getKey();
                String valueStr = entry.getValue();
                String[] values = valueStr.split(",");
                imageUrls.put(key, values[1]);
                fileIds.put(key, values[2]);
                itemIds.put(key, values[3]);
            }
            mView.showCaseImages();
            // 计算上传图片的个数
            int photoCountParam = fileIds.keySet().size();
            if (fileIds.containsKey("33")) {
                photoCountParam -= 1;
            }
            if (fileIds.containsKey("34")) {
                photoCountParam -= 1;
            }
            if (fileIds.containsKey("35")) {
                photoCountParam -= 1;
            }
            photoCount = photoCountParam;
        }else if (requestCode == 10){
            new ToastUtil(MyApp.getAppContext(),"头像上传成功").show();
        }

    }

    @Override
    public void onRequestFail(Call call, String result, int key) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        // A failure gets no per-slot handling: whichever request failed, the busy flag is cleared
        // and the view is told.
        uploading = false;
        mView.showUploadFailed();
    }

    @Override
    public void onRequestError(Call call, Exception e, int key) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        // Logs the request key and the exception, then does the same reset as a failure.
        LogUtils.e("onRequestError", "onRequestError" + key + "\n\n" + e.toString());
        uploading = false;
        mView.showNetworkError();
    }
}
