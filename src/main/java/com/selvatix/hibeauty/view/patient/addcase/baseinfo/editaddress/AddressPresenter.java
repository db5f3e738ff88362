/*
 * Builds the province, city and district lists for a three-column picker from a bundled JSON file,
 * and posts the address form to the server. loadAreaData parses the file with parseAreaJson, then
 * fills cities and areas in step with provinces so the picker columns line up by index. showPicker
 * turns a pick into a joined name plus the most specific code and hands both to the view.
 * submitAddress posts the form, and the listener methods close the progress dialog and report the
 * outcome.
 */
package com.selvatix.hibeauty.view.patient.addcase.baseinfo.editaddress;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.google.gson.Gson;
import com.selvatix.hibeauty.R;
import com.selvatix.hibeauty.app.MyApp;
import com.selvatix.hibeauty.app.TC_RequestId;
import com.selvatix.hibeauty.base.BasePresenterImpl;
import com.selvatix.hibeauty.common.net.TC_Request;
import com.selvatix.hibeauty.common.net.TC_RequestListener;
import com.selvatix.hibeauty.common.utils.GetJsonDataUtil;
import com.selvatix.hibeauty.common.utils.LogUtils;
import com.selvatix.hibeauty.common.utils.TC_ProgresDialogHelper;
import com.selvatix.hibeauty.common.utils.ToastUtil;
import com.selvatix.hibeauty.entity.AreaLocation;
import com.selvatix.hibeauty.entity.City;
import com.selvatix.hibeauty.entity.Province;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class AddressPresenter extends BasePresenterImpl<AddressContract.AddressView> implements TC_RequestListener,AddressContract.AddressPresenterContract {
    /**
     * cities.get(p) holds the cities of provinces.get(p), in the same order.
     */
    private ArrayList<ArrayList<AreaLocation>> cities = new ArrayList<>();
    /**
     * areas.get(p).get(c) holds that city's districts; a city with none gets a single null entry,
     * so its third column still has a position 0.
     */
    private ArrayList<ArrayList<ArrayList<AreaLocation>>> areas = new ArrayList<>();
    private ArrayList<Province> provinces = new ArrayList<>();
    /**
     * Static, so every presenter instance shares it; AddressActivity checks it before opening the
     * picker. loadAreaData sets it true after building the lists.
     */
    public static boolean dataLoaded = false;
    /**
     * Code of the last pick: a district code, or the city code when the city has no districts.
     */
    private String selectedCode;

    // 弹出省市区选择器，选中后回传地址和编码
    public void showPicker() {
        // Relies on loadAreaData having filled provinces, cities and areas with matching indexes.
        com.bigkoo.pickerview.OptionsPickerView pvOptions = new com.bigkoo.pickerview.OptionsPickerView.Builder(mView.getContext(), new com.bigkoo.pickerview.OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // A null district marks a city without districts: the name is province plus city,
                // and the code is the city's. Otherwise the district name is appended and its code
                // is used. For example, province P, city C and district D give the view "PCD" with
                // D's code, since the parts are joined with no separator.
                String area = "";
                // 返回的分别是三个级别的选中位置
                if (areas.get(options1).get(option2).get(options3) == null) {
                    area = provinces.get(options1).getPickerViewText() +
                            cities.get(options1).get(option2).getPickerViewText();
                    selectedCode = cities.get(options1).get(option2).getCode();
                } else {
                    area = provinces.get(options1).getPickerViewText() +
                            cities.get(options1).get(option2).getPickerViewText() +
                            areas.get(options1).get(option2).get(options3).getPickerViewText();
                    selectedCode = areas.get(options1).get(option2).get(options3).getCode();
                }
                mView.showArea(area, selectedCode);
                LogUtils.d("地址code: = " + selectedCode);
            }
        }).setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(17)
                .setDividerColor(mView.getContext().getResources().getColor(R.color.transparent20_gray))
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setTextColorCenter(mView.getContext().getResources().getColor(R.color.overall_style))
                .setSubmitColor(mView.getContext().getResources().getColor(R.color.overall_style))
                .setCancelColor(mView.getContext().getResources().getColor(R.color.gray))
                .build();
        // The three lists go in nested order: provinces for the first column, cities per province,
        // districts per city.
        pvOptions.setPicker(provinces, cities, areas);
        pvOptions.show();
    }

    // 加载城市和地区列表数据
    public void loadAreaData() {
        GetJsonDataUtil getJsonDataUtil = new GetJsonDataUtil();
        // Reads the text of address.json through GetJsonDataUtil, using the view's context.
        String JsonData = getJsonDataUtil.getJson(mView.getContext(), "address.json");

        ArrayList<Province> provinceBeanArrayList = parseAreaJson(JsonData);

        // provinces is replaced, while cities and areas below are appended to, so their indexes
        // match only if those lists start empty.
        provinces = provinceBeanArrayList;

        for (int i = 0; i < provinceBeanArrayList.size(); i++) {
            ArrayList<AreaLocation> cityList = new ArrayList<>();
            // Per-city district lists for province i; this local shadows the field and is added to
            // it at the end of the loop.
            ArrayList<ArrayList<AreaLocation>> areas = new ArrayList<>();
            for (int c = 0; c < provinceBeanArrayList.get(i).getCity().size(); c++) {
                String cityName = provinceBeanArrayList.get(i).getCity().get(c).getName();
                String cityCodes = provinceBeanArrayList.get(i).getCity().get(c).getCode();
                cityList.add(new AreaLocation(cityCodes, cityName));
                ArrayList<AreaLocation> areaLocations = new ArrayList<>();
                // A city with a null or empty district list gets one null placeholder, which
                // showPicker reads as "use the city". For example, a city without children parses
                // to an empty list, its entry here becomes [null], and the pick (p, c, 0) yields
                // the city's code.
                if (provinceBeanArrayList.get(i).getCity().get(c).getAreas() != null && provinceBeanArrayList.get(i).getCity().get(c).getAreas().size() != 0) {
                    for (int j = 0; j < provinceBeanArrayList.get(i).getCity().get(c).getAreas().size(); j++) {
                        String area = provinceBeanArrayList.get(i).getCity().get(c).getAreas().get(j).getName();
                        String areaCode = provinceBeanArrayList.get(i).getCity().get(c).getAreas().get(j).getCode();
                        areaLocations.add(new AreaLocation(areaCode, area));
                    }
                } else {
                    areaLocations.add(null);
                }
                areas.add(areaLocations);
            }
            cities.add(cityList);
            this.areas.add(areas);
        }
        dataLoaded = true;

    }

    /**
     * Expects a root object keyed by province, each value holding code, name and a children object
     * of cities. Each city holds code, name and an optional children object of districts. Entries
     * follow the key iterator's order. Any exception stops parsing, clears dataLoaded and returns
     * the provinces finished so far.
     */
    public ArrayList<Province> parseAreaJson(String str) {


        ArrayList<Province> provinceBeanArrayList = new ArrayList<>();
        Province provinceEntity;
        City city;
        try {
            Gson gson = new Gson();
            JSONObject rootObject = new JSONObject(str);
            Iterator<String> provinceKey = rootObject.keys();
            while (provinceKey.hasNext()) {
                provinceEntity = new Province();
                List<City> cityList = new ArrayList<>();
                String nameKeys = provinceKey.next();
                String provinceJson = (rootObject.getJSONObject(nameKeys)).toString();
                JSONObject provinceObject = new JSONObject(provinceJson);
                String provinceCode = provinceObject.getString("code");
                String provinceName = provinceObject.getString("name");
                JSONObject contantsObject = provinceObject.getJSONObject("children");
                Iterator<String> cityKeysItera = contantsObject.keys();
                while (cityKeysItera.hasNext()) {
                    city = new City();
                    String cityKeys = cityKeysItera.next();
                    String cityValuesStr = contantsObject.getJSONObject(cityKeys).toString();
                    JSONObject cityObject = new JSONObject(cityValuesStr);
                    String cityCode = cityObject.getString("code");
                    String cityName = cityObject.getString("name");
                    List<AreaLocation> areas = new ArrayList<>();
                    // A missing or JSON-null children field means the city has no districts.
                    if (cityObject.isNull("children")) {
                        city.setAreas(null);
                    } else {
                        JSONObject areaObject = cityObject.getJSONObject("children");
                        Iterator<String> areaKeys = areaObject.keys();
                        while (areaKeys.hasNext()) {
                            String areaJson = areaObject.getJSONObject(areaKeys.next()).toString();
                            // Gson maps each district object directly onto AreaLocation.
                            areas.add(gson.fromJson(areaJson, AreaLocation.class));
                        }
                    }
                    city.setName(cityName);
                    city.setCode(cityCode);
                    // This assignment always runs, so every city ends up with a list, which is
                    // empty when the city had no children.
                    city.setAreas(areas);
                    cityList.add(city);
                }
                provinceEntity.setName(provinceName);
                provinceEntity.setCode(provinceCode);
                provinceEntity.setCity(cityList);
                // A province is added only after all its cities have parsed, so a failure partway
                // through drops that province.
                provinceBeanArrayList.add(provinceEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            dataLoaded = false;
        }
        return provinceBeanArrayList;
    }

    public void submitAddress(Context context, Map<String, String> paramsMap) {
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(mView.getContext(), false);
        String URL = MyApp.BASE_VISIT_URL + "restful/change-doctor-address.htm";
        // Uses the caller's context for the request, with REQUEST_Add to recognise the reply.
        TC_Request.Request_Post(context, TC_RequestId.REQUEST_Add, URL, paramsMap, this);
    }

    @Override
    public void onRequestSuccess(int requestCode, Object response) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        // Only the save reply is handled; on it the view refreshes the list screen and closes.
        if (TC_RequestId.REQUEST_Add == requestCode) {
            new ToastUtil(MyApp.getAppContext(), "地址填写成功").show();
            mView.returnToDetail();
        }
    }

    @Override
    public void onRequestFail(Call call, String msg, int requestCode) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        new ToastUtil(MyApp.getAppContext(), msg).show();
    }

    @Override
    public void onRequestError(Call call, Exception e, int requestCode) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        LogUtils.e("onRequestError", "onRequestError" + requestCode + "\n\n" + e.toString());
        new ToastUtil(MyApp.getAppContext(), R.string.net_error_try_again).show();
    }
}
