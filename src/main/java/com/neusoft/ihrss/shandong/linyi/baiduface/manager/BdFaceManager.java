/*
 * Keeps one face camera in a static field. init must run before faceRun. faceRun forwards the
 * captured Base64 image to the agent's onSuccess, or the error message to its onFail.
 */
package com.neusoft.ihrss.shandong.linyi.baiduface.manager;

import android.content.Context;

import com.baidu.idl.face.platform.FaceCamera;

/**
 * 百度人脸采集：打开人脸摄像头，采集一张人脸照片交给BdFaceAgent
 */
public class BdFaceManager {

    private static FaceCamera faceCamera;

    public static void init(Context context) {
        // The application context, not the caller's, is handed to the static camera.
        faceCamera = FaceCamera.open(context.getApplicationContext());
    }

    public static void faceRun(Context context, final BdFaceAgent agent) {
        faceCamera.capture(new FaceCamera.Callback() {
            @Override
            public void onCapture(String imageBase64) {
                agent.onSuccess(imageBase64);
            }

            @Override
            public void onError(String message) {
                agent.onFail(message);
            }
        });
    }
}
