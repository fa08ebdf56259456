/*
 * Runs the app's main tabbed screen and its photo-picking and exit-ad flows. Three fragments sit
 * in a ViewPager under a banner AdView. When a connection exists, two JSON ad configs are fetched
 * with Volley, ads for installed apps are removed, and the lists are published in AdRegistry
 * static fields that onBackPressed reads to pick a full-screen ad activity, an exit dialog, or
 * going home. A camera or gallery result becomes a Uri in AdAppState-free form on
 * AppState.selectedUri and is handed to NewTest before this activity finishes. If storage access
 * must be granted first, pickedImageUri and capturedBitmap hold the result until
 * onRequestPermissionsResult replays it.
 */
package com.garbetra.villagephotoframes;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.system.ErrnoException;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.garbetra.villagephotoframes.Final.ConnectionChecker;
import com.garbetra.villagephotoframes.saiadds.AdItem;
import com.garbetra.villagephotoframes.allads.AdRegistry;
import com.garbetra.villagephotoframes.allads.Onbackadds;
import com.garbetra.villagephotoframes.saiadds.AdsDbHelper;
import com.garbetra.villagephotoframes.saiadds.AdsDao;
import com.garbetra.villagephotoframes.saiadds.DownloadService;
import com.garbetra.villagephotoframes.saiadds.DownloadServiceicon;
import com.garbetra.villagephotoframes.saiadds.IconAdItem;
import com.garbetra.villagephotoframes.saiadds.LatestAdsAdapter;
import com.garbetra.villagephotoframes.saiadds.CardAdsAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Main2Activity extends AppCompatActivity {

	/**
	 * The three dialog fields are shared by showSavedAdDialog, showAdDialog and
	 * showCameraGalleryDialog, and each call overwrites them, so listeners always act on the most
	 * recently built dialog.
	 */
	private View dialogView;
	private AlertDialog alertDialog;
	private AlertDialog.Builder dialogBuilder;
	ArrayList<Fragment> fragmentList;
	LinearLayout adLayout;
	AdView adView;
	/**
	 * Camera thumbnail, kept in a field so a result that waited for storage permission can be
	 * replayed with the same bitmap.
	 */
	Bitmap capturedBitmap;
	Animation bounceAnimation;
	private ViewPager viewPager;
	// Image picked from the gallery; passed on to NewTest.
	public static Uri pickedImageUri;
	/**
	 * String and int form of the counter persisted in the "contactsadds" preferences under
	 * "nameadds"; every exit dialog build adds one to it.
	 */
	String adCounterText;
	/**
	 * Tab titles from R.array.tab_strip; the pager adapter indexes it by page position, so it
	 * needs at least three entries.
	 */
	private static String[] tabTitles;
	private TabLayout tabLayout;
	private Fragment firstFragment;
	private Fragment secondFragment;
	private Fragment thirdFragment;
	/**
	 * Ads parsed from the full-screen config; filteredFullscreenAds is set to this same list
	 * object, not a copy.
	 */
	ArrayList<AdItem> fullscreenAds;
	ArrayList<AdItem> filteredFullscreenAds;
	ArrayList<AdItem> savedFullscreenAds;
	/**
	 * Ads parsed from the icon config; filteredIconAds refers to this same list object after
	 * filtering.
	 */
	ArrayList<IconAdItem> iconAds;
	ArrayList<IconAdItem> filteredIconAds;
	ArrayList<IconAdItem> savedIconAds;
	RequestQueue requestQueue;
	/**
	 * Row storage for downloaded ads; its counts decide whether a config is re-parsed or restored.
	 */
	AdsDao adStorage;
	private static String iconAdsUrl = "https://appads.example/ourads/iconads.php";
	private static String fullscreenAdsUrl = "https://appads.example/ourads/fullscreenads.php";
	String imeiParam = "&imei=";
	ConnectionChecker connectionChecker;
	String serialNumber = Build.SERIAL;
	AdsDbHelper adHelper;
	String emptyText = "";
	ArrayList<Object> pendingObjects = new ArrayList<>();
	/**
	 * Value of the "helo" intent extra; when present, onCreate opens the pager on index 2.
	 */
	String heloExtra = null;
	ArrayList<AdItem> adsList = new ArrayList<>();
	/**
	 * Value of the "goback" intent extra; when present, onCreate posts showSavedAdDialog.
	 */
	String goBackExtra = null;
	Bitmap cachedBitmap = null;
	int counter = 0, adCounter = 0;
	/**
	 * Shared by both fetch callbacks, and each one writes it from its own preferences before
	 * comparing, so neither reads the other's value.
	 */
	String cachedConfigId = null;



	/**
	 * Same dialog as showAdDialog, but it reads AdRegistry.savedIconAds, the list restored from
	 * AdsDao when the server's configid matched the stored one.
	 */
	private void showSavedAdDialog() {
		dialogBuilder = new AlertDialog.Builder(Main2Activity.this);
		dialogView = getLayoutInflater().inflate(R.layout.editscreen1, null);
		dialogBuilder.setView(dialogView);
		alertDialog = dialogBuilder.create();

		final TextView no = (TextView) dialogView.findViewById(R.id.no);
		final TextView yes = (TextView) dialogView.findViewById(R.id.Yes);
		final TextView header = (TextView) dialogView.findViewById(R.id.header);
		RecyclerView recyclerView = (RecyclerView) dialogView.findViewById(R.id.camera_viewr);
		recyclerView.setHasFixedSize(true);
		recyclerView.setItemViewCacheSize(20);
		recyclerView.setDrawingCacheEnabled(true);
		recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
		SharedPreferences sharedPreferences = getSharedPreferences("contactsadds", Context.MODE_PRIVATE);
		// The default "0" means the first dialog stores "1". For example, stored "4" gives
		// adCounter 5, which is written back as "5".
		adCounterText = sharedPreferences.getString("nameadds", "0");
		if (adCounterText == null) {
			adCounter = 99999;
		} else {
			adCounter = Integer.parseInt(adCounterText) + 1;

			SharedPreferences prefs = getSharedPreferences("contactsadds", MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("nameadds", String.valueOf(adCounter));
			editor.apply();
		}

		// Rotating by one moves the last element to the front, e.g. [A,B,C,D,E] becomes
		// [E,A,B,C,D]. Because the shared list is rotated in place on every dialog, the first four
		// items shown shift each time.
		Collections.rotate(AdRegistry.savedIconAds, 1);
		recyclerView.setLayoutManager(new GridLayoutManager(Main2Activity.this, 2));
		// The count caps the grid at four cells: six ads show 4, two show 2, and none shows an
		// empty grid with a blank header.
		final int count;
		if (AdRegistry.savedIconAds.size() == 0) {
			header.setText("");
			count = 0;
		} else if (AdRegistry.savedIconAds.size() >= 4) {
			header.setText("Try Our Apps For Free [AD]");
			count = 4;
		} else {
			count = AdRegistry.savedIconAds.size();
			header.setText("Try Our Apps For Free [AD]");
		}
		recyclerView.setAdapter(new CardAdsAdapter(Main2Activity.this, AdRegistry.savedIconAds, count));

		// A transparent window background removes the default dialog frame so only the inflated
		// layout is visible.
		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alertDialog.cancel();
			}
		});
		yes.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View view) {
				// finishAffinity also closes the activities below this one that share its task
				// affinity, so confirming leaves the app entirely; the NewApi suppression covers
				// its API 16 requirement.
				alertDialog.cancel();
				finish();
				finishAffinity();

			}
		});
		alertDialog.show();
	}

	/**
	 * Exit dialog for ads fetched in this session (AdRegistry.iconAds). It is built fresh on every
	 * call and replaces the dialogBuilder, dialogView and alertDialog fields, which
	 * showSavedAdDialog and showCameraGalleryDialog also use.
	 */
	private void showAdDialog() {
		dialogBuilder = new AlertDialog.Builder(Main2Activity.this);
		dialogView = getLayoutInflater().inflate(R.layout.editscreen1, null);
		dialogBuilder.setView(dialogView);
		alertDialog = dialogBuilder.create();

		final TextView no = (TextView) dialogView.findViewById(R.id.no);
		final TextView yes = (TextView) dialogView.findViewById(R.id.Yes);
		final TextView header = (TextView) dialogView.findViewById(R.id.header);
		RecyclerView recyclerView = (RecyclerView) dialogView.findViewById(R.id.camera_viewr);
		recyclerView.setHasFixedSize(true);
		recyclerView.setItemViewCacheSize(20);
		recyclerView.setDrawingCacheEnabled(true);
		recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
		SharedPreferences sharedPreferences = getSharedPreferences("contactsadds", Context.MODE_PRIVATE);
		// Counts the same persisted value as showSavedAdDialog, so both dialogs advance one shared
		// counter.
		adCounterText = sharedPreferences.getString("nameadds", "0");
		if (adCounterText == null) {
			adCounter = 0;
		} else {
			adCounter = Integer.parseInt(adCounterText) + 1;

			SharedPreferences prefs = getSharedPreferences("contactsadds", MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("nameadds", String.valueOf(adCounter));
			editor.apply();
		}


		// Same rotation as in showSavedAdDialog, applied in place to AdRegistry.iconAds.
		Collections.rotate(AdRegistry.iconAds, 1);
		recyclerView.setLayoutManager(new GridLayoutManager(Main2Activity.this, 2));
		final int count;
		if (AdRegistry.iconAds.size() == 0) {
			header.setText("");
			count = 0;
		} else if (AdRegistry.iconAds.size() >= 4) {
			header.setText("Try Our Apps For Free [AD]");
			count = 4;
		} else {
			count = AdRegistry.iconAds.size();
			header.setText("Try Our Apps For Free [AD]");
		}
		// This list uses LatestAdsAdapter, where the saved list uses CardAdsAdapter, with the same
		// four-item cap.
		recyclerView.setAdapter(new LatestAdsAdapter(Main2Activity.this, AdRegistry.iconAds, count));
		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alertDialog.cancel();
			}
		});
		yes.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View view) {
				alertDialog.cancel();
				finish();
				finishAffinity();

			}
		});
		alertDialog.show();
	}

	/**
	 * Writes the bitmap to the shared MediaStore image collection and returns its content Uri, or
	 * null when there is no bitmap or insertImage fails. The JPEG compressed into the stream is
	 * never used.
	 */
	private Uri saveBitmapToUri(Context context, Bitmap bitmap) {
		if (bitmap == null) return null;
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// Compression quality 75 of 100.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream);
		// insertImage stores the bitmap under the title "Title" with no description and returns a
		// content Uri string, or null on failure.
		String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Title", null);
		return path == null ? null : Uri.parse(path);
	}

	/**
	 * The adapter shows the fragments in fragmentList and the titles in tabTitles, so initViews
	 * must fill both before this runs. The fragments created just below are only kept in fields.
	 */
	private void setupViewPager(ViewPager viewPager) {
		TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
		firstFragment = new HomeFragment();
		secondFragment = new SecondTabFragment();
		thirdFragment = new CameraFragment();
		adapter.setFragmentsAndTitles(fragmentList, tabTitles);
		viewPager.setAdapter(adapter);

	}

	/**
	 * Loads the icon ad config. If its configid matches the stored one, the ads already saved in
	 * AdsDao are reused. Otherwise the stored ads are cleared, the new list is parsed, the new
	 * configid is saved and the images are downloaded.
	 */
	private void fetchIconAdsConfig() {
		// Volley delivers responses on the main thread, so this callback can touch fields, views
		// and preferences directly.
		StringRequest request = new StringRequest(Request.Method.GET, iconAdsUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {

				if (s != null) {
					try {
						JSONObject config = new JSONObject(s);

						// A missing "configid" or "0" array throws JSONException, caught below,
						// which leaves the stored ads and AdRegistry unchanged.
						final String configId = config.getString("configid");
						final SharedPreferences sharedPreferences1 = getSharedPreferences("configvalueicon", Context.MODE_PRIVATE);
						cachedConfigId = sharedPreferences1.getString("configvalueicon", null);
						// JSONArray 0 contains all the images information for ads. At position 0 to x...x+1...
						JSONArray adArray = config.getJSONArray("0");

						// Same configid with rows stored reloads the saved list. Same configid
						// with no rows does nothing. A new or first configid clears the table and
						// parses the server list.
						if (cachedConfigId != null && cachedConfigId.equals(configId)) {
							if (adStorage.getIconAdsCount(Main2Activity.this) != 0) {
								refreshSavedIconAds();

							}

						} else {

							// The count is checked again after deleting, so parsing only proceeds
							// once the table is empty.
							if (adStorage.getIconAdsCount(Main2Activity.this) != 0) {
								adStorage.deleteIconAds(Main2Activity.this);
							}
							if (adStorage.getIconAdsCount(Main2Activity.this) == 0) {
								// Each entry needs all four string fields. One missing field
								// aborts the loop through the catch, before the configid is saved,
								// so the next start parses the config again.
								for (int i = 0; i < adArray.length(); i++) {
									JSONObject adObject = adArray.getJSONObject(i);

									String appName = adObject.getString("appname");
									String appPackage = adObject.getString("apppackage");
									String appUrl = adObject.getString("appurl");
									String appImage = adObject.getString("appimage");
									IconAdItem adobject = new
											IconAdItem(appName, appPackage, appUrl, appImage);
									// contains all java objects (ads in this case)
									iconAds.add(adobject);

								}
								final SharedPreferences sharedPreferences = getSharedPreferences("configvalueicon", Context.MODE_PRIVATE);

								SharedPreferences.Editor editor = sharedPreferences.edit();
								// The configid is saved before the images finish downloading. On
								// the next start this config counts as already seen, and only
								// whatever reached AdsDao is used.
								editor.putString("configvalueicon", configId);
								editor.apply();
								// Filtering runs before the download starts, and it removes
								// entries from iconAds itself, so the service only receives ads
								// for apps that are not installed.
								refreshIconAds();
								startIconDownload();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, new Response.ErrorListener() {
			// Network errors are ignored; AdRegistry keeps whatever lists it already held.
			@Override
			public void onErrorResponse(VolleyError volleyError) {
			}
		});
		// Both fetches share one Volley queue, stopped in onDestroy.
		if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
		requestQueue.add(request);
	}

	/**
	 * Passes the parsed list to the download service, which needs AdItem to be Serializable
	 * or Parcelable. Nothing happens for an empty list.
	 */
	private void startFullscreenDownload() {

		if (fullscreenAds.size() != 0) {
			Intent intent = new Intent(this, DownloadService.class);
			intent.putExtra("image_urls", fullscreenAds);
			startService(intent);
		}

	}

	/**
	 * Icon counterpart of startFullscreenDownload: it sends iconAds to DownloadServiceicon under
	 * the same "image_urls" key, and only when the list is not empty.
	 */
	private void startIconDownload() {

		if (iconAds.size() != 0) {
			Intent intent = new Intent(this, DownloadServiceicon.class);
			intent.putExtra("image_urls", iconAds);
			startService(intent);
		}

	}

	/**
	 * The four refresh methods publish filtered lists into AdRegistry's static fields, which
	 * onBackPressed reads to choose what to show.
	 */
	private void refreshFullscreenAds() {
		AdRegistry.fullscreenAds = filterFullscreenAds();
	}

	private void refreshSavedFullscreenAds() {
		AdRegistry.savedFullscreenAds = filterSavedFullscreenAds();
	}

	private void refreshIconAds() {
		AdRegistry.iconAds = filterIconAds();
	}

	private void refreshSavedIconAds() {
		AdRegistry.savedIconAds = filterSavedIconAds();
	}

	/**
	 * Same flow as fetchIconAdsConfig, but it uses the "configvalue" preferences, the plain ad
	 * table (getAdsCount/deleteAds/getAds), AdItem and DownloadService.
	 */
	private void fetchFullscreenConfig() {
		StringRequest request = new StringRequest(Request.Method.GET, fullscreenAdsUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {

				if (s != null) {
					try {
						JSONObject config = new JSONObject(s);
						// JSONArray 0 contains all the images information for ads. At position 0 to x...x+1...
						final String configId = config.getString("configid");
						final SharedPreferences sharedPreferences1 = getSharedPreferences("configvalue", Context.MODE_PRIVATE);
						cachedConfigId = sharedPreferences1.getString("configvalue", null);
						JSONArray adArray = config.getJSONArray("0");
						// As in the icon flow: reuse stored rows on a matching configid, otherwise
						// clear, parse, save the configid and download.
						if (cachedConfigId != null && cachedConfigId.equals(configId)) {
							if (adStorage.getAdsCount(Main2Activity.this) != 0) {
								refreshSavedFullscreenAds();
							}
						} else {
							if (adStorage.getAdsCount(Main2Activity.this) != 0) {
								adStorage.deleteAds(Main2Activity.this);
							}
							if (adStorage.getAdsCount(Main2Activity.this) == 0) {
								for (int i = 0; i < adArray.length(); i++) {

									JSONObject adObject = adArray.getJSONObject(i);
									String appName = adObject.getString("appname");
									String appPackage = adObject.getString("apppackage");
									String appUrl = adObject.getString("appurl");
									String appImage = adObject.getString("appimage");
									AdItem fullscreenAdObject = new AdItem(appName, appPackage, appUrl, appImage);
									fullscreenAds.add(fullscreenAdObject);

								}
								final SharedPreferences sharedPreferences = getSharedPreferences("configvalue", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = sharedPreferences.edit();
								editor.putString("configvalue", configId);
								editor.apply();
								refreshFullscreenAds();
								startFullscreenDownload();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
			}
		});
		if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
		requestQueue.add(request);
	}

	/**
	 * Removes ads whose package is already installed on the device. The removal changes
	 * fullscreenAds itself, because the filtered list and the source list are the same object.
	 * After remove(j), j-- makes the next element, which moves into j, the next one checked.
	 */
	private ArrayList<AdItem> filterFullscreenAds() {

		filteredFullscreenAds = fullscreenAds;
		if (filteredFullscreenAds.size() != 0) {
			// The installed-app list is fetched once, then every package is compared against every
			// remaining ad, so the cost is installed apps times ads.
			PackageManager packageManager = getPackageManager();
			List<ApplicationInfo> list = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
			for (int i = 0; i < list.size(); i++) {
				for (int j = 0; j < filteredFullscreenAds.size(); j++) {
					if (list.get(i).packageName.equals(filteredFullscreenAds.get(j).getPackageUrl())) {
						// Example with [A,B,C] where B is installed: at j=1 B is removed and j
						// drops to 0, the loop raises it to 1, and C, now at index 1, is checked
						// next.
						filteredFullscreenAds.remove(j--);
					}
				}
			}
		} else {
			// An empty list returns at once, without querying PackageManager.
			return filteredFullscreenAds;
		}
		return filteredFullscreenAds;
	}

	/**
	 * Same filter applied to the list loaded from AdsDao. The caller owns the returned list and
	 * it is also stored in savedFullscreenAds.
	 */
	private ArrayList<AdItem> filterSavedFullscreenAds() {

		// Loads the saved rows from AdsDao, then removes those for installed packages, matching
		// packageName against getPackageUrl().
		savedFullscreenAds = adStorage.getAds(this);
		if (savedFullscreenAds.size() != 0) {
			PackageManager packageManager = getPackageManager();
			List<ApplicationInfo> list = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
			for (int i = 0; i < list.size(); i++) {
				for (int j = 0; j < savedFullscreenAds.size(); j++) {
					if (list.get(i).packageName.equals(savedFullscreenAds.get(j).getPackageUrl())) {
						savedFullscreenAds.remove(j--);
					}
				}
			}
		} else {
			return savedFullscreenAds;
		}
		return savedFullscreenAds;
	}

	private ArrayList<IconAdItem> filterIconAds() {

		// Aliases iconAds, so removals here also change the list later passed to
		// DownloadServiceicon.
		filteredIconAds = iconAds;
		if (filteredIconAds.size() != 0) {
			PackageManager packageManager = getPackageManager();
			List<ApplicationInfo> list = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
			for (int i = 0; i < list.size(); i++) {
				for (int j = 0; j < filteredIconAds.size(); j++) {
					if (list.get(i).packageName.equals(filteredIconAds.get(j).getPackageUrl())) {
						filteredIconAds.remove(j--);
					}
				}
			}
		} else {
			return filteredIconAds;
		}
		return filteredIconAds;
	}

	private ArrayList<IconAdItem> filterSavedIconAds() {

		// Same filter over the icon rows stored in AdsDao.
		savedIconAds = adStorage.getIconAds(this);
		if (savedIconAds.size() != 0) {
			PackageManager packageManager = getPackageManager();
			List<ApplicationInfo> list = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
			for (int i = 0; i < list.size(); i++) {
				for (int j = 0; j < savedIconAds.size(); j++) {
					if (list.get(i).packageName.equals(savedIconAds.get(j).getPackageUrl())) {
						savedIconAds.remove(j--);
					}
				}
			}
		} else {
			return savedIconAds;
		}
		return savedIconAds;
	}


	private void initViews() {


		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		viewPager = (ViewPager) findViewById(R.id.container);
		tabLayout = (TabLayout) findViewById(R.id.tabs);
		adLayout = (LinearLayout) findViewById(R.id.adlayout);
		// This order fixes the tab indexes: 0 home, 1 second tab, 2 camera. onBackPressed and the
		// "helo" extra rely on these positions.
		fragmentList = new ArrayList<>();
		fragmentList.add(new HomeFragment());
		fragmentList.add(new SecondTabFragment());
		fragmentList.add(new CameraFragment());
		tabTitles = getResources().getStringArray(R.array.tab_strip);
		// This second lookup replaces the R.id.container pager, so the field and adapter refer to
		// R.id.viewpager.
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		setupViewPager(viewPager);
		// A limit of 5 is above the three pages, so all three fragments stay alive once created.
		viewPager.setOffscreenPageLimit(5);

		// Linking runs after the adapter is set, so the tabs take their text from getPageTitle.
		tabLayout.setupWithViewPager(viewPager);
		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				// Hides the banner's container when no ad loads, so no empty strip is left.
				adLayout.setVisibility(View.GONE);

			}

			@Override
			public void onAdLoaded() {

			}

			@Override
			public void onAdOpened() {

			}

			@Override
			public void onAdClosed() {

			}

			@Override
			public void onAdLeftApplication() {

			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int pixelOffset) {

			}

			@Override
			public void onPageSelected(int position) {

				// Keeps the selected tab in step with the page that was swiped to.
				if (tabLayout != null) {
					tabLayout.getTabAt(position).select();
				}


			}
		});

	}

	/**
	 * Photo-source chooser. In this file it opens only after permission request 141 is granted,
	 * and every button closes the dialog after acting.
	 */
	private void showCameraGalleryDialog() {
		dialogBuilder = new AlertDialog.Builder(Main2Activity.this);
		dialogView = getLayoutInflater().inflate(R.layout.opencaremagarllerylayout, null);
		dialogBuilder.setView(dialogView);
		alertDialog = dialogBuilder.create();
		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		final LinearLayout openCameraButton = (LinearLayout) dialogView.findViewById(R.id.OpenCamera);
		final LinearLayout openGalleryButton = (LinearLayout) dialogView.findViewById(R.id.OpenGallery);
		final ImageView cancelButton = (ImageView) dialogView.findViewById(R.id.cancelimagegall);

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

			}

		}, 1000);

		openCameraButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openCameraButton.startAnimation(bounceAnimation);
				// Request code 1 is the camera; it matches the camera branch in onActivityResult.
				openCamera();
				alertDialog.cancel();
			}
		});
		openGalleryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openGalleryButton.startAnimation(bounceAnimation);
				Intent i = new Intent(
						Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI
				);

				// Request code 200 is the gallery; it matches the gallery branch and the
				// permission replay.
				startActivityForResult(i, 200);

				alertDialog.cancel();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.cancel();
			}
		});
		alertDialog.show();

	}

	private void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Without an app that handles image capture, nothing starts and the tap has no visible
		// effect.
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(intent, 1);

		}
	}

	private static final String IMAGE_FILE_NAME = "pickImageResult.jpeg";

	/**
	 * Builds a file Uri for pickImageResult.jpeg in the external cache directory, or null when
	 * that directory is unavailable.
	 */
	private Uri createTempImageUri() {
		// Determine Uri of camera image to save.
		Uri outputFileUri = null;
		File cacheDir = getExternalCacheDir();
		if (cacheDir != null) {
			outputFileUri = Uri.fromFile(new File(cacheDir.getPath(), IMAGE_FILE_NAME));
		}
		return outputFileUri;
	}

	/**
	 * Returns true only when opening fails with a FileNotFoundException whose cause is an
	 * ErrnoException; callers treat that as needing READ_EXTERNAL_STORAGE. Any other failure
	 * returns false.
	 */
	@SuppressLint("NewApi")
	public boolean isBrokenUri(Uri uri) {
		try {
			getContentResolver().openInputStream(uri).close();
			return false;
		} catch (FileNotFoundException e) {
			if (e.getCause() instanceof ErrnoException) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Returns the intent's Uri unless there is no data or Uri, or the action is
	 * ACTION_IMAGE_CAPTURE, in which case it returns the temp cache Uri. A gallery pick with a
	 * content Uri and no action gives that content Uri.
	 */
	public Uri resolveImageUri(Intent data) {
		boolean isCamera = (data == null || data.getData() == null);
		if (data != null && data.getData() != null) {
			String action = data.getAction();
			isCamera = action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
		}
		return isCamera ? createTempImageUri() : data.getData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);


		// Camera result. The thumbnail comes from the "data" extra; without one nothing is stored.
		if (requestCode == 1 && resultCode == RESULT_OK) {

			boolean inProgress = false;
			String readPermission = Manifest.permission.READ_EXTERNAL_STORAGE;
			// On API 23 and above, the request is made only when read access is not granted and
			// pickedImageUri cannot be opened. The permission request reuses code 1 so the grant
			// replays this branch.
			if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(readPermission) != PackageManager.PERMISSION_GRANTED && isBrokenUri(pickedImageUri)) {
				requestPermissions(new String[]{readPermission}, 1);
				inProgress = true;
			}
			// The data intent can be null. On replay, onRequestPermissionsResult puts
			// capturedBitmap back under "data".
			Bundle extras = data == null ? null : data.getExtras();
			if (extras != null) {
				capturedBitmap = (Bitmap) extras.get("data");
			}

			// Proceeds only if no permission request is pending. If there is no picture, or the
			// store refuses it, the user is told and stays here.
			switch (!inProgress ? 1 : 0) {
				case 0:
					break;
				default:
					Uri picture = saveBitmapToUri(this, capturedBitmap);
					if (picture == null) {
						Toast.makeText(Main2Activity.this, "Image not saved", Toast.LENGTH_SHORT).show();
						break;
					}
					// AppState.selectedUri and the "image" extra carry the same Uri to NewTest.
					// This activity finishes after the R.anim.start and R.anim.end transition is
					// set.
					AppState.selectedUri = picture;
					Intent intent = new Intent(Main2Activity.this, NewTest.class);
					intent.putExtra("image", picture);
					startActivity(intent);
					overridePendingTransition(R.anim.start, R.anim.end);
					finish();
					break;
			}
		}
		// Gallery result. If storage permission is needed, navigation waits for it: the request
		// carries this result's code, and onRequestPermissionsResult resumes it once granted.
		if (requestCode == 200 && resultCode == RESULT_OK) {

			boolean waiting = false;

			// Saved in the static field before the permission check, so onRequestPermissionsResult
			// can rebuild the result if access must be granted first.
			pickedImageUri = resolveImageUri(data);

			String readPermission = Manifest.permission.READ_EXTERNAL_STORAGE;
			if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(readPermission) != PackageManager.PERMISSION_GRANTED && isBrokenUri(pickedImageUri)) {
				requestPermissions(new String[]{readPermission}, 200);
				waiting = true;
			}

			if (!waiting) {
				AppState.selectedUri = pickedImageUri;
				Intent intent1 = new Intent(Main2Activity.this, NewTest.class);
				intent1.putExtra("image", pickedImageUri);
				startActivity(intent1);
				overridePendingTransition(R.anim.start, R.anim.end);
				finish();
			}
		}
	}


	@Override
	public void onBackPressed() {
		// Only the first tab decides between ads and exiting; tabs 1 and 2 go back to tab 0.
		int current = viewPager.getCurrentItem();

		switch (current) {
			case 0:
				// Order of preference when online: saved full-screen ads, fresh full-screen ads,
				// saved icon dialog, fresh icon dialog, and otherwise the home screen. Offline,
				// the home screen is shown directly.
				if (connectionChecker.isConnected()) {

					if (AdRegistry.savedFullscreenAds.size() != 0) {

						final Intent intent = new Intent(Main2Activity.this, Onbackadds.class);
						// The "string" extra is "1" on the saved-list branch and "0" on the
						// fresh-list branch.
						intent.putExtra("string", "1");
						startActivity(intent);
						// After 50 ms the saved icon dialog is built on this activity, underneath
						// the launched Onbackadds, and only if that list is non-empty at that
						// moment.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								if (AdRegistry.savedIconAds.size() != 0) {

									showSavedAdDialog();

								}
							}
						}, 50);
					} else if (AdRegistry.fullscreenAds.size() != 0) {
						final Intent intent = new Intent(Main2Activity.this, Onbackadds.class);
						intent.putExtra("string", "0");
						startActivity(intent);
						new Handler().postDelayed(new Runnable() {
							public void run() {
								if (AdRegistry.iconAds.size() != 0) {

									showAdDialog();

								}
							}
						}, 50);
					} else if (AdRegistry.savedIconAds.size() != 0) {
						showSavedAdDialog();
					} else if (AdRegistry.iconAds.size() != 0) {
						showAdDialog();
					} else {
						// Finishing and then launching the home intent sends the user to the
						// launcher.
						finish();
						Intent homeIntent = new Intent(Intent.ACTION_MAIN);
						homeIntent.addCategory(Intent.CATEGORY_HOME);
						homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(homeIntent);
					}
				} else {
					finish();
					Intent homeIntent = new Intent(Intent.ACTION_MAIN);
					homeIntent.addCategory(Intent.CATEGORY_HOME);
					homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(homeIntent);
				}
				break;
			case 1:
			case 2:
				viewPager.setCurrentItem(0);
				break;
			case 3:
				viewPager.setCurrentItem(0);
				break;



		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the shared queue prevents further dispatch of ad requests once the activity is
		// gone.
		if (requestQueue != null) requestQueue.stop();
	}

	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main23);
		// Both lists must exist before the fetch callbacks fill them and the filters alias them.
		fullscreenAds = new ArrayList<>();
		iconAds = new ArrayList<>();
		adHelper = new AdsDbHelper(Main2Activity.this);
		adStorage = new AdsDao();
		initViews();
		// Glide's clearDiskCache must not run on the main thread, so it runs on a plain background
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Glide.get(Main2Activity.this).clearDiskCache();
			}
		}).start();


		goBackExtra = getIntent().getStringExtra("goback");
		if (goBackExtra != null) {
			// The 50 ms post lets onCreate finish building the screen before the saved-ads dialog
			// appears.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {

					showSavedAdDialog();

				}
			}, 50);
		}

		connectionChecker = new ConnectionChecker(Main2Activity.this);
		// Ads are fetched only when a connection exists. Otherwise AdRegistry keeps whatever it
		// already held.
		if (connectionChecker.isConnected()) {
			fetchFullscreenConfig();
			fetchIconAdsConfig();
		}

		bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce_animation);
		// Cleared here so a Uri is only present after a camera or gallery result in this activity
		// sets it.
		AppState.selectedUri = null;
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		// Sets up the pager again with a new adapter over the same fragmentList and titles built
		// in initViews.
		setupViewPager(viewPager);

		heloExtra = getIntent().getStringExtra("helo");
		if (heloExtra != null) {

			// Index 2 is the CameraFragment tab; the extra is cleared once it has been used.
			viewPager.setCurrentItem(2);
			heloExtra = null;
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main2, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();


		//noinspection SimplifiableIfStatement
		if (id == R.id.action_more) {
			startActivity(new Intent(Main2Activity.this, Webviewww.class));
			return true;
		} else if (id == R.id.action_rateus) {
			String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
			try {
				// Tries the https store page first and then the market scheme. If neither
				// resolves, the tap does nothing.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
			} catch (android.content.ActivityNotFoundException anfe) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
				} catch (android.content.ActivityNotFoundException noStore) {
				}
			}
			return true;
		} else if (id == R.id.action_share) {
			String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
			try {
				// Shares a fixed promotional text with this app's store link through the system
				// chooser; any failure is ignored.
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/plain");
				i.putExtra(Intent.EXTRA_SUBJECT, "My application name");
				String sAux = "\nThis App is Awesome. Try this App click on Below Link Now.\n";
				sAux = sAux + "https://play.google.com/store/apps/details?id=" + appPackageName;
				i.putExtra(Intent.EXTRA_TEXT, sAux);
				startActivity(Intent.createChooser(i, "Select"));
			} catch (Exception e) {
			}
			return true;
		}

		// Other items fall through to the default handling.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Request code 141 opens the photo choice; if the user refuses, this activity closes. Codes 1
	 * and 200 resume a camera or gallery result that waited for storage access.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 141: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Permission granted.
					showCameraGalleryDialog();
				} else {
					// Notify the user that their requested action cannot be performed.
					Toast.makeText(Main2Activity.this, "Please give Permission", Toast.LENGTH_SHORT).show();
					finish();
				}
				break;
			}
			case 1:
			case 200:
				// Replays the result with the same request code and a synthetic intent holding
				// pickedImageUri as data and capturedBitmap as "data". With access now granted,
				// the permission check no longer blocks navigation. A denial leaves the user on
				// this screen.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					onActivityResult(requestCode, RESULT_OK, new Intent().setData(pickedImageUri).putExtra("data", capturedBitmap));
				}
		}
	}

	/**
	 * Pager adapter for the three tabs. getCount() returns the fixed pageCount of 3, so the fragment
	 * and title arrays must each hold at least three entries.
	 */
	public class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
		/**
		 * Fixed page count of 3, independent of the list passed in.
		 */
		final int pageCount;
		private List<Fragment> fragments;
		private String[] titles;

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
			pageCount = 3;
			fragments = new ArrayList<>();
		}

		@Override
		public Fragment getItem(int position) {
			// Before setFragmentsAndTitles runs, fragments is an empty list, so any position would
			// throw IndexOutOfBoundsException.
			return fragments.get(position);

		}

		/**
		 * Keeps references to the caller's list and array, so later changes to either are visible
		 * to the adapter.
		 */
		public void setFragmentsAndTitles(ArrayList<Fragment> fragmentList, String[] tabTitles) {
			fragments = fragmentList;
			titles = tabTitles;
		}

		@Override
		public int getCount() {
			return pageCount;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Indexes the titles array directly; a null array or fewer than three titles fails
			// when a tab asks for its title.
			return titles[position];
		}
	}

}
