/*
 * Shows a scrolling feed of posts read from the local posts table for an event, for one session,
 * or for the replies to one parent post, with a placeholder first row that opens the post composer
 * or the login screen. onResume sends requests through ActivityFeedRequest, and their success
 * callbacks rebuild the list from the database through setupList. The inner adapter draws either a
 * post cell or the composer cell, and IconClickListener handles like and share taps on a single
 * post. init must run before onResume or a click, because the XML constructors leave the activity
 * and the ids unset.
 */
package com.melvovio.app.modules.activityfeed.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvovio.app.modules.activityfeed.util.ActivityFeedRequest;
import com.melvovio.app.modules.launcher.Login;
import com.melvovio.app.utils.Converter;
import com.melvovio.app.utils.Dateparser;
import com.melvovio.app.utils.LO;
import com.melvovio.app.utils.Navigation;
import com.melvovio.app.utils.TCObject;
import com.melvovio.app.utils.UI;
import com.melvovio.app.utils.database.DB;
import com.melvovio.app.utils.images.FastImageLoader;
import com.melvovio.app.utils.usermodule.UserModule;
import com.melvovio.docusign5276.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ActivityFeedView extends ListView implements
		AdapterView.OnItemClickListener {

	/**
	 * Host activity, used to start intents, read strings and show dialogs; it is only set by init.
	 */
	private FragmentActivity act;
	/**
	 * Feed scope: parentpostid wins over sessionid, which wins over eventid, both when querying
	 * and when choosing which requests to send.
	 */
	private String eventid, sessionid, parentpostid;
	private View headerview;
	private ActivityAdapter adapter;
	/**
	 * Shared by every IconClickListener, so a second like started before the first finishes
	 * replaces the reference that the callbacks dismiss.
	 */
	private ProgressDialog dialog;

	/**
	 * Both programmatic constructors call init at once, so the cached rows appear before any
	 * request completes.
	 */
	public ActivityFeedView(FragmentActivity act, String eventid,
			String sessionid, String parentpostid) {
		super(act);
		init(act, eventid, sessionid, parentpostid);
	}

	public ActivityFeedView(FragmentActivity act, String eventid,
			String sessionid, String parentpostid, View headerview) {
		super(act);
		init(act, eventid, sessionid, parentpostid, headerview);
	}

	/**
	 * Inflation constructors do not call init; the owner must call one of the init overloads
	 * before the view is used.
	 */
	public ActivityFeedView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ActivityFeedView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void init(FragmentActivity act, String eventid, String sessionid, String parentpostid){
		init(act, eventid, sessionid, parentpostid, null);
	}

	public void init(FragmentActivity act, String eventid, String sessionid,
			String parentpostid, View headerview) {
		this.act = act;
		// Zero dp gives zero pixels, so cells sit flush with no divider between them.
		setDividerHeight(Converter.convertDpToPixel(0, act));
		setOnItemClickListener(this);
		this.eventid = eventid;
		this.sessionid = sessionid;
		this.parentpostid = parentpostid;
		this.headerview = headerview;
		
		// Builds the list from whatever the database already holds, so the feed is not empty while
		// the requests run.
		setupList();
	}
	
	/**
	 * Set by the two success callbacks and cleared on every onResume; an event-level feed is
	 * rebuilt only when both are true.
	 */
	private boolean activityLoaded;
	private boolean socialLoaded;
	
	/**
	 * Both flags are cleared first so that results from an earlier round cannot complete this one.
	 * The social media request is sent only for the event-level feed, where sessionid and
	 * parentpostid are both null.
	 */
	public void onResume(){
		activityLoaded = false;
		socialLoaded = false;
		ActivityFeedRequest.getPosts(act, getActivityPostsListener, eventid, sessionid, parentpostid);
		if(sessionid == null && parentpostid == null)
			ActivityFeedRequest.getSocialMedia(act, getSocialPostsListener, eventid);
	}
	
	private ActivityFeedRequest.ActivityFeedListener getActivityPostsListener = new ActivityFeedRequest.ActivityFeedListener() {
		
		@Override
		public void onSucces() {
			// Only the event-level feed waits for the social request as well; session and reply
			// feeds never send it, so they rebuild at once.
			if(sessionid == null && parentpostid == null){
				activityLoaded = true;
				trySetupList();
			} else{
				setupList();
			}
		}
		
		// A failure leaves the list as last built, and in the event-level case its flag stays
		// false, so that round never rebuilds.
		@Override
		public void onFail() {
			
		}
	};
	
	private ActivityFeedRequest.ActivityFeedListener getSocialPostsListener = new ActivityFeedRequest.ActivityFeedListener() {
		
		@Override
		public void onSucces() {
			socialLoaded = true;
			trySetupList();
		}
		
		@Override
		public void onFail() {
			
		}
	};
	
	/**
	 * Called by whichever of the two requests finishes second; the first to finish finds the other
	 * flag still false and does nothing.
	 */
	private void trySetupList(){
		if(activityLoaded && socialLoaded){
			setupList();
		}
	}
	
	/**
	 * Always makes a fresh list whose index 0 is the composer placeholder, followed by the
	 * matching posts, newest first by timestampcreated.
	 */
	private void setupList(){
		ArrayList<Object> posts = new ArrayList<Object>();
		//A workaround to always show write a post in the list
		posts.add(new Object());
		
		if (parentpostid != null) {
			posts.addAll(DB.getListFromDb("posts", "parentpostid", parentpostid,
					"DATETIME(timestampcreated) DESC"));
		} else if (sessionid != null) {
			// Single quotes are doubled to keep the value inside the SQL string literal, so a
			// session id of a'b becomes 'a''b'. Top-level posts are the rows whose parentpostid
			// column holds the text 'null'.
			posts.addAll(DB.getQueryFromDb(String.format("SELECT * FROM posts WHERE sessionid == '%1$s' AND parentpostid == 'null' ORDER BY DATETIME(timestampcreated) DESC",
					sessionid.replace("'", "''"))));
		} else {
			// With a null eventid, String.format prints null, so the query compares eventid with
			// the text 'null'.
			posts.addAll(DB.getQueryFromDb(String.format("SELECT * FROM posts WHERE eventid == '%1$s' AND sessionid == 'null' AND parentpostid == 'null' ORDER BY DATETIME(timestampcreated) DESC",
					eventid == null ? null : eventid.replace("'", "''"))));
		}

		// The header is added only on the first build and before setAdapter; later builds just
		// swap the adapter's list and notify it.
		if (adapter == null){
			if(headerview != null)
				addHeaderView(headerview);
			adapter = new ActivityAdapter(getContext(), posts);
			setAdapter(adapter);
		} else {
			adapter.setListItems(posts);
			adapter.notifyDataSetChanged();
		}		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// getItemAtPosition takes the header into account; the header's item is null, so a tap on
		// it matches neither branch below.
		Object item = parent.getItemAtPosition(position);

		if (item instanceof TCObject) {
			TCObject tc = (TCObject) item;
			if (tc.get("source").equals("activityfeed")) {
				Intent intent = new Intent();
				intent.putExtra("eventid", tc.get("eventid"));
				intent.putExtra("parentpostid", tc.get("postid"));
				Navigation.open(act, intent, Navigation.ACTIVITY_DETAIL,
						act.getString(R.string.detail));
			} else if (tc.get("source").equals("twitter")) {
				// Opens the tweet in the Twitter app when it is installed, otherwise lets any app
				// that handles the same https URL open it.
				if (isPackageInstalled("com.twitter.android", act)) {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setPackage("com.twitter.android");
					i.setData(Uri.parse(String.format(
							"https://twitter.com/%1$s/status/%2$s",
							tc.get("username"), tc.get("postid"))));
					act.startActivity(i);
				} else {							
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(String.format(
							"https://twitter.com/%1$s/status/%2$s",
							tc.get("username"), tc.get("postid"))));
					act.startActivity(i);
				}
			} else if (tc.get("source").equals("facebook")) {
				String url = "https://www.facebook.com/%1$s/posts/%2$s";
				// The post id is expected as two parts joined by an underscore: 123_456 opens
				// facebook.com/123/posts/456. An id with no underscore gives one part, and nothing
				// opens.
				String[] ids = tc.get("postid").split("_");
				if(ids.length > 1){
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(String.format(url, ids[0], ids[1])));
					act.startActivity(i);
				}
			} else if (tc.get("source").equals("instagram")) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(tc.get("url")));
				act.startActivity(i);
			}
		} else if (item instanceof Object){
			// Guests are sent to the login screen; logged-in users get the composer with the
			// current feed scope and a flag asking for a resizing layout.
			if(UserModule.isLoggedIn(act)) {
				Intent intent = new Intent();
				intent.putExtra("eventid", eventid);
				intent.putExtra("sessionid", sessionid);
				intent.putExtra("parentpostid", parentpostid);
				intent.putExtra("adjustResize", true);
				Navigation.open(act, intent, Navigation.ACTIVITY_ADD_POST, "");
			} else {
				doLogin();
			}
		}
	}

	/**
	 * getPackageInfo throws NameNotFoundException for an unknown package, which becomes false.
	 */
	private boolean isPackageInstalled(String packagename, Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Bound to one post; attached to the like icon, its count and the share icon of that post's
	 * cell.
	 */
	private class IconClickListener implements OnClickListener {

		private TCObject tco;

		public IconClickListener(TCObject tco) {
			this.tco = tco;
		}

		@Override
		public void onClick(View v) {
			if(UserModule.isLoggedIn(act)){
				// Ids that are not matched here fall through silently; the icon and the count text
				// both trigger a like.
				switch (v.getId()) {
				case R.id.share:
					share();
					break;				
				case R.id.likes:
				case R.id.likesTxt:
					like();
					break;
				}
			}
			else
				doLogin();									
		}
		
		private void like(){
			// A modal, non-cancelable dialog blocks further taps until the request reports back.
			dialog = new ProgressDialog(act);
			dialog.setMessage(act.getString(R.string.loading));
			dialog.setCancelable(false);
			dialog.show();
			ActivityFeedRequest.like(act, new ActivityFeedRequest.ActivityFeedListener() {
				
				@Override
				public void onSucces() {
					if (dialog != null && dialog.isShowing())
						dialog.dismiss();
					// Sends the feed requests again so the new like state and count are re-read
					// and redrawn.
					ActivityFeedView.this.onResume();
				}
				
				@Override
				public void onFail() {
					if (dialog != null && dialog.isShowing())
						dialog.dismiss();
					Toast.makeText(act, act.getString(R.string.somethingwrong), Toast.LENGTH_SHORT).show();					
				}
			}, tco.get("eventid"), tco.get("postid"), !tco.get("liked", "0").equals("1"));
		}

		/**
		 * Sends plain text by default; for a picture post it also tries to attach the cached
		 * image.
		 */
		private void share() {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);			
			if(tco.get("type").equals("picture")){
				String url = tco.get("url");
				File folder = new File(Environment.getExternalStorageDirectory(),"Melvovio");
				// The copy is named after url.hashCode() inside a folder named Melvovio on
				// external storage, so the same URL always overwrites the same file.
				String filename = String.valueOf(url.hashCode());
				File newimage = new File(folder,  filename); 
				FastImageLoader fil = new FastImageLoader(act);
				File image = new File(fil.getPath(url));
				try (InputStream in = new FileInputStream(image);
				    OutputStream out = new FileOutputStream(newimage)) {
				    byte[] buffer = new byte[1024];
				    int length;
				    while ((length = in.read(buffer)) != -1) {
				    	out.write(buffer, 0, length);
				    }
				    
					intent.setType("image/*");
					intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(newimage));   
				} catch (Exception e) {
				    e.printStackTrace();
				}
			}
		    // The post text goes into every share, with or without an image.
		    intent.putExtra(Intent.EXTRA_TEXT, tco.get("text"));
			act.startActivity(intent);
		}

	}

	/**
	 * getCount and getItem read the private items list instead of ArrayAdapter's own storage,
	 * which is why setListItems followed by notifyDataSetChanged changes what is shown.
	 */
	private class ActivityAdapter extends ArrayAdapter<Object> {

		private ArrayList<Object> items = new ArrayList<Object>();
		private LayoutInflater li;
		private FastImageLoader fil;
		private SimpleDateFormat format;
		private Drawable likesDrawable, likedDrawable, commentsDrawable, shareDrawable,
		greyLikesDrawable, greyLikedDrawable, greyCommentsDrawable, notificationDrawable, 			 
		 twitterDrawable, facebookDrawable, instagramDrawable;
		private int imageheight, imagewidth;

		public ActivityAdapter(Context context, List<Object> objects) {
			super(context, 0, objects);

			items.addAll(objects);

			li = LayoutInflater.from(context);
			fil = new FastImageLoader(context);

			// Timestamps are read as UTC in the yyyy-MM-dd HH:mm:ss form, for example 2020-01-02
			// 13:04:05.
			format = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss",
					Locale.getDefault());
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			
			// Every tinted icon is built once per adapter, so getView can reuse the same drawables
			// for every row.
			likesDrawable = UI.getColorOverlay(context, R.drawable.likes, LO.getLo("actionImageOverlayColor"));
			likedDrawable = UI.getColorOverlay(context, R.drawable.liked, LO.getLo("actionImageOverlayColor"));
			commentsDrawable = UI.getColorOverlay(context, R.drawable.comments,	LO.getLo("actionImageOverlayColor"));			
			shareDrawable = UI.getColorOverlay(context, R.drawable.icon_share_big, LO.getLo("actionImageOverlayColor"));

			greyLikesDrawable = UI.getColorOverlay(context, R.drawable.likes_grey, Color.parseColor("#E6E6E6"));
			greyLikedDrawable = UI.getColorOverlay(context, R.drawable.liked_grey, Color.parseColor("#E6E6E6"));
			greyCommentsDrawable = UI.getColorOverlay(context, R.drawable.comments_grey, Color.parseColor("#E6E6E6"));			
			
			// Source badges take the action overlay color when it is white and the navbar color
			// otherwise; the same rule repeats for each of the four badges.
			if(LO.getLo("actionImageOverlayColor") == Color.WHITE)
				notificationDrawable = UI.getColorOverlay(context, R.drawable.icon_activity_message, LO.getLo("actionImageOverlayColor"));
			else
				notificationDrawable = UI.getColorOverlay(context, R.drawable.icon_activity_message, LO.getLo("navbarColor"));
			if(LO.getLo("actionImageOverlayColor") == Color.WHITE)
				twitterDrawable = UI.getColorOverlay(context, R.drawable.icon_activity_twitter, LO.getLo("actionImageOverlayColor"));
			else
				twitterDrawable = UI.getColorOverlay(context, R.drawable.icon_activity_twitter, LO.getLo("navbarColor"));			
			if(LO.getLo("actionImageOverlayColor") == Color.WHITE)
				facebookDrawable = UI.getColorOverlay(context, R.drawable.icon_activity_facebook, LO.getLo("actionImageOverlayColor"));
			else
				facebookDrawable = UI.getColorOverlay(context, R.drawable.icon_activity_facebook, LO.getLo("navbarColor"));			
			if(LO.getLo("actionImageOverlayColor") == Color.WHITE)
				instagramDrawable = UI.getColorOverlay(context, R.drawable.icon_activity_instagram, LO.getLo("actionImageOverlayColor"));
			else
				instagramDrawable = UI.getColorOverlay(context, R.drawable.icon_activity_instagram, LO.getLo("navbarColor"));			

			// Post pictures are loaded at a height of 160 dp; the width passed to the loader is 0.
			imageheight = Converter.convertDpToPixel(160, act);
			imagewidth = 0;
		}

		public void setListItems(ArrayList<Object> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int index) {
			return items.get(index);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Object item = getItem(position);
			if (item instanceof TCObject) { 
				TCObject post = (TCObject) item;
				convertView = li.inflate(R.layout.cell_feed, parent, false);
	
				ImageView imagetype = (ImageView) convertView.findViewById(R.id.imagetype);
				ImageView image = (ImageView) convertView.findViewById(R.id.image);
	
				TextView initial = (TextView) convertView.findViewById(R.id.initial);
				ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
				TextView name = (TextView) convertView.findViewById(R.id.name);
				TextView time = (TextView) convertView.findViewById(R.id.time);
				TextView text = (TextView) convertView.findViewById(R.id.text);
	
				TextView likesTxt = (TextView) convertView.findViewById(R.id.likesTxt);
				ImageView likes = (ImageView) convertView.findViewById(R.id.likes);
				TextView commentsTxt = (TextView) convertView.findViewById(R.id.commentsTxt);
				ImageView comments = (ImageView) convertView.findViewById(R.id.comments);
				ImageView share = (ImageView) convertView.findViewById(R.id.share);
	
				if (post.get("source").equals("activityfeed"))
					imagetype.setImageDrawable(notificationDrawable);
				else if (post.get("source").equals("twitter"))
					imagetype.setImageDrawable(twitterDrawable);
				else if (post.get("source").equals("facebook"))
					imagetype.setImageDrawable(facebookDrawable);
				else if (post.get("source").equals("instagram"))
					imagetype.setImageDrawable(instagramDrawable);
				else
					imagetype.setImageDrawable(null);
	
				// In a reply thread the left column is hidden.
				if (parentpostid != null)
					convertView.findViewById(R.id.leftview).setVisibility(View.GONE);
	
				if (post.get("type").equals("picture")) {
					fil.DisplayImage(post.get("url"), image, imageheight, imagewidth);
					image.setVisibility(View.VISIBLE);
				} else
					image.setVisibility(View.GONE);
	
				// A missing imageurl defaults to "null", so an absent avatar and the stored text
				// "null" both fall back to initials: first name plus name, otherwise username,
				// otherwise the Anonymous string.
				String imageurl = post.get("imageurl", "null");
				if (imageurl.equals("null")){
					icon.setVisibility(View.GONE);
					if (!post.get("firstname", "null").equals("null"))
						initial.setText(Converter.getInitial((post.get("firstname") + " " + post.get("name")).toUpperCase(Locale.getDefault())));
					else if (!post.get("username", "null").equals("null"))
						initial.setText(Converter.getInitial((post.get("username")).toUpperCase(Locale.getDefault())));
					else 
						initial.setText(Converter.getInitial(act.getString(R.string.Anonymous).toUpperCase(Locale.getDefault())));
				}
				else {
					initial.setVisibility(View.GONE);
					// Upgrade plain http profile images to https
					if(post.get("source").equals("facebook") && imageurl.startsWith("http:"))
						imageurl = "https:" + imageurl.substring(5);
					fil.DisplayImage(imageurl, icon, icon.getLayoutParams().height, icon.getLayoutParams().width);
				}
	
				// If the timestamp does not parse, parsed keeps the current time, so the row shows
				// as just posted.
				Date parsed = new Date();
				try {
					parsed = format.parse(post.get("timestampcreated"));
				} catch (ParseException e) {
					e.printStackTrace();
				}
	
				if (!post.get("firstname", "null").equals("null"))
					name.setText(post.get("firstname") + " " + post.get("name"));
				else if (!post.get("username", "null").equals("null"))
					name.setText(post.get("username"));
				else
					name.setText(R.string.Anonymous);
				time.setText(Dateparser.getTimeAgo(parsed.getTime(), act));
				text.setText(post.get("text"));
	
				// Only posts from the activity feed get themed counts and icons; posts from social
				// media are drawn in light grey.
				if (post.get("source").equals("activityfeed")) {
					likesTxt.setTextColor(LO.getLo("seperatorBackgroundColor"));
					likes.setImageDrawable(post.get("liked", "0").equals("1") ? likedDrawable : likesDrawable);
					commentsTxt.setTextColor(LO.getLo("seperatorBackgroundColor"));
					comments.setImageDrawable(commentsDrawable);
				} else {
					likesTxt.setTextColor(Color.parseColor("#E6E6E6"));
					likes.setImageDrawable(post.get("liked", "0").equals("1") ? greyLikedDrawable : greyLikesDrawable);
					commentsTxt.setTextColor(Color.parseColor("#E6E6E6"));
					comments.setImageDrawable(greyCommentsDrawable);
				}
				commentsTxt.setText(post.get("numberofcomments", "0"));
				
				likesTxt.setText(post.get("numberoflikes", "0"));
				share.setImageDrawable(shareDrawable);
	
				// Only the stored text "null" hides the comment count and icon; a missing key
				// shows 0.
				if (post.get("numberofcomments", "0").equals("null")) {
					commentsTxt.setVisibility(View.GONE);
					comments.setVisibility(View.GONE);
				} else {					
					commentsTxt.setVisibility(View.VISIBLE);
					comments.setVisibility(View.VISIBLE);
				}
				
				// Like handlers are attached only to activity feed posts; on social posts the like
				// views get a null listener, while share works on every post.
				OnClickListener listener = post.get("source").equals("activityfeed") ? new IconClickListener(post) : null;
				likesTxt.setOnClickListener(listener);
				likes.setOnClickListener(listener);
				share.setOnClickListener(new IconClickListener(post));
				
				// Any post that carries a parentpostid key, which is the case for replies, hides
				// its whole action row.
				if (post.has("parentpostid"))
					convertView.findViewById(R.id.actions).setVisibility(View.GONE);
			} else if (item instanceof Object){
				convertView = li.inflate(R.layout.cell_feed_mind, parent, false);
				// In a reply thread the composer cell asks for a comment and shows four lines.
				if(parentpostid != null){
					((TextView)convertView.findViewById(R.id.text)).setLines(4);
					((TextView)convertView.findViewById(R.id.text)).setText(R.string.Comment);
				}
				
				ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
				// A logged-in user's avatar is looked up in the attendees table by attendee id and
				// is shown only when that record has an imageurl.
				if (UserModule.isLoggedIn(getContext())) {
					TCObject tc = DB.getFirstObject("attendees", "id", UserModule.getAttendeeId(getContext()));
					if(tc.has("imageurl")){
						icon.setVisibility(View.VISIBLE);
						fil.DisplayImage(tc.get("imageurl"), icon, icon.getLayoutParams().height, icon.getLayoutParams().width);
					}
				}
			}
			// Applies the app font to every text in the cell, whichever layout was inflated.
			UI.setFont((ViewGroup) convertView);
			return convertView;
		}
	}
	
	/**
	 * Opens Login for a result with request code 0 and passes the homebutton and restart extras.
	 */
	private void doLogin() {		
		Intent intent = new Intent(act, Login.class);
		intent.putExtra("homebutton", true);
		intent.putExtra("restart", true);
		act.startActivityForResult(intent, 0);		
	}
}
