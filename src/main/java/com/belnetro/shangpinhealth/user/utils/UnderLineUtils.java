/*
 * Turns chosen character ranges of a string into tappable, styled spans inside a TextView. Each
 * range gets a Clickable span that paints it in the link colour, can underline, enlarge and bold
 * it, and passes taps on to a listener. The list overloads pair the i-th range with the i-th
 * listener. The short overloads forward with a size increase of 0 and no bold.
 */
package com.belnetro.shangpinhealth.user.utils;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import java.util.ArrayList;

public class UnderLineUtils {
	/**
	 * Holds one span range as setSpan uses it: start is inclusive and end is exclusive, so (2, 5)
	 * covers characters 2, 3 and 4.
	 */
	class TextIndex {
		private int start;
		private int end;

		public TextIndex(int start, int end) {
			this.start = start;
			this.end = end;
		}

		public int getStart() {
			return start;
		}

		public void setStart(int start) {
			this.start = start;
		}

		public int getEnd() {
			return end;
		}

		public void setEnd(int end) {
			this.end = end;
		}

	}

	public static void setTextViewWithLink(String text, TextView textView,
			ArrayList<TextIndex> indexs,
			ArrayList<OnClickListener> listeners, int linkColor,boolean withUnderLine) {
		setTextViewWithLink(text, textView, indexs, listeners, linkColor, withUnderLine, 0, false);
	}
	
	public static void setTextViewWithLink(String text, TextView textView,
			ArrayList<TextIndex> indexs,
			ArrayList<OnClickListener> listeners, int linkColor,boolean withUnderLine,float addSize,boolean bold) {
		// LinkMovementMethod is what routes touches on the text to ClickableSpan.onClick; without
		// it the spans still draw but never react. The transparent highlight stops a coloured box
		// flashing over the tapped range.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		textView.setHighlightColor(Color.TRANSPARENT);
		SpannableString spanableInfo = new SpannableString(text);
		// When listeners is non-null it must have at least as many entries as indexs, because it
		// is read by the same position. A null list leaves every span without a listener, so a tap
		// only resets the background.
		for (int i = 0; i < indexs.size(); i++) {
			TextIndex index = indexs.get(i);
			OnClickListener ls=null;
			if (listeners!=null) ls=listeners.get(i);
			// Each range must satisfy 0 <= start <= end <= text length, or setSpan throws.
			spanableInfo.setSpan(new Clickable(ls, linkColor,withUnderLine,addSize,bold),
					index.getStart(), index.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		textView.setText(spanableInfo);
	}
	
	public static void setTextViewWithLink(String text, TextView textView,
			TextIndex index,OnClickListener listener, int linkColor,boolean withUnderLine) {
		setTextViewWithLink(text, textView, index, listener, linkColor, withUnderLine, 0, false);
	}
	
	public static void setTextViewWithLink(String text, TextView textView,
			TextIndex index,OnClickListener listener, int linkColor,boolean withUnderLine,float addSize, boolean bold) {
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		textView.setHighlightColor(Color.TRANSPARENT);
		SpannableString spanableInfo = new SpannableString(text);
		spanableInfo.setSpan(new Clickable(listener, linkColor,withUnderLine,addSize,bold),
				index.getStart(), index.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(spanableInfo);
	}

	static class Clickable extends ClickableSpan implements OnClickListener {
		private int linkColor;
		private boolean withUnderLine;
		private final OnClickListener mListener;
		private boolean bold;
		private float addSize;

		public Clickable(OnClickListener l, int linkColor,boolean withUnderLine,float addSize, boolean bold) {
			mListener = l;
			this.linkColor = linkColor;
			this.withUnderLine = withUnderLine;
			this.addSize = addSize;
			this.bold = bold;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(linkColor);
			ds.setUnderlineText(withUnderLine);
			// The size is in pixels and adds to the view's current size: a 14px text with addSize
			// 4 draws the link at 18px, and 0 leaves it unchanged.
			ds.setTextSize(ds.getTextSize()+addSize);
			ds.setFakeBoldText(bold);
		}

		@Override
		public void onClick(View v) {
			// The background reset runs even when there is no listener, and it applies to the
			// whole TextView that was tapped.
			if (mListener!=null) mListener.onClick(v);
			v.setBackgroundColor(Color.TRANSPARENT);
		}
	}
}
