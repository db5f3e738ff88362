/*
 * Holds a doctor's profile: a response wrapper whose data object keeps raw fields and turns coded
 * values into display text. The int codes for sex, work type, doctor type and education are stored
 * as given, but their getters return Chinese labels, and any code other than 0 or 1 reads as
 * "未选择". Annex periods are strings that map to labels the same way. getFixedListName and
 * getHbdListName filter the two FixedListBean lists down to the names of selected entries, and
 * they need a Context to read the fallback resource text.
 */
package com.selvatix.hibeauty.entity;

import android.content.Context;
import android.text.TextUtils;

import com.selvatix.hibeauty.R;
import com.selvatix.hibeauty.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds one data field to what BaseBean provides. The field starts null, so getData returns null
 * until it is assigned.
 */
public class DoctorInfoBean extends BaseBean{

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Per-doctor fields. Several getters do not return the stored value: the int-coded fields come
     * back as label strings, so the raw codes cannot be read back through this class's getters.
     */
    public static class DataBean {

        private String doctorId;
        private String accountId;
        private String doctorName;
        private int doctorSex;
        /**
         * Stored as a long, while PersonalInfo.DataBean keeps the birth date as a String; no
         * conversion is done here.
         */
        private long doctorBirth;
        private String doctorMobile;
        private String doctorWechar;
        private int doctorWorkType;
        private String doctorWorkUnit;
        private int doctorType;
        private String doctorEmail;
        private String doctorOrthYear;
        private String doctorOralYear;
        private int doctorEducation;
        private SystemDoctorTypeBean systemDoctorType;
        private String fileUrl;
        private List<AnnexsBean> annexs;
        /**
         * fixedList and hbdList share the FixedListBean element type and are filtered by the same
         * rules in getFixedListName and getHbdListName.
         */
        private List<FixedListBean> fixedList;
        private List<FixedListBean> hbdList;

        public String getDoctorWorkUnit() {
            return doctorWorkUnit;
        }

        public void setDoctorWorkUnit(String doctorWorkUnit) {
            this.doctorWorkUnit = doctorWorkUnit;
        }

        public String getDoctorEmail() {
            return doctorEmail;
        }

        public void setDoctorEmail(String doctorEmail) {
            this.doctorEmail = doctorEmail;
        }
        /**
         * Returns a new list of the names of fixedList entries whose status is 1, in list order. A
         * null or empty fixedList gives an empty list, never null. An entry with a null or empty
         * name adds the text of R.string.string_other instead, which is why a Context is needed.
         * For example, entries {1,"A"}, {0,"B"} and {1,""} give ["A", that resource text].
         */
        public List<String> getFixedListName(Context context){List<String>list=new ArrayList<>();
            if (fixedList!=null&&fixedList.size()>0){
                for (FixedListBean bean:fixedList){
                    // Only status 1 counts as selected; 0 and every other value is skipped.
                    if (1==bean.getStatus()){
                        list.add(TextUtils.isEmpty(bean.getName())? context.getResources().getString(R.string.string_other):bean.getName());
                    }
                }
            }
            return list;
        }
        /**
         * Repeats the logic of getFixedListName line for line on hbdList, so a rule changed in one
         * method is not picked up by the other.
         */
        public List<String> getHbdListName(Context context){List<String>list=new ArrayList<>();
            if (hbdList!=null&&hbdList.size()>0){
                for (FixedListBean bean:hbdList){
                    if (1==bean.getStatus()){
                        list.add(TextUtils.isEmpty(bean.getName())? context.getResources().getString(R.string.string_other):bean.getName());
                    }
                }
            }
            return list;
        }

        public String getDoctorId() {
            return doctorId;
        }

        public void setDoctorId(String doctorId) {
            this.doctorId = doctorId;
        }

        public String getAccountId() {
            return accountId;
        }

        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        /**
         * Maps the stored code to a label: 0 gives "男", 1 gives "女", and any other value such as 2
         * or -1 gives "未选择". Because an int defaults to 0, an unset field reads as "男".
         * PersonalInfo.DataBean.getDoctorSex maps 0 and 1 the other way round.
         */
        public String getDoctorSex() {
            return  doctorSex==0?"男": 1==(doctorSex)?"女":"未选择";
        }

        public void setDoctorSex(int doctorSex) {
            this.doctorSex = doctorSex;
        }

        public long getDoctorBirth() {
            return doctorBirth;
        }

        public void setDoctorBirth(long doctorBirth) {
            this.doctorBirth = doctorBirth;
        }

        public String getDoctorMobile() {
            return doctorMobile;
        }

        public void setDoctorMobile(String doctorMobile) {
            this.doctorMobile = doctorMobile;
        }

        public String getDoctorWechar() {
            return doctorWechar;
        }

        public void setDoctorWechar(String doctorWechar) {
            this.doctorWechar = doctorWechar;
        }

