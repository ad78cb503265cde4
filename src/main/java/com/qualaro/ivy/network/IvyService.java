/*
 * Declares the server endpoints as Retrofit methods, each returning a cold Observable of the raw
 * response body; the request is sent only when the Observable is subscribed. GET endpoints put
 * their arguments in the query string, and form POST endpoints send them as url-encoded fields.
 * ServiceHelper subscribes, reads the JSON envelope and maps data to model objects. RetrofitClient
 * creates the implementation and adds the login ticket and current server address to every call.
 */
package com.qualaro.ivy.network;

import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import rx.Observable;

/**
 * 服务器接口。每个接口返回原始响应体，由 ServiceHelper 解析 {"code":0,"msg":"...","data":...} 信封。
 * 登录票据由 RetrofitClient 的拦截器统一加在请求头 "ticket" 上。
 */

public interface IvyService {

    /**
     * Query parameters are appended to the URL, so the mobile number travels in the query string.
     */
    @GET("api/verifyMobile")
    Observable<ResponseBody> verifyMobile(@Query("mobile") String mobile);

    /**
     * FormUrlEncoded sends each Field as a name=value pair in the request body; a null argument is
     * left out of the body.
     */
    @FormUrlEncoded
    @POST("api/sendSms")
    Observable<ResponseBody> sendSms(@Field("mobile") String mobile);

    /**
     * Registration takes the SMS code from sendSms together with the password; openid and
     * mobile_unique_code are sent as given and may be left out when null.
     */
    @FormUrlEncoded
    @POST("api/register")
    Observable<ResponseBody> register(@Field("mobile") String mobile, @Field("password") String password,
                                      @Field("smscode") String smscode, @Field("openid") String openid,
                                      @Field("mobile_unique_code") String mobileUniqueCode);

    @FormUrlEncoded
    @POST("api/login")
    Observable<ResponseBody> login(@Field("mobile") String mobile, @Field("password") String password,
                                   @Field("openid") String openid, @Field("channel") String channel,
                                   @Field("mobile_unique_code") String mobileUniqueCode);

    @FormUrlEncoded
    @POST("api/verifyLogin")
    Observable<ResponseBody> verifyLogin(@Field("mobile") String mobile, @Field("smscode") String smscode,
                                         @Field("openid") String openid,
                                         @Field("mobile_unique_code") String mobileUniqueCode);

