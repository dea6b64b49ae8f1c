/*
 * Face-capture callback whose methods have empty default bodies, so callers override only the
 * outcomes they handle.
 */
package com.neusoft.ihrss.shandong.linyi.baiduface.manager;

/**
 * 人脸采集结果回调
 */
public class BdFaceAgent {

    /**
     * @param image 采集到的人脸照片（Base64）
     */
    public void onSuccess(String image) {
    }

    public void onFail(String error) {
    }

    public void onCancel() {
    }
}
