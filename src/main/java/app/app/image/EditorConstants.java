/*
 * Shared editor constants: colour strings in #RRGGBB or #AARRGGBB form (the shadow is black with
 * alpha 0x33), a 0.6 shrink ratio, hint texts and counts.
 */
package app.image;

public class EditorConstants {
    public static final int MAX_COUNT = 10;
    public static final String WHITE_COLOR = "#FFFFFF";            // 白色
    public static final float SCALE_RATIO = 0.6f;                        //缩小比例
    public static final String SHADOW_COLOR = "#33000000";        //阴影颜色
    public static final String HINT_TEXT_PRIMARY="双击更换图片";   //主要提示文本
    public static final String HINT_TEXT_SECONDARY="点击修改文字";   //次要提示文本
    public static final int LEVEL_COUNT = 5;


}
