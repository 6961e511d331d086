package com.king.stone.ksc;

/**
 * 空占位类
 */
public class ModulePlaceholder {
}
