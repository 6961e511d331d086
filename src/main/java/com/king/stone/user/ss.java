package com.king.stone.user;

public class ss {
}
