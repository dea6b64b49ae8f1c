/*
 * Adapts a Retrofit callback on raw Response objects to typed onSuccess and onFailure calls. On
 * success, success() reads the whole body as UTF-8 and parses it into the target type. A parse
 * error goes to onFailure with ERROR_PARSE. On failure, failure() tries to read the server's error
 * JSON and otherwise falls back to the HTTP status. Each call ends in exactly one of onSuccess or
 * onFailure.
 */
package com.neusoft.ihrss.shandong.linyi.base.net;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.ihrss.shandong.linyi.base.utils.JsonUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

/**
 * 网络回调：成功时按给定类型解析应答体（String为原文，空应答体为null）；
 * 失败时把服务端的 {"errorCode": n, "message": "..."} 交给onFailure，
 * -10 &lt; errorCode &lt; 10 的message可直接提示用户，网络与解析错误的errorCode在此范围之外。
 */
public abstract class NCallback<T> implements Callback<Response> {

    /** 无法连接服务器 */
    public static final int ERROR_NETWORK = -100;
    /** 应答无法解析 */
    public static final int ERROR_PARSE = -101;

    /**
     * Exactly one of these is set, depending on the constructor. parse picks a decoder by which
     * one is non-null.
     */
    private final Class<T> resultClass;
    private final TypeReference<T> resultType;

    public NCallback(Context context, Class<T> resultClass) {
        this.resultClass = resultClass;
        this.resultType = null;
    }

    public NCallback(Context context, TypeReference<T> resultType) {
        this.resultClass = null;
        this.resultType = resultType;
    }

    public abstract void onSuccess(int statusCode, List<Header> headers, T result);

    public abstract void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMessage, Throwable error);

    @Override
    public void success(Response result, Response response) {
        // The body is read and parsed before onSuccess runs, so an unreadable or malformed body
        // never reaches onSuccess.
        T data;
        try {
            data = parse(readBody(response));
        } catch (IOException e) {
            onFailure(response.getStatus(), response.getHeaders(), ERROR_PARSE, e.getMessage(), e);
            return;
        }
        onSuccess(response.getStatus(), response.getHeaders(), data);
    }

    @Override
    public void failure(RetrofitError error) {
        Response response = error.getResponse();
        // No response means the request never got a reply. onFailure then gets status 0, null
        // headers and ERROR_NETWORK.
        if (response == null) {
            onFailure(0, null, ERROR_NETWORK, error.getMessage(), error);
            return;
        }
        // These defaults, the HTTP status and Retrofit's message, remain when the body is not the
        // expected error JSON.
        int errorCode = response.getStatus();
        String message = error.getMessage();
        try {
            // For example, a 400 response with body {"errorCode":3,"message":"bad"} gives
            // errorCode 3 and message "bad". A 500 response with an HTML body fails to decode and
            // keeps errorCode 500. A null body also lands in the catch.
            ErrorBody body = JsonUtil.decode(readBody(response), ErrorBody.class);
            errorCode = body.errorCode;
            message = body.message;
        } catch (Exception e) {
            // 不是约定的错误格式：以HTTP状态码为errorCode
        }
        onFailure(response.getStatus(), response.getHeaders(), errorCode, message, error);
    }

    @SuppressWarnings("unchecked")
    private T parse(String body) throws IOException {
        // A missing or empty body yields null, even when the target type is String.
        if (body == null || body.isEmpty()) {
            return null;
        }
        // String results skip JSON decoding and return the body text unchanged.
        if (resultClass == String.class || resultType != null && resultType.getType() == String.class) {
            return (T) body;
        }
        return resultClass != null ? JsonUtil.decode(body, resultClass) : JsonUtil.<T>decode(body, resultType);
    }

    /**
     * Reads the whole stream in 4096-byte chunks, decodes it as UTF-8 and closes it in finally,
     * even when a read throws. The body can be read only once.
     */
    private static String readBody(Response response) throws IOException {
        if (response.getBody() == null) {
            return null;
        }
        InputStream in = response.getBody().in();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /** 服务端错误应答 */
    public static class ErrorBody {
        public int errorCode;
        public String message;
    }
}
