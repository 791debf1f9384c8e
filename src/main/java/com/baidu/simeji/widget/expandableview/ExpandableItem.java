/*
 * Models the rows of an FAQ-style expandable list. A base item carries the isTitle flag and a
 * Resources handle, and its two subclasses build either a title row (icon plus text) or a question
 * row whose answer uses one of the AnswerStyle layouts. Constructors resolve resource ids through
 * the passed entity's resources, so callers need one plain ExpandableItem to create the others.
 */
package com.baidu.simeji.widget.expandableview;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.baidu.simeji.App;

public class ExpandableItem {
    boolean isTitle;// type of group (title = true);
    /**
     * Read from App.instance every time an item is built, so the application instance must exist
     * before any item is constructed.
     */
    Resources resources = App.instance.getResources();

    public enum AnswerStyle {
        NULL,
        STYLE_1,
        STYLE_2,
        STYLE_COMM
    }

    public static class TitleExpandableItem extends ExpandableItem {
        public Drawable icon;

        public String title;

        public TitleExpandableItem(ExpandableItem entity, int iconDrawable, int titleString) {
            super();
            this.icon = entity.resources.getDrawable(iconDrawable);
            this.title = entity.resources.getString(titleString);
            this.isTitle = true;
        }

        public TitleExpandableItem(ExpandableItem entity, int iconResId, String title) {
            super();
            this.icon = entity.resources.getDrawable(iconResId);
            this.title = title;
            this.isTitle = true;
        }
    }

    public static class ContentExpandableItem extends ExpandableItem {
        String titleQuestion;// group text
        String answer;// child text
        AnswerStyle childType;

        public boolean isCommStyle() {
            return childType == AnswerStyle.STYLE_COMM;
        }

        /**
         * Leaves answer null; only the int-resource constructor below fills it, and that one
         * always sets STYLE_COMM.
         */
        public ContentExpandableItem(ExpandableItem entity, String question, AnswerStyle answerStyle) {
            super();
            this.isTitle = false;
            this.titleQuestion = question;
            this.childType = answerStyle;
        }

        public ContentExpandableItem(ExpandableItem entity, String question, int answerString) {
            super();
            this.isTitle = false;
            this.titleQuestion = question;
            this.answer = entity.resources.getString(answerString);
            this.childType = AnswerStyle.STYLE_COMM;
        }

    }
}
