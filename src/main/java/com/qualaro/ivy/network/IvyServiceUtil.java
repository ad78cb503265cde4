/*
 * Static wrapper over the app's HTTP API, with no instance state. Most methods turn their
 * arguments into a call on the shared IvyService proxy and pass that call, the expected result
 * class and the caller's listener to ServiceHelper. Single-object results go through callEntity
 * and list results through callEntities, so the listener's type argument pairs with the class
 * passed, for example List<MovieBean> with MovieBean.class. A few methods first flatten a request
 * model into a String map or build a multipart body before the call.
 */
package com.qualaro.ivy.network;

import android.os.Handler;

import com.qualaro.ivy.model.AliOssToken;
import com.qualaro.ivy.model.BackGroundAllBean;
import com.qualaro.ivy.model.CommentContentBean;
import com.qualaro.ivy.model.FriendBean;
import com.qualaro.ivy.model.ImageUploadBean;
import com.qualaro.ivy.model.MovieBean;
import com.qualaro.ivy.model.MovieDetailBean;
import com.qualaro.ivy.model.MusicBean;
import com.qualaro.ivy.model.TagsCategory;
import com.qualaro.ivy.model.UserBean;
import com.qualaro.ivy.model.UserDynamicBean;
import com.qualaro.ivy.model.VersionBean;
import com.qualaro.ivy.model.request.MovieUploadRequest;
import com.qualaro.ivy.model.request.UserRequest;
import com.qualaro.ivy.model.response.MediaUploadResponse;
import com.qualaro.ivy.model.response.RelativeListResponse;
import com.qualaro.ivy.model.response.UserTokenBean;
import com.qualaro.ivy.model.response.VerifyNumberBean;

import java.io.File;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 *
 * 通过 ServiceHelper 得到相应的请求，然后用retrofit 执行
 */

public class IvyServiceUtil {

    public static final  String TAG = "IvyServiceUtil";

    /**
     * Created once when the class is first loaded and shared by the methods below. An exception
     * from RetrofitClient.getInstance() here would surface as a class initialization error on
     * first use of any method.
     */
    private static IvyService ivyService = RetrofitClient.getInstance().create(IvyService.class);

    /**
     * 校验手机号码
     *
     * @param onRequestListener :请求成功失败的监听器
     * @param mobile : 手机号码
     */
    public static void verifyMobile(OnRequestListener<VerifyNumberBean> onRequestListener, String mobile) {
        // Uses callEntity because the listener expects one VerifyNumberBean rather than a list.
        ServiceHelper.callEntity(ivyService.verifyMobile(mobile), VerifyNumberBean.class, onRequestListener);
    }



    /**
     * 发送登录，注册验证码
     *
     * @param onRequestListener :请求成功失败的监听器
     * @param mobile : 手机号码
     */
    public static void sendSms(OnRequestListener<List<String>> onRequestListener, String mobile) {
        // The listener is typed List<String>, so callEntities is used with String.class as the
        // element type.
        ServiceHelper.callEntities(ivyService.sendSms(mobile), String.class, onRequestListener);
    }

    /**
     * 注册
     *
     * @param onRequestListener : 请求成功失败监听器
     * @param userRequest : 用户请求model
     */
    public static void register(OnRequestListener<UserTokenBean> onRequestListener, UserRequest userRequest,String mobileUniqueCode) {
        // Only mobile, password, smscode and openid are read from the UserRequest, and
        // mobileUniqueCode follows as the fifth string. All five are Strings passed by position,
        // so their order must match IvyService.register. A null userRequest throws
        // NullPointerException at getMobile().
        ServiceHelper.callEntity(ivyService.register(
                userRequest.getMobile(), userRequest.getPassword(), userRequest.getSmscode(), userRequest.getOpenid(),mobileUniqueCode),
                UserTokenBean.class, onRequestListener);
    }

    /**
     * 登录
     *
     * @param onRequestListener : 请求成功失败监听器
     * @param userRequest : 用户请求model
     */
    public static void login(OnRequestListener<UserTokenBean> onRequestListener, UserRequest userRequest, String channel, String mobileUniqueCode) {
        // No SMS code is sent here, unlike register. The order is mobile, password and openid from
        // the request, then channel and mobileUniqueCode.
        ServiceHelper.callEntity(ivyService.login(userRequest.getMobile(), userRequest.getPassword(),
                userRequest.getOpenid(),channel,mobileUniqueCode), UserTokenBean.class, onRequestListener);
    }

