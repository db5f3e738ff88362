/*
 * Plain public-field holder for a paged course list. It carries a status and message, one PageInfo
 * block whose size, index, totals and offset are all doubles, and a list of TrainDao course
 * entries with ids, URLs, a fee, a timestamp and two flags.
 */
package com.selvatix.hibeauty.entity;

import java.util.List;

public class TrainDataInfoDao {
    public double status;
    public String msg;
    public PageInfo pageInfo;
    public List<TrainDao> trainDao;
    public class PageInfo {
        public double pageSize;
        public double pageIndex;
        public double totalItems;
        public double totalPages;
        public double offSet;
    }
    public class TrainDao{
        public String courseId;
        public String courseContentUrl;
        public String courseTotalNum;
        public long courseFee;
        public String coursePicture;
        public long modifyTime;
        public String teacherId;
        public boolean purchaseFlag;
        public boolean costFlag;
        public String courseName;
        public String doctorName;
        public String teacherPicture;
        public String teacherDescriptionUrl;
    }
}
