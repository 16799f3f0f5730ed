/*
 * Models a paged texture list response in the same shape as the font list: data holds the total
 * and page counts and a list of ListBean textures, each with an id, a URL, an is_free flag and an
 * attachment id.
 */
package cn.jalderia.logopro.bean;

import cn.jalderia.baselibrary.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

public class TextureBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private List<ListBean> list;
        /**
         * total and pages are boxed Integer values, so they stay null when unset, and unboxing a
         * null one into an int throws NullPointerException.
         */
        private Integer total;
        private Integer pages;

        public List<ListBean> getList() {
            return list;
        }

        public Integer getPages() {
            return pages;
        }

        public Integer getTotal() {
            return total;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public void setPages(Integer pages) {
            this.pages = pages;
        }

        public void setTotal(Integer total) {
            this.total = total;
        }

        public static class ListBean implements Serializable {

            /**
             * id and attachment_id are Strings here, unlike the int fields in
             * TextFontBean.DataBean.ListBean.
             */
            private String id;
            private String url;
            /**
             * The only primitive field, so it reads 0 when unset while the string fields read
             * null.
             */
            private int is_free;
            private String attachment_id;

            public String getAttachment_id() {
                return attachment_id;
            }

            public String getId() {
                return id;
            }

            public int getIs_free() {
                return is_free;
            }

            public String getUrl() {
                return url;
            }

            public void setAttachment_id(String attachment_id) {
                this.attachment_id = attachment_id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setIs_free(int is_free) {
                this.is_free = is_free;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
