/*
 * Response bean on top of BaseBean that carries one DataBean of message counters. Each counter
 * comes as an overall total and a "sub" total, and the unread counts are split the same way.
 */
package com.selvatix.hibeauty.entity;

import com.selvatix.hibeauty.base.BaseBean;

public class UnReadMessageBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be created without an enclosing UnReadMessageBean. All four
     * counts stay 0 until they are set.
     */
    public static class DataBean {

        private int subCount;

        private int allCount;

        private int subUnReadCount;

        private int allUnReadCount;

        public int getSubCount() {
            return subCount;
        }

        public void setSubCount(int subCount) {
            this.subCount = subCount;
        }

        public int getAllCount() {
            return allCount;
        }

        public void setAllCount(int allCount) {
            this.allCount = allCount;
        }

        public int getSubUnReadCount() {
            return subUnReadCount;
        }

        public void setSubUnReadCount(int subUnReadCount) {
            this.subUnReadCount = subUnReadCount;
        }

        public int getAllUnReadCount() {
            return allUnReadCount;
        }

        public void setAllUnReadCount(int allUnReadCount) {
            this.allUnReadCount = allUnReadCount;
        }
    }
}
