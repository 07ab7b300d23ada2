package com.talvitia.intellectmaster.api;

import com.talvitia.intellectmaster.entity.Aitextentity;
import com.talvitia.intellectmaster.entity.Codeentity;
import com.talvitia.intellectmaster.entity.Contactentity;
import com.talvitia.intellectmaster.entity.Qusetionentity;
import com.talvitia.intellectmaster.entity.UserInfoentity;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;
import rx.Observable;

/**
 * The server's calls. A null field is left out of the request.
 */
public interface ApiService {

    /**
     * Logs in with a phone number or a WeChat auth code; info holds the user's token. A code sent
     * with a logged-in user's token binds WeChat to that user.
     */
    @FormUrlEncoded
    @POST("/Publicapi/User/login")
    Observable<Aitextentity> login(@Field("userToken") String userToken, @Field("phone") String phone, @Field("wxcode") String wxcode, @Field("joinType") String joinType);

    @FormUrlEncoded
    @POST("/Publicapi/User/maketryOuts")
    Observable<Codeentity> maketryOuts(@Field("userToken") String userToken);

    @FormUrlEncoded
    @POST("/Publicapi/User/getMonihuashu")
    Observable<String> getMonihuashu(@Field("joinType") String joinType);

    @FormUrlEncoded
    @POST("/Publicapi/User/GptQusetiongDelay")
    Observable<Qusetionentity> GptQusetiongDelay(@Field("userToken") String userToken);

    @FormUrlEncoded
    @POST("/Publicapi/User/getUserInfo")
    Observable<UserInfoentity> getUserInfo(@Field("userToken") String userToken, @Field("joinType") String joinType);

    @FormUrlEncoded
    @POST("/Publicapi/User/addGptQusetiongDelay")
    Observable<String> addGptQusetiongDelay(@Field("userToken") String userToken, @Field("text") String text,
                                            @Field("modelName") String modelName, @Field("model") String model);

    @FormUrlEncoded
    @POST("/Publicapi/User/getCode")
    Observable<Contactentity> getCode(@Field("joinType") String joinType);

    /** A JSON body posted to any path of the server (Getmtdate). */
    @POST
    Observable<String> postJson(@Url String path, @Body RequestBody body);
}
