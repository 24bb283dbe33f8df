package com.JalsaZa.utils;

public class AppConstant {

    public static String TEST_VP = "http://zhbj.qianlong.com/static/api/news/topnews.json";
    //商家类型列表
    public static String SHOP_TYPE = "http://192.168.1.11:8201/api/merchant/getCategory";

    //供应商外卖菜品
    public static final String TAKEOUT = "http://192.168.1.11:8201/api/takeout/gettakeout?store_id=";
    //供应商类型
    public static final String SHOPLIST = "http://192.168.1.11:8201/api/merchant/getMerchantType?type_id=1&type=";

    //供应商详情
    public static final String SHOPDETAIL = "http://192.168.1.11:8201/api/merchant/getMerchantNews?id=";

    //网站根地址
    public static String BASE_URL = "http://www.portal.example/api.php?__";
    public static String ROOT_URL = "http://192.168.1.11:8201/";
    public static String ROOTURL = "http://192.168.1.11:8221";

    // 我的订单
    public static final String MYORDER_LIST = "http://192.168.1.11:8201/api/myorder/getMyreserve?uid=";
    public static final String MYCOUPON_LIST = "http://192.168.1.11:8201/api/mycoupon/getMycoupon?";
    public static final String MYORDERFORM_LIST = "http://192.168.1.11:8201/api/myorder/getMyorder?uid=";

    public static final String ORDERDISHESLIST = "http://192.168.1.11:8201/api/Scategroy/getScategroy?store_id=";

    public static final String COMMENTLIST = "http://192.168.1.11:8201/api/Evaluate/getEvaluate?id=";

    public static final String AREAS = "http://192.168.1.11:8201/api/area/getAreaList?";
    public static final String CITYS = "http://192.168.1.11:8201/api/city/getCityList";

    //账户物业缴费
    public static final String PROPERTY_PAY = "http://192.168.1.11:8201/api/Payproperty/getpaylife?phone=";
    //获取物业缴费项目地址
    public static final String WY_ADDRESS = "http://192.168.1.11:8201/api/Payproperty/getaddress?phone=";
    //获取物业缴费详细信息
    public static final String PAY_PROPERTY = "http://192.168.1.11:8201/api/Payproperty/getproperty?mobile_phone=";
    //向物业服务器请求车牌号
    public static final String PARK_PAY = "http://192.168.1.11:8201/api/Payproperty/getcar_number?mobile_phone=";
    //用户登录请求
    public static final String USER_LOGIN = "http://192.168.1.11:8201/api/index/user_login?";
    //用户注册请求
    public static final String USER_REGISTER = "http://192.168.1.11:8201/api/index/register?";
    //关于我们请求
    public static final String ABOUT_US = "http://192.168.1.11:8201/api/index/aboutus";
    // 服务评价地址
    public static final String SERVICE_EVALUATE = "http://192.168.1.11:8201/api/Payproperty/getappraise?center_id=6";
    //加入到购物车地址
    public static final String ADDTOSHOPPINGCART = "http://192.168.1.11:8201/api/buycar/addgoodstobuycaran";
    //购物车列表
    public static final String SHOPPINGCART = "http://192.168.1.11:8201/api/buycar/mybuycarlist?user_id=";
    // 提交订单
    public static final String SUBMIT_ORDER = "http://192.168.1.11:8201/api/order/addorderan";
    // 查询地址列表
    public static final String ADDRESS_LIST = "http://192.168.1.11:8201/api/address/getAddressList?user_id=";
    // 优惠券列表
    public static final String COUPON_LIST = "http://192.168.1.11:8201/api/Coupon/getCouponList?store_id=";
    // 优惠券详情
    public static final String DISCOUNT_DETAIL = "http://192.168.1.11:8201/api/coupon/getCouponDetail?coupon_id=";
    // 添加地址
    public static final String ADD_ADDRESS = "http://192.168.1.11:8201/api/address/addaddress?";
    // 编辑地址
    public static final String EDIT_ADDRESS = "http://192.168.1.11:8201/api/address/updateAddress?";
    // 删除地址
    public static final String DEL_ADDRESS = "http://192.168.1.11:8201/api/address/delAddress?";
    // 小区通知列表
    public static final String AREA_NOTIFICATION = "http://192.168.1.11:8201/api/NewsCommunity/getNewsList?center_id=";
    //通知设为已读
    public static final String READ_NOTIFICATION = "http://192.168.1.11:8201/api/NewsCommunity/setNewsStatus";

    // 服务评价提交
    public static final String EVALUATE_SUBMIT = "http://192.168.1.11:8201/api/Payproperty/insert_eval?";

    // 获取个人信息
    public static final String PERSONAL_INFO = "http://192.168.1.11:8201/api/Index/getOnesinfo?";

    // 修改个人信息
    public static final String EDIT_USERINFO = "http://192.168.1.11:8201/api/Index/edituserinfos?";

    // 餐饮预约
    public static final String SUB_ORDERONLINE = "http://192.168.1.11:8201/api/reserve/reserveadd";
    //  支付通知路径
    public static  String notifyServer = "api/order/returnpayinfo?id=";
}
