package com.belnetro.shangpinhealth.user.widgets.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * Wrapping row of choosable tags (medical names). setTags replaces the shown tags, addTags appends;
 * with checkable true each TagView is drawn checked or not from its Tag. A tap reports the tag to
 * the OnTagClickListener, which decides what is checked and redraws through setTags.
 */
public class TagListView_2 extends FlowLayout {

	private OnTagClickListener onTagClickListener;

	public interface OnTagClickListener {
		void onTagClick(TagView tagView, Tag tag);
	}

	public TagListView_2(Context context) {
		this(context, null);
	}

	public TagListView_2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
		this.onTagClickListener = onTagClickListener;
	}

	public void setTags(List<Tag> tags, boolean checkable) {
		removeAllViews();
		addTags(tags, checkable);
	}

	public void addTags(List<Tag> tags, boolean checkable) {
		for (final Tag tag : tags) {
			final TagView tagView = new TagView(getContext());
			tagView.setText(tag.getTitle());
			if (checkable) {
				tagView.setChecked(tag.isChecked());
			}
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
