/*
 * Declares Retrofit POST endpoints for app initialisation, WeChat login, user info, the VIP card
 * list, one-time and recurring payment orders, and VIP order creation. Every method returns
 * LiveData of a BaseResponse. That only works if the Retrofit instance has a call adapter that
 * produces LiveData. Request bodies are plain HashMaps that the configured converter serialises.
 */
package com.telleza.hongpingguo.network;

import androidx.lifecycle.LiveData;

import com.jc.knowledgestudy.network.beans.LoginRespons;
import com.vce.baselib.network.BaseResponse;
import com.telleza.hongpingguo.entities.UserInfoBean;
import com.telleza.hongpingguo.entities.VipCardBean;
import com.telleza.hongpingguo.network.beans.CreateOrderBean;
import com.telleza.hongpingguo.network.beans.InitResponse;
import com.telleza.hongpingguo.network.beans.OrderPayBean;

import java.util.HashMap;
import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The interface is package-private, so only code in this package can ask Retrofit to create it.
 */
interface Api {

    /**
     * app全局初始化
     */
    @POST("api/getInit")
    LiveData<BaseResponse<InitResponse>> postInit();


    /**
     * 微信登录
     */
    @POST("api/qingdoumiao/wx_login")
    LiveData<BaseResponse<LoginRespons>> login(@Body HashMap<String,Object> body);


    /**
     * 获取用户数据
     */
    @POST("api/qingdoumiao/getUsersInfo")
    LiveData<BaseResponse<UserInfoBean>> requestUserInfo();
    /**
     * 获取用户vip列表
     */
    @POST("api/qingdoumiao/getVip")
    LiveData<BaseResponse<List<VipCardBean>>> requestVipCardList(@Body HashMap<String,Object> body);
    /**
     * 生成单次支付订单
     */
    @POST("api/pay")
    LiveData<BaseResponse<OrderPayBean>> requestPayOrder(@Body HashMap<String,Object> body);

    /**
     * 生成定期会员支付订单
     */
    @POST("api/alipay_period")
    LiveData<BaseResponse<OrderPayBean>> requestPayPeriodOrder(@Body HashMap<String,Object> body);

    /**
     * 创建会员定单
     */
    @POST("api/qingdoumiao/openVip")
    LiveData<BaseResponse<CreateOrderBean>> requestOpenVip(@Body HashMap<String,Object> body);

}
