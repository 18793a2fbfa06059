/*
 * Turns request and response bodies to and from JSON by handing every call to a wrapped Gson
 * converter factory built on a default Gson instance. Both overrides return the wrapped factory's
 * converter unchanged, so this factory accepts any type it is asked about. Retrofit consults
 * factories in the order they were added, which is why factories for other types must be
 * registered before this one.
 */
package com.netease.nim.wangshang.framwork.api;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 非 protobuf 的请求和应答（BaseModel、BaseListModel、BasicStringModel 等）按 JSON 转换。
 * ApiService 先加 ProtoConverterFactory，protobuf 消息由它处理，其余类型到这里。
 */
public class CustomConverterFactory extends Converter.Factory {

    private final GsonConverterFactory gson;

    /**
     * Private, so instances come only from create.
     */
    private CustomConverterFactory(Gson gson) {
        this.gson = GsonConverterFactory.create(gson);
    }

    public static CustomConverterFactory create() {
        return new CustomConverterFactory(new Gson());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return gson.responseBodyConverter(type, annotations, retrofit);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return gson.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
