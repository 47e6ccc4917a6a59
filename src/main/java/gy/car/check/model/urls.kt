/*
 * Builds each endpoint address once, when the object is first used, by appending a fixed path to
 * one base address.
 */
package gy.car.check.model

/**
 * url帮助类，集中管理url
 */
object urls {
    /**
     * The base comes from the backend.url JVM system property, falling back to the default when
     * unset; set it before urls is first touched, since later changes are not seen.
     */
    val total = System.getProperty("backend.url", "https://www.service.example")
    /**
     * Each entry is plain concatenation, so the base must carry no trailing slash, or every
     * address gets a doubled slash.
     */
    val rpinfo = total + "/list/rpinfo"         // 报告详情
    val picOcr = total + "/list/picOcr"
    val swfupload = total + "/Jutil/swfupload"

    val login = total + "/Uc/sbtlogin"        // 登录
    val login_out = total + "/Jutil/logout" //注销
    val get_code = total + "/Jutil/sendSms"
    val get_banner = total + "/index/getSlide"  //首页轮播图
    val getUserInfo = total + "/User/getUserInfo" // 个人中心
    val addFeedback = total + "/User/addFeedback" // 意见反馈

    /*邀请有礼*/
    val shareUrl = total + "/User/shareUrl"   //邀请有礼
    val shareList = total + "/user/shareList" //邀请有礼

    /*个人信息*/
    val setRealname = total + "/user/setRealname"       //设置真实姓名
    val setAddress = total + "/user/setAddress"         //设置地址
    val setHeadimg = total + "/user/setHeadimg"         //修改头像
    val changePhone = total + "/user/changePhone"       //修改手机号


    val getPrice = total + "/list/getPrice"             // 获取价格
    val couponList = total + "/Coupon/getList"         // 获取优惠券

    /*报告相关*/
    val addOrder = total + "/list/addOrder"             //  添加订单
    val reportLists = total + "/list/reportLists"      // 报告列表
    val addMsg = total + "/list/addMsg"                 // 添加评论
    val checkVin = total + "/list/checkVin"
    val vinSettings = total + "/list/vinSettings"      // 更改vin码
    val continuePay = total + "/list/continuePay"       //再次进行支付

    /*充值相关*/
    val rechargelists = total + "/Recharge/rechargelists"
    /**
     * Paths keep their exact letter case, which differs across entries such as Recharge and
     * recharge above.
     */
    val wechatPay = total + "/recharge/wechatPay"
    val rechargeMenu = total + "/recharge/rechargeMenu"
    val alipayRecharge = total + "/recharge/alipayRecharge"
    val returnUrl = total + "/Cb/returnUrl"

    /*消息记录*/
    val msgLists = total + "/message/msgLists"
    val setRead = total + "/message/setRead"
    val delMsg = total + "/message/delMsg"

}
