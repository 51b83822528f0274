package com.valnoto.readapp.net;

import d.ab;
import d.ad;
import d.v;

import java.io.IOException;

public class RetryInterceptor implements v {

    public int maxRetries;

    public RetryInterceptor(int maxRetries){
        this.maxRetries = maxRetries;
    }

    @Override
    public ad a(v.a_2 chain) throws IOException {
        ab request = chain.a();
        ad response = chain.a(request);
        // Re-sends the request until it succeeds or the retry limit is reached
        int retryCount = 0;
        // Sends at most maxRetries more times, so 3 gives up to 4 attempts in all. Zero or a
        // negative value sends once. Only the last response is returned.
        while (!response.d() && retryCount < maxRetries) {
            retryCount++;
            response = chain.a(request);
        }
        return response;
    }
}
