/*
 * Lists push messages, each showing a title, content and time, from the list given by GlobalVar's
 * push message manager when the adapter is built. Tapping a row's delete icon reports the row
 * position to OnRemoveListener. The adapter removes nothing itself, so the listener must change
 * the list and refresh the adapter.
 */
package com.midavia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midavia.R;
import com.midavia.bean.PushMessageInfo;
import com.midavia.util.GlobalVar;

import java.util.LinkedList;

public class MessageInfoAdapter extends BaseAdapter{

	public interface OnRemoveListener{
		public void onRemoveItem(int position);
	}

	private LayoutInflater layoutInflr;
	private Context mContext;
	private int itemtype=1;
	private OnRemoveListener mRemoveListener;
	private LinkedList<PushMessageInfo> mMessageInfos;
	
	public int getItemtype() {
		return itemtype;
	}

	public void setItemtype(int itemtype) {
		this.itemtype = itemtype;
	}

	public void setRemoveListener(OnRemoveListener mRemoveListener) {
		this.mRemoveListener = mRemoveListener;
	}

	public MessageInfoAdapter(Context context){
		   mContext = context;
		   layoutInflr = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		   // The list is fetched once here. Count and rows come from this reference from then on.
		   mMessageInfos = GlobalVar.GetPushMessageManager().getList();
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero rows.
		return (null != mMessageInfos && mMessageInfos.size() > 0) ? mMessageInfos.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Viewlayout icom_view;
		if (convertView == null){
			icom_view = new Viewlayout();
			// Inflated with a null parent, so layout params declared on the item layout's root are
			// not applied to the list.
			convertView = layoutInflr.inflate(R.layout.item_message_listview, null);
			icom_view.mDelete = (ImageView) convertView.findViewById(R.id.tvDelete);
			icom_view.mName = (TextView) convertView.findViewById(R.id.tvName);
			icom_view.mContent = (TextView) convertView.findViewById(R.id.tvComment);
			icom_view.mTime = (TextView) convertView.findViewById(R.id.tvTime);
			convertView.setTag(icom_view);
		}else{
			icom_view = (Viewlayout) convertView.getTag();
		}
		// Text is only filled when the list has items. getCount returns zero otherwise, so this
		// only matters if the list empties during a bind.
		if (null != mMessageInfos && mMessageInfos.size() > 0) {
			PushMessageInfo  pushMessageInfo =mMessageInfos.get(position);
			icom_view.mName.setText(pushMessageInfo.title);
			icom_view.mContent.setText(pushMessageInfo.msgContent);
			icom_view.mTime.setText(pushMessageInfo.time);
		}
		// The listener is replaced on each bind and captures this bind's final position, so a
		// recycled row reports the position it now shows.
		icom_view.mDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mRemoveListener != null){
					mRemoveListener.onRemoveItem(position);
				}
			}
		});
		return convertView;
	}
	
	class Viewlayout {
		private ImageView mDelete;
		private TextView mName;
		private TextView mContent;
		private TextView mTime;
	}
}
