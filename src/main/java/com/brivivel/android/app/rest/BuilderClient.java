package com.brivivel.android.app.rest;

import com.fasterxml.jackson.databind.JsonNode;

import retrofit.http.GET;
import retrofit.http.Path;

import rx.Observable;

/**
 * The app builder's settings. Replies are read whole; callers pick "result" themselves.
 */
public interface BuilderClient {

    @GET("/builder/{appId}/social_settings")
    Observable<JsonNode> socialSettings(@Path("appId") String appId);

    @GET("/builder/{appId}/common_settings")
    Observable<JsonNode> commonSettings(@Path("appId") String appId);
}
