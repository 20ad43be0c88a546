/*
 * Shows an explanation screen for the OCR identity check. Confirming opens
 * OCRIdentityAuthenticationActivity and finishes this activity, so pressing back from there skips
 * this explanation.
 */
package com.ralritia.tcyh.main.activity.mine

import android.content.Intent
import android.os.Bundle
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.mvplibrary.ui.activity.BaseActivity
import com.ralritia.tcyh.R
import kotlinx.android.synthetic.main.activity_ocr_explain.*

class OCRExplainActivity : BaseActivity() {



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sure.singleClick {
            startActivity(Intent(this, OCRIdentityAuthenticationActivity::class.java))
            this.finish()
        }
    }
    override fun setContentLayoutId(): Int {
       return R.layout.activity_ocr_explain
    }
}
