/*
 * These are the server endpoint strings the app builds its requests from. Nearly all of them join
 * ROOT_URL with a path, and that join happens once, when the class is initialized. A constant
 * ending in "=" expects the caller to append a single value. A constant ending in "?" expects
 * whole key=value pairs.
 */
package com.JalsaZa.utils;

/**
 * The final constants read ROOT_URL while the class is initializing, so ROOT_URL must stay
 * declared above them. Reassigning it later does not change any URL already built.
 */
public class AppConstant {

    //网站根地址，可由系统属性 jalsaza.root 指定
    public static String ROOT_URL = System.getProperty("jalsaza.root", "http://192.168.1.11:8201/");

    /**
     * This is an absolute address and is not built from ROOT_URL.
     */
    public static String TEST_VP = "http://zhbj.qianlong.com/static/api/news/topnews.json";
    //商家类型列表
    public static String SHOP_TYPE = ROOT_URL + "api/merchant/getCategory";

    //供应商外卖菜品
    public static final String TAKEOUT = ROOT_URL + "api/takeout/gettakeout?store_id=";
    //供应商类型
    public static final String SHOPLIST = ROOT_URL + "api/merchant/getMerchantType?type_id=1&type=";

    //供应商详情
    public static final String SHOPDETAIL = ROOT_URL + "api/merchant/getMerchantNews?id=";

    //网站根地址
    public static String BASE_URL = "http://www.portal.example/api.php?__";
    /**
     * Unlike ROOT_URL, this has no trailing slash, so any path appended to it must start with "/".
     */
    public static String ROOTURL = "http://192.168.1.11:8221";

    // 我的订单
    public static final String MYORDER_LIST = ROOT_URL + "api/myorder/getMyreserve?uid=";
    /**
     * Because this ends in "?", callers add their own query pairs here rather than a single id.
     */
    public static final String MYCOUPON_LIST = ROOT_URL + "api/mycoupon/getMycoupon?";
    // 取消预定
    public static final String CANCEL_ORDER = ROOT_URL + "api/myorder/cancelReserve?id=";
    /**
     * This takes the same uid suffix as MYORDER_LIST but calls getMyorder instead of getMyreserve.
     */
    public static final String MYORDERFORM_LIST = ROOT_URL + "api/myorder/getMyorder?uid=";

    /**
     * The store id is appended directly after "store_id=".
     */
    public static final String ORDERDISHESLIST = ROOT_URL + "api/Scategroy/getScategroy?store_id=";

    /**
     * The record id is appended directly after "id=".
     */
    public static final String COMMENTLIST = ROOT_URL + "api/Evaluate/getEvaluate?id=";

    /**
     * The caller supplies the full query string after "?". CITYS below takes no parameters.
     */
    public static final String AREAS = ROOT_URL + "api/area/getAreaList?";
    public static final String CITYS = ROOT_URL + "api/city/getCityList";

    //账户物业缴费
    public static final String PROPERTY_PAY = ROOT_URL + "api/Payproperty/getpaylife?phone=";
    //获取物业缴费项目地址
    public static final String WY_ADDRESS = ROOT_URL + "api/Payproperty/getaddress?phone=";
    //获取物业缴费详细信息
    public static final String PAY_PROPERTY = ROOT_URL + "api/Payproperty/getproperty?mobile_phone=";
    //向物业服务器请求车牌号
    public static final String PARK_PAY = ROOT_URL + "api/Payproperty/getcar_number?mobile_phone=";
    //用户登录请求
    public static final String USER_LOGIN = ROOT_URL + "api/index/user_login?";
    //用户注册请求
    public static final String USER_REGISTER = ROOT_URL + "api/index/register?";
    //关于我们请求
    public static final String ABOUT_US = ROOT_URL + "api/index/aboutus";
    // 服务评价地址
    public static final String SERVICE_EVALUATE = ROOT_URL + "api/Payproperty/getappraise?center_id=6";
    //加入到购物车地址
    public static final String ADDTOSHOPPINGCART = ROOT_URL + "api/buycar/addgoodstobuycaran";
    //购物车列表
    public static final String SHOPPINGCART = ROOT_URL + "api/buycar/mybuycarlist?user_id=";
    // 提交订单
    public static final String SUBMIT_ORDER = ROOT_URL + "api/order/addorderan";
    // 查询地址列表
    public static final String ADDRESS_LIST = ROOT_URL + "api/address/getAddressList?user_id=";
    // 优惠券列表
    public static final String COUPON_LIST = ROOT_URL + "api/Coupon/getCouponList?store_id=";
    // 优惠券详情
    public static final String DISCOUNT_DETAIL = ROOT_URL + "api/coupon/getCouponDetail?coupon_id=";
    // 添加地址
    public static final String ADD_ADDRESS = ROOT_URL + "api/address/addaddress?";
    // 编辑地址
    public static final String EDIT_ADDRESS = ROOT_URL + "api/address/updateAddress?";
    // 删除地址
    public static final String DEL_ADDRESS = ROOT_URL + "api/address/delAddress?";
    // 小区通知列表
    public static final String AREA_NOTIFICATION = ROOT_URL + "api/NewsCommunity/getNewsList?center_id=";
    //通知设为已读
    public static final String READ_NOTIFICATION = ROOT_URL + "api/NewsCommunity/setNewsStatus";

    // 服务评价提交
    public static final String EVALUATE_SUBMIT = ROOT_URL + "api/Payproperty/insert_eval?";

    // 获取个人信息
    public static final String PERSONAL_INFO = ROOT_URL + "api/Index/getOnesinfo?";

    // 修改个人信息
    public static final String EDIT_USERINFO = ROOT_URL + "api/Index/edituserinfos?";

    // 餐饮预约
    public static final String SUB_ORDERONLINE = ROOT_URL + "api/reserve/reserveadd";
    //  支付通知路径
    public static  String notifyServer = "api/order/returnpayinfo?id=";
}
