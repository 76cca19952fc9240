package com.zenverex.ota.sdk;

/**
 * 传递消息
 */
public interface TransferListener {

    /**
     * 开始传递
     */
    public void onStart();

    /**
     * 履行步骤
     */
    public void onStep(int index);

    /**
     * 传递完成
     */
    public void onFinish();
}
