/*
 * Shows the user's clinical notes in a swipeable list, where each row has a delete button.
 * BaseSwipeAdapter calls generateView to inflate a row and fillValues to bind a note's title,
 * date, content and type icon to it. Pressing delete posts a delete request for that note's id. On
 * a success flag the adapter asks the hosting MyClinicalNoteActivity to reload, so the context
 * passed in must be that activity.
 */
package com.rendatia.expertclient.adapter.mypage;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rendatia.expertclient.activity.clinic.ClinicNotesEditActivity;
import com.rendatia.expertclient.activity.clinic.MyClinicalNoteActivity;
import com.rendatia.expertclient.constant.NetLayerConfigParams;
import com.rendatia.expertclient.helper.RequestParamsHelper;
import com.rendatia.expertclient.http.BHResponseHandler;
import com.rendatia.expertclient.http.ReturnInfo;
import com.rendatia.expertclient.model.mypage.MyClinicalNoteSub;
import com.rendatia.im.doctor.R;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.loopj.android.http.AsyncHttpClient;

import java.util.List;

public class MyPageMyClinicalNoteAdapter extends BaseSwipeAdapter {
	private List<MyClinicalNoteSub> mlList;
	private Context context;
	private AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
	/**
	 * Shared across rows and reset at the start of each fillValues call, so one row's type never
	 * carries over into the next.
	 */
	private int noteType = 1; // 1 普通日记 2 治病 3 看病 4 分享
	private Handler handler;

	public List<MyClinicalNoteSub> getMlList() {
		return mlList;
	}

	public void setMlList(List<MyClinicalNoteSub> mlList) {
		this.mlList = mlList;
		notifyDataSetChanged();
	}

	public void addMlList(List<MyClinicalNoteSub> mlList) {
		// Appends to the current list, so setMlList or refreash must have supplied a non-null list
		// first.
		this.mlList.addAll(mlList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mlList == null || mlList.size() == 0 ? 0 : mlList.size();
	}

	@Override
	public Object getItem(int position) {
		return mlList.size() == 0 ? null : mlList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Every row uses the same swipe container id, which generateView uses to find the row's
		// SwipeLayout.
		return R.id.phonetime_listitem_swipe;
	}

	public MyPageMyClinicalNoteAdapter(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * A null or empty result still replaces the list after a short toast, and getCount then
	 * reports 0 either way.
	 */
	public void refreash(List<MyClinicalNoteSub> data) {
		if (data == null || data.size() == 0) {
			Toast.makeText(context, "木有可用数据~", Toast.LENGTH_SHORT).show();
		}
		this.mlList = data;
		notifyDataSetChanged();
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		View v = LayoutInflater.from(context).inflate(
				R.layout.mypage_myclinical_note_adapter, null);
		SwipeLayout swipeLayout = (SwipeLayout) v
				.findViewById(getSwipeLayoutResourceId(position));
		// The open callback is empty, so opening a row adds no behavior of its own.
		swipeLayout.addSwipeListener(new SimpleSwipeListener() {
			@Override
			public void onOpen(SwipeLayout layout) {
			}

		});
		return v;

	}

	@Override
	public void fillValues(int position, View convertView) {
		ImageView typeImageView = (ImageView) convertView
				.findViewById(R.id.type_image);
		TextView titlTextView = (TextView) convertView.findViewById(R.id.title);
		TextView timeTextView = (TextView) convertView.findViewById(R.id.time);
		TextView contentTextView = (TextView) convertView
				.findViewById(R.id.content);

		MyClinicalNoteSub entry = mlList.get(position);
		titlTextView.setText(entry.getTitle());
		// Only the first ten characters of the creation time's string form are shown; a shorter
		// string would throw.
		timeTextView.setText(entry.getCreateTime().toString().substring(0, 10));
		String contentStr = mlList.get(position).getContent();
		contentTextView.setText(contentStr);
		// Captured as final so the click listener created below deletes the note bound to this row
		// at this moment.
		final Long idLong = entry.getId();

		convertView.findViewById(R.id.delete).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						deleteMyClinicalNote(idLong);
						// The redraw runs as soon as the request is sent and does not change this
						// adapter's list; removing the row is left to the reload in upData after a
						// success response.
						notifyDataSetChanged();
					}
				});

		// an entry without a type falls back to the plain note icon
		noteType = ClinicNotesEditActivity.NOTESTYPE_GENERAL;
		// A non-empty type must be numeric text, since parseInt throws otherwise; numbers outside
		// the four known types fall to the default plain icon.
		if (!entry.getType().equals("")) {
			noteType = Integer.parseInt(entry.getType());
		}
		switch (noteType) {
		case ClinicNotesEditActivity.NOTESTYPE_GENERAL:
			typeImageView.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.clinical_putong));
			break;
		case ClinicNotesEditActivity.NOTESTYPE_CURE:
			typeImageView.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.clinical_zhibing));
			break;
		case ClinicNotesEditActivity.NOTESTYPE_SEE:
			typeImageView.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.clinical_kanbing));
			break;
		case ClinicNotesEditActivity.NOTESTYPE_SHARE:
			typeImageView.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.clinical_shared));
			break;
		default:
			typeImageView.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.clinical_putong));
			break;
		}

	}

	private void deleteMyClinicalNote(Long id) {
		mAsyncHttpClient.post(
				context,
				NetLayerConfigParams.BASE_URL,
				null,
				RequestParamsHelper.deleteClinicalNote(id),
				NetLayerConfigParams.CONTENT_TYPE,
				new BHResponseHandler(ReturnInfo.class) {

					@Override
					protected void onSuccess(int statusCode, ReturnInfo response) {
						super.onSuccess(statusCode, response);
						// Flag 0 means the server accepted the delete; any other flag shows the
						// server's errorInfo in a longer toast.
						if (response == null)
							Log.v("return", "null");
						else if (response.flag == 0) {
							Toast.makeText(context, "删除成功",
									Toast.LENGTH_SHORT).show();
							upData();
						} else {
							Toast.makeText(context, response.errorInfo + "",
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onErrorCodeError(int errorCode, String errorMsg) {
						super.onErrorCodeError(errorCode, errorMsg);
					}

					@Override
					public void onHttpError(int errorCode, String errorMsg) {
						super.onHttpError(errorCode, errorMsg);
					}

				});
	}

	/**
	 * Casts the context to MyClinicalNoteActivity and reloads its list with the arguments true and
	 * 0; any other context type throws ClassCastException.
	 */
	protected void upData() {

		((MyClinicalNoteActivity) context).loadData(true, 0);
	}
}
