/*
 * Looks up resources by name or by id in the app's own package and returns a fallback value
 * instead of throwing. getResourceId gives -1 when the context or type is null; a name that is not
 * found yields what getIdentifier returns, which is 0. getResourceStr gives null for a null
 * context or an unknown id. TC_DialogUtil relies on this when it passes -1 for parts to leave out.
 */
package com.selvatix.hibeauty.common.net.utils;

import android.content.Context;
import android.content.res.Resources;

import com.selvatix.hibeauty.common.utils.LogUtils;

/**
 * 资源类工具
 */
public class TC_ResourceUtil {

    private static final String TAG = TC_ResourceUtil.class.getSimpleName();

    // 资源类型
    public enum ResourceType {
        /**
         * Each value is the resource type name passed to getIdentifier.
         */
        layout("layout"), string("string"), drawable("drawable"), style("style"), color("color"), array("array"), id("id");

        private final String value;

        ResourceType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    // 私有化工具类构造方法
    private TC_ResourceUtil() {
        throw new AssertionError();
    }

    /**
     * 获得资源ID
     *
     * @param name    名称
     * @param type    类型
     */
    public static int getResourceId(Context context, String name, ResourceType type) {
        int resourceId = -1;
        if (context != null && type != null) {
            resourceId = context.getResources().getIdentifier(name, type
                    .getValue(), context.getPackageName());
        }
        return resourceId;
    }

    /**
     * 获得字符串资源
     */
    public static String getResourceStr(Context context, int id) {
        String result = null;
        if (context != null) {
            try {
                result = context.getResources().getString(id);
            } catch (Resources.NotFoundException ex) {
                LogUtils.e(TAG, "getResourceStr error!" + ex.toString());
            }
        }
        return result;
    }

}
