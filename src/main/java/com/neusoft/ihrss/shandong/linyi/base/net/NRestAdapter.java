/*
 * Builds Retrofit interfaces on top of a connection client that adds session headers. Callers
 * chain setCookie and setTimeout, then call create(), and must handle a null result. Each request
 * goes through SessionClient.execute. That method adds the bearer token when a user is logged in
 * and the stored Cookie header when a store is set. It supplies an empty JSON body for a bodyless
 * POST or PUT, then saves every Set-Cookie from the response. timeout and cookieStore are read on
 * each connection, so changes made after create() still apply.
 */
package com.neusoft.ihrss.shandong.linyi.base.net;

import android.content.Context;

import com.neusoft.ihrss.shandong.linyi.base.utils.JsonUtil;
import com.neusoft.ihrss.shandong.linyi.base.utils.NetworkUtil;
import com.neusoft.ihrss.shandong.linyi.base.utils.StrUtil;
import com.neusoft.ihrss.shandong.linyi.core.net.cookie.PersistentCookieStore;
import com.neusoft.ihrss.shandong.linyi.function.account.LoginModel;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.client.Header;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.client.UrlConnectionClient;
import retrofit.converter.JacksonConverter;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedOutput;

/**
 * Retrofit接口的创建：登录后每个请求带上令牌，给了Cookie存储时收发Cookie
 */
public class NRestAdapter<T> {

    /**
     * The timeout is in seconds; openConnection multiplies it by 1000.
     */
    private static final int DEFAULT_TIMEOUT = 30;

    private final Context context;
    private final String baseUrl;
    private final Class<T> service;
    private PersistentCookieStore cookieStore;
    private int timeout = DEFAULT_TIMEOUT;

    public NRestAdapter(Context context, String baseUrl, Class<T> service) {
        this.context = context;
        this.baseUrl = baseUrl;
        this.service = service;
    }

    public NRestAdapter<T> setCookie(PersistentCookieStore cookieStore) {
        this.cookieStore = cookieStore;
        return this;
    }

    /**
     * @param timeout 连接和读取的超时秒数
     */
    public NRestAdapter<T> setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    /**
     * @return 没有地址或没有网络时为null
     */
    public T create() {
        // Returns null for a null context, an empty base URL or no open network, so callers must
        // check the result before use.
        if (context == null || StrUtil.isEmpty(baseUrl) || !NetworkUtil.isOpenNetwork(context)) {
            return null;
        }
        // Each call builds a new RestAdapter with its own SessionClient and Jackson converter.
        // Nothing is cached between calls.
        return new RestAdapter.Builder()
                .setEndpoint(baseUrl)
                .setClient(new SessionClient())
                .setConverter(new JacksonConverter(JsonUtil.getMapper()))
                .build()
                .create(service);
    }

    private class SessionClient extends UrlConnectionClient {

        @Override
        protected HttpURLConnection openConnection(Request request) throws IOException {
            HttpURLConnection connection = super.openConnection(request);
            // Seconds are converted to milliseconds; for example, the default 30 becomes 30000 for
            // both connect and read.
            connection.setConnectTimeout(timeout * 1000);
            connection.setReadTimeout(timeout * 1000);
            return connection;
        }

        @Override
        public Response execute(Request request) throws IOException {
            // Extra headers go on a copy of the request's header list.
            List<Header> headers = new ArrayList<Header>(request.getHeaders());
            // Login state is checked on every request, so an interface created before login still
            // sends the token once the user logs in.
            if (LoginModel.hasLogin()) {
                headers.add(new Header("Authorization", "Bearer " + LoginModel.readLoginAuthDTO().getToken()));
            }
            if (cookieStore != null && cookieStore.getCookieHeader() != null) {
                headers.add(new Header("Cookie", cookieStore.getCookieHeader()));
            }
            // 没有请求体的POST也发送一个空的请求体
            TypedOutput body = request.getBody();
            // Only POST and PUT get the empty body. A GET without a body stays bodyless.
            if (body == null && ("POST".equals(request.getMethod()) || "PUT".equals(request.getMethod()))) {
                body = new TypedByteArray("application/json; charset=UTF-8", new byte[0]);
            }
            // A new Request carries the added headers and the possibly replaced body. The original
            // request is left unchanged.
            Response response = super.execute(new Request(request.getMethod(), request.getUrl(), headers, body));
            if (cookieStore != null) {
                // Every Set-Cookie header, matched case-insensitively, is stored, including on
                // error statuses.
                for (Header header : response.getHeaders()) {
                    if ("Set-Cookie".equalsIgnoreCase(header.getName())) {
                        cookieStore.addCookie(header.getValue());
                    }
                }
            }
            return response;
        }
    }
}
