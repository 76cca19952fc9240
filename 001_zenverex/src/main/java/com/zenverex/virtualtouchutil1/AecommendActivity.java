/*
 * Shows a grid of recommended games that loads page by page, lets the user download, install or
 * see as installed each game's APK, and signs the user in through the Tencent QQ SDK. onCreate
 * wires pull-to-refresh, starts loadPage(1) and initTencent, and registers a receiver that redraws
 * the grid when a download finishes or a package is added or replaced. Results from loadPage and
 * requestGames either create GameAdapter or merge into it; the page and isLoading fields are
 * shared by these paths and the refresh callbacks. A QQ login goes from tencent.login through
 * onActivityResult to loginListener and then to fetchUserInfo, which stores the backend uid and
 * ticket that download requests need.
 */
package com.zenverex.virtualtouchutil1;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.L;
import com.tencent.connect.UserInfo;
import com.tencent.connect.common.Constants;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zenverex.sdk.collect.ResultCallback;
import com.zenverex.sdk.net.api.GameApi;
import com.zenverex.sdk.utils.JsonUtil;
import com.zenverex.sdk.utils.NetworkChecker;
import com.zenverex.virtualtouchutil1.appconfig.AppInfo;
import com.zenverex.virtualtouchutil1.cloudconfig.CloudConfigPrefs;
import com.zenverex.virtualtouchutil1.cloudconfig.DefaultImageLoadingListener;
import com.zenverex.virtualtouchutil1.dialog.FullScreenDialog;
import com.zenverex.virtualtouchutil1.entity.DownFilePath;
import com.zenverex.virtualtouchutil1.entity.Game;
import com.zenverex.virtualtouchutil1.entity.TXUserInfo;
import com.zenverex.virtualtouchutil1.entity.XJLoginBody;
import com.zenverex.virtualtouchutil1.util.AppTools;
import com.zenverex.virtualtouchutil1.util.LogUtil;
import com.zenverex.virtualtouchutil1.util.UIStatusUtil;
import com.zenverex.virtualtouchutil1.view.PullToRefreshView;
import com.zenverex.virtualtouchutil1.view.PullToRefreshView.OnFooterRefreshListener;
import com.zenverex.virtualtouchutil1.view.PullToRefreshView.OnHeaderRefreshListener;
import com.zenverex.gwlibrary.view.RoundedImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("StringFormat")
public class AecommendActivity extends Activity implements OnClickListener,
		OnHeaderRefreshListener, OnFooterRefreshListener {
	PullToRefreshView pullRefreshView;
	GridView gridView;
	DownloadManager downloadManager;
	SharedPreferences prefs;
	private LayoutInflater inflater;
	private GameAdapter adapter;
	private boolean isLoading;
	private UIStatusUtil statusUtil;
	private View gameTitleView;
	TextView qqLoginButton;
	Tencent tencent;
	private UserInfo userInfo;
	/**
	 * Page number sent to the server; pageHandler increments it, and any page-1 request in
	 * requestGames resets it to 1.
	 */
	int page = 1;


	/**
	 * Each message moves to the next page and loads it; the message's what value is not read, so
	 * the page comes only from the field.
	 */
	private Handler pageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			page++;
			loadPage(page);
		}
	};

	/**
	 * Runs on the thread that built the activity, the UI thread, so the nickname and button icon
	 * can be set here from network callbacks; what 0 carries the nickname and what 1 a Bitmap.
	 */
	Handler imageHandler = new Handler() {
		@SuppressLint("ResourceAsColor")
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				CloudConfigPrefs.nickname = (String) msg.obj;
			} else if (msg.what == 1) {
				// Round the avatar corners and show it beside the login button
				Bitmap bmp = (Bitmap) msg.obj;
				// Draws an opaque rounded rectangle of radius 20 px into a transparent bitmap of
				// the same size, then SRC_IN keeps the avatar's pixels only inside it, so the four
				// corners become transparent.
				Bitmap output = Bitmap.createBitmap(bmp.getWidth(),
						bmp.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(output);
				Paint paint = new Paint();
				final Rect rect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
				final Rect rect2 = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
                final RectF rectF = new RectF(rect2);
                final float roundPx = 20;
                paint.setAntiAlias(true);
                canvas.drawARGB(0, 0, 0, 0);
                paint.setColor(Color.BLACK);
                canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(bmp, rect2, rect, paint);
                Drawable drawable = new BitmapDrawable(output);
                // setCompoundDrawables uses the drawable's own bounds, so they must be set; at
                // density 2.0 the icon is 40 x 40 px.
                drawable.setBounds(0, 0, dpToPx(20), dpToPx(20));
                qqLoginButton.setCompoundDrawables(drawable, null, null, null);
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Stores the login token and openid on tencent and in prefs under access_token, expires_in and
	 * openid, which initTencent reads back on the next launch. If any key is missing, getString
	 * throws, the exception is logged, and fetchUserInfo is not called. prefs is assigned in
	 * initTencent, so this needs onCreate to have run.
	 */
	public QqLoginListener loginListener = new QqLoginListener() {
		protected void onResult(JSONObject object) {
			try {
				tencent.setAccessToken(object.getString(Constants.PARAM_ACCESS_TOKEN),
						object.getString(Constants.PARAM_EXPIRES_IN));
				tencent.setOpenId(object.getString(Constants.PARAM_OPEN_ID));
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("access_token",
						object.getString(Constants.PARAM_ACCESS_TOKEN));

				editor.putString("expires_in",
						object.getString(Constants.PARAM_EXPIRES_IN));
				editor.putString("openid", object.getString(Constants.PARAM_OPEN_ID));
				editor.commit();
				fetchUserInfo();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		};
		public void onCancel() {
			// The cancel toast shows only while no backend uid is held (-1).
			if (CloudConfigPrefs.uid == -1) {
				Toast.makeText(AecommendActivity.this, "已取消登录", Toast.LENGTH_SHORT)
						.show();
			}
		};

		@Override
		public void onError(UiError e) {
			LogUtil.e("onError:", "code:" + e.errorCode + ", msg:"
					+ e.errorMessage + ", detail:" + e.errorDetail);
		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend);
		initImageLoader(this);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		((TextView) findViewById(R.id.head_title_name)).setText("游戏推荐");
		ImageView backView = (ImageView) findViewById(R.id.btn_back);
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(this);
		pullRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		gridView = (GridView) findViewById(R.id.gridview);
		pullRefreshView.setOnHeaderRefreshListener(this);
		pullRefreshView.setOnFooterRefreshListener(this);
		pullRefreshView.setFooterBackground(R.drawable.bj);
		pullRefreshView.setHeaderBackground(R.drawable.bj);
		qqLoginButton = (TextView) findViewById(R.id.btn_qqlogin);
		qqLoginButton.setVisibility(View.VISIBLE);
		qqLoginButton.setOnClickListener(this);
		gameTitleView = findViewById(R.id.game_title);
		statusUtil = new UIStatusUtil(this, gridView);
		// The loading state is set before the first request so the grid area does not show empty
		// while page 1 loads.
		statusUtil.loading();
		// Tapping the no-network view retries through onClick with the current page.
		statusUtil.getNonetwork_layout().setOnClickListener(this);
		loadPage(1);
		// tencent and prefs are created here; the QQ button and the download button both use them,
		// so this must run before any click.
		initTencent();
		downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		IntentFilter filter = new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		filter.addAction("android.intent.action.PACKAGE_ADDED");
		filter.addAction("android.intent.action.PACKAGE_REPLACED");
		// Any of the three actions ends in notifyDataSetChanged, so getView recomputes each button
		// label from the APK file and the installed package list.
		this.registerReceiver(new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
					final long downloadId = intent.getLongExtra(
							DownloadManager.EXTRA_DOWNLOAD_ID, -1);
					DownloadManager.Query query = new DownloadManager.Query();
					query.setFilterById(downloadId);
					Cursor c = downloadManager.query(query);
					if (c.moveToFirst()) {
						int columnIndex = c
								.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
						int column_idx = c
								.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
						String filePath = c.getString(columnIndex);
						String uri = c.getString(column_idx);
					}
					c.close();
					Toast.makeText(AecommendActivity.this, "您有个游戏下载好了！",
							Toast.LENGTH_SHORT).show();
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}, filter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the QQ login result to loginListener; the second call also handles REQUEST_API
		// results that carry REQUEST_LOGIN.
		Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
		if (requestCode == Constants.REQUEST_API) {
			if (resultCode == Constants.REQUEST_LOGIN) {
				Tencent.handleResultData(data, loginListener);
			}

		}
	}
	/**
	 * Base listener for SDK calls: onComplete casts the response to JSONObject and passes it to
	 * onResult, which callers override; cancel does nothing by default and errors are only logged.
	 */
	class QqLoginListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			onResult((JSONObject) response);
		}

		protected void onResult(JSONObject result) {
		};

		public void onCancel() {

		};

		@Override
		public void onError(UiError error) {
			LogUtil.e("onError:", "code:" + error.errorCode + ", msg:"
					+ error.errorMessage + ", detail:" + error.errorDetail);
		}

	}

	/**
	 * A request is sent when page 1 is asked for and nothing is shown yet, for any page above 1,
	 * or while a load is still flagged. Otherwise the adapter is only redrawn. Example:
	 * loadPage(1) with 12 games shown only redraws; loadPage(3) sends a request.
	 */
	public void loadPage(int page) {
		if ((page == 1 && (adapter == null || adapter.getCount() == 0))
				|| page > 1 || isLoading) {
			// If a load is still flagged and page 1 is asked for, the flag is cleared and page 1
			// is requested again.
			if (isLoading && page < 2) {
				isLoading = false;
				page = 1;
			}

			isLoading = true;
			requestGames(page);

		} else {
			adapter.notifyDataSetChanged();
		}

	}
	

	/**
	 * Dropping the adapter makes the next successful result build a new GameAdapter and set it on
	 * the grid, so the list is replaced instead of merged.
	 */
	public void reloadGames(int page) {

		adapter = null;
		requestGames(page);
	}

	/**
	 * The argument only decides whether the page field resets to 1; the request itself sends the
	 * field's value with a page size of 12.
	 */
	private void requestGames(int page) {
		if (page == 1) {
			this.page = 1;
		}
		GameApi.getInstance(this).getRecommendGames(0, new ResultCallback<ArrayList<Game>, Exception>() {
			@Override
			public void onSuccess(ArrayList<Game> object) {
				// A non-empty result either creates the adapter or merges into it by game id, then
				// hides the status view and the title and shows the grid.
				if (object != null && object.size() > 0) {
					if (adapter == null) {
						adapter = new GameAdapter(object);
						gridView.setAdapter(adapter);
					} else {
						adapter.mergeGames(object);
						adapter.notifyDataSetChanged();
					}
					statusUtil.hidde();
					gameTitleView.setVisibility(View.GONE);
					gridView.setVisibility(View.VISIBLE);
					isLoading = false;
					return;
				}
				// An empty result shows the no-data view only when nothing is displayed yet; games
				// already shown stay.
				isLoading = false;
				if (adapter == null || adapter.getCount() == 0) {
					statusUtil.nodata();
					gameTitleView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(Exception error) {
				// The no-network view shown here is the one onCreate made clickable for a retry.
				statusUtil.nonetwork(error);
				gameTitleView.setVisibility(View.VISIBLE);
				isLoading = false;
			}
		}, this.page, 12);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After a one-second delay the next page is requested; the footer spinner closes at once
		// and does not wait for the response.
		pullRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageHandler.sendEmptyMessage(page);
				pullRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// After one second the list is rebuilt from page 1 through reloadGames.
		pullRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				reloadGames(1);
				pullRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	public int dpToPx(float dp) {
		float density = AecommendActivity.this.getResources()
				.getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel: 20 dp at density 1.5 gives
		// 30.5, then 30.
		return (int) (dp * density + 0.5F);
	}

	/**
	 * Configures the shared ImageLoader singleton for the whole process: disc cache file names are
	 * MD5 hashes of the URL, capped at 50 MB and 1000 files, with logging turned off.
	 */
	public static void initImageLoader(Context context) {
		L.disableLogging();
		File cacheDir = new File(CloudConfigPrefs.cacheDir);
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024).memoryCacheSizePercentage(13)
				.discCacheSize(50 * 1024 * 1024).discCacheFileCount(1000).build();

		ImageLoader.getInstance().init(config);
	}

	/**
	 * Linear scan of the installed-app list for an exact package name match; getView calls this
	 * for every row it binds and again on each button click.
	 */
	private boolean isAppInstalled(String packageName) {
		List<AppInfo> appList = AppTools
				.getInstalledApps(AecommendActivity.this);
		for (int i = 0; i < appList.size(); i++) {
			if (appList.get(i).getPackageName().equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// Retry on page 1 shows the loading view and the title; on a later page the grid stays
		// visible while that page is requested again.
		if (v.getId() == R.id.nonetwork_layout) {
			if (page == 1) {
				statusUtil.loading();
				gameTitleView.setVisibility(View.VISIBLE);
			} else {
				statusUtil.hidde();
				gameTitleView.setVisibility(View.GONE);
			}

			loadPage(page);
		} else if (v.getId() == R.id.btn_back) {
			finish();
		}
		// A separate if, not else-if, so the synthetic view from triggerQqLogin reaches this
		// branch the same way as a real tap.
		if (v.getId() == R.id.btn_qqlogin) {
			if (!tencent.isSessionValid()) {
				// The result returns through onActivityResult to loginListener.
				tencent.login(this, "all", loginListener);
				long currentTime = 0;
				currentTime = SystemClock.elapsedRealtime();
				LogUtil.d("SDKQQAgentPref", "FirstLaunch_SDK:" + currentTime);
			} else {
				final FullScreenDialog dialog = new FullScreenDialog(this,
						R.layout.qqlogin_tip_dialog);
				dialog.show();
				((TextView) dialog.findViewById(R.id.tip_tv)).setText("是否注销登录？");
				TextView cancelButton = (TextView) dialog
						.findViewById(R.id.login_cancle);
				TextView loginButton = (TextView) dialog.findViewById(R.id.login_ok);
				loginButton.setText("确定");
				cancelButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				loginButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Ends the session, drops the backend uid, and overwrites the stored token
						// so that initTencent restores no valid session on the next launch; the
						// button's avatar and label are reset.
						tencent.logout(AecommendActivity.this);
						CloudConfigPrefs.uid = -1;
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("access_token", "");
						editor.putString("expires_in", "000000");
						editor.putString("openid", "");
						editor.commit();
						qqLoginButton.setCompoundDrawables(null, null, null, null);
						qqLoginButton.setText("QQ登录");
						dialog.dismiss();
					}
				});
			}
		}
	}

	/**
	 * Builds a view that is never shown, with the login button's id, so that onClick takes the QQ
	 * login branch; the download prompt uses this.
	 */
	public void triggerQqLogin() {
		View v = new View(this);
		v.setId(R.id.btn_qqlogin);
		onClick(v);
	}


	/**
	 * Opens the multi-process prefs named after the package plus "_qq", creates the Tencent
	 * instance once, and restores openid and token from prefs; missing values give an empty token
	 * and an expiry of "000000".
	 */
	public void initTencent() {
		prefs = getSharedPreferences(getPackageName() + "_qq",
				Context.MODE_MULTI_PROCESS);
		if (tencent == null) {
			tencent = Tencent.createInstance(CloudConfigPrefs.qqAppId, this);
		}
		tencent.setOpenId(prefs.getString("openid", ""));
		tencent.setAccessToken(prefs.getString("access_token", ""),
				prefs.getString("expires_in", "0" + "00000"));
		// Profile details are fetched only from the onCancel callback of checkLogin; onComplete
		// and onError do nothing.
		if (tencent != null && tencent.isSessionValid()) {
			tencent.checkLogin(new IUiListener() {
				@Override
				public void onError(UiError error) {

				}

				@Override
				public void onComplete(Object response) {

				}

				@Override
				public void onCancel() {
					fetchUserInfo();
				}
			});
		}
	}

	/**
	 * Only runs with a valid session. The QQ profile JSON is sent with openid and token to the
	 * backend qqLogin; on success the uid and ticket used by getDownloadPath are stored and the
	 * nickname goes to imageHandler as what 0. On failure uid returns to -1.
	 */
	@SuppressLint("ResourceAsColor")
	public void fetchUserInfo() {
		if (tencent != null && tencent.isSessionValid()) {
			userInfo = new UserInfo(AecommendActivity.this,
					tencent.getQQToken());
			userInfo.getUserInfo(new QqLoginListener() {

				@Override
				protected void onResult(JSONObject userInfoJson) {
					Log.e("getUserInfo", userInfoJson.toString());
					// Set as soon as the QQ profile arrives, before the backend login result is
					// known.
					qqLoginButton.setText("已登录");
					GameApi.getInstance(AecommendActivity.this).qqLogin(
							tencent.getOpenId(),
							tencent.getAccessToken(),
							userInfoJson.toString(), new ResultCallback<XJLoginBody, Exception>() {
								@Override
								public void onSuccess(XJLoginBody object) {
									CloudConfigPrefs.uid = object.getUid();
									CloudConfigPrefs.ticket = object.getVtouch_ticket();
									TXUserInfo txUserInfo = JsonUtil.fromJson(
											userInfoJson.toString(), TXUserInfo.class);
									Message msg = new Message();
									msg.obj = txUserInfo.getNickname();
									msg.what = 0;
									imageHandler.sendMessage(msg);
									if (userInfoJson.has("figureurl")) {
										new Thread() {
											public void run() {
											};
										}.start();
									}
								}

								@Override
								public void onFailure(Exception error) {
									CloudConfigPrefs.uid = -1;
									Toast.makeText(AecommendActivity.this,
											"登录失败", Toast.LENGTH_SHORT).show();
								}
							});
					super.onResult(userInfoJson);
				}

			});
		}
	}

	/**
	 * Keeps the list it is given, without copying, as the grid's data; each row binds an icon, a
	 * name and a button whose label and action depend on APK and install state.
	 */
	private class GameAdapter extends BaseAdapter {
		private List<Game> games = new ArrayList<Game>();
		private ImageLoadingListener imageListener = new DefaultImageLoadingListener();
		public ImageLoader imageLoader = ImageLoader.getInstance();
		DisplayImageOptions displayOptions;

		public GameAdapter(List<Game> games) {
			this.games = games;
			displayOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_itme_game_bg)
					.showImageForEmptyUri(R.drawable.default_itme_game_bg)
					.showImageOnFail(R.drawable.default_itme_game_bg)
					.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
					.cacheOnDisc(true).considerExifParams(false).build();
		}

		@Override
		public int getCount() {
			return games.size();
		}

		@Override
		public Object getItem(int position) {
			return games.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, so they change when items are inserted.
			return position;
		}

		public void setGames(List<Game> games) {
			if (games != null) {
				this.games = games;
				notifyDataSetChanged();
			}
		}

		/**
		 * For each new game, a game with the same id is replaced at its index, otherwise the new
		 * game is appended. Example: ids [1,2] merged with [2,3] give [1,2',3], with 2' at index
		 * 1.
		 */
		public void mergeGames(List<Game> newGames) {
			for (Game game : newGames) {
				boolean replaced = false;
				for (int i = 0; i < games.size(); i++) {
					if (games.get(i).getGameid() == game.getGameid()) {
						games.remove(i);
						games.add(i, game);
						replaced = true;
						break;
					}
				}
				if (!replaced) {
					games.add(game);
				}
			}
			if (newGames != null) {
				notifyDataSetChanged();
			}
		}

		/**
		 * Appends without checking ids, unlike mergeGames.
		 */
		public void addGames(List<Game> datas) {
			if (datas != null && datas.size() > 0) {
				games.addAll(datas);
				notifyDataSetChanged();
			}
		}

		class ViewHolder {
			RoundedImageView icon;
			TextView name;
			TextView downloadBtn;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are reused: a new row stores its child views in a ViewHolder tag, and a reused
			// row reads them back.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_game_recommend_view,
						null);
				holder = new ViewHolder();
				holder.icon = (RoundedImageView) convertView.findViewById(R.id.icon);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.downloadBtn = (TextView) convertView
						.findViewById(R.id.download_tvbtn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Game game = games.get(position);
			SharedPreferences preferences = getSharedPreferences(
					"Config_Setting", Context.MODE_PRIVATE);
			// On a mobile network with icon loading turned off, only show cached icons
			if (new NetworkChecker(AecommendActivity.this).isMobileNetwork()
					&& !preferences.getBoolean("icon_load", true)) {
				File file = imageLoader.getDiscCache().get(
						"http://img.gamehub.example" + game.getIcon());
				if (file == null || !file.exists()) {
					holder.icon.setImageResource(R.drawable.default_itme_game_bg);
				} else {
					imageLoader.displayImage("file://" + file.getAbsolutePath(),
							holder.icon, displayOptions, imageListener);
				}
			} else {
				imageLoader.displayImage("http://img.gamehub.example" + game.getIcon(),
						holder.icon, displayOptions, imageListener);
			}
			holder.name.setText(game.getGamename());
			// Checks run in order and later ones win: a downloaded APK shows the install label,
			// and an installed package shows the installed label even if the APK exists.
			holder.downloadBtn.setText("下载");
			File apk = new File(Environment.getExternalStorageDirectory()
					+ "/GameHub/APK/" + game.getGameid() + ".apk");
			if (apk.exists()) {
				holder.downloadBtn.setText("安装");
			}
			if (isAppInstalled(game.getPackage_name())) {
				holder.downloadBtn.setText("已安装");
			}
			// The game travels in the tag, so a click uses the game of the current binding even
			// after the row has been reused.
			holder.downloadBtn.setTag(game);
			holder.downloadBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					final Game clickedGame = (Game) v.getTag();
					// Order on click: an installed app only updates the label, an existing APK
					// opens the package installer, a valid session requests a download URL, and
					// otherwise the login prompt is shown.
					if (isAppInstalled(clickedGame.getPackage_name())) {
						((TextView) v).setText("已安装");
						return;
					}
					File apk = new File(Environment.getExternalStorageDirectory()
							+ "/GameHub/APK/" + clickedGame.getGameid() + ".apk");
					if (apk.exists()) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setDataAndType(Uri.fromFile(new File(
								Environment.getExternalStorageDirectory()
										+ "/GameHub/APK/" + clickedGame.getGameid() + ".apk")),
								"application/vnd.android.package-archive");
						startActivity(intent);
						return;
					}
					if (tencent.isSessionValid()) {
						GameApi.getInstance(AecommendActivity.this).getDownloadPath(CloudConfigPrefs.uid,
								CloudConfigPrefs.ticket, clickedGame.getGameid(),
								new ResultCallback<DownFilePath, Exception>() {

							@Override
							public void onSuccess(DownFilePath object) {
								// An empty URL, or a game id already in downloadingGameIds, starts
								// nothing; the id is added before enqueueing so repeat taps do not
								// queue a second download in this process.
								if (object.getFileurl().length() > 0
										&& !CloudConfigPrefs.downloadingGameIds
										.contains(clickedGame.getGameid())) {
									CloudConfigPrefs.downloadingGameIds.add(clickedGame.getGameid());
									Uri uri = Uri.parse(object.getFileurl());
									DownloadManager.Request request = new DownloadManager.Request(
											uri);
									request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
									request.setVisibleInDownloadsUi(true);
									// Saves under the same external-storage folder and
									// <gameid>.apk name that getView checks, so the row switches
									// to the install label after the completion broadcast.
									request.setDestinationInExternalPublicDir(
											"GameHub/APK", clickedGame.getGameid() + ".apk");
									request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
									request.setTitle(clickedGame.getGamename());
									downloadManager.enqueue(request);

									Toast.makeText(AecommendActivity.this, "开始下载",
											Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onFailure(Exception error) {

								Toast.makeText(AecommendActivity.this, "下载失败",
										Toast.LENGTH_SHORT).show();
							}
						});
					} else {
						final FullScreenDialog dialog = new FullScreenDialog(
								AecommendActivity.this, R.layout.qqlogin_tip_dialog);
						dialog.show();
						((TextView) dialog.findViewById(R.id.tip_tv))
								.setText("请先登录，才可以下载游戏");
						TextView cancelButton = (TextView) dialog
								.findViewById(R.id.login_cancle);
						TextView loginButton = (TextView) dialog
								.findViewById(R.id.login_ok);
						cancelButton.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						loginButton.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Starts the same QQ login as the header button, then closes the
								// prompt.
								triggerQqLogin();
								dialog.dismiss();
							}
						});
					}
				}
			});
			return convertView;
		}

	}

}