    /**
     * 验证登录
     *
     * @param onRequestListener 请求成功失败监听器
     * @param userRequest       用户请求model
     * @param mobileUniqueCode  设备唯一码
     */
    public static void verifiLogin(OnRequestListener<UserTokenBean> onRequestListener, UserRequest userRequest, String mobileUniqueCode) {
        // The password is not read. The strings sent are mobile, smscode, openid and
        // mobileUniqueCode, in that order.
        ServiceHelper.callEntity(ivyService.verifyLogin(userRequest.getMobile(),
                userRequest.getSmscode(), userRequest.getOpenid(),mobileUniqueCode), UserTokenBean.class, onRequestListener);
    }

    /**
     * 微信登录
     *
     * @param onRequestListener
     * @param userRequest
     */
    public static void weChatLogin(OnRequestListener<UserTokenBean> onRequestListener, UserRequest userRequest) {

        HashMap<String,String> map = new HashMap<>();
        map.put("openid",userRequest.getOpenid());
        map.put("nickname",userRequest.getNickname());
        // Sex is turned into text by concatenation, so a getSex() of 1 is stored as "1".
        map.put("sex",""+userRequest.getSex());
        map.put("headimgurl",userRequest.getHeadimgurl());
        map.put("language",userRequest.getLanguage());
        map.put("country",userRequest.getCountry());
        map.put("province",userRequest.getProvince());
        map.put("city",userRequest.getCity());
    }


    public static void newWeChatLogin(OnRequestListener<UserTokenBean> onRequestListener,String code,String mobileUniqueCode) {
        // Only two entries are sent, under the keys "code" and "mobile_unique_code". A null
        // argument goes into the map as a null value.
        HashMap<String,String> map = new HashMap<>();
        map.put("code",code);
        map.put("mobile_unique_code",mobileUniqueCode);
        ServiceHelper.callEntity(ivyService.newWeChatLogin(map), UserTokenBean.class, onRequestListener);
    }

    /**
     * 忘记密码
     *
     * @param onRequestListener
     * @param userRequest
     */
    public static void forgetPwd(OnRequestListener<List<String>> onRequestListener, UserRequest userRequest) {
        // The order is mobile, smscode, then password. This differs from register, where password
        // comes before smscode, so mixing them up still compiles but sends the wrong values.
        ServiceHelper.callEntities(ivyService.forgetPwd(userRequest.getMobile(),
                userRequest.getSmscode(), userRequest.getPassword()), String.class, onRequestListener);
    }

    /**
     * 获取影视列表
     *
     * @param onRequestListener
     * @param type              : 列表类型
     * @param page              : 当前页
     */
    public static void getMovieList(OnRequestListener<List<MovieBean>> onRequestListener, String type, int page) {
        // type and page are passed through unchanged. No range check is done here, so the caller
        // decides which pages to ask for.
        ServiceHelper.callEntities(ivyService.movieList(type, page), MovieBean.class, onRequestListener);
    }

    /**
     * 影视详情
     *
     * @param onRequestListener
     * @param mediaId           :影视id
     */
    public static void getMediaDetail(OnRequestListener<MovieDetailBean> onRequestListener, int mediaId) {
        // mediaId is an int here, while user ids in this class are long.
        ServiceHelper.callEntity(ivyService.mediaDetail(mediaId), MovieDetailBean.class, onRequestListener);
    }

    /**
     * 得到用户主页信息
     *
     * @param onRequestListener
     * @param user_id
     */
    public static void getUserHomePage(OnRequestListener<UserBean> onRequestListener, long user_id) {
        // Returns one UserBean for the given id. getUserInfo also yields a UserBean but takes no
        // id.
        ServiceHelper.callEntity(ivyService.userHomePage(user_id), UserBean.class, onRequestListener);
    }

    /**
     * 添加好友
     *
     * @param onRequestListener
     * @param friendId
     */
    public static void addFriend(OnRequestListener<List<String>> onRequestListener, String friendId) {
        // friendId is a String here, whereas applyFriend and deleteRelativeFriend take a long id,
        // so callers convert as needed.
        ServiceHelper.callEntities(ivyService.addFriend(friendId), String.class, onRequestListener);
    }

