/*
 * Describes a layout as a list of view entries plus an overall width and height, a local flag and
 * a local file path, and each entry holds geometry, appearance, text styling and optional child
 * entries. Many short field names sit behind longer accessor names, such as element behind
 * getViews, h behind getHeight and a behind getAlpha, so code that reads fields by name sees the
 * short names. ViewsBean adds two behaviours beyond storage: setSize fills four geometry fields
 * from one comma-separated string, and clone makes a shallow field-by-field copy. Both classes are
 * Serializable, so a whole tree can be serialized if the lists used are too.
 */
package cn.jalderia.baselibrary.bean;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.List;

public class ConfigBean implements Serializable {

    /**
     * Read through isLocal and written through setLocal; false until set.
     */
    private boolean isLocal;
    /**
     * Exposed as getViews and setViews; the setter keeps the given list itself, so later edits to
     * that list change this config.
     */
    private List<ViewsBean> element;
    private String fileLocalPath;
    /**
     * w and h are reached through getWidth and getHeight; this outer size is separate from each
     * entry's own width and height.
     */
    private float w;
    private float h;

    public String getFileLocalPath() {
        return fileLocalPath;
    }

    public float getHeight() {
        return h;
    }

    public List<ViewsBean> getViews() {
        return element;
    }

    public float getWidth() {
        return w;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setFileLocalPath(String fileLocalPath) {
        this.fileLocalPath = fileLocalPath;
    }

    public void setHeight(float height) {
        this.h = height;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public void setViews(List<ViewsBean> views) {
        element = views;
    }

    public void setWidth(float width) {
        this.w = width;
    }

    /**
     * One node of the layout tree; child_views lets a node hold further ViewsBean nodes to any
     * depth.
     */
    public static class ViewsBean implements Cloneable, Serializable {
        private float width;
        private float height;

        public boolean isOverturnTransform() {
            return overturnTransform;
        }

        public void setOverturnTransform(boolean overturnTransform) {
            this.overturnTransform = overturnTransform;
        }

        /**
         * Set to false explicitly, which is also Java's default; a clone copies the source's
         * current value rather than rerunning this initializer.
         */
        private boolean overturnTransform = false;


        private float center_x;


        private float center_y;


        /**
         * Reached as alpha through getAlpha and setAlpha; no range is enforced.
         */
        private float a;


        private int level;

        public String getTexture_url() {
            return texture_url;
        }

        public void setTexture_url(String texture_url) {
            this.texture_url = texture_url;
        }

        private String texture_url;

        public List<ViewsBean> getChild_views() {
            return child_views;
        }

        public void setChild_views(List<ViewsBean> child_views) {
            this.child_views = child_views;
        }

        /**
         * Nested entries, null unless set; clone shares this list object with the copy instead of
         * duplicating it.
         */
        private List<ViewsBean> child_views;


        /**
         * Exposed as getType and setType, so type and mode name the same value.
         */
        private int mode;


        private String attachment_id;


        /**
         * b_mode is exposed as getBg_type, and b_urls as getBg_name.
         */
        private int b_mode;


        /**
         * Exposed as getLogo_name and setLogo_name.
         */
        private String img_url;


        private float scale;


        /**
         * T holds the entry's text through getText and setText; c holds a colour as an unparsed
         * String through getColor.
         */
        private String T;


        private String c;


        /**
         * Reached as angle through getAngle and setAngle; stored in whatever unit the caller
         * supplies.
         */
        private float r;


        /**
         * t_size, t_size_show and t_font_size are three separate fields, so setting one never
         * updates the others.
         */
        private float t_size;


        private float t_size_show;


        private float t_font_size;


        private String t_font;


        private float t_l_space;


        private float t_space;


        private int t_align;


        private long id;


        private String b_urls;


        /**
         * Kept as text through getPercent_size; nothing here parses it as a number.
         */
        private String percent;


        /**
         * The stroke colour and size are read through getTextStrokeColor and getTextStrokeSize.
         */
        private String t_s_c;


        private float t_s_s;


        private float t_arc_angle;


        /**
         * l and s are exposed as getLight and getSaturation; no range is enforced on either.
         */
        private float l;


        private float s;


        /**
         * Each entry's own path, independent of the outer ConfigBean's fileLocalPath.
         */
        private String fileLocalPath;

        public float getAlpha() {
            return a;
        }

        public float getAngle() {
            return r;
        }

        public String getAttachment_id() {
            return attachment_id;
        }

        public String getBg_name() {
            return b_urls;
        }

        public int getBg_type() {
            return b_mode;
        }

        public float getCenter_x() {
            return center_x;
        }

        public float getCenter_y() {
            return center_y;
        }

        public String getColor() {
            return c;
        }

        public String getFileLocalPath() {
            return fileLocalPath;
        }

        public float getHeight() {
            return height;
        }

        public long getId() {
            return id;
        }

        public int getLevel() {
            return level;
        }

        public float getLight() {
            return l;
        }

        public String getLogo_name() {
            return img_url;
        }

        public String getPercent_size() {
            return percent;
        }

        public float getSaturation() {
            return s;
        }

        public float getScale() {
            return scale;
        }

        public String getText() {
            return T;
        }

        public float getText_size() {
            return t_size;
        }

        public float getText_size_show() {
            return t_size_show;
        }

        public int getType() {
            return mode;
        }

        public float getWidth() {
            return width;
        }

        public void setAlpha(float alpha) {
            this.a = alpha;
        }

        public void setAngle(float angle) {
            this.r = angle;
        }

        public void setAttachment_id(String attachment_id) {
            this.attachment_id = attachment_id;
        }

        public void setBg_name(String bg_name) {
            b_urls = bg_name;
        }

        public void setBg_type(int bg_type) {
            b_mode = bg_type;
        }

        public void setCenter_x(float center_x) {
            this.center_x = center_x;
        }

        public void setCenter_y(float center_y) {
            this.center_y = center_y;
        }

        public void setColor(String color) {
            this.c = color;
        }

        public void setFileLocalPath(String fileLocalPath) {
            this.fileLocalPath = fileLocalPath;
        }

        public void setHeight(float height) {
            this.height = height;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setLight(float light) {
            this.l = light;
        }

        public void setLogo_name(String logo_name) {
            img_url = logo_name;
        }

        public void setPercent_size(String percent_size) {
            percent = percent_size;
        }

        public void setSaturation(float saturation) {
            this.s = saturation;
        }

        public void setScale(float scale) {
            this.scale = scale;
        }

        /**
         * 解析 "center_x,center_y,width,height" 格式的尺寸
         */
        public void setSize(String size) {
            // With "10,20,100,50" the parts go to center_x 10, center_y 20, width 100 and height
            // 50. Float.parseFloat trims spaces around each part. The string is split anew for
            // each field, and parts after the fourth are ignored.
            center_x = Float.parseFloat(size.split(",")[0]);
            // Fewer than four parts throws ArrayIndexOutOfBoundsException, a non-numeric part
            // throws NumberFormatException and a null string throws NullPointerException; a throw
            // partway leaves the earlier fields already changed.
            center_y = Float.parseFloat(size.split(",")[1]);
            width = Float.parseFloat(size.split(",")[2]);
            height = Float.parseFloat(size.split(",")[3]);
        }

        public void setText(String text) {
            this.T = text;
        }

        public void setText_size(float text_size) {
            t_size = text_size;
        }

        public void setText_size_show(float text_size_show) {
            t_size_show = text_size_show;
        }

        /**
         * Writes mode, the same value getType reads back.
         */
        public void setType(int type) {
            mode = type;
        }

        public void setWidth(float width) {
            this.width = width;
        }


        /**
         * 获取行距
         *
         * @return 行距
         */
        public float getLine_space() {
            return t_l_space;
        }

        /**
         * 设置行距
         *
         * @param l_space 行距
         */
        public void setLine_space(float l_space) {
            t_l_space = l_space;
        }

        /**
         * 获取字距
         *
         * @return 字距
         */
        public float getText_space() {
            return t_space;
        }

        /**
         * 设置字距
         *
         * @param space 字距
         */
        public void setText_space(float space) {
            t_space = space;
        }

        /**
         * 获取对齐方式
         *
         * @return 对齐方式
         */
        public int getText_align() {
            return t_align;
        }

        /**
         * 设置对齐方式
         */
        public void setText_align(int align) {
            t_align = align;
        }

        /**
         * 获取文字弧度
         *
         * @return 文字弧度
         */
        public float getText_arc_angle() {
            return t_arc_angle;
        }

        /**
         * 设置文字弧度
         */
        public void setText_arc_angle(float angle) {
            t_arc_angle = angle;
        }

        /**
         * 获取文字描边颜色
         *
         * @return 文字描边颜色
         */
        public String getTextStrokeColor() {
            return t_s_c;
        }

        /**
         * 设置文字描边颜色
         *
         * @param textStrokeColor 文字描边颜色
         */
        public void setTextStrokeColor(String textStrokeColor) {
            this.t_s_c = textStrokeColor;
        }

        /**
         * 获取文字描边大小
         *
         * @return 文字描边大小
         */
        public float getTextStrokeSize() {
            return t_s_s;
        }

        /**
         * 设置文字描边大小
         *
         * @param textStrokeSize 文字描边大小
         */
        public void setTextStrokeSize(float textStrokeSize) {
            this.t_s_s = textStrokeSize;
        }

        /**
         * 获取文字字号
         *
         * @return 文字字号
         */
        public float getText_font_size() {
            return t_font_size;
        }

        /**
         * 设置文字字号
         *
         * @param font_size 文字字号
         */
        public void setText_font_size(float font_size) {
            t_font_size = font_size;
        }

        /**
         * 获取字体
         *
         * @return 字体
         */
        public String getText_font() {
            return t_font;
        }

        /**
         * 设置字体
         *
         * @param path 字体
         */
        public void setText_font(String path) {
            t_font = path;
        }



        /**
         * Object.clone copies every field as is: numbers and Strings are shared harmlessly, but
         * child_views ends up as the same list in both objects, so adding or removing children
         * through one changes the other.
         */
        @NonNull
        @Override
        public ViewsBean clone() {
            try {//调用Object的具有返回值的克隆方法
                return (ViewsBean) super.clone();
            } catch (CloneNotSupportedException e) {
                //e.printStackTrace()将异常的调用栈输出，这样程序员就可以更方便的找到问题。
                e.printStackTrace();
            }
            // Reached only if super.clone throws, which Object.clone does not do for a class that
            // implements Cloneable, so callers get a non-null copy in practice.
            return null;
        }

    }
}
