/*
 * Models a paged font list response. data holds the total and page counts and a list of ListBean
 * fonts, and each font carries its id, is_free flag, progress, text size, preview image, title,
 * attachment id and file name. All of these are plain fields set through setters, and every type
 * here except the outer wrapper is Serializable.
 */
package cn.jalderia.logopro.bean;

import cn.jalderia.baselibrary.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

public class TextFontBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * One page of fonts; total and pages are primitive ints, so an unset count reads as 0.
     */
    public static class DataBean implements Serializable {

        private int total;
        private int pages;
        /**
         * Null until setList runs, so an empty page and a missing list are not the same value.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public int getPages() {
            return pages;
        }

        public int getTotal() {
            return total;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        /**
         * One font entry; Serializable like its enclosing DataBean, so a whole list can be passed
         * on together.
         */
        public static class ListBean implements Serializable {

            private int id;
            private int is_free;
            /**
             * A plain int that starts at 0; only setProgress changes it, and no range is enforced.
             */
            private int progress;
            /**
             * A float, unlike the other numeric fields, which are ints.
             */
            private float text_font_size;
            private String img;
            private String title;
            /**
             * An int here, whereas TextureBean.DataBean.ListBean stores attachment_id as a String,
             * so code that handles both needs to convert.
             */
            private int attachment_id;
            /**
             * A string name with no path or format check, kept exactly as set.
             */
            private String file_name;

            public int getAttachment_id() {
                return attachment_id;
            }

            public String getFile_name() {
                return file_name;
            }

            public int getId() {
                return id;
            }

            public String getImg() {
                return img;
            }

            public int getIs_free() {
                return is_free;
            }

            public int getProgress() {
                return progress;
            }

            public float getText_font_size() {
                return text_font_size;
            }

            public String getTitle() {
                return title;
            }

            public void setAttachment_id(int attachment_id) {
                this.attachment_id = attachment_id;
            }

            public void setFile_name(String file_name) {
                this.file_name = file_name;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public void setIs_free(int is_free) {
                this.is_free = is_free;
            }

            public void setProgress(int progress) {
                this.progress = progress;
            }

            public void setText_font_size(float text_font_size) {
                this.text_font_size = text_font_size;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
