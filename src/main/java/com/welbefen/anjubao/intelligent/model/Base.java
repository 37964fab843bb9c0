package com.welbefen.anjubao.intelligent.model;

/**
 * 接口返回实体的基类（CarportListModle 继承）
 */
public class Base {
}
