/*
 * Describes one HTTP call before it is sent: a base url and path, headers, form parameters or a
 * raw body, timeouts, and a position for sorting. The constructor seeds a JSON Accept header, a
 * form-urlencoded Content-Type and an empty parameter map. The header setters return this so they
 * can be chained. getBody returns an explicit body from setBody when there is one and otherwise
 * encodes the parameters with encodeParams. compareTo sorts requests by priority and then by the
 * value given to setOrder.
 */
package com.normezo.android.oauth.http;

import android.text.TextUtils;

import com.normezo.android.oauth.log.Logger;

import java.io.UnsupportedEncodingException;
import java.net.HttpCookie;
import java.net.URLEncoder;

public class ApiRequest implements Comparable{
    private String label;

    private final String path;

    /** 请求根url */
    private final String url;

    /**
     * Boxed and null until setOrder runs. compareRequests unboxes it when priorities are equal, so
     * both requests need an order by then or a NullPointerException is thrown.
     */
    private Integer order;

    /**
     * Both timeouts are in milliseconds, and this class has no setter for them, so the getters
     * return 10000.
     */
    private int connectTimeout = 10000;

    private int readTimeout = 10000;

    /** headers */
    private Headers headers;

    /** 全局参数 */
    private Params<String, Object> params;

    /** 请求体 */
    private byte[] body = null;

    /** 编码方式 */
    private static final String ENCODING = "UTF-8";

    @Override
    public int compareTo(Object another) {
        // Casts to ApiRequest, so comparing with any other type throws ClassCastException.
        return compareRequests((ApiRequest) another);
    }

    public ApiRequest(String url, String path) {
        super();
        this.url = url;
        this.path = path;
        this.headers = new DefaultHeaders();
        this.headers.set("Accept", "application/json");
        this.headers.set("Content-Type", "application/x-www-form-urlencoded");

        this.params =new ParamMap<String, Object>();
    }

    /**
     * 获取http头信息
     *
     * @return
     */
    public Headers getHeaders() {
        return this.headers;
    }

    /**
     * 添加头信息
     * @param key
     * @param value
     */
    public ApiRequest addHeader(String key, String value) {
        this.headers.add(key, value);
        return this;
    }

    /**
     * 设置header 如果key有多个值则删除，加上新的值
     * @param key
     * @param value
     */
    public ApiRequest setHeader(String key, String value) {
        this.headers.set(key, value);
        return this;
    }

    /**
     * 添加cookie信息
     *
     * @param cookie cookie对象
     * @return
     */
    public ApiRequest addCookie(HttpCookie cookie) {
        // A null cookie is ignored. Otherwise each call adds one more Cookie value in name=value
        // form through add, leaving earlier values in place.
        if (cookie != null) {
            this.headers.add("Cookie", cookie.getName() + "=" + cookie.getValue());
        }

        return this;
    }

    /**
     * 移除某个http头信息
     *
     * @param key
     * @return
     */
    public ApiRequest removeHeader(String key) {
        this.headers.remove(key);
        return this;
    }

    /**
     * 移除所有http头信息
     *
     * @return
     */
    public ApiRequest clearHeaders() {
        this.headers.clear();
        return this;
    }

    /**
     * POST请求：添加参数。空值不会被添加。
     *
     * @param key   参数键
     * @param value 参数值
     */
    public void addParam(String key, String value) {
        // TextUtils.isEmpty treats null and "" alike, so neither is stored; the key itself is not
        // checked.
        if (TextUtils.isEmpty(value))
            return;
        this.params.add(key,value);
    }

    /**
     * 自定义请求体
     *
     * @param body String
     * @return 是否成功
     */
    public boolean setBody(String body) {
        try {
            // Always encoded as UTF-8, whatever getEncoding returns. Once this succeeds, getBody
            // sends these bytes instead of the parameters.
            this.body = body.getBytes("utf-8");
            return true;
        } catch (UnsupportedEncodingException e) {
            return false;
        }
    }

