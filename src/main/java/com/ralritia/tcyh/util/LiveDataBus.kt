/*
 * Provides a string-keyed event bus built on LiveData and shared through one instance. Each key
 * maps to a BusMutableLiveData that is created on the first with() call for that key and reused
 * afterwards. By default a new observer does not receive the value posted before it subscribed.
 * observe() uses reflection to mark a lifecycle observer as already up to date, and
 * observeForever() wraps observers so the replay during registration is swallowed.
 */
package com.ralritia.tcyh.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * 类描述：EventBus，基于LiveData
 * 使用示例：
 * 1、注册事件：LiveDataBus.get().with(type,Boolean.class);
 * 2、监听事件：LiveDataBus.get().with(type,Boolean.class).observe(this,Observer)
 * 3、发送事件：LiveDataBus.get().with(type,Boolean.class).postValue(Object)
 * 4、反注册事件：LiveDataBus.get().with(type,Boolean.class).removeObservers(this)
 **/
class LiveDataBus {

    /**
     * Only with() touches this map and it only adds entries, so each key's LiveData and its last
     * value last as long as the bus.
     */
    private var bus: HashMap<String, Companion.BusMutableLiveData<Any>>? = HashMap()

    companion object {
        /**首页*/
        val PAGE = "home_page"

        /**刷新处方审核列表数据*/
        val AUDIT_UPDATE = "audit_update"


        /**
         * 刷新首页处方状态
         * */
        val AUDIT_HOME_UPDATE = "home_home_update"

        /**
         * 修改首页签名说明
         * */
        val NOTICE_UPDATE_TITLE = "update_title"

        /**
         * 补全用户资料发送消息
         */
        val KEY_IMPROVE_MEDICAL_SEND_MSG = "improve_medical_record_success_send_msg"

        /**
         * 用户同意隐私协议
         */
        val KEY_AGREE_PRIVACY_AGREEMENT = "key_agree_privacy_agreement"

        // Returns the same instance on every call, held by the nested holder's companion.
        fun get(): LiveDataBus {
            return SingletonHolder.DEFAULT_BUS
        }


        class SingletonHolder {
            companion object {
                val DEFAULT_BUS = LiveDataBus()
            }
        }


        /**
         * BusMutableLiveData，重新观察函数，以及粘性函数
         */
        class BusMutableLiveData<T>() : MutableLiveData<T>() {
            private val observerMap: HashMap<Observer<in T>, Observer<in T>> = HashMap()
            /**
             * When true, observers get the stored value on subscribe, as with plain LiveData. When
             * false, the no-arg constructor's default, that replay is suppressed.
             */
            private var isViscidity = false

            constructor(isViscidity: Boolean) : this() {
                this.isViscidity = isViscidity
            }

            override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
                super.observe(owner, observer)
                // super.observe() must run first because hook() looks up the wrapper it just
                // stored. If reflection fails, the exception is only printed and the observer
                // stays registered with normal replay.
                if (!isViscidity) {
                    try {
                        hook(observer)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            @Suppress("UNCHECKED_CAST")
            override fun observeForever(observer: Observer<in T>) {
                // Caching one wrapper per observer lets removeObserver find it again and keeps a
                // repeated registration from adding a second wrapper.
                if (!observerMap.containsKey(observer)) {
                    observerMap[observer] = ObserverWrapper(observer as Observer<T>)
                }
                super.observeForever(observerMap[observer]!!)
            }

            override fun removeObserver(observer: Observer<in T>) {
                // Callers pass their own observer, so a forever observer must be mapped back to
                // its wrapper. Lifecycle observers are not in the map and are removed directly.
                val wrapper: Observer<in T> = observerMap.remove(observer) ?: observer
                super.removeObserver(wrapper)
            }

            @Throws(Exception::class)
            fun hook(observer: Observer<in T>) {
                val classLiveData: Class<*> = LiveData::class.java
                val fieldObservers = classLiveData.getDeclaredField("mObservers")
                fieldObservers.isAccessible = true
                //获取mObservers对象
                val objectObservers = fieldObservers[this]
                val classObservers: Class<*> = objectObservers.javaClass
                //获取到mObservers对象的get方法
                val methodGet = classObservers.getDeclaredMethod("get", Any::class.java)
                methodGet.isAccessible = true
                //获取到Entry
                val objectWrapperEntry = methodGet.invoke(objectObservers, observer)
                var objectWrapper: Any? = null
                // Any result other than a map entry leaves objectWrapper null and aborts with an
                // exception.
                if (objectWrapperEntry is Map.Entry<*, *>) {
                    objectWrapper = objectWrapperEntry.value
                }
                if (objectWrapper == null) {
                    throw NullPointerException("Wrapper can not be bull!")
                }
                //获取到Entry的value的LifecycleBoundObserver类的父类ObserverWrapper对象
                val classObserverWrapper: Class<*> = objectWrapper.javaClass.superclass!!
                //获取到ObserverWrapper的mLastVersion
                val fieldLastVersion = classObserverWrapper.getDeclaredField("mLastVersion")
                fieldLastVersion.isAccessible = true
                //获取liveData的mVersion值
                val fieldVersion = classLiveData.getDeclaredField("mVersion")
                fieldVersion.isAccessible = true
                val objectVersion = fieldVersion[this]
                //将liveData的mVersion值付给observerWrapper的mLastVersion
                fieldLastVersion[objectWrapper] = objectVersion
            }

        }


        /**
         * 包装Observer，来自observeForever的回调不转发
         */
        class ObserverWrapper<T>(val observer: Observer<T>?) : Observer<T> {
            /**
             * The callback is dropped only when it runs inside LiveData.observeForever, which is
             * the delivery of the existing value at registration. Later dispatches from setValue
             * or postValue pass through.
             */
            override fun onChanged(t: T) {
                if (observer != null) {
                    if (isCallOnObserve()) {
                        return
                    }
                    observer.onChanged(t)
                }
            }

            /**
             * 判断调用栈中是否有LiveData的observeForever
             */
            fun isCallOnObserve(): Boolean {
                // Captures and walks the whole current-thread stack on every delivery, comparing
                // class and method names as strings.
                val stackTrace = Thread.currentThread().stackTrace
                if (stackTrace != null && stackTrace.isNotEmpty()) {
                    for (element in stackTrace) {
                        if ("androidx.lifecycle.LiveData" == element.className
                            && "observeForever" == element.methodName
                        ) {
                            return true
                        }
                    }
                }
                return false
            }
        }
    }


    /**
     * 获取一个LiveData
     *
     * @isViscidity：是否开启粘性模式，默认false，也就是关闭
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> with(key: String, type: Class<T>, isViscidity: Boolean): MutableLiveData<T> {
        if (bus == null) {
            throw NullPointerException("bus can not be null!")
        }
        val isViscidityNew: Boolean
        // Only the first call for a key decides stickiness. The type argument is never checked, so
        // an existing key returns the same LiveData under an unchecked cast.
        if (!bus!!.containsKey(key)) {
            isViscidityNew = isViscidity
            bus!![key] = Companion.BusMutableLiveData<Any>(isViscidityNew)
        }
        return bus!![key] as MutableLiveData<T>
    }


    /**
     * 获取一个LiveData
     */
    fun <T> with(key: String, type: Class<T>): MutableLiveData<T> {
        return with<T>(key, type, false)
    }

    /**
     * 获取一个LiveData
     */
    fun with(key: String): MutableLiveData<Any> {
        return with<Any>(key, Any::class.java, false)
    }


    /**
     * 获取一个LiveData
     * @param isViscidity 开启粘性：是否同步数据、实时接受事件，默认false：同步
     */
    fun with(key: String, isViscidity: Boolean): MutableLiveData<Any> {
        return with<Any>(key, Any::class.java, isViscidity)
    }
}
