package com.baidu.idl.face.platform;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.nio.file.Files;

/**
 * Stand-in for the Baidu face camera (a device): a capture gives the photo in
 * stubs/data/face_camera.png, as Base64 text, instead of a live picture.
 */
public class FaceCamera {

    static final File PHOTO = new File("stubs/data/face_camera.png");

    public interface Callback {
        void onCapture(String imageBase64);

        void onError(String message);
    }

    public static FaceCamera open(Context context) {
        return new FaceCamera();
    }

    public void capture(Callback callback) {
        byte[] photo;
        try {
            photo = Files.readAllBytes(PHOTO.toPath());
        } catch (Exception e) {
            callback.onError("未检测到人脸");
            return;
        }
        callback.onCapture(Base64.encodeToString(photo, Base64.NO_WRAP));
    }
}