        /**
         * 0 gives "民营", 1 gives "公立", and anything else gives "未选择"; the int default of 0 means an
         * unset field reads as "民营".
         */
        public String getDoctorWorkType() {
            return doctorWorkType==0?"民营":1==(doctorWorkType)?"公立":"未选择";
        }

        public void setDoctorWorkType(int doctorWorkType) {
            this.doctorWorkType = doctorWorkType;
        }

        public void setDoctorType(int doctorType) {
            this.doctorType = doctorType;
        }

        /**
         * Same scheme: 0 gives "正畸专科", 1 gives "口腔全科", and other codes give "未选择".
         */
        public String getDoctorType() {
            return doctorType==0?"正畸专科":1==(doctorType)?"口腔全科":"未选择";
        }

        public String getDoctorOrthYear() {
            return doctorOrthYear;
        }

        public void setDoctorOrthYear(String doctorOrthYear) {
            this.doctorOrthYear = doctorOrthYear;
        }

        public String getDoctorOralYear() {
            return doctorOralYear;
        }

        public void setDoctorOralYear(String doctorOralYear) {
            this.doctorOralYear = doctorOralYear;
        }

        /**
         * 0 gives "硕士", 1 gives "博士", and other codes give "未选择"; an unset field (0) reads as
         * "硕士".
         */
        public String getDoctorEducation() {
            return doctorEducation==0?"硕士":1==(doctorEducation)?"博士":"未选择";
        }

        public void setDoctorEducation(int doctorEducation) {
            this.doctorEducation = doctorEducation;
        }

        public SystemDoctorTypeBean getSystemDoctorType() {
            return systemDoctorType;
        }

        public void setSystemDoctorType(SystemDoctorTypeBean systemDoctorType) {
            this.systemDoctorType = systemDoctorType;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        public List<AnnexsBean> getAnnexs() {
            return annexs;
        }

        public void setAnnexs(List<AnnexsBean> annexs) {
            this.annexs = annexs;
        }

        public List<FixedListBean> getFixedList() {
            return fixedList;
        }

        public void setFixedList(List<FixedListBean> fixedList) {
            this.fixedList = fixedList;
        }

        public List<FixedListBean> getHbdList() {
            return hbdList;
        }

        public void setHbdList(List<FixedListBean> hbdList) {
            this.hbdList = hbdList;
        }

        /**
         * Wraps a single int field; its getter and setter do no conversion.
         */
        public static class SystemDoctorTypeBean {

            private int HBE;

            public int getHBE() {
                return HBE;
            }

            public void setHBE(int HBE) {
                this.HBE = HBE;
            }
        }

        /**
         * One annex record. Every field is a String, and only annexPeriod is converted when read.
         */
        public static class AnnexsBean {

            private String doctorId;
            private String accountId;
            private String annexId;
            private String annexPeriod;
            private String annexContent;
            private String annexType;

            public String getAnnexPeriod() {
                // Converts the period code to a label by exact string comparison. "03" or "3" give
                // "3个月", "06" or "6" give "半年", "12" gives "1年" and "24" gives "2年". Any other
                // non-empty string, such as "012" or "36", gives "其他", and null or "" gives "未选择".
                // Leading zeros are accepted only for 3 and 6.
                return !TextUtils.isEmpty(annexPeriod)?"03".equals(annexPeriod)||"3".equals(annexPeriod)?"3个月":"06".equals(annexPeriod)||"6".equals(annexPeriod)?"半年":"12".equals(annexPeriod)?"1年":"24".equals(annexPeriod)?"2年":"其他":"未选择";
            }

            public String getDoctorId() {
                return doctorId;
            }

            public void setDoctorId(String doctorId) {
                this.doctorId = doctorId;
            }

            public String getAccountId() {
                return accountId;
            }

            public void setAccountId(String accountId) {
                this.accountId = accountId;
            }

            public String getAnnexId() {
                return annexId;
            }

            public void setAnnexId(String annexId) {
                this.annexId = annexId;
            }

            public void setAnnexPeriod(String annexPeriod) {
                this.annexPeriod = annexPeriod;
            }

            public String getAnnexContent() {
                return annexContent;
            }

            public void setAnnexContent(String annexContent) {
                this.annexContent = annexContent;
            }

            public String getAnnexType() {
                return annexType;
            }

            public void setAnnexType(String annexType) {
                this.annexType = annexType;
            }
        }

        /**
         * One selectable option. Status 1 marks it selected, and that is the only value the
         * name-list methods of DataBean include.
         */
        public static class FixedListBean {
            /**
             * status : 是否选择 1=选中
             */

            private int status;
            private String name;
            /**
             * Stored and returned as is. The name-list methods do not look at it, so a selected
             * entry is listed whatever this field holds.
             */
            private int isOther;

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getIsOther() {
                return isOther;
            }

            public void setIsOther(int isOther) {
                this.isOther = isOther;
            }
        }
    }
}
