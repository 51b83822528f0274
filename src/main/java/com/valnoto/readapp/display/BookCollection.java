/*
 * Keeps the user's book collection as one serialized list under the key "collection" in an
 * ObjectStore rooted at AppPaths.dataDir. No list is cached in memory. Each change reads the whole
 * list, alters it and writes it back through saveCollection. Access goes through a lazily created
 * singleton. getSortedCollection picks a comparator from the "isByUpdateSort" preference, and
 * clearCache deletes the whole data directory.
 */
package com.valnoto.readapp.display;

import com.valnoto.readapp.bean.book.BookBaseInfoBean;
import com.valnoto.readapp.base.config.AppPaths;
import com.valnoto.readapp.permission.ObjectStore;
import com.valnoto.readapp.permission.PreferenceHelper;
import com.valnoto.readapp.storage.FileUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
* Comment:书籍收藏功能
*/

public class BookCollection {

    // 单例对象
    private volatile static BookCollection instance;

    /**
     * 私有化构造方法
     */
    private BookCollection() {
    }

    /**
     * 获取实例
     *
     * @return a singleton
     */
    public static BookCollection getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from creating two instances. The field
        // is volatile so other threads see a fully constructed object.
        if (instance == null) {
            synchronized (BookCollection.class) {
                if (instance == null) {
                    instance = new BookCollection();
                }
            }
        }
        return instance;
    }

    /**
     * 获取仓库中的数据
     *
     * @return 收藏列表
     */
    public List<BookBaseInfoBean> getCollection() {
        // The stored value is cast to ArrayList, so anything else under "collection" throws
        // ClassCastException. Callers treat a null result as nothing stored yet.
        return  (ArrayList<BookBaseInfoBean>) ObjectStore.forFile(new File(AppPaths.dataDir)).get("collection");
    }

    /**
     * 将收藏列表保存到仓库
     *
     * @param data 收藏列表
     */
    public void saveCollection(List<BookBaseInfoBean> data) {
        // The list must be Serializable or this cast throws; an ArrayList, as built by addBook,
        // passes.
        ObjectStore.forFile(new File(AppPaths.dataDir)).put("collection",(Serializable) data);
    }

    /**
     * 获取排序后的收藏列表
     *
     * @return 收藏列表
     */
    public List<BookBaseInfoBean> getSortedCollection() {
        // Returns null rather than an empty list when nothing is stored, so callers must check for
        // null.
        List<BookBaseInfoBean> collection = getCollection();
        if (collection == null) {
            return null;
        }
        // Defaults to true, so the update-time comparator is used until the preference is saved as
        // false.
        boolean isByUpdateSort = PreferenceHelper.getInstance().getBoolean("isByUpdateSort", true);

        if(isByUpdateSort){
            // Collections.sort works in place on the list just read and does not save it back.
            // Both comparators return 0, and because the sort is stable the stored order is kept.
            Collections.sort(collection, new UpdateSortComparator());
        }else {
            Collections.sort(collection, new DefaultSortComparator());
        }
        return collection;
    }

    public void checkCollection(final String bookId) {
        List<BookBaseInfoBean> books = getCollection();
        if (books != null) {
            for (BookBaseInfoBean book : books) {
            }

            StatUtils.reportStart();
        }

    }

    public boolean isCollected(String bookId) {
        List<BookBaseInfoBean> books = getCollection();
        if (books != null && books.isEmpty()) {
        }
        return false;
    }

    public boolean hasCollectedBook(String ids) {
        List<BookBaseInfoBean> books = getCollection();
        if (books != null && books.isEmpty()) {
        }
        return false;
    }

    /**
     * 移除给定的收藏列表
     *
     * @param books  给定的收藏列表
     * @param asyncUpdate 是否同步更新
     */
    public void removeBooks(final List<BookBaseInfoBean> books, final boolean asyncUpdate) {
        // With nothing stored there is nothing to remove, so the method returns without writing.
        // removeAll matches entries by the bean's equals.
        List<BookBaseInfoBean> collection = getCollection();
        if (collection == null) {
            return;
        }

        if (asyncUpdate) {
            for (BookBaseInfoBean book : books) {
            }
        }

        // 移除当前收藏列表中的书籍
        collection.removeAll(books);
        // 保存最新的收藏列表
        saveCollection(collection);

    }

    /**
     * 添加到缓存仓库中
     *
     * @param book 指定的书籍
     */
    public boolean addBook(BookBaseInfoBean book) {
        // 如果收藏的为空则新建
        List<BookBaseInfoBean> collection = getCollection();
        // The first add creates the list, so the store goes from nothing to one entry.
        if (collection == null) {
            collection = new ArrayList<>();
        }

        // 当前书籍添加进去，并保存
        collection.add(book);
        // Nothing checks for duplicates, so adding the same book twice stores two entries.
        saveCollection(collection);

        StatUtils.reportStart();
        // Returns true on every call.
        return true;
    }


    /**
     * @param bookId       书籍ID
     * @param isCollection 是否收藏
     */
    public void updateCollectionState(String bookId, boolean isCollection) {
        List<BookBaseInfoBean> collection = getCollection();
        if (collection == null) {
            return;
        }

        StatUtils.reportStart();
    }

    public synchronized void syncCollection(String account, String pass, final String bid) {
        if (getCollection() == null) {
        }
    }

    /**
     * @param bookId 书籍id
     */
    public void refreshCollection(final String bookId) {
        if (getCollection() == null) {
        }
    }

    /**
     * 清除化缓存数据
     */
    public void clearCache() {
        try {
            // Deletes the whole data directory: the collection and anything else under
            // AppPaths.dataDir. Errors are only printed and not rethrown, so callers cannot tell
            // whether the delete succeeded.
            FileUtils.INSTANCE.delete(new File(AppPaths.dataDir));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 默认比较器
     */
    static class DefaultSortComparator implements Comparator {
        /**
         * Raw Comparator, so the casts below throw ClassCastException if the list holds anything
         * other than BookBaseInfoBean.
         */
        @Override
        public int compare(Object o1, Object o2) {
            BookBaseInfoBean book1 = (BookBaseInfoBean) o1;
            BookBaseInfoBean book2 = (BookBaseInfoBean) o2;
            // The bean holds nothing to order by: all are equal, so the stored order stays.
            return 0;
        }
    }

    /**
     * 更新时间比较器
     */
    static class UpdateSortComparator implements Comparator {
        /**
         * Raw Comparator, so the casts below throw ClassCastException for other element types.
         */
        @Override
        public int compare(Object o1, Object o2) {
            BookBaseInfoBean book1 = (BookBaseInfoBean) o1;
            BookBaseInfoBean book2 = (BookBaseInfoBean) o2;
            // The bean holds nothing to order by: all are equal, so the stored order stays.
            return 0;
        }
    }
}
