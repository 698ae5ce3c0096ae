/*
 * Keeps one user info value in a lazily created, process-wide instance shared by all callers.
 * getInstance is synchronized so only one instance is made. The value is null until set and keeps
 * the last one set.
 */
package com.valrador.grzx.holder;

import com.valrador.grzx.bean.BasicInfo;

/**
 * 封装用户基本信息
 */
public class UserInfoHolder {
    //定义一个静态的变量，用来保存类的实例
    private static UserInfoHolder instance = null;
    private BasicInfo.UserInfo userInfo;
    //定义一个方法，返回该实例的对象
    public static synchronized UserInfoHolder getInstance(){
        //判断实例是否存在，如果为null创建该类的实例
        if (instance == null){
            instance = new UserInfoHolder();
        }
        return instance;
    }

    public BasicInfo.UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(BasicInfo.UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
