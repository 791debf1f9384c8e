package com.baidu.simeji.ranking;

/**
 * Results of a ranking manager, on the main thread.
 */
public interface RankingDataListener {

    /**
     * @param data    the page's entries (an ArrayList of DicRankingData, empty past the last page)
     * @param version the version of the server's ranking
     */
    void loadDataComplete(Object data, int version);

    void loadDataFail();

    /**
     * The local entries have been read again (see RankingBaseManager.getLocalData).
     */
    void checkDataComplete();
}