    /**
     * 删除好友
     *
     * @param onRequestListener
     * @param friendId
     */
    public static void delFriend(OnRequestListener<List<String>> onRequestListener, String friendId) {
        ServiceHelper.callEntities(ivyService.delFriend(friendId), String.class, onRequestListener);
    }

    /**
     * 收藏影视
     *
     * @param onRequestListener
     * @param mediaId
     */
    public static void collectMedia(OnRequestListener<List<String>> onRequestListener, int mediaId) {
        // collectMedia/delCollectMedia and likeMedia/unLikeMedia are paired calls on separate
        // endpoints. Nothing in this class records whether an item is already collected or liked,
        // so the caller chooses which call of the pair to make.
        ServiceHelper.callEntities(ivyService.collectMedia(mediaId), String.class, onRequestListener);
    }

    /**
     * 取消收藏影视
     *
     * @param onRequestListener
     * @param mediaId
     */
    public static void delCollectMedia(OnRequestListener<List<String>> onRequestListener, int mediaId) {
        ServiceHelper.callEntities(ivyService.delCollectMedia(mediaId), String.class, onRequestListener);
    }

    /**
     * 点赞影视
     *
     * @param onRequestListener
     * @param mediaId
     */
    public static void likeMedia(OnRequestListener<List<String>> onRequestListener, int mediaId) {
        ServiceHelper.callEntities(ivyService.likeMedia(mediaId), String.class, onRequestListener);
    }

    /**
     * 取消点赞影视
     *
     * @param onRequestListener
     * @param mediaId
     */
    public static void unLikeMedia(OnRequestListener<List<String>> onRequestListener, int mediaId) {
        ServiceHelper.callEntities(ivyService.unLikeMedia(mediaId), String.class, onRequestListener);
    }

    /**
     * 获取用户影视列表
     *
     * @param onRequestListener
     * @param user_id
     * @param page
     */
    public static void getUserMediaList(OnRequestListener<List<MovieBean>> onRequestListener, long user_id, int page) {
        // user_id is long and page is int. Results come back as a list of MovieBean, the same
        // element type as getMovieList and collectionList.
        ServiceHelper.callEntities(ivyService.userMediaList(user_id, page), MovieBean.class, onRequestListener);
    }

    /**
     * 得到用户动态列表
     *
     * @param onRequestListener
     * @param user_id
     */
    public static void getUserDynamicList(OnRequestListener<List<UserDynamicBean>> onRequestListener, long user_id, int
            page) {
        // Same id and page shape as getUserMediaList, but the elements are UserDynamicBean.
        ServiceHelper.callEntities(ivyService.userDynamicList(user_id,
                page), UserDynamicBean.class, onRequestListener);
    }

    public static void checkVersion(OnRequestListener<VersionBean> onRequestListener) {
        // Takes no arguments and yields one VersionBean through callEntity.
        ServiceHelper.callEntity(ivyService.checkVersion(), VersionBean.class, onRequestListener);
    }

    /**
     * Screenwriter, staring and director are always sent as empty strings; location is the place
     * chosen in MovieEditActivity. Numeric fields are turned into text by string concatenation, so a length of
     * 15 is sent as "15". A null object reference would be sent as "null". HashMap accepts null
     * values, so a null title, media or tags goes into the map as null.
     */
    public static void getUploadMediaId(OnRequestListener<MediaUploadResponse> onRequestListener, MovieUploadRequest uploadRequest) {
        HashMap<String,String> map = new HashMap<>();
        // The keys put into this map are the form field names sent to mediaUpload, so renaming a
        // key changes what the server receives.
        map.put("title",uploadRequest.getTitle());
        map.put("screenwriter","");
        map.put("staring","");
        map.put("director","");
        map.put("location",uploadRequest.getLocation());
        map.put("media",uploadRequest.getMedia());
        map.put("length",""+uploadRequest.getLength());
        // The "private" key is filled from getPrivates(), using the same concatenation as length
        // and owner.
        map.put("private",""+uploadRequest.getPrivates());
        map.put("owner",""+uploadRequest.getOwner());
        map.put("tags",uploadRequest.getTags());
        // The listener gets one MediaUploadResponse, so callEntity is used.
        ServiceHelper.callEntity(ivyService.mediaUpload(map), MediaUploadResponse.class, onRequestListener);
    }

    public static void getUploadToken(OnRequestListener<AliOssToken> onRequestListener) {
        // Yields one AliOssToken. Nothing in this class keeps the token between calls.
        ServiceHelper.callEntity(ivyService.getUploadToken(), AliOssToken.class, onRequestListener);
    }

