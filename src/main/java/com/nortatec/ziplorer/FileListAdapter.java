/*
 * Binds each FileItem of activity.entries to a list row, inflating the detail or simple layout
 * according to state.getFileListView() and caching child views in a FileItemViewHolder stored as
 * the view tag. Each bind resets the visuals a recycled row may carry (info icon, alpha, text
 * colours). It then applies storage, folder or file details, clipboard dimming, selection colour
 * and the multi-select checkbox. Checkbox clicks go through a RowCheckBoxClickListener that is
 * bound to the row's current position on every call.
 */
package com.nortatec.ziplorer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortatec.ziplorer.data.FileItem;

import java.util.ArrayList;

final class FileListAdapter extends ArrayAdapter<FileItem> {

	final FileListActivity activity;

	public FileListAdapter(FileListActivity activity, Context context, int resource, ArrayList<FileItem> objects) {

		super(context, resource, objects);

		this.activity = activity;
	}

	@Override
	public final boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public final boolean isEnabled(int position) {
		return true;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		FileItemViewHolder viewHolder;
		View view = convertView;
		boolean enabled = isEnabled(position);

		// a recycled row is reused only when its child count fits the enabled state
		boolean viewsCountProblem = false;
		// Enabled positions need more than one child and disabled ones at most one; since
		// isEnabled returns true for every position, only rows with one child or fewer are rebuilt
		// here.
		if (convertView != null) {

			ViewGroup viewGroup = (ViewGroup) convertView;

			int viewsCount = viewGroup.getChildCount();

			if (!enabled && viewsCount > 1) {
				viewsCountProblem = true;
			} else if (enabled && viewsCount <= 1) {
				viewsCountProblem = true;
			}
		}

		if (convertView == null || viewsCountProblem) {

			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if (FileListActivity.state.getFileListView() == 0) {
				view = inflater.inflate(R.layout.filelist_item_detail, null);
			} else if (FileListActivity.state.getFileListView() == 1) {
				view = inflater.inflate(R.layout.filelist_item_simple, null);
			}

			viewHolder = new FileItemViewHolder(activity, view);

			view.setTag(viewHolder);

		} else {
			viewHolder = (FileItemViewHolder) view.getTag();
		}

		FileItem item = activity.entries.get(position);
		String fileName = item.name;

		ImageView icon = viewHolder.getIcon();
		TextView name = viewHolder.getNameText();
		TextView size = viewHolder.getSizeText();
		TextView date = viewHolder.getTimeText();

		ImageView infoIcon = viewHolder.getInfoIcon();
		LinearLayout infoSection = viewHolder.getInfoLayout();

		// Hidden first so a recycled row does not keep the cut marker of a previous item; only the
		// cut branch below shows it again.
		infoIcon.setVisibility(View.GONE);

		// Storage roots show their label instead of the name and their path in the date field,
		// with no size.
		if (FileListActivity.isDeviceStorageItem(item) || FileListActivity.isExternalStorageItem(item)) {
			fileName = item.label;
			infoSection.setVisibility(View.VISIBLE);
			date.setText(item.getPath());
			size.setVisibility(View.GONE);
		} else {
			if (item.isDirectory()) {
				infoSection.setVisibility(View.GONE);
				// A folder's bookmark mark is resolved while the row is drawn and stored back on the
				// item.
				item.setMarked(activity.isBookmarked(item.getPath()));
			} else {

				if (FileListActivity.state.getFileListView() == 0) {
					infoSection.setVisibility(View.VISIBLE);
					size.setVisibility(View.VISIBLE);
					size.setText(item.sizeText);
					date.setText(item.dateText);
				} else {
					infoSection.setVisibility(View.GONE);
				}
			}
		}

		name.setText(fileName);

		Bitmap image = item.loadIcon(activity);
		icon.setImageBitmap(image);

		// entries held in the clipboard
		String fileEntry = item.parentPath + "/" + item.name;

		if (activity.clipboard.size() > 0 && activity.clipboard.contains(fileEntry)) {

			// Cut items are dimmed to alpha 100 of 255 with grey text and a cut marker. Copied
			// items keep normal colours, and the explicit resets undo dimming left on a recycled
			// row.
			if (activity.clipboard.isCutMode()) {
				icon.setAlpha(100);
				name.setTextColor(Color.DKGRAY);
				size.setTextColor(Color.DKGRAY);
				date.setTextColor(Color.DKGRAY);
				infoIcon.setImageResource(R.drawable.file_cut);
				infoIcon.setVisibility(View.VISIBLE);
			} else {
				icon.setAlpha(255);
				name.setTextColor(Color.WHITE);
				size.setTextColor(activity.getResources().getColor(R.color.gray));
				date.setTextColor(activity.getResources().getColor(R.color.gray));
			}

		} else {
			icon.setAlpha(255);
			if (item.isSelected()) {
				name.setTextColor(activity.getResources().getColor(R.color.orange));
			} else {
				name.setTextColor(Color.WHITE);
			}

			size.setTextColor(activity.getResources().getColor(R.color.gray));
			date.setTextColor(activity.getResources().getColor(R.color.gray));
		}

		LinearLayout checkBoxBlankLayout = viewHolder.getCheckBlankLayout();
		CheckBox checkBox = viewHolder.getCheckBox();

		if (null != checkBox) {

			// A new listener is set on every bind so a recycled checkbox reports this row's
			// position, not the one it was first built for.
			checkBox.setOnClickListener(new RowCheckBoxClickListener(FileListAdapter.this, checkBox, position));

			if (activity.multiSelectMode) {

				checkBoxBlankLayout.setVisibility(View.VISIBLE);

				// The parent link and inaccessible folders get no checkbox, though the blank
				// column is still shown.
				if (FileListActivity.isParentLinkItem(item)) {
					checkBox.setVisibility(View.GONE);
				} else {

					if (item.isDirectory() && !item.isAccessible()) {
						checkBox.setVisibility(View.GONE);
					} else {
						checkBox.setChecked(item.isSelected());
						checkBox.setVisibility(View.VISIBLE);
					}
				}
			} else {

				checkBoxBlankLayout.setVisibility(View.GONE);
			}
		}

		return view;
	}
}
