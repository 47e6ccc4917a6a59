/*
 * Shared constants: status codes for the report list tabs, a sample JSON of WeChat Pay parameters,
 * and the string portBean.
 */
package gy.car.check.base;

/**
 * 常量类
 */

public class Conts {

    public static final int PORT_LIST_ALL_TYPE = 1;//全部
    public static final int PORT_LIST_GOING_CREATE_TYPE = 2;//待创建
    public static final int PORT_LIST_CREATED_TYPE = 4;//已创建
    public static final int PORT_LIST_REFUNDED_TYPE = 3;//已退款
    //微信支付参数示例
    public static final String WX_PAY_EXAMPLE = "{\"appid\":\"YOUR_WECHAT_APP_ID\",\"partnerid\":\"YOUR_PARTNER_ID\",\"prepayid\":\"YOUR_PREPAY_ID\",\"package\":\"Sign=WXPay\",\"noncestr\":\"YOUR_NONCE_STR\",\"timestamp\":1504431526,\"sign\":\"YOUR_SIGN\"}";

    public static final String PORT_BEAN = "portBean";
}
