package com.king.stone.kss;

/**
 * 空占位类
 */
public class ModulePlaceholder {
}
