/*
 * Extends BaseBean with one nested payload, so a single object carries msg, server_time and status
 * beside a DataBean tree. DataBean groups app, brand_info, qq, share and vip_buy sections as
 * static nested classes. VipBuyBean nests its own lists of price and privilege entries plus a
 * button section. Every class in the tree implements Serializable, so the whole object can pass
 * through Java serialization as long as the List instances put into the two list fields are
 * serializable too. No class holds logic: unset ints read as 0, and unset objects, strings and
 * lists read as null.
 */
package cn.jalderia.baselibrary.bean;

import java.io.Serializable;
import java.util.List;

import json.JsonKey;

/**
 * Inherits msg, server_time and status from BaseBean, so callers read the status fields and the
 * payload from the same instance.
 */
public class BaseInfoBean extends BaseBean {
    /**
     * Null until setData is called, so a chain such as getData().getApp() needs a null check at
     * each step.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Top-level payload with five object sections, several int flags and counters, and one image
     * String; nothing is checked or defaulted beyond Java's 0 and null.
     */
    public static class DataBean implements Serializable {


        private AppBean app;
        private BrandInfoBean brand_info;
        /**
         * is_check, second_open_benefit, show_benefit and show_flush are plain ints; nothing here
         * limits them to 0 or 1, so callers decide how any other value is read.
         */
        private int is_check;
        /**
         * A plain int with no bound set here; a negative or zero value is stored exactly as given.
         */
        private int new_member_not_show_num;
        private QqBean qq;
        private int second_open_benefit;
        private ShareBean share;
        private int show_benefit;
        private int show_flush;
        /**
         * Stored as text only; nothing here loads it or checks that it is a valid location.
         */
        private String subscribe_img;
        /**
         * Largest section: it holds the price and privilege lists and the button bean declared
         * below.
         */
        private VipBuyBean vip_buy;

        public AppBean getApp() {
            return app;
        }

        public BrandInfoBean getBrand_info() {
            return brand_info;
        }

        public int getIs_check() {
            return is_check;
        }

        public int getNew_member_not_show_num() {
            return new_member_not_show_num;
        }

        public QqBean getQq() {
            return qq;
        }

        public int getSecond_open_benefit() {
            return second_open_benefit;
        }

        public ShareBean getShare() {
            return share;
        }

        public int getShow_benefit() {
            return show_benefit;
        }

        public int getShow_flush() {
            return show_flush;
        }

        public String getSubscribe_img() {
            return subscribe_img;
        }

        public VipBuyBean getVip_buy() {
            return vip_buy;
        }

        public void setApp(AppBean app) {
            this.app = app;
        }

        public void setBrand_info(BrandInfoBean brand_info) {
            this.brand_info = brand_info;
        }

        public void setIs_check(int is_check) {
            this.is_check = is_check;
        }

        public void setNew_member_not_show_num(int new_member_not_show_num) {
            this.new_member_not_show_num = new_member_not_show_num;
        }

        public void setQq(QqBean qq) {
            this.qq = qq;
        }

        public void setSecond_open_benefit(int second_open_benefit) {
            this.second_open_benefit = second_open_benefit;
        }

        public void setShare(ShareBean share) {
            this.share = share;
        }

        public void setShow_benefit(int show_benefit) {
            this.show_benefit = show_benefit;
        }

        public void setShow_flush(int show_flush) {
            this.show_flush = show_flush;
        }

        public void setSubscribe_img(String subscribe_img) {
            this.subscribe_img = subscribe_img;
        }

        public void setVip_buy(VipBuyBean vip_buy) {
            this.vip_buy = vip_buy;
        }

        /**
         * version and is_update are ints while download_url and update_notice are text; nothing in
         * this class compares version with anything, so any update check happens in the caller.
         */
        public static class AppBean implements Serializable {


            private String download_url;
            /**
             * Held as an int, not a boolean, so any nonzero value is kept and passed back
             * unchanged.
             */
            private int is_update;
            private String update_notice;
            private int version;

            public String getDownload_url() {
                return download_url;
            }

            public int getIs_update() {
                return is_update;
            }

            public String getUpdate_notice() {
                return update_notice;
            }

            public int getVersion() {
                return version;
            }

            public void setDownload_url(String download_url) {
                this.download_url = download_url;
            }

            public void setIs_update(int is_update) {
                this.is_update = is_update;
            }

            public void setUpdate_notice(String update_notice) {
                this.update_notice = update_notice;
            }

            public void setVersion(int version) {
                this.version = version;
            }
        }

        /**
         * Holds is_show as an int beside two text values; its qq and qq_key are independent of the
         * QqBean section, and nothing keeps the two sections in step.
         */
        public static class BrandInfoBean implements Serializable {


            private int is_show;
            private String qq;
            private String qq_key;

            public int getIs_show() {
                return is_show;
            }

            public String getQq() {
                return qq;
            }

            public String getQq_key() {
                return qq_key;
            }

            public void setIs_show(int is_show) {
                this.is_show = is_show;
            }

            public void setQq(String qq) {
                this.qq = qq;
            }

            public void setQq_key(String qq_key) {
                this.qq_key = qq_key;
            }
        }

        /**
         * Four text values, all null until set; key here and qq_key in BrandInfoBean are separate
         * fields that can hold different values.
         */
        public static class QqBean implements Serializable {


            private String customized_qq;
            private String key;
            private String qq;
            private String qq_group;

            public String getCustomized_qq() {
                return customized_qq;
            }

            public String getKey() {
                return key;
            }

            public String getQq() {
                return qq;
            }

            public String getQq_group() {
                return qq_group;
            }