    public static void uploadImage(OnRequestListener<ImageUploadBean> onRequestListener,Handler uiHandler, String path) {
        // path must name an existing, readable file. new File only wraps the path string and opens
        // nothing.
        File file = new File(path);
        // uiHandler is not used directly here. It goes only to the DefaultProgressListener that
        // the file body is built with.
        UploadFileRequestBody fileBody = new UploadFileRequestBody(file, new DefaultProgressListener(uiHandler, 1, 1));
        // The form field is "img_file", and the filename sent is the last path segment only, so
        // /sdcard/a/b.jpg is sent as b.jpg.
        MultipartBody.Part  filePart = MultipartBody.Part.createFormData("img_file", file.getName(), fileBody);
        ServiceHelper.callEntity(ivyService.uploadImage(filePart), ImageUploadBean.class, onRequestListener);
    }

    /**
     * Builds a multipart form body with one part per path in filePaths, each typed from its file
     * name, and then a POST request to url.
     */
    public static String upLoadFile(String url, List<String> filePaths) {
        //创建OkHttpClient对象
        OkHttpClient okHttpClient = new OkHttpClient();
        //创建请求体构建器
        MultipartBody.Builder builder = new MultipartBody.Builder();
        // A null filePaths throws NullPointerException at size(). An empty list adds no parts, and
        // OkHttp's MultipartBody.Builder.build() throws IllegalStateException when no part was
        // added.
        for (int i = 0; i < filePaths.size(); i++) {
            File file = new File(filePaths.get(i));
            // The content type is looked up by file name in the platform's file name map, so a.png
            // maps to image/png. An unknown extension gives null.
            String fileType = URLConnection.getFileNameMap().getContentTypeFor(file.getName());
            // Files whose extension is unknown are sent as generic binary.
            if (fileType == null) fileType = "application/octet-stream";
            String filename = file.getName();
            // 创建RequestBody用来封装上传的文件
            RequestBody requestBody = RequestBody.create(MediaType.parse(fileType), file);
            // 添加分隔符，指定上传的文件名
            builder.addFormDataPart("image", filename, requestBody).setType(MultipartBody.FORM);
        }
        // 全部完成后，便创建请求消息体
        MultipartBody multipartBody = builder.build();
        //创建Request
        final Request request = new Request.Builder().url(url).post(multipartBody).build();

        return "";
    }



    /**
     * 得到影视评论列表
     *
     * @param onRequestListener
     * @param media_id
     * @param page
     */
    public static void getMediaCommentList(OnRequestListener<List<CommentContentBean>> onRequestListener,
                                           int media_id, int page) {
        // Top-level comments are listed by media_id and page, as a list of CommentContentBean.
        ServiceHelper.callEntities(ivyService.mediaCommentList
                (media_id, page), CommentContentBean.class, onRequestListener);
    }

    /**
     * 影视评论
     *
     * @param onRequestListener
     * @param media_id
     * @param content
     */
    public static void commentMedia(OnRequestListener<CommentContentBean> onRequestListener, int media_id, String
            content) {
        // The listener gets one CommentContentBean rather than a list, via callEntity.
        ServiceHelper.callEntity(ivyService.addMediaComment(media_id,
                content), CommentContentBean.class, onRequestListener);
    }

    /**
     * 得到影视回复列表
     *
     * @param onRequestListener
     * @param comment_id
     * @param page
     */
    public static void getMediaReplyList(OnRequestListener<List<CommentContentBean>> onRequestListener, int
            comment_id, int page) {
        // Replies are listed by comment_id, not media_id, and use the same CommentContentBean type
        // as comments.
        ServiceHelper.callEntities(ivyService.mediaReplyList
                (comment_id, page), CommentContentBean.class, onRequestListener);
    }


    /**
     * friendList and fansList take both page and size, unlike collectionList, which takes only
     * page.
     */
    public static void friendList(OnRequestListener<List<FriendBean>> onRequestListener, int
            page, int size) {
        ServiceHelper.callEntities(ivyService.friendList
                (page, size), FriendBean.class, onRequestListener);
    }

    public static void fansList(OnRequestListener<List<FriendBean>> onRequestListener, int
            page, int size) {
        ServiceHelper.callEntities(ivyService.fansList
                (page, size), FriendBean.class, onRequestListener);
    }

