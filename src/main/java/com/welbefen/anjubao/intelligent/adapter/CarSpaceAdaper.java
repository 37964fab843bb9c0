package com.welbefen.anjubao.intelligent.adapter;

/**
 * 车位列表的适配器（账户页只用作字段的类型）
 */
public class CarSpaceAdaper {
}
