/*
 * Supplies the rows of a list of feedback entries, where each row shows a numbered question, the
 * reply to it and its update time. getView inflates the row layout only when no recycled view is
 * passed in. It keeps the row's three TextViews in a HolderView stored as the view's tag, then
 * fills them from dataList at the given position.
 */
package sjty.com.fengtengaromatherapy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import sjty.com.fengtengaromatherapy.R;
import sjty.com.fengtengaromatherapy.bean.FadebackListItemBean;

public class FadebackListAdapter extends BaseAdapter{
	/**
	 * The constructor replaces this with the caller's own list reference, not a copy, so the rows
	 * reflect whatever that list holds when the list redraws.
	 */
	public List<FadebackListItemBean> dataList = new ArrayList<>();
	private Context context;


	public FadebackListAdapter(Context context, List<FadebackListItemBean> dataList) {
		super();
		this.context = context;
		this.dataList = dataList;
	}

	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids are not stable if entries are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// On a recycled view this fresh holder is discarded in favour of the one stored in the
		// tag.
		HolderView holder = new HolderView();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fadeback_list_item, null);
			holder.questions = convertView.findViewById(R.id.questions);
			holder.reback = convertView.findViewById(R.id.reback);
			holder.timeText = convertView.findViewById(R.id.timeText);
			convertView.setTag(holder);
		} else {
			holder = ((HolderView) convertView.getTag());
		}
		// Numbering is 1-based: position 0 with text "Lamp" shows "1.Lamp".
		holder.questions.setText((position+1)+"."+dataList.get(position).getContext());
		// A null reply is written as empty text so a recycled row does not keep the previous
		// entry's reply.
		if (dataList.get(position).getProcessing()!=null) {
			holder.reback.setText(dataList.get(position).getProcessing());
		} else {
			holder.reback.setText("");
		}
		holder.timeText.setText(dataList.get(position).getUpdateTime());

		return convertView;
	}

	public class HolderView {
		public TextView questions,reback,timeText;
	}

}
