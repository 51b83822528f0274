/*
 * Retrofit converter factory that turns a response body into a String decoded with a chosen
 * charset, utf-8 unless createWithCharset supplies another name. The constructors are private, so
 * instances come only from the two static factories.
 */
package com.valnoto.readapp.net;

import okhttp3.ResponseBody;

import okio.Okio;

import retrofit2.Converter;
import retrofit2.Retrofit;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

public class StringConverterFactory extends Converter.Factory {
    /**
     * Resolved with Charset.forName on every conversion, so an unknown or invalid name throws only
     * when the first response is converted.
     */
    private String charset = "utf-8" ;


    private StringConverterFactory() { }
    private StringConverterFactory(String charset) {
        this.charset = charset;
    }

    public static StringConverterFactory create() {
        return new StringConverterFactory();
    }

    public static StringConverterFactory createWithCharset(String charset) {
        return new StringConverterFactory(charset);
    }

    @Override
    public Converter<ResponseBody, String> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new Converter<ResponseBody, String>() {
            // Reads the whole response body as a string in the configured charset
            @Override
            public String convert(ResponseBody responseBody) throws IOException {
                try {
                    return Okio.buffer(responseBody.source()).readString(Charset.forName(charset));
                } finally {
                    // The finally block closes the body even when decoding throws, releasing the
                    // underlying connection.
                    responseBody.close();
                }
            }
        };
    }
}
