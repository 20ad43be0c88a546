package com.ralritia.tcyh.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView

import com.ralritia.basemodule.ext.getTrimText
import com.ralritia.basemodule.ext.onClick
import com.ralritia.basemodule.provider.URLConstant
import com.ralritia.basemodule.utils.PreUtils
import com.ralritia.tcyh.R

/**
 * Environment switch: the service host (REST, PreUtils.servicePath) and the content host (H5 pages
 * and content files, PreUtils.contentPath). Saved values apply at once and at every start.
 */
class SwitchEnvrionmentDialog(activity: Activity?) : Dialog(activity!!) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_switch_environment)
        val servicePath = findViewById<EditText>(R.id.et_service_path)
        val contentPath = findViewById<EditText>(R.id.et_content_path)
        servicePath.setText(URLConstant.BASE_URL)
        contentPath.setText(URLConstant.H5_URL)
        findViewById<TextView>(R.id.tv_switch_save).onClick {
            PreUtils.servicePath = servicePath.getTrimText()
            PreUtils.contentPath = contentPath.getTrimText()
            applyStored()
            dismiss()
        }
    }

    companion object {
        /**
         * Points URLConstant at the stored hosts; an empty setting keeps the built-in host.
         */
        fun applyStored() {
            if (PreUtils.servicePath.isNotEmpty()) {
                URLConstant.BASE_URL = PreUtils.servicePath
            }
            if (PreUtils.contentPath.isNotEmpty()) {
                URLConstant.H5_URL = PreUtils.contentPath
                URLConstant.H5_SIGN = URLConstant.H5_URL + "/signatures"
            }
        }
    }
}
