/*
 * Public-field holder for a treatment-plan response. It has a status and message, PlanRelations
 * entries that link expert plan, clinical plan and diagnosis ids, PlansList entries, and page
 * information. Each PlansList wraps one AuditPlans, whose TargetPlanDao list carries file and mp4
 * ids and URLs, and whose getDictStatus turns the nullable dictStatusId into a display label.
 */
package com.selvatix.hibeauty.entity;

import java.util.List;

public class TreatMentDataNewInfoDao {
    public double status;
    public String msg;
    public List<PlanRelations> planRelations;
    public List<PlansList> plansList;
    public PageInfo pageInfo;

    public class PlansList {
        public AuditPlans auditPlans;
        public List<Integer> nextAction;
        public int needAudit;
        public int planType;
        public String treatMethod;
        public String auditRole;
    }
    public class AuditPlans{
        public Long modifyTime;
        public Long createTime;
        public String comment;
        public String itemId;
        public String itemValue;
        public String planName;
        public List<TargetPlanDao> targetPlanList;
        public Long dictStatusId;
        public String dictStatusName;
        public class TargetPlanDao{
            public String fileUrl;
            public String mp4FileId;
            public long modifyTime;
            public String fileId;
            public String mp4FileUrl;
            public String mp4FileName;
            public String fileName;
            public long map4modifyTime;
        }
        /**
         * 根据状态id返回方案状态文字
         */
        public String getDictStatus(){
            // A missing status id counts as saved, the same label the final fallback gives. This
            // keeps null away from the comparisons below, where unboxing a null Long would throw
            // NullPointerException.
            if (dictStatusId==null){
                return "方案已保存";
            }
            // Several ids share one label: 142, 145 and 147 read as submitted and awaiting 3D, 130
            // and 131 as awaiting 3D, and 143 and 144 as uploaded. The Long is unboxed for each
            // numeric comparison, so an id of 145 returns this first label.
            if (dictStatusId==142||dictStatusId==145||dictStatusId==147){
                return "方案已提交，待3D模拟";
            }else if (dictStatusId==129){
                //方案需新增
                return "方案需新增";
            }else if (dictStatusId==130||dictStatusId==131){
                //待3D模拟
                return "待3D模拟";
            }else if (dictStatusId==143||dictStatusId==144){
                //方案3D模拟已上传
                return "方案3D模拟已上传";
            }else if (dictStatusId==146){
                //专家已指导
                return "专家已指导";
            }else {
                // Any id not listed above, for example 200, gets the same saved label as a null
                // id.
                return "方案已保存";
            }
        }
    }
    public class PlanRelations{
        public String expertsPlanId;
        public long createTime;
        public String relationId;
        public long modifyTime;
        public String diagnosisId;
        public String clinicalPlanId;
    }
    public class PageInfo{
        public double pageSize;
        public double pageIndex;
        public double totalItems;
        public double totalPages;
        public double offSet;
    }
}
