/*
 * Keeps one report detail in a lazily created, process-wide instance, so any caller can set it and
 * others can read it back. getInstance is synchronized so only one instance is created. The detail
 * is null until set, and each set replaces the last value.
 */
package com.valrador.grzx.holder;

import com.valrador.grzx.bean.UserReportDetailResponse;

/**
 * 封装用户报告详情
 */
public class ReportDetailHolder {
    //定义一个静态的变量，用来保存类的实例
    private static ReportDetailHolder instance = null;
    private UserReportDetailResponse.UserReportDetail reportDetail;

    //定义一个方法，返回该实例的对象
    public static synchronized ReportDetailHolder getInstance(){
        //判断实例是否存在，如果为null创建该类的实例
        if (instance == null){
            instance = new ReportDetailHolder();
        }
        return instance;
    }

    public UserReportDetailResponse.UserReportDetail getReportDetail() {
        return reportDetail;
    }

    public void setReportDetail(UserReportDetailResponse.UserReportDetail reportDetail) {
        this.reportDetail = reportDetail;
    }
}
