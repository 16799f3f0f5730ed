/*
 * Holds every server address the app calls as a constant made by appending a path to BASE_URL, so
 * changing BASE_URL moves all of them at once. Paths that start with /v1 or /v2 carry an API
 * version segment, and the four pages at the top have none. The constants hold no state and have
 * no required order of use.
 */
package network;

public class ApiUrls {
    /**
     * BASE_URL has no trailing slash and every path below begins with one, so joining them gives a
     * single slash, e.g. BASE_URL + "/v1/shop/index".
     */
    public static final String BASE_URL = "https://app.example";

    //协议h5
    public static final String QUESTION_URL = BASE_URL + "/question";//常见问题
    public static final String PRIVILEGE_URL = BASE_URL + "/privilege";//会员特权
    public static final String USER_AGREEMENT_URL = BASE_URL + "/useragreement";//用户协议
    public static final String COPYRIGHT_URL = BASE_URL + "/copyright";//官方版权声明
    //基础信息
    public static final String BASE_INFO_URL = BASE_URL + "/v2/base/info";
    //用户信息和登录
    public static final String MEMBER_INFO_URL = BASE_URL + "/v1/member/info";
    public static final String MEMBER_LOGOUT_URL = BASE_URL + "/v1/member/logout";
    public static final String MEMBER_THIRD_URL = BASE_URL + "/v1/member/third";
    public static final String MEMBER_UPDATE_URL = BASE_URL + "/v1/member/update";//更新会员
    public static final String MEMBER_WRITTEN_OFF_URL = BASE_URL + "/v1/member/writtenoff";
    //首页信息
    public static final String HOME_INDEX_URL = BASE_URL + "/v1/home/index";
    public static final String CAROUSEL_LIST_URL = BASE_URL + "/v1/carousel/list";
    //分类信息
    public static final String CATEGORY_INDEX_URL = BASE_URL + "/v1/category/index";
    public static final String LOGO_CATEGORY_URL = BASE_URL + "/v1/logo/category";
    public static final String ATTACHMENT_DOWNLOAD_URL = BASE_URL + "/v1/attachment/download";
    //logo相关信息
    public static final String BASIC_CATEGORY_URL = BASE_URL + "/v1/basic/category";
    public static final String BASIC_BACKGROUND_URL = BASE_URL + "/v1/basic/background";
    public static final String BASIC_STICKER_URL = BASE_URL + "/v1/basic/sticker";
    public static final String BASIC_COLOR_URL = BASE_URL + "/v1/basic/color";
    public static final String FONT_LIST_URL = BASE_URL + "/v1/font/list";
    //PayAPi相关
    public static final String PAY_VIP_URL = BASE_URL + "/v1/pay/vip";
    public static final String MEMBER_VIP_URL = BASE_URL + "/v1/member/vip";
    public static final String MEMBER_PAYBACK_URL = BASE_URL + "/v1/member/payback";
    /**
     * This constant is built from the same path as ATTACHMENT_DOWNLOAD_URL, so both hold equal
     * strings, but editing one does not change the other.
     */
    public static final String ATTACHMENT_DOWNLOAD_ALT_URL = BASE_URL + "/v1/attachment/download";
    //商店列表/库信息
    public static final String SHOP_INDEX_URL = BASE_URL + "/v1/shop/index";

}
