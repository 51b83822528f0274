package com.valnoto.readapp.dao;

import com.valnoto.readapp.bean.book.BookBaseInfoBean;
import com.valnoto.readapp.bean.read.ReadRate;
import com.valnoto.readapp.bean.read.ReadTime;
import com.valnoto.readapp.bean.search.HistoryBean;

import java.util.Map;

import org.a.a.c_2;
import org.a.a.e.d_2;
import org.a.a.f.a_2;

public class DaoSession extends c_2 {

    private final a_2 bookBaseInfoBeanDaoConfig;
    private final a_2 readRateDaoConfig;
    private final a_2 readTimeDaoConfig;
    private final a_2 historyBeanDaoConfig;

    private final BookBaseInfoBeanDao bookBaseInfoBeanDao;
    private final ReadRateDao readRateDao;
    private final ReadTimeDao readTimeDao;
    private final HistoryBeanDao historyBeanDao;

    /**
     * daoConfigMap must hold an entry for each of the four DAO classes, or get returns null and
     * the constructor throws NullPointerException. Each config is set up before its DAO is built
     * from it, and the DAOs are built before they are registered by entity class.
     */
    public DaoSession(org.a.a.d.a_2 db, d_2 type, Map<Class<? extends org.a.a.a_2<?, ?>>, a_2> daoConfigMap) {
        super(db);

        bookBaseInfoBeanDaoConfig = daoConfigMap.get(BookBaseInfoBeanDao.class).a();
        bookBaseInfoBeanDaoConfig.a(type);

        readRateDaoConfig = daoConfigMap.get(ReadRateDao.class).a();
        readRateDaoConfig.a(type);

        readTimeDaoConfig = daoConfigMap.get(ReadTimeDao.class).a();
        readTimeDaoConfig.a(type);

        historyBeanDaoConfig = daoConfigMap.get(HistoryBeanDao.class).a();
        historyBeanDaoConfig.a(type);

        bookBaseInfoBeanDao = new BookBaseInfoBeanDao(bookBaseInfoBeanDaoConfig, this);
        readRateDao = new ReadRateDao(readRateDaoConfig, this);
        readTimeDao = new ReadTimeDao(readTimeDaoConfig, this);
        historyBeanDao = new HistoryBeanDao(historyBeanDaoConfig, this);

        registerDao(BookBaseInfoBean.class, bookBaseInfoBeanDao);
        registerDao(ReadRate.class, readRateDao);
        registerDao(ReadTime.class, readTimeDao);
        registerDao(HistoryBean.class, historyBeanDao);
    }
    
    public void clear() {
        // Covers every config held by this session, so a DAO added to the session needs its config
        // added here too.
        bookBaseInfoBeanDaoConfig.c();
        readRateDaoConfig.c();
        readTimeDaoConfig.c();
        historyBeanDaoConfig.c();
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
