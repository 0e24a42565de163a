package com.brivivel.android.app.rest;

import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.events.EventCardResponse;
import com.brivivel.android.app.rpc.RpcRequest;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Query;

import rx.Observable;

/**
 * JSON-RPC endpoints of the backend: the hub (app and event snapshots) and the social service.
 * Null headers and query values are left out of the request.
 */
public interface RestClient {

    /**
     * Fails with a RetrofitError of status 304 when the snapshot is not newer than currentVersion.
     */
    @POST("/hub")
    Observable<AppStageConfig> latestSnapshot(@Body RpcRequest request,
                                              @Header("X-Api-Key") String apiKey,
                                              @Query("eventId") String eventId,
                                              @Query("version") String currentVersion);

    @POST("/hub")
    Observable<Map<String, EventCardResponse>> eventCards(@Body RpcRequest request,
                                                          @Header("X-Api-Key") String apiKey);

    @POST("/hub")
    Observable<Response> requestADemo(@Body RpcRequest request);

    /**
     * The result is left as a tree, so SocialProvider can read it as each call's own type.
     */
    @POST("/social")
    Observable<JsonNode> social(@Body RpcRequest request,
                                @Header("X-Api-Key") String apiKey,
                                @Header("X-Event-Id") String eventId,
                                @Header("X-Session") String session);
}
