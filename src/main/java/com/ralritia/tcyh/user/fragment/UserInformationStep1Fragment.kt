/*
 * A first-step profile form for a user: it collects name, province/city/county, institution,
 * department or category, title, specialty, introduction and avatar, then saves them through the
 * presenter. Each field opens its own editor activity or picker. Results come back through
 * onActivityResult or picker listeners into fragment fields and views, and each time
 * refreshNextButton reruns checkData silently to set the next button. initView registers with
 * EventBus, asks for location permissions and calls getDetails, whose answer arrives in detail()
 * to prefill the form. The next click validates with toasts, copies state into userInfo via
 * initParams and saves. On nextStep the content area is swapped for the step 2 fragment.
 */
package com.ralritia.tcyh.user.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.LinearLayout
import android.widget.TextView

import cn.addapp.pickers.entity.City
import cn.addapp.pickers.entity.County
import cn.addapp.pickers.entity.Province
import cn.addapp.pickers.listeners.OnItemPickListener
import cn.addapp.pickers.listeners.OnLinkageListener
import cn.addapp.pickers.picker.AddressPicker
import cn.addapp.pickers.picker.SinglePicker

import com.amap.api.location.AMapLocation
import com.example.photopicker.ImagePicker
import com.example.photopicker.bean.ImageItem
import com.example.photopicker.ui.ImageGridActivity
import com.renbevan.provider.alioss.FileImageEntity
import com.ralritia.basemodule.basedata.PeopleInfoEntity
import com.ralritia.basemodule.basedata.UserInfoHelper
import com.ralritia.basemodule.ext.loadImageUrl
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.provider.alioss.MyOSSUtils
import com.ralritia.basemodule.toast.ToastUtils
import com.ralritia.basemodule.utils.AddressConvertHelper
import com.ralritia.basemodule.utils.AreaHelper
import com.ralritia.mvplibrary.ui.fragment.BaseMvpFragment
import com.ralritia.tcyh.R
import com.ralritia.tcyh.TcMedicalApplication
import com.ralritia.tcyh.event.UpdateLocationEvent
import com.ralritia.tcyh.helper.TechnicalDataHelper
import com.ralritia.tcyh.user.activity.SearchHospitalActivity
import com.ralritia.tcyh.user.activity.UserInfoDetailInputActivity
import com.ralritia.tcyh.user.activity.UserInfoInputActivity
import com.ralritia.tcyh.user.activity.UserInformationInputActivity
import com.ralritia.tcyh.user.activity.UserSelectDepartmentActivity
import com.ralritia.tcyh.user.activity.UserSelectTechnicalActivity
import com.ralritia.tcyh.user.presenter.UserInfomationStepPresenter
import com.ralritia.tcyh.user.view.IUserInformationStepView
import com.ralritia.tcyh.util.LiveDataBus
import com.ralritia.tcyh.util.LocationHelper

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the view for UserInfomationStepPresenter, receiving detail() and nextStep() callbacks
 * from it.
 */
