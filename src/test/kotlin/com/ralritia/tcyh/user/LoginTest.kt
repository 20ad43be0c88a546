/*
 * Drives the login screens end to end under Robolectric through AppDriver, which launches the app,
 * types into and taps views by id, reads back the SMS code issued for a phone and returns the
 * activity a screen started. Each test starts from AppDriver.launch() or AppDriver.loginToMain and
 * walks one path: SMS-code login, password login, password reset, auto-login, logout or token
 * expiry. It then checks which screen came next and the session state kept on app, TokenHelper and
 * EMClient. Tests that tap the login button twice sleep past its one-tap-a-second limit between
 * taps.
 */
package com.ralritia.tcyh.user

import android.widget.TextView
import com.hyphenate.chat.EMClient
import com.ralritia.basemodule.basedata.TokenHelper
import com.ralritia.tcyh.AppDriver
import com.ralritia.tcyh.AppDriver.app
import com.ralritia.tcyh.Backend
import com.ralritia.tcyh.R
import com.ralritia.tcyh.click
import com.ralritia.tcyh.main.activity.MainActivity
import com.ralritia.tcyh.type
import com.ralritia.tcyh.user.activity.ResetPasswordActivity
import com.ralritia.tcyh.user.activity.RetrievePasswordActivity
import com.ralritia.tcyh.user.activity.UserInformationInputActivity
import com.ralritia.tcyh.user.activity.UserLoginActivity
import com.ralritia.tcyh.view
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    /**
     * The send tap must come before AppDriver.smsCode, because the code is only issued once the
     * send request for that phone has been made.
     */
    private fun askCode(login: UserLoginActivity, phone: String): String {
        login.type(R.id.login_phone, phone)
        login.click(R.id.login_send_code)
        return AppDriver.smsCode(phone)
    }

    @Test
    fun smsCodeLoginStoresTheUserAndOpensTheMainScreen() {
        val login = AppDriver.launch() as UserLoginActivity
        val code = askCode(login, "13800000001")
        // The send button's text leaves achieve_captcha once the countdown starts, which shows the
        // send request has come back before the code is typed.
        AppDriver.waitUntil("the countdown") { (login.view(R.id.login_send_code) as TextView).text.toString() != login.getString(R.string.achieve_captcha) }
        login.type(R.id.login_sms_code, code)
        login.click(R.id.viewswitch)
        login.click(R.id.login_btn)

        assertTrue(AppDriver.next(login) is MainActivity)
        // Reaching the main screen is not enough on its own; this test also expects user id 1001
        // for this phone, the same token in TokenHelper's Authorization, and a chat login named
        // from the id plus "mc".
        assertEquals(1001L, app.mUserInfoRes.id)
        assertEquals(app.token, TokenHelper.getAuthorization(app))
        assertEquals("1001mc", EMClient.getInstance().currentUser)
    }

    @Test
    fun aWrongCodeIsRefusedWithTheServersMessage() {
        val login = AppDriver.launch() as UserLoginActivity
        askCode(login, "13800000001")
        login.type(R.id.login_sms_code, "000000")
        login.click(R.id.viewswitch)
        login.click(R.id.login_btn)

        // The refusal only shows as a toast, so the test polls for it instead of asserting at
        // once.
        AppDriver.waitUntil("the refusal") { AppDriver.lastToast() == "验证码错误" }
        // A null next activity shows that the refused login did not navigate anywhere.
        assertEquals(null, shadowOf(login).nextStartedActivity)
    }

    @Test
    fun passwordLoginOfANewUserOpensRegistrationAndAWrongPasswordIsRefused() {
        val login = AppDriver.launch() as UserLoginActivity
        // btn_toggle switches to the password form, whose fields are login_phone2 and
        // login_password.
        login.click(R.id.btn_toggle)
        login.click(R.id.viewswitch)
        login.type(R.id.login_phone2, "13800000004")
        login.type(R.id.login_password, "wrong1")
        login.click(R.id.login_btn)
        AppDriver.waitUntil("the refusal") { AppDriver.lastToast() == "密码错误" }

        Thread.sleep(1100) // the login button takes one click a second
        login.type(R.id.login_password, "Test1234")
        login.click(R.id.login_btn)
        // A correct password for a phone that has no profile opens registration instead of the
        // main screen.
        val step = AppDriver.next(login)
        assertTrue(step is UserInformationInputActivity)
        // The -1 default tells a missing "step" extra apart from step 0, the first registration
        // stage.
        assertEquals(0, step.intent.getIntExtra("step", -1))
    }

    @Test
    fun aResetPasswordLogsIn() {
        val login = AppDriver.launch() as UserLoginActivity
        login.click(R.id.btn_toggle)
        login.click(R.id.btn_forget)
        val retrieve = AppDriver.next(login) as RetrievePasswordActivity
        retrieve.type(R.id.forget_phone, "13800000003")
        retrieve.click(R.id.btn_send_code)
        val code = AppDriver.smsCode("13800000003")
        // Waiting for tv_count_down shows the code request returned before the code is entered.
        AppDriver.waitUntil("the countdown") { retrieve.view(R.id.tv_count_down).isShown }
        retrieve.type(R.id.input_verification_code, code)
        retrieve.click(R.id.btn_next)
        val reset = AppDriver.next(retrieve) as ResetPasswordActivity
        reset.type(R.id.edit_password, "NewPass99")
        reset.click(R.id.reset_btn)

        // A finished reset leads back to a new login screen, where the new password must work.
        val again = AppDriver.next(reset) as UserLoginActivity
        again.click(R.id.btn_toggle)
        again.click(R.id.viewswitch)
        again.type(R.id.login_phone2, "13800000003")
        again.type(R.id.login_password, "NewPass99")
        again.click(R.id.login_btn)
        assertTrue(AppDriver.next(again) is MainActivity)
    }

    @Test
    fun aStoredUserGoesStraightToTheMainScreenOnTheNextStart() {
        AppDriver.loginToMain("13800000002")
        val login = AppDriver.launch()
        // Even with a stored user the app opens the login screen first, which then forwards to
        // main without any input.
        assertTrue(login is UserLoginActivity)
        assertTrue(AppDriver.next(login) is MainActivity)
    }

    @Test
    fun loggingOutFromTheMineTabClearsTheAccountAndOpensLogin() {
        val main = AppDriver.loginToMain("13800000001")
        main.click(R.id.logout)

        assertTrue(AppDriver.next(main) is UserLoginActivity)
        // Logout leaves the Authorization as an empty string and the user info id as 0, not null.
        assertEquals("", TokenHelper.getAuthorization(app))
        assertEquals(0L, app.mUserInfoRes.id)
    }

    @Test
    fun anExpiredTokenSendsTheUserBackToLogin() {
        val main = AppDriver.loginToMain("13800000001")
        // The token is expired only on the server, so the app still holds it when it restarts.
        Backend.server.store().expireToken(app.token)
        main.finish()

        val again = AppDriver.next(AppDriver.launch())
        assertTrue(again is MainActivity)
        // The app first reaches main with the stale token, then falls back to login and clears the
        // stored Authorization.
        assertTrue(AppDriver.next(again) is UserLoginActivity)
        assertEquals("", TokenHelper.getAuthorization(app))
    }
}
