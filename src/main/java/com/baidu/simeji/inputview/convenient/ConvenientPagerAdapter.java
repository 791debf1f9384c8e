/*
 * Feeds a ViewPager with views built from a list of IConvenientPage objects; addItem and
 * removeItem edit that same list in place, not a copy. Each page view is tagged with its page, so
 * setPrimaryItem and getItemPosition can map a view back to its page. setPrimaryItem keeps
 * mCurrentPage as the page marked user-visible, and instantiateItem marks other newly built pages
 * hidden. A position passed to setInitialPosition gets its scrollbars awakened the first time that
 * page becomes primary.
 */
package com.baidu.simeji.inputview.convenient;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.baidu.simeji.common.util.ViewUtils;

import java.util.List;

public class ConvenientPagerAdapter extends PagerAdapter {

    private Context mContext;
    private KeyboardActionListener mListener;
    private List<IConvenientPage> mPages;
    private IConvenientPage mCurrentPage;
    /**
     * -1 means no awaken is pending; it is reset to -1 after use.
     */
    private int mInitialPosition = -1;

    public ConvenientPagerAdapter(Context context, List<IConvenientPage> pages, KeyboardActionListener listener) {
        mContext = context;
        mPages = pages;
        mListener = listener;
    }

    public void setInitialPosition(int initialPosition) {
        mInitialPosition = initialPosition;
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager.
        return mPages == null ? 0 : mPages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        IConvenientPage page = mPages.get(position);
        // Neighbour pages built off-screen start hidden, while the current page keeps its visible
        // state.
        if (mCurrentPage != page) {
            page.setUserVisible(false);
        }
        View view = page.getPageView(mContext, mListener);
        view.setTag(page);
        // Runs before addView, which throws IllegalStateException if the view still has a parent.
        ViewUtils.clearParent(view);
        container.addView(view);
        return view;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (object instanceof View) {
            Object tag = ((View) object).getTag();
            if (tag instanceof IConvenientPage) {
                IConvenientPage page = (IConvenientPage) tag;
                if (position == mInitialPosition) {
                    //首次选中的时候需要awaken scrollbars
                    notifyAwakenScrollBars(position, true);
                    // Cleared so the awaken happens once: after setInitialPosition(2), the first
                    // time page 2 is primary its scrollbars are awakened, and later calls skip
                    // this branch.
                    mInitialPosition = -1;
                }
                // ViewPager calls this repeatedly for the same page, so visibility only flips when
                // the primary page changes.
                if (mCurrentPage != page) {
                    if (mCurrentPage != null) {
                        mCurrentPage.setUserVisible(false);
                    }
                    page.setUserVisible(true);
                    mCurrentPage = page;
                }
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        if (object instanceof View) {
            Object tag = ((View) object).getTag();
            if (tag instanceof IConvenientPage) {
                // Returning the current index lets ViewPager keep and move existing views after
                // addItem or removeItem; returning POSITION_NONE makes it destroy and rebuild the
                // view.
                int index = mPages.indexOf(tag);
                if (index != -1) {
                    return index;
                }
            }
        }
        // position none
        return -2;
    }

    public void removeItem(int position) {
        if (mPages != null && position >= 0 && position < mPages.size()) {
            mPages.remove(position);
        }
        notifyDataSetChanged();
    }

    public void addItem(IConvenientPage page, int position) {
        // position must be at most the list size, or List.add throws IndexOutOfBoundsException.
        if (mPages != null && position >= 0) {
            mPages.add(position, page);
        }
        notifyDataSetChanged();
    }

    public final IConvenientPage getItem(int position) {
        if (mPages != null && position >= 0 && position < mPages.size()) {
            return mPages.get(position);
        }
        return null;
    }

    public void notifyPageScrollBarStateChanged(boolean enable) {
        for (int i = 0; i < mPages.size(); i++) {
            IConvenientPage page = mPages.get(i);
            page.notifyScrollBarStateChange(enable);
        }
    }

    public void notifyAwakenScrollBars(int position, boolean awaken) {
        if (mPages != null && position >= 0 && position < mPages.size()) {
            IConvenientPage page = mPages.get(position);
            page.setAwakenScrollbars(awaken);
        }
    }


}
