package com.welbefen.anjubao.intelligent.model;

/**
 * 停车场列表
 */
public class ParkingListModel {
}