    /**
     * FieldMap sends every map entry as a form field, so the caller picks the field names for this
     * login.
     */
    @FormUrlEncoded
    @POST("api/newWeChatLogin")
    Observable<ResponseBody> newWeChatLogin(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("api/forgetPwd")
    Observable<ResponseBody> forgetPwd(@Field("mobile") String mobile, @Field("smscode") String smscode,
                                       @Field("password") String password);

    /**
     * Paged list: page is passed through as given, with no page size sent.
     */
    @GET("api/movieList")
    Observable<ResponseBody> movieList(@Query("type") String type, @Query("page") int page);

    @GET("api/mediaDetail")
    Observable<ResponseBody> mediaDetail(@Query("media_id") int mediaId);

    /**
     * User ids are longs here, while media ids are ints in the media endpoints below.
     */
    @GET("api/userHomePage")
    Observable<ResponseBody> userHomePage(@Query("user_id") long userId);

    /**
     * friend_id is a String here, unlike other_id in friendApply, which is a long.
     */
    @FormUrlEncoded
    @POST("api/addFriend")
    Observable<ResponseBody> addFriend(@Field("friend_id") String friendId);

    @FormUrlEncoded
    @POST("api/delFriend")
    Observable<ResponseBody> delFriend(@Field("friend_id") String friendId);

    @FormUrlEncoded
    @POST("api/collectMedia")
    Observable<ResponseBody> collectMedia(@Field("media_id") int mediaId);

    @FormUrlEncoded
    @POST("api/delCollectMedia")
    Observable<ResponseBody> delCollectMedia(@Field("media_id") int mediaId);

    @FormUrlEncoded
    @POST("api/likeMedia")
    Observable<ResponseBody> likeMedia(@Field("media_id") int mediaId);

    @FormUrlEncoded
    @POST("api/unLikeMedia")
    Observable<ResponseBody> unLikeMedia(@Field("media_id") int mediaId);

    @GET("api/userMediaList")
    Observable<ResponseBody> userMediaList(@Query("user_id") long userId, @Query("page") int page);

    @GET("api/userDynamicList")
    Observable<ResponseBody> userDynamicList(@Query("user_id") long userId, @Query("page") int page);

    @GET("api/checkVersion")
    Observable<ResponseBody> checkVersion();

    /**
     * The upload record's fields are built by the caller as a map, so the field names are not
     * fixed by this interface.
     */
    @FormUrlEncoded
    @POST("api/mediaUpload")
    Observable<ResponseBody> mediaUpload(@FieldMap HashMap<String, String> map);

    @GET("api/getUploadToken")
    Observable<ResponseBody> getUploadToken();

    /**
     * Multipart sends the single part as the body; the part carries its own form name, file name
     * and content type, as built by the caller.
     */
    @Multipart
    @POST("api/uploadImage")
    Observable<ResponseBody> uploadImage(@Part MultipartBody.Part part);

    @GET("api/mediaCommentList")
    Observable<ResponseBody> mediaCommentList(@Query("media_id") int mediaId, @Query("page") int page);

    @FormUrlEncoded
    @POST("api/addMediaComment")
    Observable<ResponseBody> addMediaComment(@Field("media_id") int mediaId, @Field("content") String content);

    @GET("api/mediaReplyList")
    Observable<ResponseBody> mediaReplyList(@Query("comment_id") int commentId, @Query("page") int page);

    /**
     * Unlike most paged lists here, this one and fansList also send a page size.
     */
    @GET("api/friendList")
    Observable<ResponseBody> friendList(@Query("page") int page, @Query("size") int size);

    @GET("api/fansList")
    Observable<ResponseBody> fansList(@Query("page") int page, @Query("size") int size);

    @GET("api/collectionList")
    Observable<ResponseBody> collectionList(@Query("page") int page);

    /**
     * media_id is sent as a String here, while the other media endpoints take an int.
     */
    @FormUrlEncoded
    @POST("api/mediaReport")
    Observable<ResponseBody> mediaReport(@Field("media_id") String mediaId, @Field("reason") String reason,
                                         @Field("remark") String remark);

    @FormUrlEncoded
    @POST("api/mediaDelComment")
    Observable<ResponseBody> mediaDelComment(@Field("comment_id") int commentId);

    @FormUrlEncoded
    @POST("api/addMediaReply")
    Observable<ResponseBody> addMediaReply(@Field("comment_id") int commentId, @Field("content") String content);

    @FormUrlEncoded
    @POST("api/mediaDelete")
    Observable<ResponseBody> mediaDelete(@Field("media_id") int mediaId);

    @GET("api/getAllBg")
    Observable<ResponseBody> getAllBg();

    /**
     * Sets the user's background to the chosen sub_url for the given user id.
     */
    @FormUrlEncoded
    @POST("api/setUserBg")
    Observable<ResponseBody> setUserBg(@Field("user_id") long userId, @Field("sub_url") String subUrl);

    @GET("api/getUserInfo")
    Observable<ResponseBody> getUserInfo();

    @FormUrlEncoded
    @POST("api/updateNickName")
    Observable<ResponseBody> updateNickName(@Field("nickname") String nickName);

    @FormUrlEncoded
    @POST("api/editMobile")
    Observable<ResponseBody> editMobile(@Field("mobile") String mobile, @Field("smscode") String smscode);

    @FormUrlEncoded
    @POST("api/updateUserSex")
    Observable<ResponseBody> updateUserSex(@Field("sex") int sex);

    @FormUrlEncoded
    @POST("api/updateAvatar")
    Observable<ResponseBody> updateAvatar(@Field("avatar") String avatarUrl);

    @GET("api/relativeList")
    Observable<ResponseBody> relativeList();

    @GET("api/relativeApplyList")
    Observable<ResponseBody> relativeApplyList(@Query("page") int page);

    @GET("api/friendSearch")
    Observable<ResponseBody> friendSearch(@Query("keyword") String keyword);

    @FormUrlEncoded
    @POST("api/friendApply")
    Observable<ResponseBody> friendApply(@Field("other_id") long otherId);

    @FormUrlEncoded
    @POST("api/delRelativeFriend")
    Observable<ResponseBody> delRelativeFriend(@Field("other_id") long otherId);

    /**
     * Accepts or rejects a relative request by its apply id; the meaning of the status value is
     * set by the server.
     */
    @FormUrlEncoded
    @POST("api/changeRelativeStatus")
    Observable<ResponseBody> changeRelativeStatus(@Field("id") long applyId, @Field("status") int status);

    @FormUrlEncoded
    @POST("api/deleteRelativeApply")
    Observable<ResponseBody> deleteRelativeApply(@Field("id") long applyId);

    @GET("api/addressBookCheck")
    Observable<ResponseBody> addressBookCheck();

    @FormUrlEncoded
    @POST("api/sendInviteMessage")
    Observable<ResponseBody> sendInviteMessage(@Field("mobile") String mobile);

    /**
     * Same field as sendInviteMessage; the server route decides the difference.
     */
    @FormUrlEncoded
    @POST("api/sendInviteMessageList")
    Observable<ResponseBody> sendInviteMessageList(@Field("mobile") String mobile);

    @GET("api/getTagsName")
    Observable<ResponseBody> getTagsName();

    /**
     * tags is one string, so any joining of several tags is done by the caller.
     */
    @FormUrlEncoded
    @POST("api/tagsChoice")
    Observable<ResponseBody> tagsChoice(@Field("tags") String tags);

    /**
     * No FormUrlEncoded here because Retrofit requires a form-encoded method to have at least one
     * Field; this POST carries no parameters.
     */
    @POST("api/logOut")
    Observable<ResponseBody> logOut();

    /**
     * Registers the push registration id for this device, identified by mobile_unique_code.
     */
    @FormUrlEncoded
    @POST("api/setRegistrationId")
    Observable<ResponseBody> setRegistrationId(@Field("registration_id") String registrationId,
                                               @Field("mobile_unique_code") String mobileUniqueCode);

    @GET("api/getMusic")
    Observable<ResponseBody> getMusic(@Query("type") int type);

    /**
     * Three int fields; the meaning of type is set by the server.
     */
    @FormUrlEncoded
    @POST("api/setuserAction")
    Observable<ResponseBody> setuserAction(@Field("id") int id, @Field("user_id") int userId, @Field("type") int type);
}
