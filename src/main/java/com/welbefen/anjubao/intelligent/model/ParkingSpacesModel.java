package com.welbefen.anjubao.intelligent.model;

/**
 * 车位（账户页只用作列表的类型）
 */
public class ParkingSpacesModel {
}
