/*
 * Feeds a list of suggestion rows from a JSONArray of objects and shows each object's "word" field
 * in a recycled item view. Each row's clickable area is tagged with its position under
 * R.id.sug_view_item_click and wired to the single listener given to the constructor, so that
 * listener reads the tag to learn which row was tapped. setData swaps the array and refreshes the
 * list.
 */
package com.baidu.simeji.inputview.sug;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fly.duemojikeyboard.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SugViewAdapter extends BaseAdapter {

    private Context mContext;
    private JSONArray mSugData;
    private View.OnClickListener mOnClickListener;

    public SugViewAdapter(Context c, View.OnClickListener onClickListener) {
        mContext = c;
        mOnClickListener = onClickListener;
    }


    /**
     * Passing null empties the list, because getCount then reports 0.
     */
    public void setData(JSONArray jsonArray) {
        mSugData = jsonArray;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mSugData == null ? 0 : mSugData.length();
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing when there is no array or the position is out of range,
        // e.g. position 5 in a 3-item array.
        return mSugData != null && position >= 0 && position < mSugData.length() ? mSugData.optJSONObject(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its holder as its tag, so only new rows inflate the
        // layout and look up their child views.
        SugViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.sug_item_view, null);
            viewHolder = new SugViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SugViewHolder) convertView.getTag();
        }
        // bind data
        if (mSugData != null && position >= 0 && position < getCount()) {
            try {
                JSONObject object = mSugData.getJSONObject(position);
                viewHolder.textView.setText(object.optString("word"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // set click tag
        viewHolder.sugItem.setTag(R.id.sug_view_item_click, position);
        viewHolder.sugItem.setOnClickListener(mOnClickListener);

        return convertView;
    }

    public static class SugViewHolder {
        public TextView textView;
        public View sugItem;

        public SugViewHolder(View view) {
            sugItem = view.findViewById(R.id.sug_item);
            textView = view.findViewById(R.id.text);
        }
    }
}
