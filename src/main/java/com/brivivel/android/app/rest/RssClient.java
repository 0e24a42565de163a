package com.brivivel.android.app.rest;

import com.brivivel.android.app.model.rss.RssFeed;

import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

/**
 * The feed service, which loads an RSS feed by its url and returns its entries as JSON.
 */
public interface RssClient {

    @GET("/feed/load")
    Observable<RssFeedResponse> getRssFeed(@Query("q") String feedUrl, @Query("num") int num);

    class RssFeedResponse {
        public ResponseData responseData;

        public static class ResponseData {
            public RssFeed feed;
        }
    }
}
