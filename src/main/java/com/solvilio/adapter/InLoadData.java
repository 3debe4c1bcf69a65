package com.solvilio.adapter;

/**
 * 加载数据 接口
 */
public interface InLoadData {

	/*底部加载*/
    public void inLoadData();
}
