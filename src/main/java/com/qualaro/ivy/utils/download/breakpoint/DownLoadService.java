/*
 * Retrofit endpoint for resumable downloads: a streaming GET of a full URL whose RANGE header
 * carries the requested byte range, returned as an RxJava Observable.
 */
package com.qualaro.ivy.utils.download.breakpoint;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface DownLoadService {


    @Streaming
    @GET
    Observable<ResponseBody> download(
            @Header("RANGE") String start,
            @Url String url
    );


}
