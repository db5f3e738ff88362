package com.selvatix.hibeauty.entity;

import com.selvatix.hibeauty.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * get-case-list response: one page of cases in data.list, and in pageInfo the pages left from
 * the cursor.
 */
public class CasesDataInfo extends BaseBean {

    private DataBean data;
    private PageInfoBean pageInfo;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public PageInfoBean getPageInfo() {
        return pageInfo;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One case row. Serializable because it goes to the details screen as the "caseInfo"
         * extra. modifyTime is in milliseconds and is the paging cursor; a null messageId means no
         * unread advice.
         */
        public static class ListBean implements Serializable {

            private String caseId;
            private String patientId;
            private String phaseId;
            private String caseNo;
            private String patientName;
            private String portraitPic;
            private long modifyTime;
            private String generalStatusName;
            private String messageId;
            private String address;

            public String getCaseId() {
                return caseId;
            }

            public String getPatientId() {
                return patientId;
            }

            public String getPhaseId() {
                return phaseId;
            }

            public String getCaseNo() {
                return caseNo;
            }

            public String getPatientName() {
                return patientName;
            }

            public String getPortraitPic() {
                return portraitPic;
            }

            public long getModifyTime() {
                return modifyTime;
            }

            public String getGeneralStatusName() {
                return generalStatusName;
            }

            public String getMessageId() {
                return messageId;
            }

            /**
             * May hold HTML.
             */
            public String getAddress() {
                return address;
            }
        }
    }

    public static class PageInfoBean {

        private int totalPages;

        public int getTotalPages() {
            return totalPages;
        }
    }
}
