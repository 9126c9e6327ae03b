/*
 * Feeds an ExpandableListView with side menu entries. Group rows come from one list, and child
 * rows come from a parallel list of lists indexed by group position. Every row is inflated fresh
 * and filled by bind, which sets the title, shows or hides the hot badge, and loads the icon
 * through AsynImageLoader_adapter from FilePath.filegroup. Group and child ids are plain
 * positions, and hasStableIds reports false.
 */
package com.ALVOLIO.Qpaile.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ALVOLIO.Qpaile.Global.FilePath;
import com.ALVOLIO.Qpaile.Mode.LeftMenuContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Tools.AsynImageLoader_adapter;

import java.util.ArrayList;

/**
 * Side menu adapter of groups (leftmenurow_one) and their children (leftmenurow_two). Children
 * are looked up by group position, as LeftFragment_EX does on a child click.
 */
public class LeftFragmentAdapter_EX extends BaseExpandableListAdapter{
	private Context context;
	private ArrayList<LeftMenuContact> group;
	/**
	 * child.get(i) holds the children of group i. The outer list may be null or shorter than
	 * group, and getChildrenCount then reports no children.
	 */
	private ArrayList<ArrayList<LeftMenuContact>> child;
	private AsynImageLoader_adapter loader;

	public LeftFragmentAdapter_EX(Context context, ArrayList<LeftMenuContact> group,
			ArrayList<ArrayList<LeftMenuContact>> child) {
		this.context = context;
		this.group = group;
		this.child = child;
		loader = new AsynImageLoader_adapter(context);
	}

	@Override
	public int getGroupCount() {
		return group.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group without a child list counts no children.
		if (child == null || groupPosition >= child.size())
			return 0;
		return child.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Unlike getChildrenCount, there is no guard here, so positions must be ones that
		// getChildrenCount counted.
		return child.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups; only the position within the group is returned.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// convertView is ignored and a new row is inflated on every call, which bind depends on.
		return bind(View.inflate(context, R.layout.leftmenurow_one, null), group.get(groupPosition));
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		return bind(View.inflate(context, R.layout.leftmenurow_two, null), child.get(groupPosition).get(childPosition));
	}

	/**
	 * Fills a fresh row; rows are never reused, so no state of another item carries over.
	 */
	private View bind(View view, final LeftMenuContact item) {
		ViewHolder holder = new ViewHolder();
		holder.name = (TextView) view.findViewById(R.id.title);
		holder.icon = (ImageView) view.findViewById(R.id.icon);
		// The newicon view holds the hot badge.
		holder.host = (ImageView) view.findViewById(R.id.newicon);
		view.setTag(holder);
		holder.icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		holder.host.setBackgroundResource(R.drawable.hot_icon);
		// The hot badge shows only when getHot() is exactly 1.
		if (item.getHot() == 1) {
			holder.host.setVisibility(View.VISIBLE);
		} else {
			holder.host.setVisibility(View.GONE);
		}
		holder.icon.setTag(item.getIcon_name());
		// A null or empty icon name requests nothing, and the icon view stays as the layout
		// inflated it.
		if (item.getIcon_name() != null && !item.getIcon_name().equals("")) {
			Bitmap bitmap = loader.loadImage(holder.icon, String.valueOf(FilePath.filegroup),
					item.getIcon_name(), true, false,
					new AsynImageLoader_adapter.ImageDownloadCallBack() {

						@Override
						public void onImageDownloaded(ImageView imageView, Bitmap bitmap) {
							// item is captured per row, so a late bitmap is applied only while the
							// view still carries this item's icon name.
							if (imageView.getTag() != null && imageView.getTag().equals(item.getIcon_name())) {
								Animation fade_in = new AlphaAnimation(0.1f, 1.0f);
								fade_in.setDuration(2000);
								imageView.startAnimation(fade_in);
								imageView.setImageBitmap(bitmap);
							}
						}
					});
			// A bitmap returned at once is set without the fade.
			if (bitmap != null) {
				holder.icon.setImageBitmap(bitmap);
			}
		}
		holder.name.setText(item.getTitle());
		return view;
	}

	class ViewHolder{
		private TextView name;
		private ImageView icon,host;
	}
}
