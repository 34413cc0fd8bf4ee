/*
 * Turns calls on an annotated service interface into POST requests. create returns a dynamic
 * proxy, and each call reaches invoke. On the caller's thread, invoke collects the headers, body
 * and callback from the method's parameters, then queues the request on the background executor.
 * There the call adapter sends it, and the converter turns a 2xx body into the callback's type.
 * The success or ApiException is then handed to the callback executor. All collaborators come from
 * the CallPlatform given to the constructor.
 */
package com.garrovo.pgw.sdk.android.proguard;

import com.garrovo.pgw.sdk.android.core.api.retrofit.http.Body;
import com.garrovo.pgw.sdk.android.core.api.retrofit.http.Header;
import com.garrovo.pgw.sdk.android.core.api.retrofit.http.POST;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * The SDK's REST client: implements a service interface whose methods carry @POST, @Header and
 * @Body and end with an ApiCallback. Each call runs on the background executor through the call
 * adapter, and its callback runs on the callback executor.
 */
public final class RestAdapter {
    /** Where the client writes its log lines. */
    public interface Log {
        void log(String message);
    }

    /** Log levels: 1 none, 2 request lines, 3 with headers, 4 and up with bodies. */
    public static final int LOG_NONE = 1;
    /**
     * Any level above LOG_NONE logs the request and status lines. Headers and bodies are logged
     * only from LOG_FULL up, so levels 2 and 3 log the same.
     */
    public static final int LOG_FULL = 4;

    private final String baseUrl;
    private final int logLevel;
    private final HeaderProvider headerProvider;
    private final CallAdapter callAdapter;
    private final DefaultConverterFactory converter;
    private final ExecutorService backgroundExecutor;
    private final Executor callbackExecutor;
    private final Log log;

    RestAdapter(String baseUrl, int logLevel, HeaderProvider headerProvider, CallPlatform platform) {
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
        this.logLevel = logLevel;
        this.headerProvider = headerProvider;
        this.callAdapter = platform.callAdapterFactory().getCallAdapter();
        this.converter = platform.converterFactory();
        this.backgroundExecutor = platform.backgroundExecutor();
        this.callbackExecutor = platform.callbackExecutor();
        this.log = platform.logger();
    }

    public String getBaseUrl() { return baseUrl; }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (proxy, method, args) -> {
            // equals, hashCode and toString called on the proxy are answered by this RestAdapter.
            if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
            invoke(method, args == null ? new Object[0] : args);
            // The proxy returns null for every service call, so a method with a primitive return
            // type would fail on unboxing.
            return null;
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void invoke(Method method, Object[] args) {
        POST post = method.getAnnotation(POST.class);
        // Checked on the calling thread, so a method without @POST throws to the caller and
        // nothing is queued.
        if (post == null) throw new IllegalArgumentException(method.getName() + " has no @POST");
        Map<String, String> headers = new LinkedHashMap<>();
        // Provider headers go in first; a @Header argument with the same name then replaces that
        // value.
        headerProvider.applyHeaders(headers::put);
        Object body = null;
        ApiCallback callback = null;
        Type responseType = null;
        Annotation[][] annotations = method.getParameterAnnotations();
        Type[] types = method.getGenericParameterTypes();
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof ApiCallback) {
                callback = (ApiCallback) args[i];
                // The callback parameter must be declared with a type argument, since the cast to
                // ParameterizedType fails on a raw type. That first type argument is the type the
                // body is converted to.
                responseType = ((ParameterizedType) types[i]).getActualTypeArguments()[0];
                continue;
            }
            for (Annotation a : annotations[i]) {
                // A null header argument is left out rather than sent as the text "null".
                if (a instanceof Header && args[i] != null) headers.put(((Header) a).value(), String.valueOf(args[i]));
                else if (a instanceof Body) body = args[i];
            }
        }
        if (callback == null) throw new IllegalArgumentException(method.getName() + " has no ApiCallback");
        final String url = baseUrl + post.value();
        // The body is converted on the calling thread, before the request is queued.
        final byte[] bytes = converter.toBody(body);
        final ApiCallback cb = callback;
        final Type type = responseType;
        backgroundExecutor.execute(() -> {
            Runnable answer;
            try {
                if (logLevel > LOG_NONE) log.log("---> HTTP POST " + url + (logLevel >= LOG_FULL ? "\n" + headers + "\n" + new String(bytes, StandardCharsets.UTF_8) : ""));
                HttpResponse response = ResponseUtils.bufferBody(callAdapter.execute("POST", url, headers, DefaultConverterFactory.MIME_TYPE, bytes));
                if (logLevel > LOG_NONE) log.log("<--- HTTP " + response.getStatus() + " " + url + (logLevel >= LOG_FULL && response.getBody() != null ? "\n" + response.getBody().asString() : ""));
                if (!response.isSuccessful()) {
                    ApiException e = ApiException.httpError(url, response);
                    // Any non-2xx answer becomes a failure built from the whole response, even
                    // when it has a body.
                    answer = () -> cb.failure(e);
                } else {
                    Object model;
                    try {
                        model = converter.fromBody(response.getBody(), type);
                    } catch (Exception e) {
                        ApiException failure = new ApiException(e.getMessage(), url, response.getStatus(),
                                response.getBody() == null ? null : response.getBody().asString(), ApiException.Kind.CONVERSION, e);
                        // The conversion failure is posted here and the task returns. answer is
                        // unassigned on this path, so the final execute below could not run with
                        // it.
                        callbackExecutor.execute(() -> cb.failure(failure));
                        return;
                    }
                    answer = () -> cb.success(model);
                }
            } catch (IOException e) {
                // I/O errors raised while sending or reading become network-error failures.
                ApiException failure = ApiException.networkError(url, e);
                answer = () -> cb.failure(failure);
            } catch (RuntimeException e) {
                // Any other runtime exception, such as a cast failure, is reported as UNEXPECTED
                // with status 0 and no body.
                ApiException failure = new ApiException(e.getMessage(), url, 0, null, ApiException.Kind.UNEXPECTED, e);
                answer = () -> cb.failure(failure);
            }
            // Success and failure are both handed to the callback executor, not run on the
            // background thread.
            callbackExecutor.execute(answer);
        });
    }
}
