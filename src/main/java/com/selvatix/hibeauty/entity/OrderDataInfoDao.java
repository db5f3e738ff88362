/*
 * Holds a page of course orders as public fields with no accessors: msg and status, the orders in
 * orderDao, and paging counts in pageInfo. The only logic is OrderDao.getOrderState, which turns
 * the numeric order status into a label.
 */
package com.selvatix.hibeauty.entity;

import java.util.List;

public class OrderDataInfoDao {
    public String msg;
    /**
     * status and every PageInfo count are doubles, so whole numbers arrive as values like 1.0 and
     * need a cast before use as an int.
     */
    public double status;
    public List<OrderDao> orderDao;
    public PageInfo pageInfo;

    /**
     * A non-static inner class, so building one in plain Java needs an enclosing OrderDataInfoDao
     * instance.
     */
    public class OrderDao{
        public String doctorName;//医生姓名
        public String doctorMobile;//医生手机号码
        public String orderId;//订单Id
        public double orderPrice;//订单金额
        public long orderSource;//订单来源
        public long orderStatus;//订单状态:0未支付,1已取消,2已取消,3支付失败，4支付成功
        public long orderTime;//订单提交时间
        public String courseId;//课程Id
        public String coursePicture;//课程图片
        public String courseName;//课程名称
        public String courseContentUrl;//课程详情地址
        public String teacherName;//主讲老师
        /**
         * Starts from "未支付" and overwrites it on a match, so 0 and any unknown code such as 5 or
         * -1 both give "未支付". Codes 1 and 2 both give "已取消", 3 gives "支付失败" and 4 gives "支付成功".
         */
        public String getOrderState(){
            String state="未支付";
            if (0==orderStatus){
                state="未支付";
            }else if (1==orderStatus||2==orderStatus){
                state="已取消";
            }else if (3==orderStatus){
                state="支付失败";
            }else if (4==orderStatus) {
                state = "支付成功";
            }
            return state;
        }
    }
    public class PageInfo{
        public double pageIndex;//当前页码
        public double pageSize;//当前页的尺寸
        public double totalPages;//总页数
        public double totalItems;//总记录数
        public double offSet;//当前页索引开始
    }
}
