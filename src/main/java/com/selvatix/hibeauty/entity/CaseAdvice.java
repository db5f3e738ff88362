package com.selvatix.hibeauty.entity;

import com.selvatix.hibeauty.base.BaseBean;

import java.util.List;

/**
 * show-case-message response: the advice messages of a case, oldest first.
 */
public class CaseAdvice extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One message. createTime is in milliseconds.
     */
    public static class DataBean {

        private String doctorId;
        private String doctorName;
        private String content;
        private long createTime;

        public String getDoctorId() {
            return doctorId;
        }

        public String getDoctorName() {
            return doctorName;
        }

        /**
         * May hold HTML.
         */
        public String getContent() {
            return content;
        }

        public long getCreateTime() {
            return createTime;
        }
    }
}