class UserInformationStep1Fragment :
    BaseMvpFragment<UserInfomationStepPresenter>(),
    IUserInformationStepView {
    /**
     * Taken from the application in initView and read for identity: identity 1 or 2 gets a
     * department list, any other value gets the category picker. It is only created here when
     * still null at save time.
     */
    private var userInfo: PeopleInfoEntity? = null
    /**
     * The cast requires the host activity to be UserInformationInputActivity; nextStep uses this
     * manager to replace the form.
     */
    private val supportFragmentManager by lazy {
        (context as UserInformationInputActivity).supportFragmentManager
    }
    /**
     * Request codes tell onActivityResult which child screen returned; each branch there matches
     * both the code and the expected result code.
     */
    private var REQUEST_CODE_DETAIL_INPUT_TYPE_0 = 0
    private val REQUEST_CODE_DETAIL_INPUT_TYPE_1 = 1
    private val REQUEST_CODE_INPUT_NAME = 2
    private val REQUEST_CODE_INPUT_DEPARTMENT = 3
    private val REQUEST_CODE_INPUT_CATEGORY = 6
    private val REQUEST_CODE_INPUT_TECHNICAL = 4
    private val REQUEST_CODE_INPUT_HOSPITAL = 5
    internal var REQUEST_CODE_HEAD = 6
    override fun refresh(data: Boolean?) {
        super.refresh(data)
    }
    override fun getPre(data: String) {

    }

    override fun setContentLayout(): Int {
        return R.layout.fragment_user_information_step1
    }
    /**
     * Region state: -1 ids mean nothing chosen. The hospital button opens only when currCityId >
     * 0, and checkData fails while currCity is empty. The address picker, initCity and detail()
     * each write all six values.
     */
    internal var currCityId: Int = -1
    internal var currCity: String? = ""
    internal var currParentId: Int = -1
    internal var currParent: String? = ""
    internal var currCountyId: Int = -1
    internal var currCounty: String? = ""

    /**
     * Both ids stay -1L until the department activity returns or detail() supplies them;
     * initParams copies them unchanged.
     */
    private var oneDepartmentId = -1L
    private var departmentId = -1L
    private var oneDepartment: String? = ""
    private var department: String? = ""
    /**
     * Stays -1 until a title is chosen or detail() resolves one; initParams writes it to
     * userInfo.title.
     */
    private var technicalId: Int = -1
    /**
     * Empty until an avatar upload succeeds or detail() supplies a stored image. checkData
     * requires it, and initParams copies it only when non-empty.
     */
    private var headUrl: String? = ""
    /**
     * Set from the hospital search result or from detail(). When empty, initParams falls back to
     * the last received location.
     */
    private var longitude: String? = ""
    private var latitude: String? = ""
    /**
     * Labels for the category picker: index 0 maps to category 1 and index 1 to category 2;
     * detail() maps the stored category back to the same labels.
     */
    val data by lazy { arrayListOf("中药师", "西药师") }
    // 科室分类
    val startDialog by lazy { SinglePicker(activity, data) }
    /**
     * Zero means no category was picked in this session, so saving leaves any category already on
     * userInfo untouched.
     */
    private var category: Int = 0
    override fun initView() {
        userInfo = (context?.applicationContext as TcMedicalApplication).mUserInfoRes
        // Registering here delivers a pending sticky UpdateLocationEvent at once; the view already
        // exists, so updateLocation can read it.
        EventBus.getDefault().register(this)

        // The location update starts only after both permissions are granted, one request nested
        // inside the other.
        requestPermission(
            Manifest.permission.ACCESS_FINE_LOCATION,
        ) {
            requestPermission(
                Manifest.permission.ACCESS_WIFI_STATE
            ) {
                LocationHelper(context?.applicationContext as TcMedicalApplication).updateLocation()
            }
        }
        // The watcher must be attached before any code sets the department text, so that picker
        // and detail() changes refresh the button.
        initListener()
        requireView().findViewById<TextView>(R.id.information_next).singleClick {
            // Validation runs with toasts here, so the user learns which field is still missing
            // before anything is saved.
            requireView().findViewById<TextView>(R.id.information_next).isEnabled = true
            if (!checkData(true)) return@singleClick
            if (userInfo == null) userInfo = PeopleInfoEntity()
            // idCard is sent as null on every save from this step.
            userInfo?.idCard = null
            if (category != 0) {
                userInfo?.category = category
            }
            initParams()
            mPresenter.saveInformation(userInfo)
        }
        // The current text is passed as "text" so the editor opens prefilled; the edited value
        // returns under the same key.
        requireView().findViewById<TextView>(R.id.user_good).singleClick {
            val intent = Intent(activity, UserInfoDetailInputActivity::class.java)
            intent.putExtra("type", 0)
            intent.putExtra("text", requireView().findViewById<TextView>(R.id.user_good).text.toString())
            startActivityForResult(intent, REQUEST_CODE_DETAIL_INPUT_TYPE_0)
        }
        requireView().findViewById<TextView>(R.id.user_introduce).singleClick {
            val intent = Intent(activity, UserInfoDetailInputActivity::class.java)
            intent.putExtra("type", 1)
            intent.putExtra("text", requireView().findViewById<TextView>(R.id.user_introduce).text.toString())
            startActivityForResult(intent, REQUEST_CODE_DETAIL_INPUT_TYPE_1)
        }
        requireView().findViewById<TextView>(R.id.user_name).singleClick {
            val intent = Intent(activity, UserInfoInputActivity::class.java)
            intent.putExtra("type", 0)
            intent.putExtra("text", requireView().findViewById<TextView>(R.id.user_name).text.toString())
            startActivityForResult(intent, REQUEST_CODE_INPUT_NAME)
        }
        // Picking index 1 sets category 2 and shows the second label. Indexes other than 0 and 1
        // leave category as it was.
        startDialog.setOnItemPickListener(object : OnItemPickListener<String> {
            override fun onItemPicked(index: Int, item: String?) {
                when (index) {
                    0 -> {
                        category = 1
                    }
                    1 -> {
                        category = 2
                    }
                }
                // Setting this text fires the watcher from initListener, which refreshes the next
                // button.
                requireView().findViewById<TextView>(R.id.user_department).text = item
            }
        })
        requireView().findViewById<TextView>(R.id.user_department).singleClick {
            // When the text is empty, the picker preselects the first label; otherwise it
            // preselects the current label.
            if (userInfo!!.identity == 1 || userInfo!!.identity == 2) {
                val intent = Intent(activity, UserSelectDepartmentActivity::class.java)
                startActivityForResult(intent, REQUEST_CODE_INPUT_DEPARTMENT)
            } else {
                startDialog.setTitleText("类别")
                if (requireView().findViewById<TextView>(R.id.user_department).text.toString().isNotEmpty()) {
                    startDialog.setSelectedItem(requireView().findViewById<TextView>(R.id.user_department).text.toString())
                } else {
                    startDialog.setSelectedItem(data[0])
                }
                startDialog.show()
            }
        }
        requireView().findViewById<TextView>(R.id.user_technical).singleClick {
            val intent = Intent(activity, UserSelectTechnicalActivity::class.java)
            startActivityForResult(intent, REQUEST_CODE_INPUT_TECHNICAL)
        }
        // The province list is copied into a new list for the picker. Any exception here,
        // including a null AreaHelper.addressList, is shown as a toast with its message.
        requireView().findViewById<TextView>(R.id.user_city).singleClick {
            val list = ArrayList<Province>()
            try {

                list.addAll(AreaHelper.addressList!!)

                val picker = AddressPicker(activity, list)
                picker.setTitleText("选择省市")
                // Only province and city are preselected; the county is passed as empty.
                if (!currCity.isNullOrEmpty()) {
                    picker.setSelectedItem(currParent, currCity, "")
                }
                picker.setOnLinkageListener(object : OnLinkageListener {
                    override fun onAddressPicked(
                        province: Province,
                        city: City,
                        county: County
                    ) {
                        // The chosen institution depends on the region, so it is cleared when the
                        // county name differs from the previous one. Picking the same county keeps
                        // it.
                        if (currCounty != county.areaName) {
                            requireView().findViewById<TextView>(R.id.user_hospital).text = ""
                        }
                        currCity = city.areaName
                        currCityId = city.areaId.toInt()
                        currParent = province.areaName
                        currParentId = province.areaId.toInt()
                        currCounty = county.areaName
                        currCountyId = county.areaId.toInt()
                        // The label joins the names without separators, e.g. "A" + "B" + "C" gives
                        // "ABC".
                        requireView().findViewById<TextView>(R.id.user_city).text =
                            currParent + currCity + currCounty
                        refreshNextButton()
                    }
                })
                picker.show()
            } catch (e: Exception) {
                ToastUtils.show(e.message)
            }
        }
        // The city name is sent under the key "cityCode".
        requireView().findViewById<TextView>(R.id.user_hospital).singleClick {
            if (currCityId > 0) {
                val intent = Intent(activity, SearchHospitalActivity::class.java)
                intent.putExtra("cityCode", currCity)
                startActivityForResult(intent, REQUEST_CODE_INPUT_HOSPITAL)
            } else {
                ToastUtils.show("请先选择所在省市")
            }
        }
        // Camera, write and read permissions are requested in sequence, each only after the
        // previous is granted; cropping is disabled for the picker.
        requireView().findViewById<LinearLayout>(R.id.user_head_image_layout).singleClick {
            requestPermission(
                Manifest.permission.CAMERA
            ) {
                requestPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) {
                    requestPermission(
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ) {
                        val intent = Intent(context, ImageGridActivity::class.java)
                        intent.putExtra("KEY_IS_CROP", false)
                        startActivityForResult(intent, REQUEST_CODE_HEAD)
                    }
                }
            }
        }

        // 数据更新
        LiveDataBus.get().with(LiveDataBus.NOTICE_UPDATE_TITLE).value = false
        // The presenter answers through detail(), which fills the form.
        mPresenter.getDetails()
    }

    /**
     * Uses the last received location only when one exists. Each name from the location must be a
     * key in its code map, since the lookups use !!.
     */
    private fun initCity() {
        aMapLocation?.let {
            currCityId = AddressConvertHelper.getCityCodeMap()!![aMapLocation?.city]!!
            currCity = aMapLocation?.city
            currParentId = AddressConvertHelper.getProvinceCodeMap()!![aMapLocation?.province]!!
            currParent = aMapLocation?.province
            currCountyId = AddressConvertHelper.getCountyCodeMap()!![aMapLocation?.district]!!
            currCounty = aMapLocation?.district
            requireView().findViewById<TextView>(R.id.user_city).text = currParent + currCity + currCounty
        }
    }

    /**
     * Copies the form's text and the fragment's stored ids and names into userInfo; it runs only
     * after checkData(true) has passed.
     */
    private fun initParams() {
        userInfo?.let {
            userInfo!!.name = requireView().findViewById<TextView>(R.id.user_name).text.toString()
        }
        userInfo?.cityId = currCityId
        userInfo?.parentId = currParentId
        userInfo?.areaId = currCountyId
        userInfo?.cityName = currCity
        userInfo?.parentName = currParent
        userInfo?.areaName = currCounty
        userInfo?.run { userInfo!!.mechanism = requireView().findViewById<TextView>(R.id.user_hospital).text.toString() }
        userInfo?.oneDepartment = oneDepartment
        userInfo?.oneDepartmentId = oneDepartmentId
        userInfo?.department = department
        userInfo?.departmentId = departmentId
        userInfo?.title = technicalId
        userInfo?.run { userInfo!!.field = requireView().findViewById<TextView>(R.id.user_good).text.toString() }
        userInfo?.run { userInfo!!.introduction = requireView().findViewById<TextView>(R.id.user_introduce).text.toString() }
        if (!headUrl.isNullOrEmpty()) {
            userInfo?.headImage = headUrl
        }
        // Example: when no hospital coordinates are stored but a location exists, its longitude
        // number is saved as its string form.
        userInfo?.longitude = if (longitude.isNullOrEmpty()) aMapLocation?.longitude?.toString() else longitude
        userInfo?.latitude = if (latitude.isNullOrEmpty()) aMapLocation?.latitude?.toString() else latitude
    }

    /**
     * The checks run in form order, and the first empty field returns false. With isShow false the
     * method only reports the result, which the button refresh uses; with true it also shows that
     * field's toast.
     */
    private fun checkData(isShow: Boolean): Boolean {
        if (requireView().findViewById<TextView>(R.id.user_name).text.isNullOrEmpty()) {
            if (isShow) ToastUtils.show("请填写姓名")
            return false
        }
        if (currCity.isNullOrEmpty()) {
            if (isShow) ToastUtils.show("请选择省市")
            return false
        }
        if (requireView().findViewById<TextView>(R.id.user_hospital).text.isNullOrEmpty()) {
            if (isShow) ToastUtils.show("请选择机构")
            return false
        }
        if (requireView().findViewById<TextView>(R.id.user_department).text.isNullOrEmpty()) {
            // Identity 3 uses the category wording, matching the picker shown for that identity.
            if (isShow) ToastUtils.show(if (userInfo!!.identity == 3) "请选择类别" else "请选择科室")
            return false
        }
        if (requireView().findViewById<TextView>(R.id.user_technical).text.isNullOrEmpty()) {
            if (isShow) ToastUtils.show("请选择职称")
            return false
        }
        if (requireView().findViewById<TextView>(R.id.user_good).text.isNullOrEmpty()) {
            if (isShow) ToastUtils.show("请填写擅长领域")
            return false
        }
        if (requireView().findViewById<TextView>(R.id.user_introduce).text.isNullOrEmpty()) {
            if (isShow) ToastUtils.show("请填写个人简介")
            return false
        }
        if (headUrl.isNullOrEmpty()) {
            if (isShow) ToastUtils.show("请上传头像")
            return false
        }
        return true
    }

    /**
     * Each branch is an independent if, and all the text results are trimmed before display.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == REQUEST_CODE_DETAIL_INPUT_TYPE_0 && resultCode == Activity.RESULT_OK) {
            requireView().findViewById<TextView>(R.id.user_good).text =
                intent?.getStringExtra("text")?.trim()
            refreshNextButton()
        }
        if (requestCode == REQUEST_CODE_DETAIL_INPUT_TYPE_1 && resultCode == Activity.RESULT_OK) {
            requireView().findViewById<TextView>(R.id.user_introduce).text =
                intent?.getStringExtra("text")?.trim()
            refreshNextButton()
        }
        if (requestCode == REQUEST_CODE_INPUT_NAME && resultCode == Activity.RESULT_OK) {
            requireView().findViewById<TextView>(R.id.user_name).text =
                intent?.getStringExtra("text")?.trim()
            refreshNextButton()
        }
        if (requestCode == REQUEST_CODE_INPUT_DEPARTMENT && resultCode == Activity.RESULT_OK) {
            oneDepartment = intent?.getStringExtra("oneDepartment")?.trim()
            department = intent?.getStringExtra("department")?.trim()
            requireView().findViewById<TextView>(R.id.user_department).text = department.orEmpty()
            // A missing id extra gives -1.
            oneDepartmentId = intent?.getLongExtra("oneDepartmentId", -1)!!
            departmentId = intent!!.getLongExtra("departmentId", -1)
            refreshNextButton()
        }
        if (requestCode == REQUEST_CODE_INPUT_CATEGORY && resultCode == Activity.RESULT_OK) {
            requireView().findViewById<TextView>(R.id.user_department).text = ""
            refreshNextButton()
        }
        if (requestCode == REQUEST_CODE_INPUT_TECHNICAL && resultCode == Activity.RESULT_OK) {
            requireView().findViewById<TextView>(R.id.user_technical).text =
                intent?.getStringExtra("technical")?.trim()
            technicalId = intent?.getIntExtra("technicalId", -1)!!
            refreshNextButton()
        }
        if (requestCode == REQUEST_CODE_INPUT_HOSPITAL && resultCode == Activity.RESULT_OK) {
            requireView().findViewById<TextView>(R.id.user_hospital).text =
                intent?.getStringExtra("hospital")?.trim()
            longitude = intent?.getStringExtra("longitude")?.trim()
            latitude = intent?.getStringExtra("latitude")?.trim()
            refreshNextButton()
        }
        // The first picked image is shown at once as a local preview. It is then uploaded under a
        // name prefixed with the current millisecond time, e.g. 12345 and "a.jpg" give
        // "12345a.jpg".
        if (requestCode == REQUEST_CODE_HEAD && resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            val images = intent?.getSerializableExtra("extra_result_items") as List<ImageItem>
            requireView().findViewById<CircleImageView>(R.id.user_head_image).loadImageUrl(images[0].path)

            // 文件名
            val filename = System.currentTimeMillis()
                .toString() + File(images[0].path).name
            // The loading view is shown when the upload is subscribed and dismissed on success.
            // headUrl, and so a passing checkData, changes only when the upload succeeds.
            MyOSSUtils.getInstance().upImages(
                activity,
                arrayListOf(
                    FileImageEntity(
                        images[0].path,
                        filename
                    )
                ),
                "headPortrait/",
                object : MyOSSUtils.OssUpCallback {
                    override fun successImg(img_url: String) {
                        dismissLoading()
                        headUrl = img_url
                        // The fragment's view may be gone by the time the upload finishes, so the
                        // button is refreshed only while it exists.
                        if (view != null) refreshNextButton()
                    }

                    override fun successVideo(video_url: String) {
                    }

                    override fun inProgress(currentSize: Long, totalSize: Long) {
                    }
                },
            ).doOnComplete {}
                .doOnSubscribe {
                    showLoading()
                }.subscribe()
        }
    }
    /**
     * Selected and enabled both mirror a silent checkData, so the button looks active exactly when
     * every field is filled.
     */
    internal fun refreshNextButton() {
        requireView().findViewById<TextView>(R.id.information_next).isSelected = checkData(false)
        requireView().findViewById<TextView>(R.id.information_next).isEnabled = checkData(false)
    }

    /**
     * Setting mRootView lets the presenter call back into detail() and nextStep().
     */
    override fun initPresenter() {
        mPresenter = UserInfomationStepPresenter(this)
        mPresenter.mRootView = this
    }

    /**
     * The host's step is set to 3 before the content area is replaced. commitAllowingStateLoss
     * lets the replace go ahead even after the activity state is saved.
     */
    override fun nextStep() {
        (activity as UserInformationInputActivity).step = 3
        supportFragmentManager.beginTransaction()
            .replace(R.id.information_content, UserInformationStep2Fragment())
            .commitAllowingStateLoss()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * A null result leaves the form as it is. Otherwise the stored user is updated first, then
     * every field and backing variable is filled from data.
     */
    override fun detail(data: PeopleInfoEntity?) {
        data?.let {
            // Throws when the fragment is no longer attached to an activity.
            UserInfoHelper.updateUserInfo(
                data,
                activity?.baseContext ?: throw NullPointerException(),
                false
            )
            // The heading follows the same identity rule as the department click: 3 means
            // category.
            if (data.identity == 3) {
                requireView().findViewById<TextView>(R.id.user_department_head).text = "类别"
            } else {
                requireView().findViewById<TextView>(R.id.user_department_head).text = "所属科室"
            }
            headUrl = data.headImage ?: ""
            requireView().findViewById<CircleImageView>(R.id.user_head_image)
                .loadImageUrl(data.headImage, R.mipmap.icon_xuanze_touxiang)
            requireView().findViewById<TextView>(R.id.user_name).text =
                data.name
            // A stored region wins; otherwise the region comes from the last known location, if
            // any.
            if (data.cityName.isNullOrEmpty()) {
                initCity()
            } else {
                currCityId = data.cityId
                currParentId = data.parentId
                currCountyId = data.areaId
                currCity = data.cityName
                currParent = data.parentName
                currCounty = data.areaName
            }
            requireView().findViewById<TextView>(R.id.user_city).text =
                (currParent ?: "") + (currCity ?: "") + (currCounty ?: "")
            requireView().findViewById<TextView>(R.id.user_hospital).text =
                data.mechanism
            // Reverses the picker mapping: category 1 shows the first label, 2 the second, and
            // anything else shows blank.
            if (data.identity == 3) {
                if (data.category == 1) {
                    requireView().findViewById<TextView>(R.id.user_department).text = "中药师"
                } else if (data.category == 2) {
                    requireView().findViewById<TextView>(R.id.user_department).text = "西药师"
                } else {
                    requireView().findViewById<TextView>(R.id.user_department).text = ""
                }
            } else {
                requireView().findViewById<TextView>(R.id.user_department).text =
                    data.department ?: ""
            }

            oneDepartment = data.oneDepartment
            department = data.department
            oneDepartmentId = data.oneDepartmentId
            departmentId = data.departmentId

            val technicalTitleData =
                TechnicalDataHelper.getTechnicalData(
                    data.identity,
                    data.title
                )
            requireView().findViewById<TextView>(R.id.user_technical).text =
                technicalTitleData?.technical
            // Throws when the identity and title pair has no matching technical data.
            technicalId = technicalTitleData?.technicalId ?: throw NullPointerException()
            requireView().findViewById<TextView>(R.id.user_good).text =
                data.field
            requireView().findViewById<TextView>(R.id.user_introduce).text =
                data.introduction
            longitude = data.longitude
            latitude = data.latitude
            // Runs once after all fields are filled, so a complete stored profile enables the
            // button immediately.
            refreshNextButton()
        }
    }

    /**
     * Sticky delivery on the main thread means a location posted before registration still reaches
     * this fragment.
     */
    @Subscribe(
        sticky = true,
        threadMode = ThreadMode.MAIN
    )
    fun updateLocation(event: UpdateLocationEvent) {
        // Removing the sticky event stops it from being delivered again to later subscribers.
        EventBus.getDefault().removeStickyEvent(event)
        aMapLocation = event.aMapLocation
        // Fills the region only while the label is empty, so a region the user picked or detail()
        // set is never overwritten.
        if (requireView().findViewById<TextView>(R.id.user_city).text.toString().isEmpty()) {
            initCity()
        }
    }

    /**
     * The last received location, read by initCity and by the coordinate fallback in initParams.
     */
    private var aMapLocation: AMapLocation? = null

    /**
     * Refreshes the next button whenever the department text changes to a non-empty value.
     */
    fun initListener() {
        requireView().findViewById<TextView>(R.id.user_department).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                if (requireView().findViewById<TextView>(R.id.user_department).text.toString().isNotEmpty()) {
                    requireView().findViewById<TextView>(R.id.information_next).isSelected =
                        checkData(false)
                    requireView().findViewById<TextView>(R.id.information_next).isEnabled =
                        checkData(false)
                }
            }

            override fun beforeTextChanged(
                sequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                sequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })
    }

    override fun onDestroy() {
        // Pairs with the registration in initView.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