            public void setCustomized_qq(String customized_qq) {
                this.customized_qq = customized_qq;
            }

            public void setKey(String key) {
                this.key = key;
            }

            public void setQq(String qq) {
                this.qq = qq;
            }

            public void setQq_group(String qq_group) {
                this.qq_group = qq_group;
            }
        }

        /**
         * Three text values stored as given; url is not parsed or checked here.
         */
        public static class ShareBean implements Serializable {


            private String subtitle;
            private String title;
            private String url;

            public String getSubtitle() {
                return subtitle;
            }

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }

            public void setSubtitle(String subtitle) {
                this.subtitle = subtitle;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        /**
         * Combines per-user text values, a coin count, two lists and a button bean; all are
         * independent and may be set in any order.
         */
        public static class VipBuyBean implements Serializable {


            /**
             * An int count with no bound set here; negative values are stored unchanged.
             */
            private int coin_num;
            private String description;
            private String phone;
            /**
             * Both lists are stored by reference: the setter keeps the caller's list and the
             * getter returns that same object, so edits made through either side show in both, and
             * either may be null.
             */
            private List<PriceConfigBean> price_config;
            private List<PrivilegeConfigBean> privilege_config;
            private String title;
            private String user_id;
            private String username;
            private VipBtnBean vip_btn;
            /**
             * Kept as text; nothing here parses or compares it as a time.
             */
            private String vip_time;

            public int getCoin_num() {
                return coin_num;
            }

            public String getDescription() {
                return description;
            }

            public String getPhone() {
                return phone;
            }

            public List<PriceConfigBean> getPrice_config() {
                return price_config;
            }

            public List<PrivilegeConfigBean> getPrivilege_config() {
                return privilege_config;
            }

            public String getTitle() {
                return title;
            }

            public String getUser_id() {
                return user_id;
            }

            public String getUsername() {
                return username;
            }

            public VipBtnBean getVip_btn() {
                return vip_btn;
            }

            public String getVip_time() {
                return vip_time;
            }

            public void setCoin_num(int coin_num) {
                this.coin_num = coin_num;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public void setPrice_config(List<PriceConfigBean> price_config) {
                this.price_config = price_config;
            }

            public void setPrivilege_config(List<PrivilegeConfigBean> privilege_config) {
                this.privilege_config = privilege_config;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public void setVip_btn(VipBtnBean vip_btn) {
                this.vip_btn = vip_btn;
            }

            public void setVip_time(String vip_time) {
                this.vip_time = vip_time;
            }

            /**
             * One entry of price_config; the three prices arrive as text and are kept verbatim, so
             * any arithmetic or comparison needs the caller to parse them first.
             */
            public static class PriceConfigBean implements Serializable {


                /**
                 * An int flag with no range enforced; several entries in one list may all carry
                 * the same value.
                 */
                private int is_recommend;
                @JsonKey("msg")
                private String msgX;
                private String original_price;
                private String price;
                private String sale_img;
                private String show_price;
                private String title;

                public int getIs_recommend() {
                    return is_recommend;
                }

                /**
                 * Returns the value stored under msgX, the field whose annotation key differs from
                 * its name.
                 */
                public String getMsgX() {
                    return msgX;
                }


                public String getOriginal_price() {
                    return original_price;
                }

                public String getPrice() {
                    return price;
                }

                public String getSale_img() {
                    return sale_img;
                }

                public String getShow_price() {
                    return show_price;
                }

                public String getTitle() {
                    return title;
                }

                /**
                 * type, uncheck_sale_img and unit are declared below the getters; Java resolves
                 * fields anywhere in a class, so this order has no effect.
                 */
                public int getType() {
                    return type;
                }

                public String getUncheck_sale_img() {
                    return uncheck_sale_img;
                }

                public String getUnit() {
                    return unit;
                }

                /**
                 * This int type is separate from VipBtnBean's type; setting one never changes the
                 * other.
                 */
                private int type;
                private String uncheck_sale_img;
                private String unit;

                public void setIs_recommend(int is_recommend) {
                    this.is_recommend = is_recommend;
                }

                public void setMsgX(String msgX) {
                    this.msgX = msgX;
                }


                public void setOriginal_price(String original_price) {
                    this.original_price = original_price;
                }

                public void setPrice(String price) {
                    this.price = price;
                }

                public void setSale_img(String sale_img) {
                    this.sale_img = sale_img;
                }

                public void setShow_price(String show_price) {
                    this.show_price = show_price;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public void setType(int type) {
                    this.type = type;
                }

                public void setUncheck_sale_img(String uncheck_sale_img) {
                    this.uncheck_sale_img = uncheck_sale_img;
                }

                public void setUnit(String unit) {
                    this.unit = unit;
                }
            }

            /**
             * One entry of privilege_config: three text values with no logic and no checks.
             */
            public static class PrivilegeConfigBean implements Serializable {


                private String description;
                private String icon;
                private String title;

                public String getDescription() {
                    return description;
                }

                public String getIcon() {
                    return icon;
                }

                public String getTitle() {
                    return title;
                }

                public void setDescription(String description) {
                    this.description = description;
                }

                public void setIcon(String icon) {
                    this.icon = icon;
                }

                public void setTitle(String title) {
                    this.title = title;
                }
            }

            /**
             * A title with an int type; like the other sections it is null inside VipBuyBean until
             * setVip_btn is called.
             */
            public static class VipBtnBean implements Serializable {
                private String title;
                private int type;

                public String getTitle() {
                    return title;
                }

                public int getType() {
                    return type;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public void setType(int type) {
                    this.type = type;
                }
            }
        }
    }
}
