/*
 * Adapts a flat list of ExpandableItem objects to an ExpandableListView where each list entry is
 * one group. Title items become header rows with no children, and question items become rows with
 * exactly one child showing the answer. Group and child view types come from isTitle and the
 * item's AnswerStyle ordinal, so the list recycles only views of the same layout. The adapter is
 * also the list's group-click listener: it animates the question's arrow and toggles its divider
 * before the list expands or collapses the group.
 */
package com.baidu.simeji.widget.expandableview;

import android.content.Context;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.simeji.App;
import com.baidu.simeji.widget.expandableview.ExpandableItem.AnswerStyle;
import com.baidu.simeji.widget.expandableview.ExpandableItem.ContentExpandableItem;
import com.baidu.simeji.widget.expandableview.ExpandableItem.TitleExpandableItem;
import com.fly.duemojikeyboard.R;

import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter implements
        ExpandableListView.OnGroupClickListener {
    /**
     * Held by reference as passed in; each group is addressed by its index into this list.
     */
    private List<ExpandableItem> mExpandableItems;
    private LayoutInflater layoutInflater;
    private static final int GROUP_TITLE = 0;
    private static final int GROUP_QUESTION = 1;
    private static final float INITIAL_POSITION = 0.0f;
    private static final float ROTATED_POSITION = 180.0f;

    public ExpandableListAdapter(Context context, List<ExpandableItem> items) {
        this.mExpandableItems = items;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /* Group */
    @Override
    public int getGroupCount() {
        return mExpandableItems.size();
    }

    /**
     * Must match the two values getGroupType can return, GROUP_TITLE 0 and GROUP_QUESTION 1,
     * because the list uses them to keep separate recycling pools.
     */
    @Override
    public int getGroupTypeCount() {
        return 2; // title and question
    }

    @Override
    public int getGroupType(int groupPosition) {
        return (mExpandableItems.get(groupPosition).isTitle) ? GROUP_TITLE : GROUP_QUESTION;
    }

    //child
    @Override
    public int getChildTypeCount() {
        // One type per AnswerStyle constant (NULL, STYLE_1, STYLE_2, STYLE_COMM), because
        // getChildType returns an ordinal from 0 to 3.
        return 4;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        ExpandableItem entity = mExpandableItems.get(groupPosition);
        // Title groups report NULL's ordinal 0; question groups report their own style, e.g.
        // STYLE_COMM gives 3, which getChildView uses to pick a layout.
        return entity.isTitle ? AnswerStyle.NULL.ordinal() : ((ContentExpandableItem) entity).childType.ordinal();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A title has no child; a question has one, its answer.
        return mExpandableItems.get(groupPosition).isTitle ? 0 : 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mExpandableItems.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The answer lives on the same object as the question, so the child is the group item
        // itself.
        return mExpandableItems.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        // getGroupType yields only 0 or 1, so exactly one branch runs; the list hands back a
        // convertView of the same type, which keeps the tag casts below valid.
        if (getGroupType(groupPosition) == GROUP_TITLE) {  // if title item
            TitleExpandableItem titleItem = (TitleExpandableItem) getGroup(groupPosition);
            TitleGroupViewHolder titleHolder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_faq_title, parent, false);
                titleHolder = new TitleGroupViewHolder();
                titleHolder.tvTitle = convertView.findViewById(R.id.tv_faq_title);
                titleHolder.ivTitle = convertView.findViewById(R.id.iv_faq_title);
                // The holder rides in the tag so a recycled row skips the findViewById lookups.
                convertView.setTag(titleHolder);
            } else {
                titleHolder = (TitleGroupViewHolder) convertView.getTag();
            }
            titleHolder.ivTitle.setImageDrawable(titleItem.icon);
            titleHolder.tvTitle.setText(titleItem.title);

        } else if (getGroupType(groupPosition) == GROUP_QUESTION) {//if question item
            ContentExpandableItem questItem = (ContentExpandableItem) getGroup(groupPosition);
            final String questTitle = questItem.titleQuestion;
            QuestionGroupViewHolder questHolder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_faq_question, parent, false);
                questHolder = new QuestionGroupViewHolder();

                questHolder.ivArrow = convertView.findViewById(R.id.iv_faq_quest_arrow);
                questHolder.tvTitle = convertView.findViewById(R.id.tv_faq_quest_title);
                questHolder.viewDivider = convertView.findViewById(R.id.view_divide);
                convertView.setTag(questHolder);
            } else {
                questHolder = (QuestionGroupViewHolder) convertView.getTag();
            }

            // Only the first occurrence of the marker "badicon" is drawn as the faq_bad_emoji
            // image; for "Is it badicon?" start is 6 and end is 13, so those seven characters show
            // as the icon.
            if(!TextUtils.isEmpty(questTitle) && questTitle.contains("badicon")){

                ImageSpan imageSpan = new ImageSpan(App.instance, R.drawable.faq_bad_emoji);
                SpannableString spanString = new SpannableString(questTitle);

                int start = questTitle.indexOf("badicon");
                int end = start + "badicon".length();
                spanString.setSpan(imageSpan, start,end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                questHolder.tvTitle.setText(spanString);
            }else{
                questHolder.tvTitle.setText(questTitle);
            }

            questHolder.ivArrow.setImageResource(R.drawable.faq_arrow_down);
            // isExpanded sets the final state: expanded rows show the up arrow and hide the
            // divider, collapsed rows show the down arrow with the divider visible.
            if(isExpanded) {
                questHolder.ivArrow.setImageResource(R.drawable.faq_arrow_up);
                questHolder.viewDivider.setVisibility(View.GONE);
            } else {
                questHolder.ivArrow.setImageResource(R.drawable.faq_arrow_down);
                questHolder.viewDivider.setVisibility(View.VISIBLE);

            }

        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {

        // STYLE_1 and STYLE_2 are static layouts that are inflated once and then reused as they
        // are, while STYLE_COMM binds the item's answer text through a holder.
        if(getChildType(groupPosition, childPosition) == AnswerStyle.STYLE_1.ordinal()){
            if(convertView == null){
                convertView = layoutInflater.inflate(R.layout.layout_setting_faq_question1,parent,false);
            }
        }else if(getChildType(groupPosition, childPosition) == AnswerStyle.STYLE_2.ordinal()){
            if(convertView == null){
                convertView = layoutInflater.inflate(R.layout.layout_setting_faq_question2,parent,false);
            }
        }else if(getChildType(groupPosition, childPosition) == AnswerStyle.STYLE_COMM.ordinal()){
            ChildViewHolder childHolder;
            if (convertView == null) {
                childHolder = new ChildViewHolder();
                convertView = layoutInflater.inflate(R.layout.layout_setting_faq_question_comm,parent,false);
                childHolder.tvAnswer = convertView.findViewById(R.id.tv_faq_answer);
                convertView.setTag(childHolder);
            } else {
                childHolder = (ChildViewHolder) convertView.getTag();
            }

            // answer is set only by the STYLE_COMM constructor of ContentExpandableItem, which
            // matches this branch.
            ContentExpandableItem contentEntity = (ContentExpandableItem) mExpandableItems.get(groupPosition);
            childHolder.tvAnswer.setText(contentEntity.answer);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Answer rows take no clicks or selection.
        return false;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
            long id) {
        // Runs before the list changes the group's state, so isGroupExpanded gives the state being
        // left; if the row has no arrow view, findViewById returns null and the animation is
        // skipped.
        final ImageView imageView = v.findViewById(R.id.iv_faq_quest_arrow);
        final View view = v.findViewById(R.id.view_divide);
        onExpansionToggled( imageView,view,parent.isGroupExpanded(groupPosition));
        // Returning false lets the ExpandableListView do its normal expand or collapse afterwards.
        return false;
    }

    // only for api >= 11
    private void onExpansionToggled(ImageView view, View viewDivider,boolean expanded) {
        // The SDK_INT check lets the animation run only from Honeycomb (API 11) up.
        if(view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {//only for api >= 11
            RotateAnimation rotate ;
            // When collapsing (the group was expanded), the arrow spins from -180 to 0 degrees and
            // the divider is shown. When expanding, it spins from 180 to 0 and the divider is
            // hidden. Both turn about the image's centre (0.5, 0.5 relative).
            if(expanded){
                rotate = new RotateAnimation(-ROTATED_POSITION, INITIAL_POSITION, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                viewDivider.setVisibility(View.VISIBLE);
            } else{
                rotate = new RotateAnimation(ROTATED_POSITION, INITIAL_POSITION, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                viewDivider.setVisibility(View.GONE);
            }
            // Runs for 200 ms, and setFillAfter keeps the end frame once the animation finishes.
            rotate.setDuration(200);
            rotate.setFillAfter(true);
            view.startAnimation(rotate);
        }
    }

    /**
     * Each holder caches one layout's view lookups and is stored in that row's tag.
     */
    static class ChildViewHolder {
        TextView tvAnswer;
    }

    static  class QuestionGroupViewHolder {
        TextView tvTitle;
        ImageView ivArrow;
        View viewDivider;
    }

    static class TitleGroupViewHolder {
        TextView tvTitle;
        ImageView ivTitle;
    }


}
