package com.valnoto.readapp.net;

import d.ae;

import e.p;

import f.e_2;
import f.n;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

/**
 * Every requested type gets this same converter, because type and annotations are ignored, so a
 * String is produced whatever type is asked for.
 */
public class StringConverterFactory extends e_2.a_2 {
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
    public e_2<ae, String> a(Type type, Annotation[] annotations, n retrofit) {
        return new e_2<ae, String>() {
            // Reads the whole response body as a string in the configured charset
            @Override
            public String a(ae responseBody) throws IOException {
                // Charset.forName runs on every conversion, so an unknown or null name given to
                // createWithCharset throws here on the first body read, not at creation.
                String str = p.a(responseBody.c()).a(Charset.forName(charset));
                return str;
            }
        };
    }
}
