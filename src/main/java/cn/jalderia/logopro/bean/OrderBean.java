/*
 * Order response: getData() exposes order_no and pay_str as read-only strings, with no logic of
 * its own.
 */
package cn.jalderia.logopro.bean;

import cn.jalderia.baselibrary.bean.BaseBean;

/**
 * 下单结果（v1/member/vip）：pay_str 为支付宝订单串，或微信支付参数 JSON
 */
public class OrderBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String order_no;
        private String pay_str;

        public String getOrder_no() {
            return order_no;
        }

        public String getPay_str() {
            return pay_str;
        }
    }
}