    /**
     * Returns collected items as MovieBean, the same element type as the other media lists.
     */
    public static void collectionList(OnRequestListener<List<MovieBean>> onRequestListener, int
            page) {
        ServiceHelper.callEntities(ivyService.collectionList
                (page), MovieBean.class, onRequestListener);
    }

    /**
     * @param onRequestListener
     * @param media_id
     * @param reason
     * @param remark
     */
    public static void mediaReport(OnRequestListener<List<String>> onRequestListener, String media_id, String reason,
                                   String remark) {
        // media_id is a String here, while the other media calls in this class take an int. reason
        // and remark are passed in that order.
        ServiceHelper.callEntities(ivyService.mediaReport
                (media_id, reason, remark), String.class, onRequestListener);
    }

    public static void mediaDelComment(OnRequestListener<List<String>> onRequestListener, int comment_id) {
        // Deletes by comment_id. The result is a list of strings, as with the other delete calls.
        ServiceHelper.callEntities(ivyService.mediaDelComment(comment_id), String.class, onRequestListener);
    }


    public static void replyComment(OnRequestListener<CommentContentBean> onRequestListener, int comment_id, String
            content) {
        // Same shape as commentMedia but keyed by comment_id. The listener gets one
        // CommentContentBean.
        ServiceHelper.callEntity(ivyService.addMediaReply
                (comment_id, content), CommentContentBean.class, onRequestListener);
    }

    /**
     * 删除视频
     *
     * @param onRequestListener
     * @param media_id
     */
    public static void deleteMedia(OnRequestListener<List<String>> onRequestListener, int media_id) {
        // Deletes by int media_id and yields a list of strings.
        ServiceHelper.callEntities(ivyService.mediaDelete
                (media_id), String.class, onRequestListener);
    }


    /**
     * 得到所有的背景列表
     *
     * @param onRequestListener
     */
    public static void getBackgroundList(OnRequestListener<List<BackGroundAllBean>> onRequestListener) {
        // Takes no arguments and lists every BackGroundAllBean the endpoint returns.
        ServiceHelper.callEntities(ivyService.getAllBg(), BackGroundAllBean.class, onRequestListener);
    }


    /**
     * 设置用户的背景
     *
     * @param onRequestListener
     * @param user_id
     * @param sub_url
     */
    public static void setUserBackground(OnRequestListener<String> onRequestListener, long user_id, String sub_url) {
        // The listener gets one String through callEntity, unlike most write calls here, which use
        // callEntities with List<String>.
        ServiceHelper.callEntity(ivyService.setUserBg(user_id, sub_url), String.class, onRequestListener);
    }


    public static void getUserInfo(OnRequestListener<UserBean> onRequestListener) {
        // Takes no user id, unlike getUserHomePage, and yields one UserBean.
        ServiceHelper.callEntity(ivyService.getUserInfo(), UserBean.class, onRequestListener);
    }

    /**
     * 更改用户昵称
     *
     * @param onRequestListener
     * @param nickName
     */
    public static void updateNickName(OnRequestListener<List<String>> onRequestListener, String nickName) {
        // The nickname string is passed through unchanged, with no length or empty check here.
        ServiceHelper.callEntities(ivyService.updateNickName(nickName), String.class, onRequestListener);
    }

    public static void editMobile(OnRequestListener<List<String>> onRequestListener, String mobile, String smscode) {
        // mobile comes first and smscode second. Both are Strings, so swapping them still
        // compiles.
        ServiceHelper.callEntities(ivyService.editMobile(mobile, smscode), String.class, onRequestListener);
    }

    public static void updateUserSex(OnRequestListener<List<String>> onRequestListener, int sex) {
        // sex is an int here, while weChatLogin turns its sex value into text.
        ServiceHelper.callEntities(ivyService.updateUserSex(sex), String.class, onRequestListener);
    }

    public static void updateAvatar(OnRequestListener<UserBean.BackgroundBean> onRequestListener, String avatarUrl) {
        // The result type is the nested UserBean.BackgroundBean, read as a single object.
        ServiceHelper.callEntity(ivyService.updateAvatar
                (avatarUrl), UserBean.BackgroundBean.class, onRequestListener);
    }


    public static void relativeMineList(OnRequestListener<List<FriendBean>> onRequestListener) {
        // Takes no paging arguments and lists FriendBean items.
        ServiceHelper.callEntities(ivyService.relativeList(), FriendBean.class, onRequestListener);
    }

