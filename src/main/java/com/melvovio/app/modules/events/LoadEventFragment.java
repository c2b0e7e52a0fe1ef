/*
 * Shows a splash image while a background task fetches and parses the event data for the "eventid"
 * argument, then acts on the parsed outcome. onCreateView reuses an existing view, and
 * onActivityCreated starts the splash load and the task only on first creation. The task posts the
 * request, downloads missing map images and holds the splash for at least three seconds.
 * onPostExecute then opens the event's launcher, starts a login screen or reports no access. A
 * login result comes back through onActivityResult, which passes it on and finishes the activity.
 */
package com.melvovio.app.modules.events;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.melvovio.app.BaseFragment;
import com.melvovio.app.TCApplication;
import com.melvovio.app.modules.launcher.Login;
import com.melvovio.app.modules.launcher.WebLauncher;
import com.melvovio.app.utils.App;
import com.melvovio.app.utils.AppParser;
import com.melvovio.app.utils.Converter;
import com.melvovio.app.utils.Event;
import com.melvovio.app.utils.Internet;
import com.melvovio.app.utils.LO;
import com.melvovio.app.utils.LauncherUtil;
import com.melvovio.app.utils.Navigation;
import com.melvovio.app.utils.TCObject;
import com.melvovio.app.utils.User;
import com.melvovio.app.utils.database.DB;
import com.melvovio.app.utils.images.FastImageLoader;
import com.melvovio.docusign5276.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoadEventFragment extends BaseFragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// An existing view is detached from its old parent before it is returned, and retained is
		// set so onActivityCreated does not start a second load.
		if(v == null){
			v = inflater.inflate(R.layout.fragment_load_event, container, false);
		} else {
			((ViewGroup)v.getParent()).removeView(v);
			retained = true;
		}
		
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Only the first creation loads the splash and starts LoadDataTask, so the event is not
		// requested twice.
		if(!retained){
			Display ds = getActivity().getWindowManager().getDefaultDisplay();
			
			getActivity().findViewById(R.id.toolbar).setVisibility(View.GONE);
			
			// The image is requested at the display's height and width, and the bundled splash
			// drawable is used when no bitmap comes back.
			new FastImageLoader(getActivity()).getBitmap(LO.getLoUrl("splashscreeniPhone5"), new FastImageLoader.LoadBitmapListener() {
				@Override
				public void bitmapLoaded(Bitmap b) {
					// The callback can arrive after the view is gone, so it returns instead of
					// dereferencing a null view.
					if(getView() == null) return;
					if(b != null)
						((ImageView)getView().findViewById(R.id.splash)).setImageBitmap(b);
					else
						((ImageView)getView().findViewById(R.id.splash)).setImageResource(R.drawable.splash);
				}
			}, ds.getHeight(), ds.getWidth(), getActivity());
			
			// load the data in background
			String eventid = getArguments().getString("eventid");
			new LoadDataTask(eventid).execute();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The login screen is started with request code 0 from login(), and whatever it returns is
		// handed to setResult before this activity finishes.
		setResult(resultCode, data);
		getActivity().finish();
	}
	
	public class LoadDataTask extends AsyncTask<Void, Void, Boolean>{
		
		String eventid;
		/**
		 * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
		 * worker completes.
		 */
		AppParser.Action action;
		// The worker uses the application context, as the fragment can leave its activity while
		// the load runs.
		Context context = getActivity().getApplicationContext();
		
		public LoadDataTask(String eventid){
			this.eventid = eventid;
		}
		
		@Override
		protected Boolean doInBackground(Void... args) {
			long time = System.currentTimeMillis();
			// Seconds since the epoch, truncated to int, so 1700000000123 ms gives "1700000000".
			// The same string is sent as currenttimestamp and is also part of the hash, so both
			// always match.
			String curtime = String.valueOf((int)(System.currentTimeMillis()/1000));

			// Setup the post parameters
			List<NameValuePair> postparams = new ArrayList<NameValuePair>();
			postparams.add(new BasicNameValuePair("appid", App.id));
			postparams.add(new BasicNameValuePair("eventid", eventid));
			postparams.add(new BasicNameValuePair("bundleid", context.getPackageName()));
			postparams.add(new BasicNameValuePair("lang", User.getLanguage(context, eventid)));
			postparams.add(new BasicNameValuePair("currenttimestamp", curtime));
			postparams.add(new BasicNameValuePair("deviceid", User.getDeviceId(context)));
			
			// pass login and hash if the user chose to stay logged in
			SharedPreferences pref = context.getSharedPreferences("usermodule", Context.MODE_PRIVATE);
			// A missing preference reads as false, so no login or hash is sent.
			boolean stayLogged = pref.getBoolean("stayloggedin", false);
			if(stayLogged){
				String salt = "REPLACE_WITH_SALT";

				String login = pref.getString("login", "");
				String password = pref.getString("password", "");
				
				// The hash is md5(login + curtime + md5(password + salt) + salt). A missing login
				// or password enters as an empty string.
				String passhash = Converter.md5(password + salt);
				String hash = Converter.md5(login + curtime + passhash + salt);
				
				postparams.add(new BasicNameValuePair("login", login));
				postparams.add(new BasicNameValuePair("hash", hash));
			}
			
			// request the event data
			InputStream is = Internet.requestInputstream("getEvent", postparams, context);

			// The parsed action alone decides what onPostExecute does. NoAccess returns at once
			// and skips the image downloads and the minimum wait.
			action = new AppParser(context).parseGetEvent(is, eventid);
			if(action == AppParser.Action.NoAccess){
				return true;
			}
			
			// Images listed under both "map" and "mapv2" for this event are fetched only if not
			// already present.
			List<TCObject> maps = DB.getListFromDb("map", "eventid", eventid);
			FastImageLoader imageLoader = new FastImageLoader(context);
			for(TCObject map : maps){
				imageLoader.downloadIfNotExists(map.get("imageurl"));
			}
			
			maps = DB.getListFromDb("mapv2", "eventid", eventid);
			for(TCObject map : maps){
				imageLoader.downloadIfNotExists(map.get("imageurl"));
			}
			
			// This holds the splash for at least 3000 ms. A load of 1200 ms sleeps for 1800 ms,
			// and one over 3000 ms returns at once. An interrupted sleep is only logged.
			long diff = System.currentTimeMillis() - time;
			if(diff > 3000) return true;
			else {
				try {
					Thread.sleep(3000 - diff);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// The result is always true, and onPostExecute ignores it in favour of action.
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// Nothing happens if the fragment has left its activity or the action matches none of
			// the three cases.
			if(getActivity() != null){
				if(action == AppParser.Action.Continue) startNextActivity(eventid);
				else if(action == AppParser.Action.LoginText) login();
				else if(action == AppParser.Action.NoAccess) noAccess();
			}
		}
		
		private void startNextActivity(String eventid){
			Event.getInstance().setId(eventid);
			
			User.getLanguage(getActivity(), eventid);
			TCApplication.updatelanguage(getActivity(), eventid);
			
			// open the single launcher, or the launcher overview if there are several
			if(DB.getSize("launchers", "eventid", eventid) > 0){
				List<TCObject> launchers = DB.getListFromDb("launchers", "eventid", eventid);
				if (launchers.size() == 1)
				{
					for(TCObject launcher : launchers){
						if(LauncherUtil.hasFragment(launcher)) LauncherUtil.open(getActivity(), launcher.get("id"));
					}
				}
				else if(launchers.size() > 1)
				{
					TCObject app = DB.getFirstObject("app", "id", App.id);
					// The "" default sends an app without launcherview to the grid.
					if (app.get("launcherview", "").equals("web")) {
						Intent w = new Intent(getActivity(), WebLauncher.class);
						w.putExtra("eventid", eventid);
						w.putExtra("title", DB.getFirstObject("events", "id", eventid).get("name"));
						startActivity(w);
					} else {
						Intent intent = new Intent();
						intent.putExtra("type", "eventid");
						intent.putExtra("typeid", eventid);
						
						if(getArguments().containsKey("linktomodule")){
							intent.putExtra("linktomodule", getArguments().getString("linktomodule"));
						}
						
						Navigation.open(getActivity(), intent, Navigation.LAUNCHER_GRID, DB.getFirstObject("events", "id", eventid).get("name"));
					}
				}
				
				// remove intro image
				((ImageView)getView().findViewById(R.id.splash)).setImageDrawable(null);
			}
		}
		
		private void login(){
			Intent intent = new Intent(getActivity(), Login.class);
			intent.putExtra("homebutton", false);
			intent.putExtra("eventid", eventid);
			startActivityForResult(intent, 0);
		}
		
		private void noAccess(){
			Toast.makeText(getActivity(), R.string.You_have_no_access_to_this_event, Toast.LENGTH_SHORT).show();
			// The activity finishes with result code 415 after the toast.
			getActivity().setResult(415);
			getActivity().finish();
		}
	}
}
