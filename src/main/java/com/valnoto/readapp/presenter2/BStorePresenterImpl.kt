/*
 * Loads the book store screen's data through one BStoreApiImpl: banners and recommendation rows
 * for a class id, a paged recommendation list, and the books inside a recommendation item. Each
 * method starts one request and gives it an anonymous SimpleObserver that logs the reply, copies
 * lists with toMutableList and calls the matching success or error method on mView. The methods
 * need no order among themselves, but attachView must come before any reply. The two overloads of
 * getRecommendList and the two of getRecommendBooksToItem share view callbacks, and the view tells
 * them apart by -1 ids or by which argument fills which slot.
 */
package com.valnoto.readapp.presenter2

import com.valnoto.readapp.bean.book.BookBaseInfoBean
import com.valnoto.readapp.bean.bstore.BStoreBannerBean
import com.valnoto.readapp.bean.bstore.BStoreClassRecommend
import com.valnoto.readapp.bean.bstore.BStoreClassRecommends
import com.valnoto.readapp.bean.net.BPageRequestBaseBean
import com.valnoto.readapp.base.observer.SimpleObserver
import com.valnoto.readapp.net.webimpl.BStoreApiImpl
import com.valnoto.readapp.presenter.IBStorePresenter
import com.valnoto.readapp.toast.Logger
import com.valnoto.readapp.viewbiz.IBStoreViewBiz

class BStorePresenterImpl: BasePresenterImpl<IBStoreViewBiz>(), IBStorePresenter {

    /**
     * One API object is created with the presenter and shared by all five request methods.
     */
    private val bookStoreApi = BStoreApiImpl()
    private val tag = this.javaClass.simpleName

    override fun getBanner(classId: Long) {
        bookStoreApi.getBanners(classId, object : SimpleObserver<MutableList<BStoreBannerBean>>() {
            override fun onNext(t: MutableList<BStoreBannerBean>) {
                // Typed as a List, t goes to the private onSuccess below, not to SimpleObserver's
                // onSuccess, which does nothing.
                onSuccess(t as List<BStoreBannerBean>)
            }

            override fun onError(e: Throwable) {
                Logger.log("classId:"+classId+",书城获取banner信息失败")
                mView.getBannerError(classId, e)
            }

            private fun onSuccess(list: List<BStoreBannerBean>) {
                Logger.log("classId:"+classId+",书城获取到banner信息:" + "banner list size=" + list.size)
                for (bean in list) {
                    Logger.log("classId:"+classId+"," + bean.toString())
                }
                // toMutableList gives the view a new list, so changes the view makes do not touch
                // the list the observer received.
                mView.getBannerSuccess(classId, list.toMutableList())
            }
        })
    }

    override fun getRecommendList(classId: Long) {
        bookStoreApi.getClassRecommend(classId, object : SimpleObserver<MutableList<BStoreClassRecommend>>(){
            override fun onNext(t: MutableList<BStoreClassRecommend>) {
                // The upcast selects the private onSuccess below, the same routing as in
                // getBanner.
                onSuccess(t as List<BStoreClassRecommend>)
            }

            override fun onError(e: Throwable) {
                Logger.log("classId=$classId,书城获取到了推荐的列表项失败")
                // Here classId is the real id, unlike the -1 that the paged overload reports.
                mView.getRecommendListError(classId, e)
            }

            private fun onSuccess(list: List<BStoreClassRecommend>) {
                Logger.log("classId=$classId,书城获取到了推荐的列表项成功：list size:" + list.size)
                for (recommend in list) {
                    Logger.log("classId:"+classId+"," + "" + recommend)
                }
                mView.getRecommendListSuccess(classId, list.toMutableList())
            }
        })
    }

    /**
     * This page-based overload reports success through getRecommendListSuccess, but failure
     * through getRecommendListError with classId -1. The view tells the two overloads apart by
     * that -1.
     */
    override fun getRecommendList(requestBaseBean: BPageRequestBaseBean) {
        bookStoreApi.getClassRecommend(requestBaseBean, object : SimpleObserver<BStoreClassRecommends>() {
            override fun onNext(t: BStoreClassRecommends) {
                onSuccess(t)
            }

            override fun onError(e: Throwable) {
                Logger.log("书城获取到了推荐的列表项失败")
                mView.getRecommendListError(-1, e)
            }

            override fun onSuccess(recommends: BStoreClassRecommends) {
                // The logged size is pageInfo.dataTotal from the paging info, not the number of
                // entries in recommends.
                Logger.log("书城获取到了推荐的列表项成功：list size:" + recommends.pageInfo.dataTotal)
                Logger.log("获取到的列表信息：")
                for (recommend in recommends.recommends) {
                    Logger.log("" + recommend)
                }
                // The whole page object goes to the view with no class id, so the paging info
                // travels together with the rows.
                mView.getRecommendListSuccess(recommends)
            }
        })
    }

    override fun getRecommendBooksToItem(classId: Long, itemId: Long) {
        bookStoreApi.getRecommendBookByClassId(classId, itemId, object : SimpleObserver<MutableList<BookBaseInfoBean>>() {
            override fun onNext(t: MutableList<BookBaseInfoBean>) {
                onSuccess(t as List<BookBaseInfoBean>)
            }

            override fun onError(e: Throwable) {
                Logger.log("classId="+classId+",itemId="+itemId+",书城获取推荐书籍失败")
                // The stack trace is printed in addition to the Logger line, which holds only the
                // ids.
                e.printStackTrace()
                mView.getRecommendBooksError(classId, itemId, e)
            }

            private fun onSuccess(list: List<BookBaseInfoBean>) {
                Logger.log("classId="+classId+",itemId="+itemId+",书城获取推荐书籍成功：list size:" + list.size)
                for (bean in list) {
                    Logger.log("classId:" + classId + "," + bean)
                }
                mView.getRecommendBooksSuccess(classId, itemId, list.toMutableList())
            }
        })
    }

    override fun getRecommendBooksToItem(itemId: Long, itemPosition: Int) {
        bookStoreApi.getRecommendBooks(itemId, object : SimpleObserver<MutableList<BookBaseInfoBean>>() {
            override fun onNext(t: MutableList<BookBaseInfoBean>) {
                onSuccess(t as List<BookBaseInfoBean>)
            }

            override fun onError(e: Throwable) {
                Logger.log("itemId=" + itemId + ",书城获取推荐书籍失败")
                e.printStackTrace()
                // This overload knows no class id, so -1 fills that slot; itemId stays second, as
                // in the other overload's error call.
                mView.getRecommendBooksError(-1, itemId, e)
            }

            private fun onSuccess(list: List<BookBaseInfoBean>) {
                Logger.log("itemId=" + itemId + ",书城获取推荐书籍成功：list size:" + list.size)
                Logger.log("list 列表数据为：")
                for (bean in list) {
                    Logger.log(bean.toString())
                }
                // On success the slots shift: itemId comes first and itemPosition second, whereas
                // the other overload passes classId and itemId, so the view must know which
                // request it made.
                mView.getRecommendBooksSuccess(itemId, itemPosition, list.toMutableList())
            }
        })
    }


}
