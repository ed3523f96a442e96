package com.pelmerex.daijia.model;

/** 用户信息的数据层 */
public interface IUserInfoModel {
}
