/*
 * Downloads one file in resumable pieces through Retrofit and RxJava and reports progress to a
 * single listener. One process-wide instance keeps a DownloadInfo with the URL, save path, lengths
 * and service. start sets the URL, builds the service once and calls downLoad. downLoad requests
 * bytes from the stored read length onward and writes the body to the save path on an IO thread.
 * progress, the DownloadProgressListener callback, records lengths into that info and forwards
 * them on the main thread; pause cancels the request and reStart sends a new one from the recorded
 * read length.
 */
package com.qualaro.ivy.utils.download.breakpoint;

import android.os.Environment;

import com.blankj.utilcode.util.Utils;
import com.qualaro.ivy.R;
import com.qualaro.ivy.network.RetrofitClient;
import com.qualaro.ivy.utils.KLog;
import com.qualaro.ivy.utils.download.DownloadProgressInterceptor;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.exceptions.Exceptions;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DownloadManager implements DownloadProgressListener {

    private long currentRead;


    private ProgressListener progressObserver;

    private DownLoadService service;

    /**
     * Holds the state shared by start, downLoad, progress and pause; its read length decides both
     * the Range header and whether the file is appended to or overwritten.
     */
    private DownloadInfo info = new DownloadInfo();

    /**
     * Current request; pause unsubscribes it, and each downLoad call replaces it with the new one.
     */
    private Subscription subscription;

    /**
     * Default target in the public Downloads directory; the constructor copies its path into info,
     * and setSavePath replaces it.
     */
    private File outFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
            "yaoshi.apk");


    private DownloadManager() {
        info.setSavePath(outFile.getAbsolutePath());
    }

    public void setSavePath(File savePath) {
        this.info.setSavePath(savePath.getPath());
    }

    private static DownloadManager manager;

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both saw null from each building one.
     */
    public static DownloadManager getInstance() {
        if (manager == null) {
            synchronized (DownloadManager.class) {
                if (manager == null) {
                    manager = new DownloadManager();
                }
            }
        }
        return manager;
    }

    @Override
    public void progress(final long read, final long contentLength, final boolean done) {
        KLog.e("progress : ", "read = " + read + "contentLength = " + contentLength);

        // Lengths go into info first because the main-thread delivery below reads them from there
        // when it runs, so a later progress call may already have replaced them, while done stays
        // the value captured here.
        info.setContentLength(contentLength);
        info.setReadLength(read);

        // deliver the progress on the main thread
        Observable.just(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        if (progressObserver != null) {
                            progressObserver.progressChanged(info.getReadLength(), info.getContentLength(), done);
                        }
                    }
                });
    }

    public void start(String url) {
        info.setUrl(url);

        // Each start builds a new client and Retrofit with an 8-second connect timeout and the
        // progress interceptor, but the Retrofit is only used when no service exists yet.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(8, TimeUnit.SECONDS);
        builder.addInterceptor(new DownloadProgressInterceptor());

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // The download host is the download_base_url setting, on the server the api_base_url setting names.
        String baseUrl = Utils.getApp().getString(R.string.download_base_url)
                .replace(Utils.getApp().getString(R.string.api_base_url), RetrofitClient.getBaseUrl());
        Retrofit retrofit = retrofitBuilder.client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(baseUrl)
                .build();
        // The service is created once and kept in info; later starts reuse that one, so the base
        // URL and client of the first start stay in effect.
        if (service == null) {
            service = retrofit.create(DownLoadService.class);
            info.setService(service);
        } else {
            service = info.getService();
        }

        downLoad();


    }


    /**
     * Needs start to have run once so that service and URL are set. Example: with 4096 bytes
     * recorded the header is bytes=4096- and the body is appended; with 0 recorded it is bytes=0-
     * and the file is overwritten.
     */
    private void downLoad() {
        KLog.e("下载：", info.toString());
        // request the remaining bytes starting at the already read length
        subscription = service.download("bytes=" + info.getReadLength() + "-", info.getUrl())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retryWhen(new RetryWhenNetworkException())
                .map(new Func1<ResponseBody, ResponseBody>() {
                    @Override
                    public ResponseBody call(ResponseBody responseBody) {


                        BufferedSource source = null;
                        BufferedSink sink = null;
                        try {
                            // The body of a resumed request starts at the read length, so it goes after
                            // the part already saved.
                            File file = new File(info.getSavePath());
                            sink = Okio.buffer(info.getReadLength() > 0 ? Okio.appendingSink(file) : Okio.sink(file));
                            source = responseBody.source();

                            // writeAll copies the whole body before map returns, so the subscriber
                            // gets onNext only after the file is fully written.
                            sink.writeAll(source);
                        } catch (Exception e) {
                            if (e != null) {
                                e.printStackTrace();
                            }
                            // A body not saved is a failed download: it reaches onError, not onNext.
                            throw Exceptions.propagate(e);
                        } finally {
                            if (sink != null) {
                                try {
                                    sink.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    // The last bytes are written out here, so this failure fails the download too.
                                    throw Exceptions.propagate(e);
                                }
                            }
                        }
                        return responseBody;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                        KLog.e("下载", "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        KLog.e("下载", "onError" + e.toString());
                        if (progressObserver != null) {
                            progressObserver.err();
                        }
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        KLog.e("下载", "onNext");

                    }
                });
    }

    /**
     * Cancelling stops the stream mid-write; whatever read length info holds at that point is
     * where reStart will request from.
     */
    public void pause() {

        if (subscription != null) {
            KLog.e("pause");
            subscription.unsubscribe();
        }
    }

    /**
     * Sends a new ranged request with the service, URL and read length already in info; start must
     * have run first.
     */
    public void reStart() {
        downLoad();
    }


    /**
     * Gets progress on the main thread, and err when the download fails.
     */
    public interface ProgressListener {
        void progressChanged(long read, long count, boolean done);

        void err();
    }


    /**
     * Only one listener is kept; setting another replaces it, and null stops delivery because both
     * callbacks check for it.
     */
    public void setProgressListener(ProgressListener progressObserver) {
        this.progressObserver = progressObserver;
    }

}
