/*
 * Wraps one file-list row view and finds each child view by id the first time it is asked for,
 * caching the result so later calls skip findViewById. All getters share this pattern and depend
 * only on the row view given at construction, which must not be null.
 */
package com.nortatec.ziplorer;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class FileItemViewHolder
{
    final FileListActivity activity;
    // Views
    private View view;
    /**
     * Each view field is a cache: null means either not looked up yet or the last lookup found
     * nothing.
     */
    private ImageView icon;
    private TextView nameText;
    private TextView sizeText;
    private TextView timeText;
    private ImageView infoIcon;
    private CheckBox checkBox;
    private LinearLayout checkBlankLayout;
    private LinearLayout infoLayout;

    FileItemViewHolder(FileListActivity activity, View view) {
        this.activity = activity;
        // Every cache starts empty, so each getter performs its own lookup on first use.
        this.view = null;
        this.icon = null;
        this.nameText = null;
        this.sizeText = null;
        this.timeText = null;
        this.infoIcon = null;
        this.checkBox = null;
        this.checkBlankLayout = null;
        this.infoLayout = null;
        this.view = view;
    }

    final LinearLayout getInfoLayout() {
        // If the row layout has no view with this id, findViewById returns null, the cache stays
        // empty, and the lookup repeats on every call.
        if (this.infoLayout == null) {
            this.infoLayout = (LinearLayout) this.view.findViewById(R.id.layout_file_info);
        }
        return this.infoLayout;
    }

    final LinearLayout getCheckBlankLayout() {
        if (this.checkBlankLayout == null) {
            this.checkBlankLayout = (LinearLayout) this.view.findViewById(R.id.layout_file_check_blank);
        }
        return this.checkBlankLayout;
    }

    final CheckBox getCheckBox() {
        if (this.checkBox == null) {
            // The cast throws ClassCastException if the view with this id is not a CheckBox; the
            // other getters cast the same way.
            this.checkBox = (CheckBox) this.view.findViewById(R.id.checkbox_file_check);
        }
        return this.checkBox;
    }

    final ImageView getIcon() {
        if (this.icon == null) {
            this.icon = (ImageView) this.view.findViewById(R.id.file_icon);
        }
        return this.icon;
    }

    final ImageView getInfoIcon() {
        if (this.infoIcon == null) {
            this.infoIcon = (ImageView) this.view.findViewById(R.id.file_icon_info);
        }
        return this.infoIcon;
    }

    final TextView getNameText() {
        if (this.nameText == null) {
            this.nameText = (TextView) this.view.findViewById(R.id.file_name);
        }
        return this.nameText;
    }

    final TextView getSizeText() {
        if (this.sizeText == null) {
            this.sizeText = (TextView) this.view.findViewById(R.id.file_size);
        }
        return this.sizeText;
    }

    final TextView getTimeText() {
        if (this.timeText == null) {
            this.timeText = (TextView) this.view.findViewById(R.id.file_time);
        }
        return this.timeText;
    }
}
