package com.fendalin.aixue.stps.app.network;

/**
 * 网络交互返回结果回调类
 */
public interface HttpCallBack {
    /**
     * 网络交互成功回调方法，输出网络交互结果
     * @param data
     */
    void requestSuccess(String data);

    /**
     * 网络交互失败回调方法，输出错误信息
     * @param msg
     */
    void requestFailure(String msg);
}
