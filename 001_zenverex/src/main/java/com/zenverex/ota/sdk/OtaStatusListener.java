/*
 * Callbacks for an OTA run. They report the lifecycle (start, finish, result, retry count),
 * progress and step numbers, log lines and error codes, as well as loaded page lists, position
 * groups, page details and value arrays.
 */
package com.zenverex.ota.sdk;

import java.util.HashMap;
import java.util.List;

public interface OtaStatusListener {

    public void onStart();

    public void onFinish();

    public void onListLoaded(List<String> pageNames, boolean currentPage);

    public void onError(int code);

    public void onProgress(int progress);

    public void onLog(String title, String message);

    public void onStep(int type);

    public void onResult(boolean result);

    public void onRetry(int times);

    public void onGroupsLoaded(HashMap<Integer,List<String>> positionGroups);

    public void onPageInfo(int groupCount, String groupName, int sectorIndex);

    public void onValues(int valueIndex, int[] values);
}
