/*
 * Reads a JSON array of app entries through Utils.getJsonDataUTF8, keeps only the entries at the
 * indexes listed in Constants.MORE_APPS_IDS, and shows each as an icon and title in a list.
 * Tapping an entry opens its store page when the device is online and shows a toast otherwise.
 */
package com.melvolio.ar.ta;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnotor.utils.Constants;
import com.zalnotor.utils.Utils;
import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.model.ApplicationDetail;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreApplicationController extends AbstractViewController {

	private ListView appListView;
	private View v;
	private ArrayList<ApplicationDetail> applicationList;
	private AppAdapter appAdapter;
	/**
	 * Each value is an index into the JSON array, not a field read from it; the same number is
	 * stored as the entry's id, and the list keeps this order.
	 */
	private int[] MoreAppsIds = Constants.MORE_APPS_IDS;
	

	public MoreApplicationController(AbstractTabRootManager tabRootManager) {
		super(tabRootManager, R.layout.more_application);

		try
		{
			v = getView();
			applicationList = new ArrayList<ApplicationDetail>();
			appListView = (ListView) v.findViewById(R.id.app_listview);
			
			String moreAppsJson = Utils.getJsonDataUTF8(getActivity(), Constants.MORE_APPS_FILE);
			JSONArray moreAppsJsonArray = new JSONArray(moreAppsJson);
			JSONObject moreAppsJsonObject = null;
			// An index past the array's end makes getJSONObject throw; the catch below then skips
			// setting the adapter, so the list shows nothing even if earlier entries were read.
			for(int id : MoreAppsIds){
				moreAppsJsonObject = moreAppsJsonArray.getJSONObject(id);
				ApplicationDetail applicationDetail = new ApplicationDetail();
				applicationDetail.id = id;
				// These key names must match the JSON exactly, including "Pckagename".
				applicationDetail.applicationName = moreAppsJsonObject.getString("Title");
				applicationDetail.iconName = moreAppsJsonObject.getString("AppImage");
				applicationDetail.packageName = moreAppsJsonObject.getString("Pckagename");
				applicationDetail.applicationDescription = moreAppsJsonObject.getString("Description");
				applicationList.add(applicationDetail);
			}
			appAdapter = new AppAdapter(getActivity());
			appListView.setAdapter(appAdapter);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}

	private class AppAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private DictionaryActivity dictionaryActivity;
		public AppAdapter(Context context){
			inflater = LayoutInflater.from(context);
			dictionaryActivity = (DictionaryActivity) getActivity();
		}

		public int getCount() {
			return applicationList.size();
		}

		public Object getItem(int position) {
			return applicationList.get(position);
		}

		public long getItemId(int position) {
			// The position doubles as the id, since entries are never reordered after loading.
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null)
			{
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.more_application_item, parent, false);
				
				holder.iconImageview = (ImageView) convertView.findViewById(R.id.application_icon_imageview);
				holder.nameTextview = (TextView) convertView.findViewById(R.id.application_name_textview);
				convertView.setTag(holder);
				
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			final ApplicationDetail applicationDetail = applicationList.get(position);
			// The icon is looked up by drawable name in this package on every bind, and the name
			// and resolved id are logged.
			int imageResID = getActivity().getResources().getIdentifier(applicationDetail.iconName, "drawable", getActivity().getPackageName());
			Log.d(Constants.LOG_TAG, "Image Name: "+applicationDetail.iconName+" Id: "+imageResID);
			holder.iconImageview.setImageResource(imageResID);
			holder.nameTextview.setText(applicationDetail.applicationName);
			// Rebinding replaces the listener, so a recycled view opens the app it now shows.
			convertView.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					gotoLink(applicationDetail.packageName);
				}
			});
			return convertView;
		}
		private class ViewHolder{
			ImageView iconImageview;
			TextView nameTextview;
		}
	}

	/**
	 * Online, it first tries the market: URI; if no app handles it, ActivityNotFoundException
	 * leads to the web store page for the same package. Offline, it only shows a toast.
	 */
	private void gotoLink(String packageName){
		if(Utils.isDeviceOnline(getActivity())){
			try{
				getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageName)));
			}catch(ActivityNotFoundException e){
				getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+packageName)));
			}
		}else{
			Toast.makeText(getActivity(),"Please check your internet connection.",Toast.LENGTH_SHORT).show();;
		}
	}
}
