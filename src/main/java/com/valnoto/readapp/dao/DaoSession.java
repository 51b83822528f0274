/*
 * Holds one instance of each of the four DAOs, all bound to this session and built from the
 * configs DaoMaster registered. Each config is cloned before its identity scope is set, so every
 * session gets its own entity cache while the master's map stays unchanged. Calling clear empties
 * those caches so later loads read rows from the database again.
 */
package com.valnoto.readapp.dao;

import com.valnoto.readapp.bean.book.BookBaseInfoBean;
import com.valnoto.readapp.bean.read.ReadRate;
import com.valnoto.readapp.bean.read.ReadTime;
import com.valnoto.readapp.bean.search.HistoryBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig bookBaseInfoBeanDaoConfig;
    private final DaoConfig readRateDaoConfig;
    private final DaoConfig readTimeDaoConfig;
    private final DaoConfig historyBeanDaoConfig;

    private final BookBaseInfoBeanDao bookBaseInfoBeanDao;
    private final ReadRateDao readRateDao;
    private final ReadTimeDao readTimeDao;
    private final HistoryBeanDao historyBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps initIdentityScope from changing the master's shared config or other
        // sessions; if the DAO class was not registered, get returns null and clone throws
        // NullPointerException.
        bookBaseInfoBeanDaoConfig = daoConfigMap.get(BookBaseInfoBeanDao.class).clone();
        bookBaseInfoBeanDaoConfig.initIdentityScope(type);

        readRateDaoConfig = daoConfigMap.get(ReadRateDao.class).clone();
        readRateDaoConfig.initIdentityScope(type);

        readTimeDaoConfig = daoConfigMap.get(ReadTimeDao.class).clone();
        readTimeDaoConfig.initIdentityScope(type);

        historyBeanDaoConfig = daoConfigMap.get(HistoryBeanDao.class).clone();
        historyBeanDaoConfig.initIdentityScope(type);

        bookBaseInfoBeanDao = new BookBaseInfoBeanDao(bookBaseInfoBeanDaoConfig, this);
        readRateDao = new ReadRateDao(readRateDaoConfig, this);
        readTimeDao = new ReadTimeDao(readTimeDaoConfig, this);
        historyBeanDao = new HistoryBeanDao(historyBeanDaoConfig, this);

        // Maps the entity class to its DAO so the session's generic methods, such as
        // insert(entity), find the right DAO from the object's class.
        registerDao(BookBaseInfoBean.class, bookBaseInfoBeanDao);
        registerDao(ReadRate.class, readRateDao);
        registerDao(ReadTime.class, readTimeDao);
        registerDao(HistoryBean.class, historyBeanDao);
    }
    
    /**
     * Only the caches are emptied; database rows are untouched, and entity objects already handed
     * out stay in the caller's hands but are no longer returned by lookups.
     */
    public void clear() {
        bookBaseInfoBeanDaoConfig.clearIdentityScope();
        readRateDaoConfig.clearIdentityScope();
        readTimeDaoConfig.clearIdentityScope();
        historyBeanDaoConfig.clearIdentityScope();
    }

    public BookBaseInfoBeanDao getBookBaseInfoBeanDao() {
        return bookBaseInfoBeanDao;
    }

    public ReadRateDao getReadRateDao() {
        return readRateDao;
    }

    public ReadTimeDao getReadTimeDao() {
        return readTimeDao;
    }

    public HistoryBeanDao getHistoryBeanDao() {
        return historyBeanDao;
    }

}
