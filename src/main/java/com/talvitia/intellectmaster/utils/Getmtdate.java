/*
 * Wraps the generic JSON post of ApiService in RxJava. The body is built on the calling thread,
 * the request runs on the io scheduler, and every callback reaches the listener on the main
 * thread.
 */
package com.talvitia.intellectmaster.utils;

import com.talvitia.intellectmaster.api.ApiRetrofit;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Posts a JSON body to a path of the server and hands the answer over on the main thread.
 */
public class Getmtdate {

    /**
     * The json string is sent as is, with no check. The answer arrives as raw text through the
     * scalars converter and is followed by onCompleted; if the call or the HTTP status fails,
     * onError alone is called.
     */
    public static void getmktdate(String path, String json, final OndateListener listener) {
        ApiRetrofit.getInstance().getApiService()
                .postJson(path, RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        listener.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(e);
                    }

                    @Override
                    public void onNext(String s) {
                        listener.onNext(s);
                    }
                });
    }

    public interface OndateListener {
        void onNext(String response);

        void onCompleted();

        void onError(Throwable e);
    }
}