    public static void RelativeApplyList(OnRequestListener<RelativeListResponse> onRequestListener, int page) {
        // Yields a RelativeListResponse object rather than a list, so callEntity is used even
        // though the call is paged.
        ServiceHelper.callEntity(ivyService.relativeApplyList(page), RelativeListResponse.class, onRequestListener);
    }

    public static void searchFriend(OnRequestListener<FriendBean> onRequestListener, String keyword) {
        // A search yields one FriendBean through callEntity, not a list of matches.
        ServiceHelper.callEntity(ivyService.friendSearch(keyword), FriendBean.class, onRequestListener);
    }


    public static void applyFriend(OnRequestListener<List<String>> onRequestListener, long otherId) {
        // otherId is a long, matching deleteRelativeFriend and the apply calls below.
        ServiceHelper.callEntities(ivyService.friendApply(otherId), String.class, onRequestListener);
    }

    public static void deleteRelativeFriend(OnRequestListener<List<String>> onRequestListener, long otherId) {
        ServiceHelper.callEntities(ivyService.delRelativeFriend(otherId), String.class, onRequestListener);
    }

    public static void changeRelativeStatus(OnRequestListener<List<String>> onRequestListener, long applyId, int status) {
        // applyId is a long here, matching the other relative and friend calls.
        ServiceHelper.callEntities(ivyService.changeRelativeStatus(applyId,
                status), String.class, onRequestListener);
    }


    public static void deleteRelativeApply(OnRequestListener<List<String>> onRequestListener, long applyId) {
        // Removes an apply entry by its long applyId.
        ServiceHelper.callEntities(ivyService.deleteRelativeApply(applyId), String.class, onRequestListener);
    }

    public static void addressBookCheck(OnRequestListener<List<FriendBean>> onRequestListener) {
        // Takes no arguments here and lists FriendBean items.
        ServiceHelper.callEntities(ivyService.addressBookCheck(), FriendBean.class, onRequestListener);
    }

    public static void sendInviteMessage(OnRequestListener<List<String>> onRequestListener, String mobile) {
        ServiceHelper.callEntities(ivyService.sendInviteMessage(mobile), String.class, onRequestListener);
    }
    public static void sendInviteMessageList(OnRequestListener<List<String>> onRequestListener, String mobile) {
        // Same single-String shape as sendInviteMessage; only the IvyService method differs.
        ServiceHelper.callEntities(ivyService.sendInviteMessageList(mobile), String.class, onRequestListener);
    }
    public static void getTagsName(OnRequestListener<List<TagsCategory>> onRequestListener) {
        // Lists TagsCategory items and takes no arguments.
        ServiceHelper.callEntities(ivyService.getTagsName(), TagsCategory.class, onRequestListener);
    }
    public static void tagsChoice(OnRequestListener<Boolean> onRequestListener, String tags) {
        // tags is one String, and the result is read as a single Boolean through callEntity.
        ServiceHelper.callEntity(ivyService.tagsChoice(tags), Boolean.class, onRequestListener);
    }

    public static void logOut(OnRequestListener<List<String>> onRequestListener) {
        // Takes no arguments and yields a list of strings.
        ServiceHelper.callEntities(ivyService.logOut(), String.class, onRequestListener);
    }

    /**
     * Order is registrationId first, then mobileUniqueCode; both are plain Strings, so swapping them still
     * compiles.
     */
    public static void setRegistrationId(OnRequestListener<List<String>> onRequestListener,String registrationId,String mobileUniqueCode) {
        ServiceHelper.callEntities(ivyService.setRegistrationId(registrationId,mobileUniqueCode), String.class, onRequestListener);
    }
    public static void getMusic(OnRequestListener<List<MusicBean>> onRequestListener,int type) {
        // type is an int passed through unchanged, and the result is a list of MusicBean.
        ServiceHelper.callEntities(ivyService.getMusic(type), MusicBean.class, onRequestListener);
    }
    public static void setUserAction(OnRequestListener<List<MusicBean>> onRequestListener,int id,int user_id,int type) {
        // The order is id, user_id, type. All three are ints, so swapping them still compiles, and
        // user_id is an int here while user ids elsewhere in this class are long. The result is
        // read as a list of MusicBean.
        ServiceHelper.callEntities(ivyService.setuserAction(id,user_id,type), MusicBean.class, onRequestListener);
    }
}
