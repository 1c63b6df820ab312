/*
 * Lists saved reports kept as JSON strings, parsing each string again whenever its row binds. A
 * tap on a row's delete icon hands the row position to the OnRemoveListener. The adapter never
 * changes mReportList itself, so removal and any redraw are left to that listener.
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

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedList;

/**
 * Shows saved reports, each a JSON string: its element name, comment and time.
 */
public class ReportInfoAdapter extends BaseAdapter{

	public interface OnRemoveListener{
		public void onRemoveItem(int position);
	}

	private LayoutInflater layoutInflr;
	private OnRemoveListener mRemoveListener;
	private LinkedList<String> mReportList;

	/**
	 * Must be set before any delete icon is tapped, since the click handler calls this listener
	 * directly.
	 */
	public void setRemoveListener(OnRemoveListener mRemoveListener) {
		this.mRemoveListener = mRemoveListener;
	}

	public ReportInfoAdapter(Context context, LinkedList<String> reportJsonList){
		   layoutInflr = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		   mReportList = reportJsonList;
	}

	@Override
	public int getCount() {
		return mReportList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the raw JSON string, not a parsed object.
		return mReportList.get(position);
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
			convertView = layoutInflr.inflate(R.layout.item_message_listview, null);
			icom_view.mDelete = (ImageView) convertView.findViewById(R.id.tvDelete);
			icom_view.mName = (TextView) convertView.findViewById(R.id.tvName);
			icom_view.mContent = (TextView) convertView.findViewById(R.id.tvComment);
			icom_view.mTime = (TextView) convertView.findViewById(R.id.tvTime);
			convertView.setTag(icom_view);
		}else{
			icom_view = (Viewlayout) convertView.getTag();
		}
		try {
			// LinkedList.get walks the list from one end, so reaching row n costs about n steps
			// per bind.
			JSONObject report = new JSONObject(mReportList.get(position));
			// optString returns an empty string for a missing key, so a report without one field
			// shows that field blank; a string that fails to parse blanks all three.
			icom_view.mName.setText(report.optString("element_name"));
			icom_view.mContent.setText(report.optString("comment"));
			icom_view.mTime.setText(report.optString("time"));
		} catch (JSONException e) {
			icom_view.mName.setText("");
			icom_view.mContent.setText("");
			icom_view.mTime.setText("");
		}
		// The listener is replaced on every bind, so it always carries the position of the row's
		// current item.
		icom_view.mDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRemoveListener.onRemoveItem(position);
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
