/*
 * Binds a list of FeedBackContact messages to a ListView as chat rows, using a client layout or a
 * service layout for each message. getItemViewType turns a message's is_manager string into a view
 * type, and getView dispatches on that type to Client or Service. Both methods inflate and fill a
 * row in the same way, caching its child views in a ViewHolder stored as the row's tag. Every row
 * shows the message text and time, shows the picture view only when the image string is non-empty,
 * and opens PictureDialog with that image when the picture is tapped. The list passed in is stored
 * by reference, so changes to it show up once the adapter is notified.
 */
package com.ALVOLIO.Qpaile.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ALVOLIO.Qpaile.Dialog.PictureDialog;
import com.ALVOLIO.Qpaile.Mode.FeedBackContact;
import com.ALVOLIO.Qpaile.R;

import java.util.ArrayList;

public class FeedbackChatAdapter extends BaseAdapter {
	private LayoutInflater Inflater;
	private ArrayList<FeedBackContact> contacts;
	private Context context;
	public FeedbackChatAdapter(Context context,ArrayList<FeedBackContact> contacts) {
		this.contacts = contacts;
		this.context = context;
        // The inflater is looked up once from the constructor's context and reused for every row.
        Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Five recycle pools are declared, but getView builds only two layouts, so every non-zero
		// type holds service rows.
		return 5;
	}
	
    /**
     * is_manager must be a decimal integer string, or Integer.valueOf throws
     * NumberFormatException. The result must lie in 0..4 to fit getViewTypeCount; getView builds a
     * client row for 0 and a service row for any other value.
     */
    @Override
    public int getItemViewType(int position) {
    	return Integer.valueOf(contacts.get(position).getIs_manager());
    }
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
    	int viewType = getItemViewType(position);
    	View v = null;
    	// Example: is_manager "0" gives type 0 and a client row, while "1" or "3" both reach the
    	// service row through the shared case.
    	switch (viewType) {
		case 0:
			v = Client(convertView, position, parent);
			break;
		case 1:
		default:
			v = Service(convertView, position, parent);
			break;

		}
		return v;
    }
    
	private View Client(View convertView,final int position, final ViewGroup parent){
		ViewHolder holder;
		// A recycled row already carries its ViewHolder in its tag, so findViewById runs only when
		// a row is first inflated.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = Inflater.inflate(R.layout.feedback_chat_client, parent, false);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.picture = (ImageView) convertView.findViewById(R.id.picture);
			holder.day = (TextView) convertView.findViewById(R.id.day);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.content.setText(contacts.get(position).getDoc());
		holder.day.setText(contacts.get(position).getAdd_datetime());
		// Visibility is set in both branches because a recycled row may still hold the state of
		// the message it showed before; getImage must not be null, or equals throws.
		if(!contacts.get(position).getImage().equals("")){
			holder.picture.setVisibility(View.VISIBLE);
		}else{
			holder.picture.setVisibility(View.GONE);
		}
		// A new listener replaces the one left from the row's previous use; it reads the list at
		// click time, using the captured position.
		holder.picture.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PictureDialog.Dialog(context,contacts.get(position).getImage());
				
			}
		});
		return convertView;
	}
	/**
	 * Mirrors Client except for the inflated layout, so both layouts must provide the content,
	 * picture and day ids that the shared ViewHolder expects.
	 */
	private View Service(View convertView,final int position, final ViewGroup parent){
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = Inflater.inflate(R.layout.feedback_chat_service, parent, false);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.picture = (ImageView) convertView.findViewById(R.id.picture);
			holder.day = (TextView) convertView.findViewById(R.id.day);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.content.setText(contacts.get(position).getDoc());
		holder.day.setText(contacts.get(position).getAdd_datetime());
		if(!contacts.get(position).getImage().equals("")){
			holder.picture.setVisibility(View.VISIBLE);
		}else{
			holder.picture.setVisibility(View.GONE);
		}
		holder.picture.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PictureDialog.Dialog(context,contacts.get(position).getImage());
				
			}
		});
		return convertView;
	}
	
	class ViewHolder{
		private TextView content;
		private TextView day;
		private ImageView picture;
	}
}
