package com.selvatix.hibeauty.entity;

import com.selvatix.hibeauty.base.BaseBean;

/**
 * installFile response: the latest released version and the url of its apk.
 */
public class InstallFlieBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Dot-separated numbers, such as "1.2.0".
         */
        private String versionName;
        private String fileUrl;

        public String getVersionName() {
            return versionName;
        }

        public String getFileUrl() {
            return fileUrl;
        }
    }
}
