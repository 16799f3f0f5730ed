/*
 * Wraps a payment result. data holds one order's number, integer status, title and total price,
 * and it stays null until setData is called.
 */
package cn.jalderia.logopro.bean;

import cn.jalderia.baselibrary.bean.BaseBean;

public class PayResultBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * One order. total_price is a String, so arithmetic needs a parse first, and an unset price is
     * null rather than zero.
     */
    public static class DataBean {

        private String order_no;
        /**
         * An int, so an unset status reads as 0 and can't be told apart from a real status of 0.
         */
        private int order_status;
        private String order_title;
        private String total_price;

        public String getOrder_no() {
            return order_no;
        }

        public int getOrder_status() {
            return order_status;
        }

        public String getOrder_title() {
            return order_title;
        }

        public String getTotal_price() {
            return total_price;
        }

        public void setOrder_no(String order_no) {
            this.order_no = order_no;
        }

        public void setOrder_status(int order_status) {
            this.order_status = order_status;
        }

        public void setOrder_title(String order_title) {
            this.order_title = order_title;
        }

        public void setTotal_price(String total_price) {
            this.total_price = total_price;
        }
    }
}
