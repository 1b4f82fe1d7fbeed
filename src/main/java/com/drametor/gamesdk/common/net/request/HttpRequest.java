/*
 * Sends form posts to the game server and returns typed answers to listeners on the main thread.
 * post hands the work to a shared thread pool, where send encodes the name–value pairs, posts them
 * and reads the body as text. parse then turns the data object into the requested bean by matching
 * field names. Every failure on the way, from connection to parse, becomes code CODE_NET_ERROR, so
 * a listener sees a single outcome: onSuccess for code 200, otherwise onFailure with the request
 * type. data wraps a listener of the bare data so callers need not unwrap ResponseResult.
 */
package com.drametor.gamesdk.common.net.request;

import android.os.Handler;
import android.os.Looper;

import com.drametor.gamesdk.common.bean.ResponseResult;
import com.drametor.gamesdk.common.interfaces.CallBackListener;
import com.drametor.gamesdk.common.utils.LogUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts a form to the game server off the main thread and hands the answer
 * {"code", "msg", "data"} back on the main thread: code 200 to onSuccess, any other code (or
 * {@link #CODE_NET_ERROR} when no answer came) to onFailure(requestType, code, msg).
 */
public class HttpRequest {

    public static final int CODE_SUCCESS = 200;
    public static final int CODE_NET_ERROR = -1;

    /**
     * The cached pool reuses idle threads and makes a new one when all are busy, so concurrent
     * requests are not queued behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * @param params      names and values, alternating
     * @param dataClass   the bean the answer's data object is read into (its fields by name);
     *                    Object gives the data as it came
     */
    public static <T> void post(final int requestType, final String url, final Class<T> dataClass,
                                final CallBackListener<ResponseResult<T>> callBack, final String... params) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                ResponseResult<T> result;
                try {
                    // A body that is not a JSON object throws here and ends in the catch below.
                    JSONObject json = new JSONObject(send(url, params));
                    // An answer without "code" gets -1 and is treated like a network failure, and
                    // one without "msg" gets an empty message.
                    result = new ResponseResult<>(json.optInt("code", CODE_NET_ERROR), json.optString("msg"),
                            parse(json.opt("data"), dataClass));
                } catch (Exception e) {
                    LogUtil.e("请求失败 " + url + ": " + e);
                    result = new ResponseResult<>(CODE_NET_ERROR, "网络异常，请稍后重试", null);
                }
                final ResponseResult<T> response = result;
                // Delivery goes to the main looper so a listener can touch views directly;
                // callBack is used with no null check.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Only 200 succeeds; an answer of code 401 goes to onFailure(requestType,
                        // 401, msg), and success with no data object still reaches onSuccess with
                        // null data.
                        if (response.getCode() == CODE_SUCCESS) {
                            callBack.onSuccess(response);
                        } else {
                            callBack.onFailure(requestType, response.getCode(), response.getMsg());
                        }
                    }
                });
            }
        });
    }

    /**
     * A listener of the answer that gives the listener of its data the data, and failures as
     * they are.
     */
    public static <T> CallBackListener<ResponseResult<T>> data(final CallBackListener<T> listener) {
        // A null listener quietly drops both outcomes; the three-argument onFailure is overridden
        // so the request code reaches the inner listener.
        return new CallBackListener<ResponseResult<T>>() {
            @Override
            public void onSuccess(ResponseResult<T> data) {
                if (listener != null) {
                    listener.onSuccess(data.getData());
                }
            }

            @Override
            public void onFailure(int requestCode, int errorCode, String errorMessage) {
                if (listener != null) {
                    listener.onFailure(requestCode, errorCode, errorMessage);
                }
            }
        };
    }

    private static String send(String url, String[] params) throws Exception {
        StringBuilder form = new StringBuilder();
        // Parameters are read in pairs, so an odd last name is dropped: ("a", "1", "b") gives
        // "a=1", and a null value is sent as empty.
        for (int i = 0; i + 1 < params.length; i += 2) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(params[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
        }
        LogUtil.d("请求 " + url + " " + form);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Each timeout is 10 seconds; when one runs out an exception is thrown, and post
            // reports it as CODE_NET_ERROR.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200, even another 2xx, throws before the body is read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            // The body is always decoded as UTF-8, whatever charset the server names.
            String answer = body.toString("UTF-8");
            LogUtil.d("响应 " + url + " " + answer);
            return answer;
        } finally {
            // disconnect runs even when writing or reading threw.
            connection.disconnect();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T parse(Object data, Class<T> dataClass) throws Exception {
        // A missing, null, array or primitive data value gives null rather than an error.
        if (!(data instanceof JSONObject)) {
            return null;
        }
        // Object.class asks for the raw JSONObject, which the caller then reads itself.
        if (dataClass == Object.class) {
            return (T) data;
        }
        JSONObject json = (JSONObject) data;
        // The bean needs a no-argument constructor reachable by newInstance; if not, the exception
        // fails the whole request as CODE_NET_ERROR.
        T bean = dataClass.getDeclaredConstructor().newInstance();
        for (Field field : dataClass.getDeclaredFields()) {
            String name = field.getName();
            // Static fields and keys the answer lacks are skipped, leaving those fields at their
            // defaults.
            if (Modifier.isStatic(field.getModifiers()) || !json.has(name)) {
                continue;
            }
            field.setAccessible(true);
            Class<?> type = field.getType();
            // Only int, long, boolean and String fields are filled, and fields of other types stay
            // at their defaults; optInt turns the text "5" into 5 and non-numeric text into 0.
            if (type == int.class) {
                field.setInt(bean, json.optInt(name));
            } else if (type == long.class) {
                field.setLong(bean, json.optLong(name));
            } else if (type == boolean.class) {
                field.setBoolean(bean, json.optBoolean(name));
            } else if (type == String.class) {
                // optString also turns numbers into text, so 123 becomes "123".
                field.set(bean, json.optString(name));
            }
        }
        return bean;
    }
}
