package com.ixlavik.intelligenceportal.listener;

/**
 * 发起网络请求的界面，请求结果经其 Handler 返回。
 */
public interface ResponseListener {
}
