/*
 * Sends GET, POST and multipart upload requests and reduces each reply to one of three listener
 * calls: success, fail or error. Every reply handler re-serializes the response object with Gson,
 * reads "status", "msg" and "data" from the result, and takes status 0 as success. Request_Get_Map
 * and the form-parameter Request_Post also copy ids found in "data" into static fields of
 * CaseAddActivity. They then call setCaseId, which pushes those ids into the static case objects
 * of the add-case fragments. The int passed as what tags the request and comes back to the
 * listener as its id.
 */
package com.selvatix.hibeauty.common.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.selvatix.hibeauty.common.utils.LogUtils;
import com.selvatix.hibeauty.view.patient.addcase.CaseAddActivity;
import com.selvatix.hibeauty.view.patient.addcase.baseinfo.BaseInfoAddFragment;
import com.selvatix.hibeauty.view.patient.addcase.clinicaltype.ClinicalTypeFragment;
import com.selvatix.hibeauty.view.patient.addcase.doctorplan.DoctorPlanFragment;
import com.selvatix.hibeauty.view.patient.addcase.modelsubmit.ModelSubmitFragment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class TC_Request {

    /**
     * Sends a GET to url with no parameters. When status is 0, the listener gets the whole reply
     * deserialized into clz, not just its "data" field. Any other status passes "msg" to
     * onRequestFail, so {"status":2,"msg":"x"} gives onRequestFail(null, "x", id).
     */
    public static <T> void Request_Get(Context context, final int what, String url, final Class<T> clz, final TC_RequestListener listener) {
        OkHttpUtils.get().url(url).id(what).build().execute(context, new TC_Callback() {
            @Override
            public void onResponse(Object response, int id) {
                super.onResponse(response, id);
                if (listener != null) {
                    try {
                        // Final, transient and static fields are skipped and null fields are
                        // written out, so the JSON mirrors the reply object's instance state for
                        // the status and msg lookups below.
                        Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).serializeNulls().create();
                        String json = gson.toJson(response);
                        // The JSONObject constructor throws when the text is not a JSON object,
                        // and the catch below turns that into onRequestError.
                        JSONObject jsonObject = new JSONObject(json);
                        LogUtils.w("TC_Request onResponse : ", json);
                        T result = gson.fromJson(json, clz);
                        // optInt yields 0 when "status" is absent or not a number, so a reply with
                        // no status takes the success branch.
                        int code = jsonObject.optInt("status");
                        String msg = jsonObject.optString("msg");
                        if (code == 0) {
                            listener.onRequestSuccess(id, result);
                        } else {
                            listener.onRequestFail(null, msg, id);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.e("TC_Request Error", e.toString());
                        listener.onRequestError(null, e, id);
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                LogUtils.e("TC_Request onError", e.toString());
                listener.onRequestError(call, e, id);
            }
        });
    }

    /**
     * Same flow as the first Request_Get, but params go on the query string and success hands the
     * listener the "data" field as a String.
     */
    public static <T> void Request_Get(Context context, final int what, String url, HashMap<String, String> params, final TC_RequestListener listener) {
        OkHttpUtils.get().url(url).params(params).id(what).build().execute(context, new TC_Callback() {
            @Override
            public void onResponse(Object response, int id) {
                super.onResponse(response, id);
                if (listener != null) {
                    try {
                        Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).serializeNulls().create();
                        String json = gson.toJson(response);
                        JSONObject jsonObject = new JSONObject(json);
                        int code = jsonObject.optInt("status");
                        String msg = jsonObject.optString("msg");
                        // optString gives "" when "data" is absent, and the JSON text when "data"
                        // is an object or array.
                        String res = jsonObject.optString("data");
                        if (code == 0) {
                            listener.onRequestSuccess(id, res);
                        } else {
                            listener.onRequestFail(null, msg, id);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.e("TC_Request Error", e.toString());
                        listener.onRequestError(null, e, id);
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                LogUtils.e("TC_Request onError", e.toString());
                listener.onRequestError(call, e, id);
            }
        });
    }

    /**
     * On status 0, reads the ids inside "data" into CaseAddActivity and parses its "map" member
     * into a string map for the listener. It then calls setCaseId, so the listener hears success
     * before the fragments get the new ids.
     */
    public static void Request_Get_Map(Context context, final int what, String url, HashMap<String, String> params, final TC_RequestListener listener) {
        OkHttpUtils.get().url(url).params(params).id(what).build().execute(context, new TC_Callback() {
            @Override
            public void onResponse(Object response, int id) {
                super.onResponse(response, id);
                if (listener != null) {
                    try {
                        Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).serializeNulls().create();
                        String json = gson.toJson(response);
                        JSONObject jsonObject = new JSONObject(json);
                        int code = jsonObject.optInt("status");
                        String msg = jsonObject.optString("msg");
                        String res = jsonObject.optString("data");
                        if (code == 0) {
                            // "data" must hold a JSON object; otherwise this throws and the
                            // listener gets onRequestError even though status was 0.
                            JSONObject ID = new JSONObject(res);
                            // An id is copied only when it is present and is not the text "null".
                            // optString turns a JSON null into that text, so {"dataId":null}
                            // leaves CaseAddActivity.dataId unchanged.
                            if (!TextUtils.isEmpty(ID.optString("dataId")) && !ID.optString("dataId").equals("null")) {
                                CaseAddActivity.dataId = ID.optString("dataId");
                            }
                            if (!TextUtils.isEmpty(ID.optString("phaseId")) && !ID.optString("phaseId").equals("null")) {
                                CaseAddActivity.phaseId = ID.optString("phaseId");
                            }
                            if (!TextUtils.isEmpty(ID.optString("patientId")) && !ID.optString("patientId").equals("null")) {
                                CaseAddActivity.patientId = ID.optString("patientId");
                            }
                            if (!TextUtils.isEmpty(ID.optString("planId")) && !ID.optString("planId").equals("null")) {
                                CaseAddActivity.planId = ID.optString("planId");
                            }
                            if (!TextUtils.isEmpty(ID.optString("caseId")) && !ID.optString("caseId").equals("null")) {
                                CaseAddActivity.caseId = ID.optString("caseId");
                            }
                            // phaseNo follows the same present-and-not-"null" rule, and the new
                            // value is logged.
                            if (!TextUtils.isEmpty(ID.optString("phaseNo")) && !"null".equals(ID.optString("phaseNo"))) {
                                CaseAddActivity.phaseNo = ID.optString("phaseNo");
                                Log.i("TAG", "CaseAddActivity.phaseNo" + CaseAddActivity.phaseNo);
                            }

                            // When "map" is a nested object, optString returns its JSON text,
                            // which Gson parses back into a map below.
                            String map = ID.optString("map");

                            Gson gson1 = new GsonBuilder().enableComplexMapKeySerialization().create();
                            // The anonymous TypeToken subclass keeps the Map<String, String> type
                            // for Gson. A value that is a nested object makes Gson throw, and the
                            // catch reports that as onRequestError.
                            Type type = new TypeToken<Map<String, String>>() {
                            }.getType();
                            // Gson returns null for an empty "map", which is taken as an empty map.
                            Map<String, String> permissions = gson1.fromJson(map, type);
                            Set<Map.Entry<String, String>> entrySet = permissions != null ? permissions.entrySet() : new HashMap<String, String>().entrySet();
                            if (entrySet != null) {
                                Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
                                // The entries are copied one by one into a new HashMap, so the
                                // listener gets a HashMap holding the same key/value pairs.
                                Map<String, String> maps = new HashMap<>();
                                while (iterator.hasNext()) {
                                    Map.Entry<String, String> entry = iterator.next();
                                    maps.put(entry.getKey(), entry.getValue());
                                }
                                listener.onRequestSuccess(id, maps);
                            }
                            // setCaseId runs only after every id above has been updated, so all
                            // fragments see the same set.
                            setCaseId();
                        } else {
                            listener.onRequestFail(null, msg, id);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.e("TC_Request Error", e.toString());
                        listener.onRequestError(null, e, id);
                    }
                }
            }

            // Transport or parsing failures reported by TC_Callback go straight to onRequestError
            // along with the call.
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                LogUtils.e("TC_Request onError", e.toString());
                listener.onRequestError(call, e, id);
            }
        });
    }

    /**
     * Posts json as an application/json body. As in the first Request_Get, success hands the
     * listener the whole reply deserialized into clz.
     */
    public static <T> void Request_Post(Context context, final int what, String url, String json, final Class<T> clz, final TC_RequestListener listener) {
        OkHttpUtils.postString().url(url).id(what).mediaType(MediaType.parse("application/json; charset=utf-8")).content(json).build().execute(context, new TC_Callback() {
            @Override
            public void onResponse(Object response, int id) {
                super.onResponse(response, id);
                if (listener != null) {
                    try {
                        Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).serializeNulls().create();
                        // This json is the reply text; it shadows the outer json parameter, which
                        // holds the request body.
                        String json = gson.toJson(response);
                        JSONObject obj = new JSONObject(json);
                        LogUtils.w("TC_Request onResponse", json);
                        T result = gson.fromJson(json, clz);
                        int code = obj.optInt("status");
                        String msg = obj.optString("msg");
                        if (code == 0) {
                            listener.onRequestSuccess(id, result);
                        } else {
                            listener.onRequestFail(null, msg, id);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.e("TC_Request Error", e.toString());
                        listener.onRequestError(null, e, id);
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                LogUtils.e("TC_Request onError post", e.toString());
                listener.onRequestError(call, e, id);
            }
        });
    }

    /**
     * 以json字符串提交请求，成功时返回data字段
     */
    public static void Request_Post_Json(Context context, final int what, String url, String json, final TC_RequestListener listener) {
        OkHttpUtils.postString().url(url).id(what).mediaType(MediaType.parse("application/json; charset=utf-8")).content(json).build().execute(context, new TC_Callback() {
            @Override
            public void onResponse(Object response, int id) {
                super.onResponse(response, id);
                if (listener != null) {
                    try {
                        String json = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).serializeNulls().create().toJson(response);
                        JSONObject obj = new JSONObject(json);
                        LogUtils.w("TC_Request onResponse", json);
                        int code = obj.optInt("status");
                        String msg = obj.optString("msg");
                        // The listener gets "data" as text; when it is an object, callers must
                        // parse that JSON themselves.
                        String res = obj.optString("data");
                        if (code == 0) {
                            listener.onRequestSuccess(id, res);
                        } else {
                            listener.onRequestFail(null, msg, id);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.e("TC_Request Error", e.toString());
                        listener.onRequestError(null, e, id);
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                LogUtils.e("TC_Request onError post", e.toString());
                listener.onRequestError(call, e, id);
            }
        });
    }

    /**
     * Posts params as a form. On status 0 the listener first receives the "data" text, and then
     * the ids inside it are copied into CaseAddActivity and pushed out by setCaseId.
     */
    public static void Request_Post(Context context, final int what, String url, Map<String, String> params, final TC_RequestListener listener) {
        OkHttpUtils.post().id(what).url(url).params(params).build().execute(context, new TC_Callback() {
            @Override
            public void onResponse(Object response, int id) {
                super.onResponse(response, id);
                if (listener != null) {
                    boolean replyRead = false;
                    try {
                        Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).serializeNulls().create();
                        String json = gson.toJson(response);
                        JSONObject obj = new JSONObject(json);
                        LogUtils.d("TC_Request onResponse", json);
                        int code = obj.optInt("status");
                        String msg = obj.optString("msg");
                        String res = obj.optString("data");
                        // Set before any listener call, so an exception raised after this point is
                        // only logged. That covers the listener's own callbacks as well as the id
                        // handling.
                        replyRead = true;
                        if (code == 0) {
                            listener.onRequestSuccess(id, res);


                            // A "data" that is not a JSON object, such as "" when the field is
                            // absent, throws here and skips both the id copies and setCaseId.
                            JSONObject ID = new JSONObject(res);
                            if (!TextUtils.isEmpty(ID.optString("dataId")) && !ID.optString("dataId").equals("null")) {
                                CaseAddActivity.dataId = ID.optString("dataId");
                            }
                            if (!TextUtils.isEmpty(ID.optString("phaseId")) && !ID.optString("phaseId").equals("null")) {
                                CaseAddActivity.phaseId = ID.optString("phaseId");
                            }
                            if (!TextUtils.isEmpty(ID.optString("patientId")) && !ID.optString("patientId").equals("null")) {
                                CaseAddActivity.patientId = ID.optString("patientId");
                            }
                            if (!TextUtils.isEmpty(ID.optString("planId")) && !ID.optString("planId").equals("null")) {
                                CaseAddActivity.planId = ID.optString("planId");
                            }
                            if (!TextUtils.isEmpty(ID.optString("caseId")) && !ID.optString("caseId").equals("null")) {
                                CaseAddActivity.caseId = ID.optString("caseId");
                            }
                            if (!TextUtils.isEmpty(ID.optString("phaseNo")) && !"null".equals(ID.optString("phaseNo"))) {
                                CaseAddActivity.phaseNo = ID.optString("phaseNo");
                                Log.i("TAG", "CaseAddActivity.phaseNo" + CaseAddActivity.phaseNo);
                            }
                            setCaseId();
                        } else {
                            listener.onRequestFail(null, msg, id);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.e("TC_Request Error", e.toString());
                        // A reply that can't be read is an error; after it, only the ids failed.
                        if (!replyRead) listener.onRequestError(null, e, id);
                    }
                }
            }

            // Delegates unchanged to TC_Callback's parsing, so onResponse receives the same object
            // the other methods get.
            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                return super.parseNetworkResponse(response, id);
            }

            // Unlike the other handlers, this one passes the failure on without logging it first.
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                listener.onRequestError(call, e, id);
            }
        });
    }


    /**
     * Copies the current CaseAddActivity ids, whatever they hold, into the static objects of four
     * add-case fragments. The base info object gets only patientId, and each of the three caseInfo
     * objects gets planId, phaseId and dataId; caseId and phaseNo are not pushed. All four statics
     * must be non-null, or this throws NullPointerException.
     */
    public static void setCaseId() {
        BaseInfoAddFragment.baseInfo.setPatientId(CaseAddActivity.patientId);

        /**
         *
         *  填写临床类型
         */

        ClinicalTypeFragment.caseInfo.setPlanId(CaseAddActivity.planId);
        ClinicalTypeFragment.caseInfo.setPhaseId(CaseAddActivity.phaseId);
        ClinicalTypeFragment.caseInfo.setDataId(CaseAddActivity.dataId);

        /**
         * 填写医生治疗计划
         */

        DoctorPlanFragment.caseInfo.setDataId(CaseAddActivity.dataId);
        DoctorPlanFragment.caseInfo.setPhaseId(CaseAddActivity.phaseId);
        DoctorPlanFragment.caseInfo.setPlanId(CaseAddActivity.planId);

        /**
         * 填写模型计划提交
         */
        ModelSubmitFragment.caseInfo.setPlanId(CaseAddActivity.planId);
        ModelSubmitFragment.caseInfo.setPhaseId(CaseAddActivity.phaseId);
        ModelSubmitFragment.caseInfo.setDataId(CaseAddActivity.dataId);
    }

    //数据上传，获取pojo对应的json字符串，然后获取文件，封装json，post提交
    public static void upload(final int what, String url, File file, String json, final TC_RequestListener listener) {  //提交json和文件

        // Builds a two-part form: "resourceRestful" carries json as application/json, and
        // "certificationFile" carries the file's bytes. That part always has the file name
        // portrait.jpg and type image/png, whatever the file holds.
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addPart(okhttp3.Headers.of("Content-Disposition", "form-data; name=\"resourceRestful\""), RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json))
                .addPart(okhttp3.Headers.of("Content-Disposition", "form-data; name=\"certificationFile\"; fileName=\"portrait.jpg\""), RequestBody.create(MediaType.parse("image/png"), file))
                .build();

        // The request carries no id or context; what is captured by the callback and handed to the
        // listener instead.
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        // OkHttp runs these callbacks on its own worker thread.
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is reported through onRequestFail with a fixed message, not
                // through onRequestError.
                listener.onRequestFail(call, "文件上传失败请重新上传", what);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                try {
                    // Reads the whole body as text, which can be done only once per response.
                    JSONObject jsonobject = new JSONObject(response.body().string());
                    int status = jsonobject.optInt("status");
                    String msg = jsonobject.optString("msg");
                    String res = jsonobject.optString("data");

                    // As with the other methods, a missing status reads as 0. Success passes the
                    // "data" text, and any other status passes the server's "msg".
                    if (status == 0) {
                        listener.onRequestSuccess(what, res);

                    } else {
                        listener.onRequestFail(null, msg, what);

                    }
                } catch (JSONException e) {
                    // A body that is not JSON fails the upload like a network failure.
                    e.printStackTrace();
                    listener.onRequestFail(call, "文件上传失败请重新上传", what);
                }
            }
        });
    }


}
