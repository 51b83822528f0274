/*
 * OkHttp interceptor that resends the same request while the response is not successful, making up
 * to maxRetries extra attempts.
 */
package com.valnoto.readapp.net;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class RetryInterceptor implements Interceptor {

    /**
     * Counts attempts after the first, so 2 allows at most 3 calls; 0 or a negative value means no
     * retry.
     */
    public int maxRetries;

    public RetryInterceptor(int maxRetries){
        this.maxRetries = maxRetries;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // An IOException from proceed is not caught, so network failures propagate without any
        // retry.
        Response response = chain.proceed(request);
        // Re-sends the request until it succeeds or the retry limit is reached
        int retryCount = 0;
        while (!response.isSuccessful() && retryCount < maxRetries) {
            retryCount++;
            // The failed response is closed before resending to release its connection; after the
            // last attempt the caller gets that response even if still unsuccessful.
            response.close();
            response = chain.proceed(request);
        }
        return response;
    }
}
