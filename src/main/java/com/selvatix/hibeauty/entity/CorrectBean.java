package com.selvatix.hibeauty.entity;

import com.selvatix.hibeauty.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * get-correction-stage response: the case's phases, each with its steps and their log entries,
 * oldest first. The isBottom, isLatest, hidden and button casePhaseId values are not sent by the
 * server; the timeline screen sets them.
 */
public class CorrectBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One phase of the case.
     */
    public static class DataBean {

        private String casePhaseId;
        private List<PhaseLogListsBean> phaseLogLists;

        public String getCasePhaseId() {
            return casePhaseId;
        }

        public List<PhaseLogListsBean> getPhaseLogLists() {
            return phaseLogLists;
        }

        /**
         * One step of a phase. date is the step time in milliseconds as text, or null.
         */
        public static class PhaseLogListsBean {

            private String phaseName;
            private String date;
            private List<CaseLogListDtosBean> caseLogListDtos;
            private boolean isBottom;

            public String getPhaseName() {
                return phaseName;
            }

            public String getDate() {
                return date;
            }

            public List<CaseLogListDtosBean> getCaseLogListDtos() {
                return caseLogListDtos;
            }

            public boolean isBottom() {
                return isBottom;
            }

            public void setBottom(boolean bottom) {
                isBottom = bottom;
            }

            /**
             * One log entry. Serializable, as TimeLineBean carries it; so is every bean it holds.
             * createTime is in milliseconds and comment may hold HTML.
             */
            public static class CaseLogListDtosBean implements Serializable {

                private String generalComment;
                private long createTime;
                private String comment;
                private ExpressOrderBean expressOrder;
                private FileDtoBean fileDto;
                private List<ActionButtonListBean> actionButtonList;
                private boolean isLatest;
                private boolean isBottom;

                public String getGeneralComment() {
                    return generalComment;
                }

                public long getCreateTime() {
                    return createTime;
                }

                public String getComment() {
                    return comment;
                }

                public ExpressOrderBean getExpressOrder() {
                    return expressOrder;
                }

                public FileDtoBean getFileDto() {
                    return fileDto;
                }

                public List<ActionButtonListBean> getActionButtonList() {
                    return actionButtonList;
                }

                public boolean isLatest() {
                    return isLatest;
                }

                public void setLatest(boolean latest) {
                    isLatest = latest;
                }

                public boolean isBottom() {
                    return isBottom;
                }

                public void setBottom(boolean bottom) {
                    isBottom = bottom;
                }

                public static class ExpressOrderBean implements Serializable {

                    private String expressCompany;
                    private String expressNo;

                    public String getExpressCompany() {
                        return expressCompany;
                    }

                    public String getExpressNo() {
                        return expressNo;
                    }
                }

                /**
                 * A file (.pdf or .os) to fetch whole from realUrl. Serializable, as it goes to
                 * the viewer screens in their extras.
                 */
                public static class FileDtoBean implements Serializable {

                    private String fileId;
                    private String fileName;
                    private String realUrl;
                    private long fileCreateTime;

                    public String getFileId() {
                        return fileId;
                    }

                    public String getFileName() {
                        return fileName;
                    }

                    public String getRealUrl() {
                        return realUrl;
                    }

                    public long getFileCreateTime() {
                        return fileCreateTime;
                    }

                    @Override
                    public String toString() {
                        return "FileDtoBean{" +
                                "fileId='" + fileId + '\'' +
                                ", fileName='" + fileName + '\'' +
                                ", realUrl='" + realUrl + '\'' +
                                ", fileCreateTime=" + fileCreateTime +
                                '}';
                    }
                }

                /**
                 * An action offered on a log entry. Serializable, as it goes to OpinionActivity
                 * as the "info" extra. casePhaseId and hidden are set locally.
                 */
                public static class ActionButtonListBean implements Serializable {

                    private int actionId;
                    private String actionName;
                    private String casePhaseId;
                    private boolean hidden;

                    public int getActionId() {
                        return actionId;
                    }

                    public String getActionName() {
                        return actionName;
                    }

                    public String getCasePhaseId() {
                        return casePhaseId;
                    }

                    public void setCasePhaseId(String casePhaseId) {
                        this.casePhaseId = casePhaseId;
                    }

                    public boolean isHidden() {
                        return hidden;
                    }

                    public void setHidden(boolean hidden) {
                        this.hidden = hidden;
                    }
                }
            }
        }
    }
}
