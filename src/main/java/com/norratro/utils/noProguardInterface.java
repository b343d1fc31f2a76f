package com.norratro.utils;

/** 難読化の対象外とするクラスの目印 */
public interface noProguardInterface {
}
