package com.welbefen.anjubao.intelligent.model;

/**
 * 车位实体（CarportListModle 的 data）
 */
public class Carport {
}
