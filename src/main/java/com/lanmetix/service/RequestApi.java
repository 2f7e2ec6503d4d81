/*
 * Each call builds a new Retrofit client for the Request interface, against one of three fixed
 * servers picked at random. Logging is off, and every request carries a fixed User-Agent header.
 */
package com.lanmetix.service;

import com.squareup.okhttp.OkHttpClient;

import java.util.Random;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class RequestApi {

    private static final String USER_AGENT = "IPTV365103";

    private static final String[] END_POINTS = {
            "http://server1.media.example:8888/bigapp",
            "http://server2.media.example:8888/bigapp",
            "http://server3.media.example:8888/bigapp"
    };

    public static Request getService() {

        // nextInt(3) yields 0, 1 or 2, so each call, a retry included, may reach a different
        // server.
        String endPoint = END_POINTS[new Random().nextInt(END_POINTS.length)];

        return new RestAdapter.Builder().setEndpoint(endPoint)
                .setClient(new OkClient(new OkHttpClient()))
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setRequestInterceptor(new RequestInterceptor() {
                    public void intercept(RequestFacade request) {
                        // Runs for every request made through the returned service.
                        request.addHeader("User-Agent", USER_AGENT);
                    }
                }).build().create(Request.class);
    }
}
