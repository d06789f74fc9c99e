/*
 * Every addTags call builds new TagViews and appends them after those already shown; nothing is
 * removed, so adding the same list twice shows each tag twice. Tags are never drawn checked here.
 * The listener is read at tap time, so it may be set before or after tags are added.
 */
package com.belnetro.shangpinhealth.user.widgets.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * Wrapping row of tags (common illnesses). addTags appends one TagView per tag; a tap reports the
 * tag to the OnTagClickListener.
 */
public class TagListView_1 extends FlowLayout {

	private OnTagClickListener onTagClickListener;

	public interface OnTagClickListener {
		void onTagClick(TagView tagView, Tag tag);
	}

	public TagListView_1(Context context) {
		this(context, null);
	}

	public TagListView_1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
		this.onTagClickListener = onTagClickListener;
	}

	public void addTags(List<Tag> tags) {
		for (final Tag tag : tags) {
			// The final locals give each click callback its own view and tag, so a tap reports the
			// one tapped.
			final TagView tagView = new TagView(getContext());
			tagView.setText(tag.getTitle());
			tagView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onTagClickListener != null) {
						onTagClickListener.onTagClick(tagView, tag);
					}
				}
			});
			addView(tagView);
		}
	}
}
