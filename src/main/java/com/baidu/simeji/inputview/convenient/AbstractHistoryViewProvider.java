package com.baidu.simeji.inputview.convenient;

/**
 * A provider whose first page is the history page. The panel opens on it, or on the next page
 * while the history is empty.
 */
public abstract class AbstractHistoryViewProvider<T> extends AbstractViewProvider {

    private ConvenientHistoryPageImpl<T> mHistoryPage;

    public ConvenientHistoryPageImpl<T> getHistoryPage() {
        return mHistoryPage;
    }

    public void setHistoryPage(ConvenientHistoryPageImpl<T> historyPage) {
        mHistoryPage = historyPage;
    }

    public void addItemToHistory(T item) {
        if (mHistoryPage != null) {
            mHistoryPage.addItemToHistory(item);
        }
    }

    @Override
    public int getInitialPosition() {
        return mHistoryPage == null || mHistoryPage.isHistoryEmpty() ? 1 : 0;
    }
}
