/*
 * Fetches the user's details on an IO thread and, back on the main thread, shows a rejection
 * dialog with the returned reason when examine equals 3. The dialog's confirm action opens
 * UserInformationInputActivity with step 2. The context and fragment manager it uses come from
 * init.
 */
package com.ralritia.tcyh.main.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import androidx.fragment.app.FragmentManager
import com.ralritia.basemodule.widgets.dialog.CommonDialog
import com.ralritia.provider.service.HomeServiceImpl
import com.ralritia.tcyh.user.activity.UserInformationInputActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * init must run before showRejectionIfRejected, because the dialog path dereferences context and
 * manager with !! and throws if either is still null.
 */
class HomeProvider{

    var manager: FragmentManager? = null
    var context: Context? = null
    fun init(context: Context?, manager: FragmentManager) {
        this.context = context
        this.manager = manager
    }
    /**
     * Created on first use, so building a HomeProvider does no network setup until
     * showRejectionIfRejected runs.
     */
    private val mHomeRepository: HomeServiceImpl by lazy {
        HomeServiceImpl()
    }

    fun showRejectionIfRejected(){
        mHomeRepository?.getDetails()
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({
                it.data!!.run {
                    // Only examine equal to 3 shows the dialog, and any other value leaves the
                    // screen unchanged.
                    if (this.examine == 3){
                        var dialog = CommonDialog.newInstance("很遗憾，申请未通过",
                            this.reason, true, "重新提交", "知道了", Color.parseColor("#ff4747")) {
                                var intent = Intent(context, UserInformationInputActivity::class.java)
                                intent.putExtra("step", 2)
                                context!!.startActivity(intent)
                            }
                        dialog?.show(manager!!,"")
                    }
                }
            },{})
    }
}
