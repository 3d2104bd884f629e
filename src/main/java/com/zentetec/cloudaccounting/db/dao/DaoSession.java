/*
 * Holds one DAO per entity type for a single session, each built on its own copy of the master's
 * DaoConfig. The constructor clones each config, sets up its identity scope, creates the DAO bound
 * to this session, and registers the DAO under its entity class. That registration lets the
 * session's generic entity methods find the right DAO. clear() empties the per-session entity
 * caches, and the getters return the DAO instances.
 */
package com.zentetec.cloudaccounting.db.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.zentetec.cloudaccounting.bean.BillBook;
import com.zentetec.cloudaccounting.bean.BillDetail;
import com.zentetec.cloudaccounting.bean.ChildBill;
import com.zentetec.cloudaccounting.bean.FixBill;
import com.zentetec.cloudaccounting.bean.Friends;
import com.zentetec.cloudaccounting.bean.Icons;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Kept after construction so that clear() can reach each DAO's identity scope.
     */
    private final DaoConfig billBookDaoConfig;
    private final DaoConfig billDetailDaoConfig;
    private final DaoConfig childBillDaoConfig;
    private final DaoConfig fixBillDaoConfig;
    private final DaoConfig friendsDaoConfig;
    private final DaoConfig iconsDaoConfig;

    private final BillBookDao billBookDao;
    private final BillDetailDao billDetailDao;
    private final ChildBillDao childBillDao;
    private final FixBillDao fixBillDao;
    private final FriendsDao friendsDao;
    private final IconsDao iconsDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own identity scope instead of one shared through the
        // master's map. get returns null for a DAO class DaoMaster did not register, and clone
        // then throws.
        billBookDaoConfig = daoConfigMap.get(BillBookDao.class).clone();
        billBookDaoConfig.initIdentityScope(type);

        billDetailDaoConfig = daoConfigMap.get(BillDetailDao.class).clone();
        billDetailDaoConfig.initIdentityScope(type);

        childBillDaoConfig = daoConfigMap.get(ChildBillDao.class).clone();
        childBillDaoConfig.initIdentityScope(type);

        fixBillDaoConfig = daoConfigMap.get(FixBillDao.class).clone();
        fixBillDaoConfig.initIdentityScope(type);

        friendsDaoConfig = daoConfigMap.get(FriendsDao.class).clone();
        friendsDaoConfig.initIdentityScope(type);

        iconsDaoConfig = daoConfigMap.get(IconsDao.class).clone();
        iconsDaoConfig.initIdentityScope(type);

        // The DAOs are created only after their configs' scopes are set, because each DAO takes
        // its identity scope from the config it is given.
        billBookDao = new BillBookDao(billBookDaoConfig, this);
        billDetailDao = new BillDetailDao(billDetailDaoConfig, this);
        childBillDao = new ChildBillDao(childBillDaoConfig, this);
        fixBillDao = new FixBillDao(fixBillDaoConfig, this);
        friendsDao = new FriendsDao(friendsDaoConfig, this);
        iconsDao = new IconsDao(iconsDaoConfig, this);

        // Maps each entity class to its DAO, so session-level calls that take an entity object,
        // such as insert or delete, go to the right DAO.
        registerDao(BillBook.class, billBookDao);
        registerDao(BillDetail.class, billDetailDao);
        registerDao(ChildBill.class, childBillDao);
        registerDao(FixBill.class, fixBillDao);
        registerDao(Friends.class, friendsDao);
        registerDao(Icons.class, iconsDao);
    }
    
    /**
     * Afterwards, loads read from the database again and return new objects. Entities handed out
     * earlier are no longer the cached instances.
     */
    public void clear() {
        billBookDaoConfig.clearIdentityScope();
        billDetailDaoConfig.clearIdentityScope();
        childBillDaoConfig.clearIdentityScope();
        fixBillDaoConfig.clearIdentityScope();
        friendsDaoConfig.clearIdentityScope();
        iconsDaoConfig.clearIdentityScope();
    }

    public BillBookDao getBillBookDao() {
        return billBookDao;
    }

    public BillDetailDao getBillDetailDao() {
        return billDetailDao;
    }

    public ChildBillDao getChildBillDao() {
        return childBillDao;
    }

    public FixBillDao getFixBillDao() {
        return fixBillDao;
    }

    public FriendsDao getFriendsDao() {
        return friendsDao;
    }

    public IconsDao getIconsDao() {
        return iconsDao;
    }

}
