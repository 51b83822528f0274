/*
 * Holds the server's endpoint paths as compile-time constants so the service interfaces below can
 * import them into their Retrofit annotations. It also declares two calls of its own: the ad flag,
 * returned as a Call, and the upgrade check, returned as an Observable. The paths are relative and
 * have no leading slash, so Retrofit appends each one after the full base URL path, keeping the
 * novel-api segment. Segments in braces are templates that a method fills through a matching @Path
 * parameter.
 */
package com.valnoto.readapp.net.serviceapi

import com.valnoto.readapp.bean.net.BaseResponse
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET

/**
 * 网络请求api接口集合
 */
interface BaseApiService {

    companion object {
        val DEFAULT_TIMEOUT = 6000
        val HOST = ""

        /**
         * Retrofit rejects a base URL that does not end with a slash, so this trailing slash must
         * stay.
         */
        const val BASE_URL = "https://api.novel.example/novel-api/"

        /**
         * 书架
         */
        const val BOOKRACK_GET_BOOK_PATH = "v1/bookrack/get_book"
        const val BOOKRACK_ADD_BOOK_PATH = "v1/bookrack/add_book"
        const val BOOKRACK_REMOVE_BOOK_PATH = "v1/bookrack/remove_book"

        /**
         * 搜索
         */
        const val SEARCH_HOT_BOOK_PATH = "v1/search/hot_book"
        const val SEARCH_BOOK_PATH = "v1/search/book"

        /**
         * 登录与注册
         */
        const val USER_SNS_LOGIN_PATH = "v1/user/snslogin"
        const val USER_TEL_LOGIN_PATH = "v1/user/tellogin"
        const val SMS_SEND_PATH = "v1/sms/send"
        const val USER_TEL_REGISTER_PATH = "v1/user/telregister"

        /**
         * 书籍详情与章节
         */
        const val BOOK_DETAIL_PATH = "v1/book/detail/{bookId}"
        const val BOOK_CHAPTER_LIST_PATH = "v1/book/chapter_list/{bookId}"
        const val BOOK_CHAPTER_CONTENT_PATH = "v1/book/chapter_content/{bookId}/{chapterId}"
        const val BOOK_RECOMMEND_PATH = "v1/book/recommend/{bookId}/{size}"

        /**
         * 用户相关
         */
        const val USER_FEEDBACK_PATH = "v1/user/feedback"
        /**
         * This path names a web page instead of a versioned route, so it has no v1 prefix.
         */
        const val COPYRIGHT_PATH = "web/copyright.html"
        const val USER_INFO_PATH = "v1/user/info"
        const val VERSION_UPGRADE_PATH = "v1/version/upgrade"
        const val USER_READING_PATH = "v1/user/reading"
        const val USER_READING_TIME_PATH = "v1/user/reading_time"

        /**
         * 首页开始相关api path
         */
        const val INDEX_GET_BANNER_PATH = "v1/index/get_banner/{classId}"
        const val INDEX_GET_CLASS_ITEMS_PATH = "v1/index/get_class_items/{classId}"
        const val INDEX_CONFIG_LIST_PATH = "v1/index/config_list"
        const val INDEX_GET_ITEM_DATA_PATH = "v1/index/get_item_data/{classId}/{itemId}"
        const val INDEX_CONFIG_LIST_DATA_PATH = "v1/index/config_list_data/{itemId}"
        const val INDEX_HOT_PATH = "v1/index/hot"
        const val INDEX_WHOLE_PATH = "v1/index/whole"
        const val INDEX_FREE_PATH = "v1/index/free"

        /**
         * 分类
         */
        const val CLASSIFY_CHANNEL_PATH = "v1/classify/get_channel"
        const val CLASSIFY_CHANNEL_CLASS_LIST_PATH = "v1/classify/get_channel_class_list"
        const val INDEX_RECOMMEND_PATH = "v1/index/recommend"
        const val INDEX_TAGS_PATH = "v1/index/get_tags"
        const val INDEX_TAG_LIST_PATH = "v1/index/tag_list"
        const val INDEX_RANK_PATH = "v1/index/get_rank"
        const val INDEX_RANK_LIST_PATH = "v1/index/rank_list"
        /**
         * 首页结束相关api path
         */
    }



    /**
     * 是否显示广告
     */
    @get:GET("ad/get")
    val isShowAD: Call<BaseResponse>

    /**
     * 检查升级
     * @return
     */
    @GET(VERSION_UPGRADE_PATH)
    fun checkUpdate(): Observable<ResponseBody>
}