    /**
     * 获取请求体
     *
     * @return
     */
    public byte[] getBody() {
        // Without an explicit body, the parameters are encoded again on every call, so parameters
        // added later still appear. The result is null only when the encoding name is unsupported.
        if (this.body != null) {
            return body;
        }
        StringBuilder paramsEncoding = encodeParams(this.params, this.getEncoding());
        try {
            String paramsStr = paramsEncoding.toString();
            if (Logger.isDebugEnabled())
                Logger.debug("getBody:" + paramsStr);

            return paramsStr.getBytes(this.getEncoding());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /*
     * 封装参数
     */
    public static StringBuilder encodeParams(Params<String, Object> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        // A key may hold several values, and each value becomes its own pair. For example, a={"x
        // y"} and b={"1","2"} give "a=x+y&b=1&b=2" in the map's key order. Values that are null or
        // are not CharSequence are skipped.
        for (String key : params.keySet()) {
            for (Object object : params.get(key)) {
                if (object != null && object instanceof CharSequence) {
                    encodedParams.append("&");
                    try {
                        encodedParams.append(URLEncoder.encode(key, paramsEncoding));
                        encodedParams.append("=");
                        encodedParams.append(URLEncoder.encode(object.toString(), paramsEncoding));
                    } catch (UnsupportedEncodingException uee) {
                        // If the encoding name is unsupported, the pair is still appended, only
                        // without escaping.
                        Logger.error("Encoding " + paramsEncoding + " format is not supported by the system");
                        encodedParams.append(key);
                        encodedParams.append("=");
                        encodedParams.append(object.toString());
                    }
                }
            }
        }
        // Every pair is written with a leading &, so the first character is dropped. An empty map
        // yields an empty builder.
        if (encodedParams.length() > 0) {
            encodedParams.deleteCharAt(0);
        }
        return encodedParams;
    }

    /**
     * 获取接口地址
     *
     * @return
     */
    public String getPath() {
        return this.path;
    }

    /**
     * 获取读数据的超时时间，毫秒。 默认为10秒
     *
     * @return
     */
    public int getReadTimeout() {
        return readTimeout;
    }

    /**
     * 获取连接服务器的超时时间，毫秒。 默认为10秒
     *
     * @return
     */
    public int getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * 获取url
     *
     * @return
     */
    public String getUrl() {
        return this.url;
    }


    /**
     * 设置接收的数据类型。 设置Accept的值
     *
     * @param accept 默认值application/json;
     * @return
     */
    public ApiRequest setAccept(String accept) {

        this.headers.set("Accept", accept);
        return this;
    }

    /**
     * 设置Content-Type的值
     *
     * @param contentType
     * @return
     */
    public ApiRequest setContentType(String contentType) {

        this.headers.set("Content-Type", contentType);
        return this;
    }

    /**
     * 获取header中的Content-Type信息
     *
     * @return
     */
    public String getContentType() {
        // Only the first Content-Type value counts. The fallback,
        // "application/x-www-form-urlencoded; charset=UTF-8" with the default encoding, applies
        // only after the header has been removed, cleared or set to an empty value.
        String contentTypes = this.headers.get("Content-Type", 0);
        if (!TextUtils.isEmpty(contentTypes)) {
            return contentTypes;
        }

        return "application/x-www-form-urlencoded; charset=" + this.getEncoding();
    }
    /**
     * 获取请求优先级
     *
     * @return
     */
    public Priority getPriority() {
        // Every request reports NORMAL unless a subclass overrides this, so by default the
        // ordering falls to the order values.
        return Priority.NORMAL;
    }

    public final ApiRequest setOrder(int order) {
        this.order = order;
        return this;
    }

    public int compareRequests(ApiRequest request) {

        // With equal priorities, orders 3 and 5 give 3 - 5 = -2, so the request with order 3 sorts
        // first.
        Priority left = this.getPriority();
        Priority right = request.getPriority();

        // Requests with a higher priority ordinal sort first.
        // Equal priorities are sorted by their order value.
        return left == right ? this.order - request.order : right.ordinal() - left.ordinal();
    }

    /**
     * 获取请求编码格式
     *
     * @return
     */
    protected String getEncoding() {
        // A subclass can override this to change how getBody encodes parameters and which charset
        // the Content-Type fallback names; setBody does not use it.
        return ENCODING;
    }

}
