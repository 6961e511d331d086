package com.king.stone.setting;

public class ss {
}
