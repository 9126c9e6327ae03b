/*
 * Fills an ExpandableListView with feedback threads: groups holds one FeedBackContact per thread,
 * and children holds that thread's replies at the same index. A group row shows an expand arrow, a
 * category label, the title and the time. A child row shows the reply text coloured by the
 * is_manager flag, its time, and a picture icon that opens PictureDialog when the reply has an
 * image. getGroup and getChild return the entry's feedback index rather than the entry itself.
 */
package com.ALVOLIO.Qpaile.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ALVOLIO.Qpaile.Dialog.PictureDialog;
import com.ALVOLIO.Qpaile.Mode.FeedBackContact;
import com.ALVOLIO.Qpaile.R;

import java.util.ArrayList;

// 實作BaseExpandableListAdapter
public class FeedBackAdapter extends BaseExpandableListAdapter {

	private Context context;
	private ArrayList<FeedBackContact> groups;
	/**
	 * Indexed in step with groups: entry i holds the replies for groups entry i and may be null
	 * for a thread without replies.
	 */
	private ArrayList<ArrayList<FeedBackContact>> children;

	// 初始化
	public FeedBackAdapter(Context context, ArrayList<FeedBackContact> group,
			ArrayList<ArrayList<FeedBackContact>> children) {
		this.groups = group;
		this.children = children;
		this.context = context;

	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition).getFeedback_idx();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Inflating with the parent but attachToRoot false applies the parent's layout params
			// without adding the row; ExpandableListView attaches it itself.
			convertView = layoutInflater.inflate(R.layout.feedback_item_child,
					parent, false);
			holder.categroy = (TextView) convertView
					.findViewById(R.id.categroy);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.picture = (ImageView) convertView.findViewById(R.id.picture);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		
		// Any is_manager value other than "0" uses the first colour and "0" uses the second; the
		// flag and image fields must be non-null, since equals is called on them.
		if(!children.get(groupPosition).get(childPosition).getIs_manager().equals("0")){
			holder.content.setTextColor(0xFF62BC73);
		}else{
			holder.content.setTextColor(0xFF5E5A5A);
		}
		
		// An empty image string hides the picture icon; any other value shows it and is what the
		// click passes to PictureDialog.
		if(!children.get(groupPosition).get(childPosition).getImage().equals("")){
			holder.picture.setVisibility(View.VISIBLE);
		}else{
			holder.picture.setVisibility(View.GONE);
		}
		
		// Set on every bind so a recycled child view opens the image of the child it currently
		// shows.
		holder.picture.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PictureDialog.Dialog(context,children.get(groupPosition).get(childPosition).getImage());
				
			}
		});
		holder.content.setText(children.get(groupPosition).get(childPosition)
				.getDoc());
		holder.time.setText(children.get(groupPosition).get(childPosition)
				.getAdd_datetime());

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null reply list counts as zero children; children must still have an entry at every
		// group position, or get throws.
		return children.get(groupPosition) == null ? 0 : children.get(
				groupPosition).size();

	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition).getFeedback_idx();
	}

	/**
	 * ExpandableListView在填充資料時會呼叫這個方法，回傳值反映出群組個數
	 */
	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * 用來顯示ExpandableListView的「群組」的item呈現外觀
	 */
	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Group and child rows use different layouts but share the ViewHolder class; each
			// fills only the fields its layout has.
			convertView = layoutInflater.inflate(R.layout.feedback_item,
					parent, false);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.categroy = (TextView) convertView
					.findViewById(R.id.categroy);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.cnt = (ImageView) convertView.findViewById(R.id.cnt);
			holder.picture = (ImageView) convertView.findViewById(R.id.picture);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// isExpanded is passed in on each bind, so the arrow follows the group's state whenever
		// the list rebinds the group view.
		if (isExpanded) // 根據isExpanded表示是否被展開，來改變顯示圖示
		{
			holder.icon.setBackgroundResource(R.drawable.arrow_dn);
		} else {
			holder.icon.setBackgroundResource(R.drawable.arrow_right);
		}

		// Category codes "1", "2" and "3" pick their own labels and anything else falls to the
		// other label; "@" is appended in every case, so "2" shows the Payment_point text followed
		// by "@".
		if (groups.get(groupPosition).getCategory().equals("1")) {
			holder.categroy.setText(context.getString(R.string.bug_error)
					+ "@");
		} else if (groups.get(groupPosition).getCategory().equals("2")) {
			holder.categroy.setText(context.getString(R.string.Payment_point)
					+ "@");
		} else if (groups.get(groupPosition).getCategory().equals("3")) {
			holder.categroy.setText(context.getString(R.string.suggest_point)
					+ "@");
		} else
			holder.categroy.setText(context.getString(R.string.other_point)
					+ "@");

		holder.content.setText(groups.get(groupPosition).getTitle());
		holder.time.setText(groups.get(groupPosition).getAdd_datetime());
		
		// Group rows never show the count or picture views; both are hidden on every bind.
		holder.cnt.setVisibility(View.GONE);
		holder.picture.setVisibility(View.GONE);
		return convertView;
	}

	/* ID是否穩定 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	/* 是否允許被點選 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class ViewHolder {
		TextView categroy;
		TextView content;
		TextView time;
		ImageView icon;
		ImageView cnt;
		ImageView picture;
	}
}
