/*
 * Extends the JPush common service unchanged, adding only an empty constructor.
 */
package com.ralritia.tcyh.push;

import cn.jpush.android.service.JCommonService;

/**
 * 极光推送的 JCommonService 子类
 */
public class MyJCommonService extends JCommonService {

    public MyJCommonService() {
    }

}
