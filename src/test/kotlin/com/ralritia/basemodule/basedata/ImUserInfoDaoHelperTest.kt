/*
 * Checks, under Robolectric, how the IM helper stores users and groups for the signed-in user.
 * Before each test, DBManager is reset and user 1001 is set as the signed-in user. The user test
 * shows that a repeated IM id keeps its last save and that the database file is named after the
 * user id. The group test shows that each save replaces the stored groups, and that the listing
 * holds only joined groups while the lookup also finds unjoined ones.
 */
package com.ralritia.basemodule.basedata

import org.robolectric.RuntimeEnvironment
import com.ralritia.basemodule.common.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The IM cache as the chat screens use it: the user's own greenDAO database through DBManager. */
@RunWith(RobolectricTestRunner::class)
class ImUserInfoDaoHelperTest {

    private val app = RuntimeEnvironment.getApplication() as BaseApplication

    @Before
    fun user() {
        // DBManager is reset before the user is set, so each test works with the user id below.
        DBManager.destory()
        app.mUserInfoRes = PeopleInfoEntity(id = 1001L)
    }

    @Test
    fun usersAreCachedByImIdAndTheLastSaveWins() {
        // "7ca" appears twice; the later entry, with its new nickname, is the one read back.
        ImUserInfoDaoHelper.saveImUserInfos(app, arrayListOf(
            IMUserInfo("7ca", "张三", "a.png"), IMUserInfo("8ca", "李四", null), IMUserInfo("7ca", "张三丰", "b.png")))

        assertEquals("张三丰", ImUserInfoDaoHelper.fetchUserInfoFromDao(app, "7ca")?.nickName)
        assertEquals("李四", ImUserInfoDaoHelper.fetchUserInfoFromDao(app, "8ca")?.nickName)
        assertNull(ImUserInfoDaoHelper.fetchUserInfoFromDao(app, "9ca"))
        assertTrue(ImUserInfoDaoHelper.containUserFromFriends(app, "8ca"))
        // Id 1001 gives the file name 1001_health.db.
        assertTrue(app.getDatabasePath("1001_health.db").exists())
    }

    @Test
    fun savingGroupsReplacesTheTableAndOnlyJoinedOnesAreListed() {
        ImUserInfoDaoHelper.saveGroupInfos(app, arrayListOf(IMGroupInfo("g1", true), IMGroupInfo("g2", true)))
        // After this save "g1" is gone; "g3" is stored but is not listed, because its flag is
        // false.
        ImUserInfoDaoHelper.saveGroupInfos(app, arrayListOf(IMGroupInfo("g2", true), IMGroupInfo("g3", false)))

        assertEquals(listOf("g2"), ImUserInfoDaoHelper.fetchAllInfoGroup(app).map { it.imGroupId })
        assertFalse(ImUserInfoDaoHelper.containImGroupInfo(app, "g1"))
        assertTrue(ImUserInfoDaoHelper.containImGroupInfo(app, "g3"))
    }
}
