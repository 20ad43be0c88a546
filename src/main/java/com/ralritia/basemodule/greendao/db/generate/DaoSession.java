/*
 * Gives one unit of work its own set of DAOs over a shared database. For each entity type it
 * clones the DaoConfig from DaoMaster, gives the clone an identity scope of the requested type,
 * and builds the DAO on that clone. Cloning keeps each session's entity cache apart from other
 * sessions built from the same map. Entity classes are registered against their DAOs so the base
 * session's generic calls can find the right DAO from an entity's class, and clear empties every
 * cache.
 */
package com.ralritia.basemodule.greendao.db.generate;

import com.ralritia.basemodule.basedata.ContentDraftEntity;
import com.ralritia.basemodule.basedata.HistoryRecord;
import com.ralritia.basemodule.basedata.IMGroupInfo;
import com.ralritia.basemodule.basedata.IMGroupUserInfo;
import com.ralritia.basemodule.basedata.IMUserInfo;
import com.ralritia.basemodule.basedata.InquiryGroupInfo;
import com.ralritia.basemodule.basedata.MarketSearchEntity;
import com.ralritia.basemodule.basedata.MedicineUsageNoticeEntity;
import com.ralritia.basemodule.basedata.UserMonthPeriod;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends org.greenrobot.greendao.AbstractDaoSession {

    /**
     * These are session-private config copies; they own the identity scopes that clear empties.
     */
    private final DaoConfig contentDraftEntityDaoConfig;
    private final DaoConfig historyRecordDaoConfig;
    private final DaoConfig iMGroupInfoDaoConfig;
    private final DaoConfig iMGroupUserInfoDaoConfig;
    private final DaoConfig iMUserInfoDaoConfig;
    private final DaoConfig inquiryGroupInfoDaoConfig;
    private final DaoConfig marketSearchEntityDaoConfig;
    private final DaoConfig medicineUsageNoticeEntityDaoConfig;
    private final DaoConfig userMonthPeriodDaoConfig;

    /**
     * Each DAO is built once in the constructor and keeps a reference back to this session.
     */
    private final ContentDraftEntityDao contentDraftEntityDao;
    private final HistoryRecordDao historyRecordDao;
    private final IMGroupInfoDao iMGroupInfoDao;
    private final IMGroupUserInfoDao iMGroupUserInfoDao;
    private final IMUserInfoDao iMUserInfoDao;
    private final InquiryGroupInfoDao inquiryGroupInfoDao;
    private final MarketSearchEntityDao marketSearchEntityDao;
    private final MedicineUsageNoticeEntityDao medicineUsageNoticeEntityDao;
    private final UserMonthPeriodDao userMonthPeriodDao;

    public DaoSession(org.greenrobot.greendao.database.Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The map must hold an entry for every DAO class, as DaoMaster's constructor registers
        // them; a missing entry would make get return null and the clone call throw.
        contentDraftEntityDaoConfig = daoConfigMap.get(ContentDraftEntityDao.class).clone();
        // The scope type decides caching: with Session, rows loaded by key map to one object per
        // key, while None keeps no cache.
        contentDraftEntityDaoConfig.initIdentityScope(type);

        historyRecordDaoConfig = daoConfigMap.get(HistoryRecordDao.class).clone();
        historyRecordDaoConfig.initIdentityScope(type);

        iMGroupInfoDaoConfig = daoConfigMap.get(IMGroupInfoDao.class).clone();
        iMGroupInfoDaoConfig.initIdentityScope(type);

        iMGroupUserInfoDaoConfig = daoConfigMap.get(IMGroupUserInfoDao.class).clone();
        iMGroupUserInfoDaoConfig.initIdentityScope(type);

        iMUserInfoDaoConfig = daoConfigMap.get(IMUserInfoDao.class).clone();
        iMUserInfoDaoConfig.initIdentityScope(type);

        inquiryGroupInfoDaoConfig = daoConfigMap.get(InquiryGroupInfoDao.class).clone();
        inquiryGroupInfoDaoConfig.initIdentityScope(type);

        marketSearchEntityDaoConfig = daoConfigMap.get(MarketSearchEntityDao.class).clone();
        marketSearchEntityDaoConfig.initIdentityScope(type);

        medicineUsageNoticeEntityDaoConfig = daoConfigMap.get(MedicineUsageNoticeEntityDao.class).clone();
        medicineUsageNoticeEntityDaoConfig.initIdentityScope(type);

        userMonthPeriodDaoConfig = daoConfigMap.get(UserMonthPeriodDao.class).clone();
        userMonthPeriodDaoConfig.initIdentityScope(type);

        // The configs must be initialised above before the DAOs are built, because each DAO takes
        // its identity scope from its config.
        contentDraftEntityDao = new ContentDraftEntityDao(contentDraftEntityDaoConfig, this);
        historyRecordDao = new HistoryRecordDao(historyRecordDaoConfig, this);
        iMGroupInfoDao = new IMGroupInfoDao(iMGroupInfoDaoConfig, this);
        iMGroupUserInfoDao = new IMGroupUserInfoDao(iMGroupUserInfoDaoConfig, this);
        iMUserInfoDao = new IMUserInfoDao(iMUserInfoDaoConfig, this);
        inquiryGroupInfoDao = new InquiryGroupInfoDao(inquiryGroupInfoDaoConfig, this);
        marketSearchEntityDao = new MarketSearchEntityDao(marketSearchEntityDaoConfig, this);
        medicineUsageNoticeEntityDao = new MedicineUsageNoticeEntityDao(medicineUsageNoticeEntityDaoConfig, this);
        userMonthPeriodDao = new UserMonthPeriodDao(userMonthPeriodDaoConfig, this);

        // Maps entity classes to DAOs, so a generic call such as insert(draft) on the session goes
        // to contentDraftEntityDao.
        registerDao(ContentDraftEntity.class, contentDraftEntityDao);
        registerDao(HistoryRecord.class, historyRecordDao);
        registerDao(IMGroupInfo.class, iMGroupInfoDao);
        registerDao(IMGroupUserInfo.class, iMGroupUserInfoDao);
        registerDao(IMUserInfo.class, iMUserInfoDao);
        registerDao(InquiryGroupInfo.class, inquiryGroupInfoDao);
        registerDao(MarketSearchEntity.class, marketSearchEntityDao);
        registerDao(MedicineUsageNoticeEntity.class, medicineUsageNoticeEntityDao);
        registerDao(UserMonthPeriod.class, userMonthPeriodDao);
    }

    /**
     * Drops the cached entities in every scope, so later loads read fresh rows instead of
     * returning objects already held; stored data is untouched.
     */
    public void clear() {
        contentDraftEntityDaoConfig.clearIdentityScope();
        historyRecordDaoConfig.clearIdentityScope();
        iMGroupInfoDaoConfig.clearIdentityScope();
        iMGroupUserInfoDaoConfig.clearIdentityScope();
        iMUserInfoDaoConfig.clearIdentityScope();
        inquiryGroupInfoDaoConfig.clearIdentityScope();
        marketSearchEntityDaoConfig.clearIdentityScope();
        medicineUsageNoticeEntityDaoConfig.clearIdentityScope();
        userMonthPeriodDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the DAO built in the constructor; every call gives the same instance, bound to this
     * session's cache.
     */
    public ContentDraftEntityDao getContentDraftEntityDao() {
        return contentDraftEntityDao;
    }

    public HistoryRecordDao getHistoryRecordDao() {
        return historyRecordDao;
    }

    public IMGroupInfoDao getIMGroupInfoDao() {
        return iMGroupInfoDao;
    }

    public IMGroupUserInfoDao getIMGroupUserInfoDao() {
        return iMGroupUserInfoDao;
    }

    public IMUserInfoDao getIMUserInfoDao() {
        return iMUserInfoDao;
    }

    public InquiryGroupInfoDao getInquiryGroupInfoDao() {
        return inquiryGroupInfoDao;
    }

    public MarketSearchEntityDao getMarketSearchEntityDao() {
        return marketSearchEntityDao;
    }

    public MedicineUsageNoticeEntityDao getMedicineUsageNoticeEntityDao() {
        return medicineUsageNoticeEntityDao;
    }

    public UserMonthPeriodDao getUserMonthPeriodDao() {
        return userMonthPeriodDao;
    }

}
