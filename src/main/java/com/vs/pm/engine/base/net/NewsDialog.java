/*
 * Shows a non-cancelable news dialog listing posts from the account controller's web config.
 * Tapping a post may grant a one-time reward, records an analytics event and opens the post URL
 * with ACTION_VIEW. The exit button dismisses the dialog and then calls the OnOutRunClick
 * listener. Thumbnails loaded from local files are collected so that onDestroyView can recycle
 * their bitmaps. The first-run and daily sections are removed from the layout unless their flags
 * are true.
 */
package com.vs.pm.engine.base.net;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vs.pm.engine.base.PhotoEditorApplication;
import com.vs.pm.engine.base.PhotoEditorBaseBaseActivity;
import com.vs.pm.engine.game.creatures.Player;

import java.io.File;
import java.util.List;
import java.util.Vector;

import suits.hat.tie.shirt.jacket.men.fashion.photo.montage.R;

public class NewsDialog extends DialogFragment {
	private OnOutRunClick mListener;
	/**
	 * Collects thumbnails set from local files. onDestroyView recycles their bitmaps, then sets
	 * the field to null.
	 */
	private Vector<ImageView> viewsToBeConsidered = new Vector<ImageView>();
	private boolean firstRun = false;
    private boolean daily = false;

    @Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.dialog_news, null);

		// INVISIBLE hides the view but keeps its space in the layout, unlike the GONE used below.
		root.findViewById(R.id.dialog_question2).setVisibility(View.INVISIBLE);

		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Both the fragment and its dialog are made non-cancelable, so back presses and outside
		// touches don't close it; only the exit button does.
		setCancelable(false);
		getDialog().setCancelable(false);
        if (!firstRun) {
			LinearLayout ll = (LinearLayout) root.findViewById(R.id.dialog_first);
			ll.setVisibility(View.GONE);
		}
        if (!daily) {
            LinearLayout ll = (LinearLayout) root.findViewById(R.id.dialog_daily);
            ll.setVisibility(View.GONE);
        }
		Button exitBtn = (Button) root.findViewById(R.id.dialog_yes);
		exitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// The dialog is dismissed before the listener runs, so onExit sees it already
				// closing.
				dismiss();
				if (mListener != null) {
					mListener.onExit();
				}
			}
		});

		ListView listView = (ListView) root.findViewById(R.id.listview);
		listView.setAdapter(new DataAdapter());

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				Posts item = (Posts) parent.getAdapter().getItem(position);

				String url = item.getUrl();
				// Coins and gems are added only when the account controller's check on this URL
				// returns true. The event and the browser launch below happen either way.
				if (((PhotoEditorApplication) getActivity().getApplication()).getAccountController().checkIfPostWasSeenAndMarkIfNeeded(url)) {
					Player.earnCoins(500, ((PhotoEditorApplication) getActivity().getApplication()).getAccountController());
					Player.earnGems(3, ((PhotoEditorApplication) getActivity().getApplication()).getAccountController());
				}

				((PhotoEditorBaseBaseActivity) (NewsDialog.this.getActivity())).recordEvent("UI_ACTION_NEWS_CLICKED", "URL", url);

				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		});

		return root;
	}

	public OnOutRunClick getmListener() {
		return mListener;
	}

	public void setmListener(final OnOutRunClick mListener) {
		this.mListener = mListener;
	}

    public boolean isFirstRun() {
		return firstRun;
	}

	public void setFirstRun(final boolean firstRun) {
		this.firstRun = false;
	}

    public boolean isDaily() {
        return daily;
    }

    public void setDaily(boolean daily) {
        //to disable the daily news show
		this.daily = false;
	}

	public interface OnOutRunClick {
		/**
		 * Click on the exit button.
		 */
		void onExit();
	}

	public class DataAdapter extends BaseAdapter {

		/**
		 * Read when the adapter is created. A null list leaves the adapter with a count of 0.
		 */
		private List<Posts> mData = PhotoEditorApplication.staticResCtx.getAccountController().getWebConfig().getPosts();

		public DataAdapter() {
			if (mData == null) {
				return;
			}

			// Removes null entries in place, stepping i back so the element shifted into slot i is
			// checked too. For example, [a, null, null, b] becomes [a, b], because the second null
			// moves into index 1 and is caught.
			for (int i = 0; i < mData.size(); i++) {
				if (mData.get(i) == null) {
					mData.remove(i);
					i--;
				}
			}
		}

		@Override
		public int getCount() {
			return mData == null ? 0 : mData.size();
		}

		@Override
		public Object getItem(final int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(final int position) {
			// Uses the position as the id, since posts carry no numeric id.
			return position;
		}

		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			View root = null;

			Posts item = (Posts) getItem(position);

			// The row layout depends on the post type. Generic posts show the name, an optional
			// local thumbnail and a likes panel. The two like types share one layout and differ
			// only by icon.
			if (item.type == Posts.POSTTYPE.GENERIC) {
				root = LayoutInflater.from(NewsDialog.this.getActivity()).inflate(R.layout.row_news, null);
				((LinearLayout) root.findViewById(R.id.coinsenabled)).setVisibility(View.GONE);
				TextView tv = (TextView) root.findViewById(R.id.news_txt);

				LinearLayout like = (LinearLayout) root.findViewById(R.id.fb_likes);

				tv.setText(item.getName());

				ImageView mini = (ImageView) root.findViewById(R.id.mini);

				if (item.getImg() != null) {
					// A thumbnail is shown only when the controller maps the image URL to a path
					// and that file exists. Only those views are tracked for recycling.
					if (((PhotoEditorApplication) getActivity().getApplication()).getAccountController().getFilePathForUrl(item.getImg()) != null) {
						File f = new File(((PhotoEditorApplication) getActivity().getApplication()).getAccountController().getFilePathForUrl(
								item.getImg()));

						if (f.exists()) {
							mini.setImageURI(Uri.fromFile(f));
							viewsToBeConsidered.add(mini);
						}

					}
				}

				// The likes panel is hidden for posts whose URL the controller reports as seen.
				if (((PhotoEditorApplication) getActivity().getApplication()).getAccountController().checkIfPostWasSeen(item.getUrl())) {
					like.setVisibility(View.GONE);
				}
			} else if (item.type == Posts.POSTTYPE.GPLUSLIKE) {
				root = LayoutInflater.from(NewsDialog.this.getActivity()).inflate(R.layout.row_gplusfblike, null);
				((ImageView) root.findViewById(R.id.row_liketype)).setImageResource(R.drawable.icon_googleplusone);
				((LinearLayout) root.findViewById(R.id.coinsenabled)).setVisibility(View.GONE);
			} else if (item.type == Posts.POSTTYPE.FBLIKE) {
				root = LayoutInflater.from(NewsDialog.this.getActivity()).inflate(R.layout.row_gplusfblike, null);
				((ImageView) root.findViewById(R.id.row_liketype)).setImageResource(R.drawable.fb_likeus);
				((LinearLayout) root.findViewById(R.id.coinsenabled)).setVisibility(View.GONE);
			}

			return root;
		}
	}

	@Override
	public void onDestroyView() {
		// The null check covers repeated calls, since the vector is set to null after the first
		// pass. Errors while recycling are ignored, so one bad view doesn't stop the rest or skip
		// super.onDestroyView().
		if (viewsToBeConsidered != null) {
			for (int i = 0; i < viewsToBeConsidered.size(); i++) {
				ImageView v = viewsToBeConsidered.get(i);
				try {
					if (v.getDrawable() instanceof BitmapDrawable) {
						((BitmapDrawable) v.getDrawable()).getBitmap().recycle();
					}
				} catch (Exception e) {

				}

			}

			viewsToBeConsidered.clear();
			viewsToBeConsidered = null;
		}

		super.onDestroyView();
	}
}
