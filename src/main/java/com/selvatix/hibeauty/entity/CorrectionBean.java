package com.selvatix.hibeauty.entity;

import com.selvatix.hibeauty.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * get-clinical-data response: the case's phase ids (current first) and, when dataFlag is true,
 * the entered data as item groups (1 case text, 19 photos, 32 optional photos, 39 x-rays,
 * 44 models) each holding its child items.
 */
public class CorrectionBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<String> phaseIdList;
        private boolean dataFlag;
        private ItemBean item;

        public List<String> getPhaseIdList() {
            return phaseIdList;
        }

        public boolean isDataFlag() {
            return dataFlag;
        }

        public ItemBean getItem() {
            return item;
        }

        public static class ItemBean {

            private List<ChildItemsBeanParent> childItems;

            public List<ChildItemsBeanParent> getChildItems() {
                return childItems;
            }

            /**
             * An item group, such as 19 photos.
             */
            public static class ChildItemsBeanParent {

                private int itemCode;
                private String itemName;
                private List<ChildItemsBean> childItems;

                public int getItemCode() {
                    return itemCode;
                }

                public String getItemName() {
                    return itemName;
                }

                public List<ChildItemsBean> getChildItems() {
                    return childItems;
                }

                /**
                 * One entered item: a text or an image url in itemValue. Serializable, as the
                 * photo list goes to PictureDisplayActivity in its extras. defaultPhoto, noData
                 * and totalPosition are set locally by the photo grids.
                 */
                public static class ChildItemsBean implements Serializable {

                    private int itemCode;
                    private String itemName;
                    private String itemValue;
                    private String fileName;
                    private long modifyTime;
                    private int defaultPhoto;
                    private boolean noData;
                    private int totalPosition;

                    public ChildItemsBean() {
                    }

                    /**
                     * A placeholder for a missing photo, shown with its default icon.
                     */
                    public ChildItemsBean(String itemName, int defaultPhoto, boolean noData) {
                        this.itemName = itemName;
                        this.defaultPhoto = defaultPhoto;
                        this.noData = noData;
                    }

                    public int getItemCode() {
                        return itemCode;
                    }

                    public String getItemName() {
                        return itemName;
                    }

                    public String getItemValue() {
                        return itemValue;
                    }

                    public String getFileName() {
                        return fileName;
                    }

                    public long getModifyTime() {
                        return modifyTime;
                    }

                    public int getDefaultPhoto() {
                        return defaultPhoto;
                    }

                    public void setDefaultPhoto(int defaultPhoto) {
                        this.defaultPhoto = defaultPhoto;
                    }

                    public boolean isNoData() {
                        return noData;
                    }

                    public int getTotalPosition() {
                        return totalPosition;
                    }

                    public void setTotalPosition(int totalPosition) {
                        this.totalPosition = totalPosition;
                    }
                }
            }
        }
    }
}
