/*
 * Loads a case's image records, uploads single files and deletes them on the visit server, keeping
 * three maps of per-image ids keyed by a position string. All three requests answer through the
 * same onRequestSuccess, which tells them apart by request code: REQUEST_GET, REQUEST_DELTE, or
 * the image position itself for uploads. After each successful load, upload or delete, the static
 * imageCount is recomputed from fileIds. uploadFile sets the static uploading flag, and deleteFile
 * is refused while it is set. The upload and delete answers clear the flag, and so does any
 * failure or error.
 */
package com.selvatix.hibeauty.view.patient.addcase.xupload;

import android.text.TextUtils;
import android.util.Log;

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

public class XUploadPresenter extends BasePresenterImpl<XUploadContract.XUploadContractView> implements TC_RequestListener, XUploadContract.XUploadContractPresenter {

    /**
     * Static, so every presenter instance shares this flag; any failed or errored request clears
     * it, not only an upload.
     */
    public static boolean uploading = false;
    /**
     * Static count of the fileIds keys other than 42 and 43; it is written only after a successful
     * load, upload or delete.
     */
    public static int imageCount;
    /**
     * Position of the latest upload or delete; an upload's answer also arrives with this value as
     * its request code.
     */
    public int uploadPosition;
    /**
     * The three maps share keys: either the keys of the loaded result or the position string
     * written after an upload.
     */
    public Map<String, String> itemIds = new HashMap<>();
    public Map<String, String> fileIds = new HashMap<>();
    public Map<String, String> imageUrls = new HashMap<>();

    /**
     * Shows the progress dialog and sends a GET whose answer arrives as a String-to-String map
     * under REQUEST_GET.
     */
    public void loadCaseData(HashMap<String, String> params) {
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(mView.getContext(), false);
        String url = MyApp.BASE_VISIT_URL + "restful/get-case-data.htm";
        TC_Request.Request_Get_Map(mView.getContext(), TC_RequestId.REQUEST_GET, url, params, this);
    }

    /**
     * Sets uploading and uploadPosition before sending, because the answer is matched against
     * uploadPosition.
     */
    public void uploadFile(File file, String fileName, int position) {
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(mView.getContext(), false);
        new ToastUtil(MyApp.getAppContext(), "正在上传").show();
        uploading = true;
        uploadPosition = position;
        // The position is passed as the request code, so for example position 3 makes
        // onRequestSuccess receive requestCode 3.
        TC_Request.upload(position, MyApp.BASE_VISIT_URL + "restful/upload-file.htm", file, fileName, this);
    }

    public void deleteFile(Map<String, String> params, int position) {
        // Refused while an upload runs, whose answer is matched by uploadPosition.
        if (uploading) {
            new ToastUtil(MyApp.getAppContext(), "当前正在有文件上传请等待文件上传结束后再上传").show();
            return;
        }
        uploadPosition = position;
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(mView.getContext(), false);
        String url = MyApp.BASE_VISIT_URL + "/delete-file.htm";
        // The answer comes back under REQUEST_DELTE, and uploadPosition names the fileIds key it
        // removes.
        TC_Request.Request_Post(mView.getContext(), TC_RequestId.REQUEST_DELTE, url, params, this);
    }

    /**
     * Closes the progress dialog first, then handles the answer by request code; a code that
     * matches none of the three branches is ignored.
     */
    @Override
    public void onRequestSuccess(int requestCode, Object result) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        if (requestCode == TC_RequestId.REQUEST_GET) {//load case data
            // Each value must split into at least four comma-separated parts; part 0 is ignored.
            // For example "a,u,f,i" stores imageUrls "u", fileIds "f" and itemIds "i" under the same
            // key.
            for (Map.Entry<String, String> entry : ((HashMap<String, String>) result).entrySet()) {
                String[] ids = entry.getValue().split(",");
                imageUrls.put(entry.getKey(), ids[1]);
                fileIds.put(entry.getKey(), ids[2]);
                itemIds.put(entry.getKey(), ids[3]);
            }

            //imageCount excludes the entries keyed 42 and 43
            int count = fileIds.keySet().size();
            if (fileIds.containsKey("42")) {
                count --;
            }
            if (fileIds.containsKey("43")) {
                count --;
            }
            imageCount = count;
            Log.i("TAGG", "UploadImageCount>>获取" + imageCount);
            mView.showCaseImages();
        } else if (requestCode == uploadPosition) {//upload success
            uploading = false;
            mView.showOperationResult(true);
            String jsonData = (String) result;
            if (jsonData != null) {
                try {
                    JSONObject object = new JSONObject(jsonData);
                    // resourceFileDto holds a JSON string. If it is missing, optString gives an
                    // empty string and the JSONException is caught below, leaving the maps and
                    // imageCount unchanged.
                    JSONObject dtoObject = new JSONObject(object.optString("resourceFileDto"));
                    String itemId = dtoObject.optString("itemId");
                    String dataId = dtoObject.optString("dataId");
                    String fileId = dtoObject.optString("fileId");
                    // An empty dataId keeps the existing CaseAddActivity.dataId.
                    if (!TextUtils.isEmpty(dataId)) {
                        CaseAddActivity.dataId = dataId;
                    }
                    // Keyed by position, so re-uploading the same position replaces its ids rather
                    // than adding one. imageUrls is not updated here.
                    itemIds.put(requestCode + "", itemId);
                    fileIds.put(requestCode + "", fileId);
                    //imageCount excludes the entries keyed 42 and 43
                    int count = fileIds.keySet().size();
                    if (fileIds.containsKey("42")) {
                        count --;
                    }
                    if (fileIds.containsKey("43")) {
                        count --;
                    }
                    imageCount = count;
                    Log.i("TAGG", "UploadImageCount>>上传" + imageCount);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == TC_RequestId.REQUEST_DELTE) {//delete file
            // uploadPosition still holds the position passed to deleteFile, because deleteFile
            // does not run while an upload is in progress.
            uploading = false;
            mView.showOperationResult(false);
            // Only fileIds loses the entry; itemIds and imageUrls keep theirs. imageCount follows
            // fileIds alone.
            fileIds.remove("" + uploadPosition);
            //imageCount excludes the entries keyed 42 and 43
            int count = fileIds.entrySet().size();
            if (fileIds.containsKey("42")) {
                count --;
            }
            if (fileIds.containsKey("43")) {
                count --;
            }
            imageCount = count;
            Log.i("TAGG", "UploadImageCount>>删除" + imageCount);
        }
    }

    /**
     * Any failed request, including a load or a delete, clears uploading and reports an upload
     * failure to the view.
     */
    @Override
    public void onRequestFail(Call call, String errorMsg, int requestCode) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        uploading = false;
        mView.showUploadFailed();
    }

    /**
     * Works like onRequestFail, but logs the exception and shows the network error instead.
     */
    @Override
    public void onRequestError(Call call, Exception e, int requestCode) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        LogUtils.e("onRequestError", "onRequestError" + requestCode + "\n\n" + e.toString());
        uploading = false;
        mView.showNetworkError();
    }
}
