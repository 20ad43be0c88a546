/*
 * Fragment for the second step of a user's details: an ID number, the ID card's front and back
 * images, up to two license and two qualification images, a photo, two certificate numbers and a
 * signature. Images are tracked per slot code in two maps. imageMap holds URLs loaded by detail,
 * and imageMutableMap holds newly picked local files, so a slot counts as filled if either map has
 * it. initView wires the click handlers and then asks the presenter for details and the signature,
 * which come back through detail and getPre. The picker result in onActivityResult stores a file
 * whose upload name ends in "_<slot>.png", which initImageUrlParams later parses to file the
 * uploaded URL into userInfo. After every change, refreshSubmitButton re-runs checkData silently
 * to set the submit button's selected state.
 */
package com.ralritia.tcyh.user.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import com.example.photopicker.ImagePicker
import com.example.photopicker.bean.ImageItem
import com.example.photopicker.ui.ImageGridActivity
import com.example.photopicker.util.ProviderUtil
import com.renbevan.provider.alioss.FileImageEntity
import com.ralritia.basemodule.basedata.PeopleInfoEntity
import com.ralritia.basemodule.basedata.UserInfoHelper
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.ext.loadCornersWithCenterCrop
import com.ralritia.basemodule.ext.loadImageUrl
import com.ralritia.basemodule.provider.URLConstant
import com.ralritia.basemodule.toast.ToastUtils
import com.ralritia.basemodule.utils.CommonUtils
import com.ralritia.basemodule.utils.ScreenUtil
import com.ralritia.basemodule.utils.Utils
import com.ralritia.mvplibrary.ui.fragment.BaseMvpFragment
import com.ralritia.provider.data.request.CardInfoReq
import com.ralritia.tcyh.BaseWebActivity
import com.ralritia.tcyh.R
import com.ralritia.tcyh.TcMedicalApplication
import com.ralritia.tcyh.user.activity.UserInfoInputActivity
import com.ralritia.tcyh.user.activity.UserInfoSubmitSuccessActivity
import com.ralritia.tcyh.user.presenter.UserInfomationStepPresenter
import com.ralritia.tcyh.user.view.IUserInformationStepView
import com.ralritia.tcyh.util.LiveDataBus
import com.ralritia.tcyh.util.PushEvent
import java.io.File
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserInformationStep2Fragment: BaseMvpFragment<UserInfomationStepPresenter>(), IUserInformationStepView {

    /**
     * Request codes 0, 1 and 2 belong to the three UserInfoInputActivity screens. onActivityResult
     * sends each one back to its own TextView, so they must stay distinct from each other and from
     * the picker's 1001.
     */
    private var REQUEST_CODE_INPUT_TYPE_0 = 0
    private val REQUEST_CODE_INPUT_TYPE_1 = 1
    private val REQUEST_CODE_INPUT_TYPE_2 = 2

    override fun setContentLayout(): Int {
        return R.layout.fragment_user_information_step2
    }

    /**
     * Holds newly picked local images that are not yet uploaded, keyed by the IMAGE_TYPE codes.
     * Each FileImageEntity pairs the local path with the upload name "<user
     * id><millis>_<slot>.png". The map stays null until near the end of initView.
     */
    internal var imageMutableMap: MutableMap<Int, FileImageEntity>? = null
    internal var userInfo: PeopleInfoEntity? = null
    /**
     * These slot codes are shared by both image maps, currImageType and the upload name. The
     * second license and qualification slots are 31 and 41. The digits after "_" in a name are
     * parsed back into one of these codes by initImageUrlParams, so the values must stay unique.
     */
    internal val IMAGE_TYPE_CARD_FRONT = 1
    internal val IMAGE_TYPE_CARD_AFFTER = 2
    private val IMAGE_TYPE_CARD_OCCUPATION = 3
    private val IMAGE_TYPE_CARD_OCCUPATION_1 = 31
    private val IMAGE_TYPE_CARD_QUALIFICATIONS = 4
    private val IMAGE_TYPE_CARD_QUALIFICATIONS_1 = 41
    private val IMAGE_TYPE_CARD_PHOTO = 5
    /**
     * Holds image URLs loaded by detail, per slot. A deleted slot is set to "" rather than
     * removed, so initImage still visits the key and writes null or "" into userInfo. Removing the
     * key instead would leave the old server URL in userInfo.
     */
    private var imageMap: MutableMap<Int, String> = mutableMapOf()

    override fun initView() {
        addAction("REF_SIGN")
        userInfo = (context?.applicationContext as TcMedicalApplication).mUserInfoRes
        LiveDataBus.get().with(LiveDataBus.NOTICE_UPDATE_TITLE).value = false

        // Identities 1 and 2 show everything. Any other value, including a null userInfo, shows
        // the ID card block and hides the certificate blocks.
        if (userInfo != null && userInfo!!.identity == 2) {
            requireView().findViewById<LinearLayout>(R.id.ll_card).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.qualification_certificate).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.title_certificate).visibility = View.VISIBLE
        } else if (userInfo != null && userInfo!!.identity == 1) {
            requireView().findViewById<LinearLayout>(R.id.ll_card).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.qualification_certificate).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.title_certificate).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_card).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.qualification_certificate).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.title_certificate).visibility = View.GONE
        }

        // Submit (InitViewAction): validate with toasts, copy imageMap into userInfo, upload the
        // pending local files, then write their URLs and the card numbers into userInfo and save
        // the qualifications (update them after a rejection).
        requireView().findViewById<TextView>(R.id.information_submit).singleClick {
            InitViewAction(this@UserInformationStep2Fragment)()
        }

        // The signature area opens the signing page only while no signature has been loaded.
        // tv_sign_setting below opens it every time, so an existing signature can be changed.
        requireView().findViewById<LinearLayout>(R.id.iv_card).singleClick {
            if(signUrl.isNullOrEmpty())
                BaseWebActivity.startWebActivity(requireContext(), URLConstant.H5_SIGN)
        }
        requireView().findViewById<TextView>(R.id.tv_sign_setting).singleClick {
            BaseWebActivity.startWebActivity(requireContext(),URLConstant.H5_SIGN)
        }
        // Each number field opens the same input screen with a "type" (2 here, 1 for
        // user_card_no_0, 3 for the ID number) and its current text. The edited "text" comes back
        // through onActivityResult under the matching request code.
        requireView().findViewById<TextView>(R.id.user_card_no_1).singleClick {
            Intent(activity, UserInfoInputActivity::class.java).apply {
                putExtra("type", 2)
                putExtra("text", requireView().findViewById<TextView>(R.id.user_card_no_1).text.toString())
            }.run {
                startActivityForResult(this, REQUEST_CODE_INPUT_TYPE_1)
            }
        }
        requireView().findViewById<TextView>(R.id.user_card_no_0).singleClick {
            Intent(activity, UserInfoInputActivity::class.java).apply {
                putExtra("type", 1)
                putExtra("text", requireView().findViewById<TextView>(R.id.user_card_no_0).text.toString())
            }.run {
                startActivityForResult(this, REQUEST_CODE_INPUT_TYPE_0)
            }
        }
        requireView().findViewById<TextView>(R.id.user_card_no).singleClick {
            Intent(activity, UserInfoInputActivity::class.java).apply {
                putExtra("type", 3)
                putExtra("text", requireView().findViewById<TextView>(R.id.user_card_no).text.toString())
            }.run {
                startActivityForResult(this, REQUEST_CODE_INPUT_TYPE_2)
            }
        }

        // The picker intent is kept in the fragment's intent field with cropping switched off.
        // Each "add" tile below only sets currImageType before asking for permission.
        // onActivityResult reads that value to decide which slot receives the picked image.
        intent = Intent(context, ImageGridActivity::class.java)
        intent?.putExtra("KEY_IS_CROP", false)

        requireView().findViewById<FrameLayout>(R.id.user_card_add_front).singleClick {
            CardFrontAction(this@UserInformationStep2Fragment)()
        }
        requireView().findViewById<FrameLayout>(R.id.user_card_add_after).singleClick {
            CardBackAction(this@UserInformationStep2Fragment)()
        }
        requireView().findViewById<FrameLayout>(R.id.user_card_occupation0_layout).singleClick {
            currImageType = IMAGE_TYPE_CARD_OCCUPATION
            goImageGrid()
        }
        requireView().findViewById<FrameLayout>(R.id.user_card_occupation1_layout).singleClick {
            currImageType = IMAGE_TYPE_CARD_OCCUPATION_1
            goImageGrid()
        }
        requireView().findViewById<FrameLayout>(R.id.user_card_qualifications0_layout).singleClick {
            currImageType = IMAGE_TYPE_CARD_QUALIFICATIONS
            goImageGrid()
        }
        requireView().findViewById<FrameLayout>(R.id.user_card_qualifications1_layout).singleClick {
            currImageType = IMAGE_TYPE_CARD_QUALIFICATIONS_1
            goImageGrid()
        }
        // Clearing the ID front drops both the pending file and the loaded URL and restores the
        // placeholder. After this, checkData fails the front-image check until a new image is
        // picked.
        requireView().findViewById<ImageView>(R.id.delete_user_card_add).singleClick {
            requireView().findViewById<ImageView>(R.id.delete_user_card_add).visibility = View.GONE
            imageMutableMap?.remove(IMAGE_TYPE_CARD_FRONT)
            imageMap[IMAGE_TYPE_CARD_FRONT] = ""
            requireView().findViewById<ImageView>(R.id.user_card_front).setImageResource(R.drawable.ic_shenqing_shenfenzhengz)
        }

        // Deleting the first license image keeps the two slots packed. If a second image exists,
        // it moves into slot 3 and slot 31 is emptied; otherwise slot 3 is cleared and the second
        // tile hidden. A pending local file for slot 3 decides the branch; loaded URLs are only
        // looked at when no file is pending for slot 3.
        requireView().findViewById<ImageView>(R.id.delete_user_card_add_occupation).singleClick {
            if (imageMutableMap?.containsKey(IMAGE_TYPE_CARD_OCCUPATION)!!) {
                if (imageMutableMap?.containsKey(IMAGE_TYPE_CARD_OCCUPATION_1)!!) {
                    val source = imageMutableMap?.get(IMAGE_TYPE_CARD_OCCUPATION_1)
                            ?.source
                    // The moved file gets a fresh upload name ending in "_3.png". After upload,
                    // initImageUrlParams then files its URL as the first license image rather than
                    // the second.
                    imageMutableMap?.put(IMAGE_TYPE_CARD_OCCUPATION,
                            FileImageEntity(source!!, "${(activity?.application as TcMedicalApplication)
                                    .mUserInfoRes.id}${System.currentTimeMillis()}_$IMAGE_TYPE_CARD_OCCUPATION.png"))
                    requireView().findViewById<ImageView>(R.id.user_card_occupation)
                            .loadCornersWithCenterCrop(source, ScreenUtil.dp2px(context!!, 3f))
                    imageMutableMap?.remove(IMAGE_TYPE_CARD_OCCUPATION_1)

                    requireView().findViewById<ImageView>(R.id.user_card_occupation1).setImageResource(0)
                    requireView().findViewById<ImageView>(R.id.delete_user_card_add_occupation1).visibility = View.GONE
                } else {
                    imageMutableMap?.remove(IMAGE_TYPE_CARD_OCCUPATION)
                    imageMap[IMAGE_TYPE_CARD_OCCUPATION] = ""
                    requireView().findViewById<ImageView>(R.id.delete_user_card_add_occupation).visibility = View.GONE
                    // INVISIBLE hides the second tile but keeps its space in the layout, so the
                    // first tile does not shift.
                    requireView().findViewById<FrameLayout>(R.id.user_card_occupation1_layout).visibility = View.INVISIBLE

                    requireView().findViewById<ImageView>(R.id.user_card_occupation).setImageResource(0)
                }
            } else {
                // With no file pending, the URL in slot 31 is copied into slot 3 and slot 31 is
                // set to "". For example, "a" and "b" become "b" and "". If slot 3 is already
                // empty, nothing changes.
                if (imageMap[IMAGE_TYPE_CARD_OCCUPATION].isNullOrEmpty().not()) {
                    if (imageMap[IMAGE_TYPE_CARD_OCCUPATION_1].isNullOrEmpty().not()) {
                        imageMap[IMAGE_TYPE_CARD_OCCUPATION] = imageMap[IMAGE_TYPE_CARD_OCCUPATION_1]!!
                        requireView().findViewById<ImageView>(R.id.user_card_occupation)
                                .loadCornersWithCenterCrop(imageMap[IMAGE_TYPE_CARD_OCCUPATION], ScreenUtil.dp2px(context!!, 3f))
                        imageMap[IMAGE_TYPE_CARD_OCCUPATION_1] = ""

                        requireView().findViewById<ImageView>(R.id.user_card_occupation1).setImageResource(0)
                        requireView().findViewById<ImageView>(R.id.delete_user_card_add_occupation1).visibility = View.GONE
                    } else {
                        imageMap[IMAGE_TYPE_CARD_OCCUPATION] = ""
                        requireView().findViewById<ImageView>(R.id.delete_user_card_add_occupation).visibility = View.GONE
                        requireView().findViewById<FrameLayout>(R.id.user_card_occupation1_layout).visibility = View.INVISIBLE

                        requireView().findViewById<ImageView>(R.id.user_card_occupation).setImageResource(0)
                    }
                }
            }
            // The license image is part of checkData for identity 3, so the submit state is
            // recomputed after any deletion.
            refreshSubmitButton()
        }

        // This follows the same packing rules as the license handler above, for slots 4 and 41. A
        // moved pending file is renamed with "_4.png" so it lands in the first qualification
        // position.
        requireView().findViewById<ImageView>(R.id.delete_user_card_add_qualifications).singleClick {
            if (imageMutableMap?.containsKey(IMAGE_TYPE_CARD_QUALIFICATIONS)!!) {
                if (imageMutableMap?.containsKey(IMAGE_TYPE_CARD_QUALIFICATIONS_1)!!) {
                    val source = imageMutableMap?.get(IMAGE_TYPE_CARD_QUALIFICATIONS_1)
                            ?.source
                    imageMutableMap?.put(IMAGE_TYPE_CARD_QUALIFICATIONS,
                            FileImageEntity(source!!,
                                    "${(activity?.application as TcMedicalApplication).mUserInfoRes.id}${System.currentTimeMillis()}_$IMAGE_TYPE_CARD_QUALIFICATIONS.png"))
                    requireView().findViewById<ImageView>(R.id.user_card_qualifications)
                            .loadCornersWithCenterCrop(source, ScreenUtil.dp2px(context!!, 3f))
                    imageMutableMap?.remove(IMAGE_TYPE_CARD_QUALIFICATIONS_1)

                    requireView().findViewById<ImageView>(R.id.user_card_qualifications1).setImageResource(0)
                    requireView().findViewById<ImageView>(R.id.delete_user_card_add_qualifications1).visibility = View.GONE
                } else {
                    imageMutableMap?.remove(IMAGE_TYPE_CARD_QUALIFICATIONS)
                    imageMap[IMAGE_TYPE_CARD_QUALIFICATIONS] = ""
                    requireView().findViewById<ImageView>(R.id.delete_user_card_add_qualifications).visibility = View.GONE
                    requireView().findViewById<FrameLayout>(R.id.user_card_qualifications1_layout).visibility = View.INVISIBLE

                    requireView().findViewById<ImageView>(R.id.user_card_qualifications).setImageResource(0)
                }
            } else {
                if (imageMap[IMAGE_TYPE_CARD_QUALIFICATIONS].isNullOrEmpty().not()) {
                    if (imageMap[IMAGE_TYPE_CARD_QUALIFICATIONS_1].isNullOrEmpty().not()) {
                        imageMap[IMAGE_TYPE_CARD_QUALIFICATIONS] = imageMap[IMAGE_TYPE_CARD_QUALIFICATIONS_1]!!

                        requireView().findViewById<ImageView>(R.id.user_card_qualifications)
                                .loadCornersWithCenterCrop(imageMap[IMAGE_TYPE_CARD_QUALIFICATIONS], ScreenUtil.dp2px(context!!, 3f))
                        imageMap[IMAGE_TYPE_CARD_QUALIFICATIONS_1] = ""

                        requireView().findViewById<ImageView>(R.id.user_card_qualifications1).setImageResource(0)
                        requireView().findViewById<ImageView>(R.id.delete_user_card_add_qualifications1).visibility = View.GONE
                    } else {
                        imageMap[IMAGE_TYPE_CARD_QUALIFICATIONS] = ""
                        requireView().findViewById<ImageView>(R.id.delete_user_card_add_qualifications).visibility = View.GONE
                        requireView().findViewById<FrameLayout>(R.id.user_card_qualifications1_layout).visibility = View.INVISIBLE

                        requireView().findViewById<ImageView>(R.id.user_card_qualifications).setImageResource(0)
                    }
                }
            }
            refreshSubmitButton()
        }
        // Clearing the ID back mirrors the front handler and restores the back placeholder.
        requireView().findViewById<ImageView>(R.id.delete_user_card_add1).singleClick {
            requireView().findViewById<ImageView>(R.id.delete_user_card_add1).visibility = View.GONE
            imageMutableMap?.remove(IMAGE_TYPE_CARD_AFFTER)
            imageMap[IMAGE_TYPE_CARD_AFFTER] = ""
            requireView().findViewById<ImageView>(R.id.user_card_after).setImageResource(R.mipmap.ic_shenqing_shenfenzhengf)
        }
        // Deleting only the second slot needs no shifting. Its tile stays visible so another image
        // can be added there.
        requireView().findViewById<ImageView>(R.id.delete_user_card_add_occupation1).singleClick {
            requireView().findViewById<ImageView>(R.id.delete_user_card_add_occupation1).visibility = View.GONE
            imageMutableMap?.remove(IMAGE_TYPE_CARD_OCCUPATION_1)
            imageMap[IMAGE_TYPE_CARD_OCCUPATION_1] = ""
            requireView().findViewById<ImageView>(R.id.user_card_occupation1).setImageResource(0)
        }
        requireView().findViewById<ImageView>(R.id.delete_user_card_add_qualifications1).singleClick {
            requireView().findViewById<ImageView>(R.id.delete_user_card_add_qualifications1).visibility = View.GONE
            imageMutableMap?.remove(IMAGE_TYPE_CARD_QUALIFICATIONS_1)
            imageMap[IMAGE_TYPE_CARD_QUALIFICATIONS_1] = ""
            requireView().findViewById<ImageView>(R.id.user_card_qualifications1).setImageResource(0)
        }
        // The photo slot uses the same picker flow with slot 5.
        requireView().findViewById<FrameLayout>(R.id.user_card_add_photo).singleClick {
            currImageType = IMAGE_TYPE_CARD_PHOTO
            goImageGrid()
        }
        requireView().findViewById<ImageView>(R.id.delete_user_card_photo).singleClick {
            requireView().findViewById<ImageView>(R.id.delete_user_card_photo).visibility = View.GONE
            imageMutableMap?.remove(IMAGE_TYPE_CARD_PHOTO)
            imageMap[IMAGE_TYPE_CARD_PHOTO] = ""
            requireView().findViewById<ImageView>(R.id.user_card_photo).setImageResource(0)
        }
        // The map is created only after every handler is wired and just before the presenter
        // calls, whose results arrive in detail and getPre.
        imageMutableMap = mutableMapOf()
        mPresenter.getDetails()
        mPresenter.queryPre()
    }

    /**
     * Checks run in this order: ID number present, no error on it, ID front and back present, then
     * for identity 3 the license number and first license image, then for identity 1 or 3 a loaded
     * signature. With isShow false (refreshSubmitButton) it only returns the result; with true it
     * toasts the first failing rule. The missing-signature rule returns false without a toast in
     * both cases.
     */
    internal fun checkData(isShow: Boolean): Boolean {
        if (requireView().findViewById<TextView>(R.id.user_card_no).text.trim().isEmpty()) {
            if (isShow) {
                ToastUtils.show("请填写身份证号")
            }
            return false
        }

        // The ID field's error is set by refresh, onErrorMessage and the ID check in
        // onActivityResult. Any error left there blocks submission until a new number comes back
        // from the input screen, which clears it first.
        if (requireView().findViewById<TextView>(R.id.user_card_no).error != null) {
            if (isShow) {
                ToastUtils.show(requireView().findViewById<TextView>(R.id.user_card_no).error)
            }
            return false
        }

        // An image slot passes if it has either a pending file or a non-empty loaded URL.
        if (imageMutableMap?.get(IMAGE_TYPE_CARD_FRONT) == null) {
            if (imageMap[IMAGE_TYPE_CARD_FRONT].isNullOrEmpty()) {
                if (isShow) {
                    ToastUtils.show("请拍摄身份证正面")
                }
                return false
            }
        }
        if (imageMutableMap?.get(IMAGE_TYPE_CARD_AFFTER) == null) {
            if (imageMap[IMAGE_TYPE_CARD_AFFTER].isNullOrEmpty()) {
                if (isShow) {
                    ToastUtils.show("请拍摄身份证背面")
                }
                return false
            }
        }
        // Identity is read with !!, so userInfo must be set before any call that gets this far.
        if (userInfo!!.identity == 3) {
            if (requireView().findViewById<TextView>(R.id.user_card_no_0).text.trim().isEmpty()) {
                if (isShow) {
                    ToastUtils.show("请填写执业证证书编号")
                }
                return false
            }
        }

        if (userInfo!!.identity == 3) {
            if (imageMutableMap?.get(IMAGE_TYPE_CARD_OCCUPATION) == null) {
                if (imageMap[IMAGE_TYPE_CARD_OCCUPATION].isNullOrEmpty()) {
                    if (isShow) {
                        ToastUtils.show("请拍摄执业证")
                    }
                    return false
                }
            }
        }

        if (userInfo?.identity == 1 || userInfo?.identity == 3) {
            if(signUrl.isNullOrEmpty()) return false
        }

        return true
    }

    private fun takeCameraPhoto() = requestPermission(arrayOf(Manifest.permission.CAMERA), TakeCameraAction(this))

    /**
     * After the camera, write and read storage are granted (GoImageGridWriteAction), the picker is
     * launched from this fragment with request code 1001. Its result is matched in
     * onActivityResult together with result code 1004.
     */
    private fun goImageGrid() = requestPermission(arrayOf(Manifest.permission.CAMERA), GoImageGridWriteAction(this))

    /**
     * Copies imageMap into userInfo before submit. An empty value becomes null for the ID images
     * and "" for the license, qualification and photo fields. The second slots only append, and
     * only when non-empty.
     */
    internal fun initImage() {
        // mutableMapOf keeps insertion order, and detail inserts slot 3 before 31, so licenseUrl
        // is assigned before ",second" is appended. For example, {3:"a",31:"b"} gives "a,b", and
        // {3:"",31:"b"} gives ",b", which detail later splits to just ["b"].
        for (currentImageType in imageMap.keys.toList()) {
            val currentImageUrl = imageMap[currentImageType]
                    .run {
                        if (isNullOrEmpty()) {
                            null
                        } else {
                            this
                        }
                    }
            when (currentImageType) {
                IMAGE_TYPE_CARD_FRONT -> {
                    userInfo?.idCardPositive = currentImageUrl
                }
                IMAGE_TYPE_CARD_AFFTER -> {
                    userInfo?.idCardBack = currentImageUrl
                }
                IMAGE_TYPE_CARD_OCCUPATION -> {
                    userInfo?.licenseUrl = currentImageUrl ?: ""
                }
                IMAGE_TYPE_CARD_OCCUPATION_1 -> {
                    if (currentImageUrl != null) {
                        userInfo?.licenseUrl = "${userInfo?.licenseUrl},$currentImageUrl"
                    }
                }
                IMAGE_TYPE_CARD_QUALIFICATIONS -> {
                    userInfo?.seniorityUrl = currentImageUrl ?: ""
                }
                IMAGE_TYPE_CARD_QUALIFICATIONS_1 -> {
                    if (currentImageUrl != null) {
                        userInfo?.seniorityUrl = "${userInfo?.seniorityUrl},$currentImageUrl"
                    }
                }
                IMAGE_TYPE_CARD_PHOTO -> {
                    userInfo?.titleUrl = currentImageUrl ?: ""
                }
            }
        }
    }

    /**
     * Files one uploaded URL into userInfo, using the slot parsed from its name. Two-image fields
     * are kept as "first,second": slot 3 replaces the part before the comma and slot 31 the part
     * after. With licenseUrl "a,b", slot 3 with "c" gives "c,b", and slot 31 with "d" gives "a,d".
     * With "a", slot 3 gives "c" and slot 31 gives "a,d"; with an empty value, either slot gives
     * the URL alone.
     */
    internal fun initImageUrlParams(imageUrl: String?) {
        // the image type is encoded between "_" and ".png" in the uploaded file name
        val currentImageType =
                imageUrl?.substring(
                        imageUrl.indexOf("_") + 1,
                        imageUrl.indexOf(".png")
                )?.toInt()
        when (currentImageType) {
            IMAGE_TYPE_CARD_FRONT -> {
                userInfo?.idCardPositive = imageUrl
            }
            IMAGE_TYPE_CARD_AFFTER -> {
                userInfo?.idCardBack = imageUrl
            }
            IMAGE_TYPE_CARD_OCCUPATION -> {
                if (userInfo?.licenseUrl.isNullOrEmpty() || userInfo?.licenseUrl?.contains(",") == false) {
                    userInfo?.licenseUrl = imageUrl
                } else if (userInfo?.licenseUrl?.contains(",") == true) {
                    val rightLicenseUrl = userInfo?.licenseUrl
                            ?.substring(userInfo!!.licenseUrl!!.indexOf(",") + 1)
                    userInfo?.licenseUrl = "$imageUrl,$rightLicenseUrl"
                }
            }
            IMAGE_TYPE_CARD_OCCUPATION_1 -> {
                if (userInfo?.licenseUrl.isNullOrEmpty()) {
                    userInfo?.licenseUrl = imageUrl
                } else {
                    var leftLicenseUrl = userInfo?.licenseUrl
                    if (leftLicenseUrl?.contains(",") == true) {
                        leftLicenseUrl = leftLicenseUrl.substring(0, leftLicenseUrl.indexOf(","))
                    }
                    userInfo?.licenseUrl = "$leftLicenseUrl,$imageUrl"
                }
            }
            IMAGE_TYPE_CARD_QUALIFICATIONS -> {
                if (userInfo?.seniorityUrl.isNullOrEmpty() || userInfo?.seniorityUrl?.contains
                        (",") == false) {
                    userInfo?.seniorityUrl = imageUrl
                } else if (userInfo?.seniorityUrl?.contains(",") == true) {
                    val rightSeniorityUrl = userInfo?.seniorityUrl
                            ?.substring(userInfo!!.seniorityUrl!!.indexOf(",") + 1)
                    userInfo?.seniorityUrl = "$imageUrl,$rightSeniorityUrl"
                }
            }
            IMAGE_TYPE_CARD_QUALIFICATIONS_1 -> {
                if (userInfo?.seniorityUrl.isNullOrEmpty()) {
                    userInfo?.seniorityUrl = imageUrl
                } else {
                    var leftSeniorityUrl = userInfo!!.seniorityUrl
                    if (leftSeniorityUrl?.contains(",") == true) {
                        leftSeniorityUrl =
                                leftSeniorityUrl.substring(0, leftSeniorityUrl.indexOf(","))
                    }
                    userInfo?.seniorityUrl = "$leftSeniorityUrl,$imageUrl"
                }
            }
            IMAGE_TYPE_CARD_PHOTO -> {
                userInfo?.titleUrl = imageUrl
            }
        }
    }

    /**
     * This is the slot the next picker result goes to. It is set by the add tiles before launching
     * the picker and starts at the ID front.
     */
    internal var currImageType = IMAGE_TYPE_CARD_FRONT

    /**
     * The camera output file created in takePicture. On API 26 and above, its Uri is also kept in
     * newUri.
     */
    private var takeImageFile: File? = null
    var newUri: Uri? = null
    internal var intent: Intent? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each input-screen result is trimmed and written back to the field that launched it. A
        // cancelled screen leaves the field unchanged.
        if (requestCode == REQUEST_CODE_INPUT_TYPE_0 && resultCode == Activity.RESULT_OK) {
            requireView().findViewById<TextView>(R.id.user_card_no_0).text = data?.getStringExtra("text")?.trim()
        }
        if (requestCode == REQUEST_CODE_INPUT_TYPE_1 && resultCode == Activity.RESULT_OK) {
            requireView().findViewById<TextView>(R.id.user_card_no_1).text = data?.getStringExtra("text")?.trim()
        }
        if (requestCode == REQUEST_CODE_INPUT_TYPE_2 && resultCode == Activity.RESULT_OK) {
            requireView().findViewById<TextView>(R.id.user_card_no).text = data?.getStringExtra("text")?.trim()
            // The old error is cleared before validating so it doesn't outlive the number it
            // belonged to. If CommonUtils rejects the number, the field's error text is toasted.
            requireView().findViewById<TextView>(R.id.user_card_no).error = null
            if (!CommonUtils.maybeIsIdentityCard(requireView().findViewById(R.id.user_card_no))) {
                ToastUtils.show(requireView().findViewById<TextView>(R.id.user_card_no).error)
            } else {
                CardInfoReq().apply {
                    this.idNo = requireView().findViewById<TextView>(R.id.user_card_no).text.toString()
                    this.name = userInfo?.name
                    this.phone = userInfo?.phone
                }
            }
        }
        // This is the picker result. The path is the first selected item's path, or "" when there
        // is none.
        if (requestCode == 1001 && resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            //添加图片返回
            var path: String? = (data?.getSerializableExtra("extra_result_items")
                    as ArrayList<ImageItem>?)?.get(0)?.path ?: ""
            when (currImageType) {
                // For the two ID sides only, an empty path falls back to the "image_path" extra.
                IMAGE_TYPE_CARD_FRONT -> {
                    if (TextUtils.isEmpty(path)) {
                        path = data!!.extras!!.getString("image_path")
                    }
                    requireView().findViewById<ImageView>(R.id.user_card_front)
                            .loadCornersWithCenterCrop(path, ScreenUtil.dp2px(context!!, 3f))
                    requireView().findViewById<ImageView>(R.id.delete_user_card_add)
                            .visibility = View.VISIBLE
                }
                IMAGE_TYPE_CARD_AFFTER -> {
                    if (TextUtils.isEmpty(path)) {
                        path = data!!.extras!!.getString("image_path")
                    }
                    requireView().findViewById<ImageView>(R.id.user_card_after)
                            .loadCornersWithCenterCrop(path, ScreenUtil.dp2px(context!!, 3f))
                    requireView().findViewById<ImageView>(R.id.delete_user_card_add1)
                            .visibility = View.VISIBLE
                }
                // Showing a first license or qualification image also reveals its second tile and
                // the delete button. Picking again for a filled slot overwrites that slot's entry
                // in imageMutableMap.
                IMAGE_TYPE_CARD_OCCUPATION -> {
                    requireView().findViewById<ImageView>(R.id.user_card_occupation)
                            .loadCornersWithCenterCrop(path, ScreenUtil.dp2px(context!!, 3f))
                    requireView().findViewById<FrameLayout>(R.id.user_card_occupation1_layout)
                            .visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.delete_user_card_add_occupation)
                            .visibility = View.VISIBLE
                }
                IMAGE_TYPE_CARD_OCCUPATION_1 -> {
                    requireView().findViewById<ImageView>(R.id.user_card_occupation1)
                            .loadCornersWithCenterCrop(path, ScreenUtil.dp2px(context!!, 3f))
                    requireView().findViewById<ImageView>(R.id.delete_user_card_add_occupation1)
                            .visibility = View.VISIBLE
                }
                IMAGE_TYPE_CARD_QUALIFICATIONS -> {
                    requireView().findViewById<ImageView>(R.id.user_card_qualifications)
                            .loadCornersWithCenterCrop(path, ScreenUtil.dp2px(context!!, 3f))
                    requireView().findViewById<FrameLayout>(R.id.user_card_qualifications1_layout)
                            .visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.delete_user_card_add_qualifications)
                            .visibility = View.VISIBLE
                }
                IMAGE_TYPE_CARD_QUALIFICATIONS_1 -> {
                    requireView().findViewById<ImageView>(R.id.user_card_qualifications1)
                            .loadCornersWithCenterCrop(path, ScreenUtil.dp2px(context!!, 3f))
                    requireView().findViewById<ImageView>(R.id.delete_user_card_add_qualifications1)
                            .visibility = View.VISIBLE
                }
                IMAGE_TYPE_CARD_PHOTO -> {
                    requireView().findViewById<ImageView>(R.id.user_card_photo)
                            .loadCornersWithCenterCrop(path, ScreenUtil.dp2px(context!!, 3f))
                    requireView().findViewById<ImageView>(R.id.delete_user_card_photo)
                            .visibility = View.VISIBLE
                }
            }

            // The upload name ties the file to its slot. For example, user id 1001 at millis
            // 1700000000000 picking slot 31 gives "10011700000000000_31.png".
            if (imageMutableMap != null) {
                imageMutableMap?.put(
                        currImageType,
                        FileImageEntity(path!!, "${(activity?.application as TcMedicalApplication).mUserInfoRes.id.toString()}${System.currentTimeMillis()}_$currImageType.png"))
            }
        }
        // This runs after every result, including cancelled ones and the number inputs.
        refreshSubmitButton()
    }

    /**
     * Sets the submit button's selected state from a silent checkData run.
     */
    private fun refreshSubmitButton() {
        requireView().findViewById<TextView>(R.id.information_submit).isSelected = checkData(false)
    }

    override fun initPresenter() {
        // The presenter is given this fragment as its view, so its callbacks land in detail,
        // getPre, refresh, nextStep and onErrorMessage below.
        mPresenter = UserInfomationStepPresenter(this)
        mPresenter.mRootView = this
    }

    /**
     * Holds the signature image URL from queryPre. It stays null until a non-empty value arrives,
     * and checkData requires it for identity 1 and 3.
     */
    private var signUrl:String ?= null
    /**
     * Empty data is ignored, keeping the previous signUrl and the placeholder. A new signature
     * swaps the placeholder for the image and re-checks the submit state.
     */
    override fun getPre(data: String) {
        if(!TextUtils.isEmpty(data)){
            signUrl = data
            requireView().findViewById<ImageView>(R.id.iv_sign_center).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_sign_setting).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_sign).loadImageUrl(data)
            refreshSubmitButton()
        }
    }

    /**
     * The host activity is finished, so going back from the success screen does not return to this
     * form.
     */
    override fun nextStep() {
        startActivity(Intent(activity, UserInfoSubmitSuccessActivity::class.java))
        activity?.finish()
    }

    /**
     * The server copy replaces userInfo and is saved through UserInfoHelper. It then fills the
     * views and imageMap. Pending files in imageMutableMap are left as they are.
     */
    override fun detail(userInfo: PeopleInfoEntity?) {
        userInfo?.run {
            this@UserInformationStep2Fragment.userInfo = this
            UserInfoHelper.updateUserInfo(this, activity?.baseContext!!, false)

            // The ID images are shown only when the front URL is present. The back is then loaded
            // too and its delete button shown.
            if (!this.idCardPositive.isNullOrEmpty()) {
                requireView().findViewById<ImageView>(R.id.user_card_front)
                    .loadCornersWithCenterCrop(this.idCardPositive, ScreenUtil.dp2px(context!!, 3f))
                imageMap[IMAGE_TYPE_CARD_FRONT] = this.idCardPositive ?: ""
                requireView().findViewById<ImageView>(R.id.delete_user_card_add).visibility =
                    View.VISIBLE

                requireView().findViewById<ImageView>(R.id.user_card_after)
                    .loadCornersWithCenterCrop(this.idCardBack, ScreenUtil.dp2px(context!!, 3f))
                imageMap[IMAGE_TYPE_CARD_AFFTER] = this.idCardBack!!
                requireView().findViewById<ImageView>(R.id.delete_user_card_add1).visibility =
                    View.VISIBLE
            }

            // A lone "," counts as empty. Splitting drops empty parts: "a,b" gives [a,b], ",b"
            // gives [b], and "a," gives [a]. Only one or two parts fill slots; three or more leave
            // imageMap without license entries.
            if (!this.licenseUrl.isNullOrEmpty() && this.licenseUrl != ",") {
                requireView().findViewById<FrameLayout>(R.id.user_card_occupation1_layout).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.delete_user_card_add_occupation).visibility = View.VISIBLE

                val licenseUrlList = mutableListOf<String>()
                if (this.licenseUrl!!.contains(",")) {
                    licenseUrlList.addAll(this.licenseUrl!!.split(",").filter { it.isNotEmpty() })
                } else {
                    licenseUrlList.add(this.licenseUrl!!)
                }

                when (licenseUrlList.size) {
                    1 -> {
                        requireView().findViewById<ImageView>(R.id.user_card_occupation)
                                .loadCornersWithCenterCrop(licenseUrlList[0], ScreenUtil.dp2px(context!!, 3f))
                        imageMap[IMAGE_TYPE_CARD_OCCUPATION] = licenseUrlList[0]
                    }
                    2 -> {
                        requireView().findViewById<ImageView>(R.id.user_card_occupation)
                                .loadCornersWithCenterCrop(licenseUrlList[0], ScreenUtil.dp2px(context!!, 3f))
                        requireView().findViewById<ImageView>(R.id.user_card_occupation1)
                                .loadCornersWithCenterCrop(licenseUrlList[1], ScreenUtil.dp2px(context!!, 3f))
                        requireView().findViewById<ImageView>(R.id.delete_user_card_add_occupation1).visibility = View.VISIBLE

                        imageMap[IMAGE_TYPE_CARD_OCCUPATION] = licenseUrlList[0]
                        imageMap[IMAGE_TYPE_CARD_OCCUPATION_1] = licenseUrlList[1]
                    }
                }
            }
            // The license number fills user_card_no_0, which checkData requires for identity 3.
            requireView().findViewById<TextView>(R.id.user_card_no_0).text = this.licenseCode

            if (!this.seniorityUrl.isNullOrEmpty() && this.seniorityUrl != ",") {
                requireView().findViewById<FrameLayout>(R.id.user_card_qualifications1_layout).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.delete_user_card_add_qualifications).visibility = View.VISIBLE

                val seniorityUrlList = mutableListOf<String>()
                if (this.seniorityUrl!!.contains(",")) {
                    seniorityUrlList.addAll(this.seniorityUrl!!.split(",").filter { it.isNotEmpty() })
                } else {
                    seniorityUrlList.add(this.seniorityUrl!!)
                }

                when (seniorityUrlList.size) {
                    1 -> {
                        requireView().findViewById<ImageView>(R.id.user_card_qualifications)
                                .loadCornersWithCenterCrop(seniorityUrlList[0], ScreenUtil.dp2px(context!!, 3f))
                        imageMap[IMAGE_TYPE_CARD_QUALIFICATIONS] = seniorityUrlList[0]
                    }
                    2 -> {
                        requireView().findViewById<ImageView>(R.id.user_card_qualifications)
                                .loadCornersWithCenterCrop(seniorityUrlList[0], ScreenUtil.dp2px(context!!, 3f))
                        requireView().findViewById<ImageView>(R.id.user_card_qualifications1)
                                .loadCornersWithCenterCrop(seniorityUrlList[1], ScreenUtil.dp2px(context!!, 3f))
                        requireView().findViewById<ImageView>(R.id.delete_user_card_add_qualifications1).visibility = View.VISIBLE

                        imageMap[IMAGE_TYPE_CARD_QUALIFICATIONS] = seniorityUrlList[0]
                        imageMap[IMAGE_TYPE_CARD_QUALIFICATIONS_1] = seniorityUrlList[1]
                    }
                }
            }
            // The qualification number fills user_card_no_1, which checkData does not check.
            requireView().findViewById<TextView>(R.id.user_card_no_1).text = this.seniorityCode
            // The photo view is loaded even when titleUrl is empty. Only a non-empty URL is
            // registered in imageMap and gets a delete button.
            requireView().findViewById<ImageView>(R.id.user_card_photo)
                .loadCornersWithCenterCrop(this.titleUrl, ScreenUtil.dp2px(context!!, 3f))
            if (!this.titleUrl.isNullOrEmpty()) {
                imageMap[IMAGE_TYPE_CARD_PHOTO] = this.titleUrl!!
                requireView().findViewById<ImageView>(R.id.delete_user_card_photo).visibility =
                        View.VISIBLE
            }

            // The ID number is set last, and then the submit state is recomputed from everything
            // loaded above.
            requireView().findViewById<TextView>(R.id.user_card_no).text = this.idCard

            refreshSubmitButton()
        }
    }

    /**
     * Launches the system camera with request code requestCode. When no activity resolves the
     * capture intent, nothing is launched.
     */
    fun takePicture(activity: FragmentActivity, requestCode: Int) {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        if (intent.resolveActivity(activity.packageManager) != null) {
            // The file goes in DCIM/camera on external storage when Utils reports an SD card, and
            // in the data directory otherwise. ImagePicker.createFile then creates a file with an
            // "IMG_" prefix and a ".jpg" suffix.
            takeImageFile = if (Utils.existSDCard())
                File(Environment.getExternalStorageDirectory(), "/DCIM/camera/") //保存到DCIM文件夹下的camera文件夹里面
            else
                Environment.getDataDirectory() //保存到data文件夹下
            takeImageFile = ImagePicker.createFile(takeImageFile, "IMG_", ".jpg") //生成临时文件名
            // If createFile returns null, the camera still starts, but without EXTRA_OUTPUT.
            if (takeImageFile != null) {
                val imageUri: Uri?
                if (Build.VERSION.SDK_INT <= 23) {
                    imageUri = Uri.fromFile(takeImageFile)
                } else if (Build.VERSION.SDK_INT < 26) {
                    val authority = ProviderUtil.getFileProviderName(activity)
                    // 通过FileProvider创建一个content类型的Uri
                    imageUri = FileProvider.getUriForFile(activity, authority, takeImageFile!!)
                    val resInfoList = activity.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                    for (resolveInfo in resInfoList) {
                        val packageName = resolveInfo.activityInfo.packageName
                        activity.grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                } else {
                    imageUri = ImagePicker.createImageUri(activity as Activity, takeImageFile!!.absolutePath)
                    newUri = imageUri
                }
                Log.e("camera_debug", ProviderUtil.getFileProviderName(activity))
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
            }
            startActivityForResult(intent, requestCode)
        }
    }

    /**
     * true re-checks the submit state. false sets a name-mismatch error on the ID field, which
     * makes checkData fail. null is ignored.
     */
    override fun refresh(result: Boolean?) {
        result?.let {
            if (it) {
                refreshSubmitButton()
            } else {
                requireView().findViewById<TextView>(R.id.user_card_no).error =
                        "认证失败，身份证号与姓名不匹配！"
                ToastUtils.show(requireView().findViewById<TextView>(R.id.user_card_no).error)
            }
        }
    }

    /**
     * The server message is stored as the ID field's error. checkData then fails on it and, when
     * asked to show, toasts it.
     */
    override fun onErrorMessage(code: Int, errorMessage: String) {
        requireView().findViewById<TextView>(R.id.user_card_no).error =
                errorMessage
    }
    /**
     * "REF_SIGN" is the same action string passed to addAction in initView. Re-querying makes
     * getPre refresh signUrl and the signature image.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PushEvent) {
        when (event.action) {
            "REF_SIGN" -> {
                ToastUtils.show("签名设置成功")
                mPresenter.queryPre()
            }
        }
    }
}
