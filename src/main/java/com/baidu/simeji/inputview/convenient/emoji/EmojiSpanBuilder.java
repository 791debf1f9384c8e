/*
 * Turns text into a Spannable where known emoji sequences are shown as drawable image spans.
 * isEmojiCharacter gives the longest possible sequence length at a position, and createFromText
 * tries shorter lengths until the scene's buildPicassoPath returns a name. That name is looked up
 * as a drawable in the scene's context if it contains an underscore, otherwise in the TextView's
 * context. The result is null for null text or when no sequence matched.
 */
package com.baidu.simeji.inputview.convenient.emoji;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

import com.baidu.simeji.common.util.ResourcesUtils;
import com.baidu.simeji.inputview.convenient.emoji.scene.IEmojiScene;
import com.baidu.simeji.inputview.suggestions.EmojiImageSpan;

public class EmojiSpanBuilder {

	public static final String TAG = EmojiSpanBuilder.class.getSimpleName();

	public static Spannable createFromText(IEmojiScene emojiScene, TextView tv, String text) {
		Spannable spannable = null;
		if(text!=null)
		{
			spannable = new SpannableString(text);
			boolean contains = false;
			// Walks the text by the number of chars each step consumes; the default is 1 for plain
			// chars.
			int pos = 0, len = text.length();
			int consume;
			int cut = -1;
			while (pos < len) {
				consume = 1;
				int cn = isEmojiCharacter(text, pos);
				if(cn > 0) {
					String image = null;
					// try the longest sequence first, shrinking until a known emoji is found
					while(cn>0) {
						cut = cn;
						cut +=pos;
						image = text.substring(pos, cut);
						consume = cut - pos;
						image = emojiScene.buildPicassoPath(image);
						// An unknown sequence is retried one char shorter. For a candidate of
						// length 2 where both lengths fail, consume ends at 1, so pos advances by
						// a single char.
						if(TextUtils.isEmpty(image)) {
							cn--;
						}else{
							contains = true;
							break;
						}
					}
					if(!TextUtils.isEmpty(image)) {
						Context context;
						if(image.contains("_")){
							context = emojiScene.getContext();
						}else{
							context = tv.getContext();
						}
						int id = ResourcesUtils.getResourceId(context, "drawable", image);
						// A resource id of 0 means no drawable was found, so no span is set even
						// though contains is already true. The result can then be non-null with no
						// spans.
						if (id > 0) {
							EmojiImageSpan oimg =  new EmojiImageSpan(context,id);
							spannable.setSpan(oimg, pos, pos+consume, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
						}
					}
				}
				pos += consume;
			}

			// Returning null instead of an unchanged copy lets callers tell that nothing matched.
			if (!contains) {
				spannable = null;
			}
		}
		return spannable;
	}

	public static boolean isSingleEmoji(IEmojiScene emojiScene, String emoji){
		return !TextUtils.isEmpty(emojiScene.buildPicassoPath(emoji));
	}
	/**
	 * Returns 1 for code points 169 and 174 and for chars in 0x2000–0x32FF. A high surrogate in
	 * 0xD83C–0xD83E followed by a low surrogate gives 3 if the next char is U+200D, 4 if the next
	 * pair is 0xD83C with a low half in 0xDDE6–0xDDFF, and 2 otherwise. Anything else, including a
	 * high surrogate at the end of the text, gives -1.
	 */
	private static int isEmojiCharacter(String text, int pos) {
		int consume = 1;
		int len = text.length();
		if (pos < len) {
			char c1 = text.charAt(pos);
			if (c1 == (char) 169 || c1 == (char) 174 || (c1 >= (char) 0x2000 && c1 <= (char) 0x32FF)) {
				return consume;
			} else if (c1 >= 0xD83C && c1 <= 0xD83E) {
				if (pos + 1 < len) {
					char c2 = text.charAt(pos + 1);
					if (c2 >= 0xDC00 && c2 <= 0xDFFF) {
						if (pos + 2 < len) {
							char c3 = text.charAt(pos + 2);
							if (c3 == '\u200D') {
								consume = 3;
							} else if (c3 == 0xD83C && pos + 3 < len) {
								char c4 = text.charAt(pos + 3);
								if (c4 >= 0xDDE6 && c4 <= 0xDDFF) {
									consume = 4;
								} else {
									consume = 2;
								}
							} else {
								consume = 2;
							}
						} else {
							consume = 2;
						}
						return consume;
					}
				}
			}
		}
		return -1;
	}

}
