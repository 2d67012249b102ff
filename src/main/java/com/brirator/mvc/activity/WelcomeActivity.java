/*
 * Shows a splash ad at launch, then opens the main screen. onCreate does first-launch setup and
 * starts two network requests. The deeplink list feeds a background app scan, and the main-thread
 * handler turns its result into a static video adapter; the ad on/off check shows or hides the ad
 * views. It then handles runtime permissions before fetching the splash ad. Ad callbacks, the skip
 * button and onResume all lead to next(), which uses canJump so navigation only happens in the
 * foreground, and the "back2front" intent extra makes each exit path finish instead of opening the
 * main screen.
 */
package com.brirator.mvc.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirator.MainActivity;
import com.brirator.R;
import com.brirator.mvc.adapter.AppGridAdapter;
import com.brirator.mvc.base.App;
import com.brirator.mvc.base.BaseAc;
import com.brirator.mvc.bean.DTOApp;
import com.brirator.mvc.bean.DTOCategory;
import com.brirator.mvc.bean.TuiaInfo;
import com.brirator.mvc.utils.AppInfoProvider;
import com.brirator.mvc.utils.Constants;
import com.brirator.mvc.utils.SharedPreferencesHelper;
import com.brirator.mvc.utils.SystemUtil;
import com.brirator.net.AdFromServer;
import com.brirator.net.AppUtils;
import com.brirator.net.DeeplinkBean;
import com.brirator.net.NetworkUtil;
import com.brirator.net.OnOffAdBean;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class WelcomeActivity extends BaseAc implements SplashADListener{
	SimpleDateFormat sdf;
    Date current;
	public static AppGridAdapter videoadapter;
	/**
	 * Filled with the remaining whole seconds, computed by rounding the SDK's millisecond tick.
	 */
	private static final String SKIP_TEXT = "点击跳过 %d";
    /**
     * Only CREATE and DESTROY are ever emitted, so the rx requests bound to it are disposed when
     * DESTROY is pushed in onDestroy.
     */
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();
    public static TuiaInfo tuiaInfo = new TuiaInfo();
	public static String json = "";
	private ViewGroup container;
	private TextView skipView;
	private Context context;
    private ImageView splashHolder;
    private SplashAD splashAD;
    /**
     * Updated on every ad tick; the skip button only reacts once this is 2 or less, so its
     * starting value of 9 keeps skip inactive until the first tick brings it down.
     */
    private int leftTime = 9;
    /**
     * Set after a skip has already navigated, so a later onADDismissed does not call next() a
     * second time.
     */
    private boolean isClick=false;
    /**
     * Two-step gate for next(): the first call only arms it, and navigation happens on the call
     * that finds it already true, which the lifecycle methods below reset and re-check.
     */
    public boolean canJump = false;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    List<DTOApp> lists = new ArrayList<DTOApp>();
    List<DTOCategory> categories = new ArrayList<DTOCategory>();
    List<DTOApp> videoGroup = new ArrayList<DTOApp>();
	/**
	 * Counts matched video apps; the handler builds the adapter only when it is above zero.
	 */
	int videoCount = 0;


    /**
     * Last deeplink list from the server; it stays an empty list if the request fails, and is
     * still passed to the app scan.
     */
    private List<DeeplinkBean> deeplinkBeansEx=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(ActivityEvent.CREATE);
        setContentView(R.layout.activity_welcome);
        context = this;
        container = (ViewGroup) this.findViewById(R.id.splash_container);
        skipView = (TextView) findViewById(R.id.skip_view);
        splashHolder = (ImageView) findViewById(R.id.splash_holder);
        // The flag defaults to true, and initSomething writes it as false, so this block runs only
        // on the very first launch.
        if((Boolean) SharedPreferencesHelper.get("FIRST_START",true)){
            initSomething();
        }
        getDeeplinkInfo();
		getAdOnOff();
		// These lists are filled later by mHandler, so they are emptied before the background scan
		// can post its result.
		videoCount = 0;
		lists.clear();
		categories.clear();
		videoGroup.clear();
        // Runtime permissions exist from API 23, so older devices fetch the ad at once.
        if (Build.VERSION.SDK_INT >= 23) {
            checkAndRequestPermission();
        } else {
            fetchSplashAD(this, container, skipView, "YOUR_GDT_APP_ID", "YOUR_GDT_SPLASH_POS_ID", this, 0);
        }
        skipView.setOnClickListener(new SkipViewLisnter());
        MobclickAgent.onEvent(this, "020");
    }

    /**
     * 初始化一些数据
     */
    private void initSomething() {
        // Seeds the "adfilter" preferences with an open count of 0 and today's date as yyyy-MM-dd,
        // e.g. 2024-03-05 formatted from the current time.
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        current = new Date(System.currentTimeMillis());
        preferences=context.getSharedPreferences("adfilter",Context.MODE_PRIVATE);
        editor=preferences.edit();
        editor.putInt("opennumber",0);
        editor.putString("openday",sdf.format(current));
        // commit writes synchronously, so the values are stored before the first-start flag is
        // cleared on the next line.
        editor.commit();
        SharedPreferencesHelper.put("FIRST_START",false);
    }

    
    /**
     * Builds the request URL by appending a signature over json with the app secret, sends it as a
     * GET with a JSON content type, and only logs the outcome; onSuccess posts an empty runnable
     * to the UI thread.
     */
    private void getAdInfo(){
    	String requesturl = "";
		try {
			requesturl = Constants.tuiaUrl + SystemUtil.signatureUrl(json, Constants.appSecret);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		Log.i("cyh99", "requesturl = " + requesturl);

		RequestParams params = new RequestParams(requesturl);
		params.setAsJsonContent(true);
		params.addHeader("content-type","application/json");
		x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {
				Log.e("cyh99", "onCancelled: "+arg0.getLocalizedMessage());
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Log.e("cyh99", "onError: "+ex.getLocalizedMessage());
			}

			@Override
			public void onFinished() {
				Log.e("cyh99", "onFinished: ");
			}

			@Override
			public void onSuccess(String arg0) {
				Log.e("cyh99", "onSuccess: "+arg0);
				runOnUiThread(new Runnable() {
					public void run() {
					}
				});
			}
			 
		});
    }

    /**
	 * 获取审核信息
	 */
	private void getAdOnOff() {
		Log.i("cyh", "channel = " + App.ChannelName);

		// The request type string is built from the channel name, so each channel gets its own
		// on/off answer.
		NetworkUtil.gdtads("?type=brirator_gdtads_" + App.ChannelName).compose(RxLifecycleAndroid.bindActivity(lifecycleSubject)).subscribe(new Observer<OnOffAdBean>() {
			@Override
			public void onError(Throwable e) {
				Log.i("cyh888", "e.getMessage() = " + e.getMessage());
				try {
					// On a failed check the server ads are still requested, the same as the
					// "different version" branch below.
					AdFromServer.getAds("adsafe", SystemUtil.getVersion(WelcomeActivity.this), App.ChannelName);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void onComplete() {

			}

			@Override
			public void onSubscribe(Disposable d) {

			}

			@Override
			public void onNext(OnOffAdBean isAd) {
				Log.i("cyh888",
						"cyh服务器字串请求成功 = " + isAd.getStatus() + isAd.getAppversion());
				// Three cases: status off hides the ad views; status on with a version equal to
				// the server's app version also hides them; status on with any other version shows
				// them and requests server ads.
				if (isAd.getStatus()) {
					if (AppUtils.getVersion(WelcomeActivity.this).equals(isAd.getAppversion())) {
						container.setVisibility(View.INVISIBLE);
						skipView.setVisibility(View.INVISIBLE);
					} else {
						container.setVisibility(View.VISIBLE);
						skipView.setVisibility(View.VISIBLE);
						try {
							AdFromServer.getAds("adsafe", SystemUtil.getVersion(WelcomeActivity.this), App.ChannelName);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					container.setVisibility(View.INVISIBLE);
					skipView.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	/**
	 * The app scan runs on a plain thread and hands off to mHandler with message 0, so the shared
	 * lists are only read on the main thread.
	 */
	public void getApplistsAndSort(final List<DeeplinkBean> deeplinkBeans) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Replaces the lists reference rather than filling it; the handler reads it only
				// after this assignment because the message is sent afterwards.
				lists = new AppInfoProvider(WelcomeActivity.this)
						.getAllApps(deeplinkBeans);
				mHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * Created as a field during construction on the main thread, so it is bound to the main looper
	 * and its handleMessage runs there.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				for (int i = 0; i < lists.size(); i++) {
					DTOApp dtoApp = lists.get(i);
					// Only packages in Constants.videoPackages are kept; every match is copied as
					// a new DTOApp with type "video" and its deeplink.
					if (Arrays.asList(Constants.videoPackages).contains(
							dtoApp.getPackageName())) {
						Log.i("cyh555",
								"package = " + dtoApp.getPackageName());
						if (dtoApp.getPackageName()
								.equals("com.qiyi.video")) {
							// These two packages are inserted at the front, so whichever of them
							// is scanned later ends up first; all other matches keep scan order at
							// the end.
							videoGroup.add(0, new DTOApp(1, dtoApp.getAppName(),
									dtoApp.getAppIcon(), dtoApp.getPackageName(),
									"video", dtoApp.getDeeplinkUrl()));
							videoCount++;
						} else if (dtoApp.getPackageName()
								.equals("com.tencent.qqlive")) {
							videoGroup.add(0, new DTOApp(1, dtoApp.getAppName(),
									dtoApp.getAppIcon(), dtoApp.getPackageName(),
									"video", dtoApp.getDeeplinkUrl()));
							videoCount++;
						} else {
							videoGroup.add(new DTOApp(1, dtoApp.getAppName(),
									dtoApp.getAppIcon(), dtoApp.getPackageName(),
									"video", dtoApp.getDeeplinkUrl()));
							videoCount++;
						}
					}
				}
				if (videoGroup.size() > 0) {
					categories.add(new DTOCategory(1, videoGroup));
				}
				// videoCount above zero means videoGroup is non-empty, so categories holds the
				// video category at index 0; categories is cleared once the adapter has taken its
				// app list.
				if (videoCount > 0) {
					videoadapter = new AppGridAdapter(context,
							categories.get(0).getDtoApps());
					categories.clear();
				}
				break;
			}
		}
	};
    
    // 在6.0以及之上版本优先处理动态权限问题
    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        // Collects only the permissions still missing, so the request dialog asks for nothing
        // already granted.
        List<String> lackedPermission = new ArrayList<String>();
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        // 权限都已经有了，那么直接调用SDK
        if (lackedPermission.size() == 0) {
            fetchSplashAD(this, container, skipView, "YOUR_GDT_APP_ID", "YOUR_GDT_SPLASH_POS_ID", this, 0);
        } else {
            // 请求所缺少的权限，在onRequestPermissionsResult中再看是否获得权限，如果获得权限就可以调用SDK，否则不要调用SDK。
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // Request code 1024 is the one onRequestPermissionsResult checks for.
            requestPermissions(requestPermissions, 1024);
            MobclickAgent.onEvent(this, "023");
        }
    }

    /**
     * Returns true for an empty results array, since the loop then finds no denial.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any other request code, or any denied permission, takes the else branch, which sends the
        // user to settings and closes this screen.
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            MobclickAgent.onEvent(this, "024");
            fetchSplashAD(this, container, skipView, "YOUR_GDT_APP_ID", "YOUR_GDT_SPLASH_POS_ID", this, 0);
        } else {
            MobclickAgent.onEvent(this, "025");
            // 如果用户没有授权，那么应该说明意图，引导用户去设置里面授权。
            Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package URI makes the settings screen open on this app's own details page.
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
            finish();
        }
    }
    
    /**
     * 拉取开屏广告
     *
     * @param activity      展示广告的activity
     * @param adContainer   展示广告的大容器
     * @param skipContainer 自定义的跳过按钮
     * @param appId         应用ID
     * @param posId         广告位ID
     * @param adListener    广告状态监听器
     * @param fetchDelay    拉取广告的超时时长
     */
    private void fetchSplashAD(Activity activity, ViewGroup adContainer, View skipContainer,
                               String appId, String posId, SplashADListener adListener, int fetchDelay) {
        // The ad is fetched as soon as the SplashAD is constructed; the instance is kept in a
        // field and results arrive through adListener.
        splashAD = new SplashAD(activity, adContainer, skipContainer, appId, posId, adListener, fetchDelay);
        MobclickAgent.onEvent(this, "026");
    }

    /**
     * 优量汇加载回调
     */
    @Override
    public void onADPresent() {
        Log.i("AD_DEMO", "SplashADPresent");
        splashHolder.setVisibility(View.INVISIBLE); // 广告展示后一定要把预览图隐藏起来
        MobclickAgent.onEvent(this, "022");
    }

    @Override
    public void onADClicked() {
        Log.i("AD_DEMO", "SplashADClicked");
        MobclickAgent.onEvent(this, "005");
    }

    @Override
    public void onADTick(long l) {
        Log.i("AD_DEMO", "SplashADTick " + l + "ms");
             // For example a tick of 2400 ms shows 2 and sets leftTime to 2, which makes skip
             // active.
             skipView.setText(String.format(SKIP_TEXT, Math.round(l / 1000f)));
             leftTime = Math.round(l / 1000f);
    }

    @Override
    public void onADDismissed() {
        Log.i("AD_DEMO", "SplashADDismissed");
        // When skip has already navigated, the dismiss is ignored.
        if(!isClick){
        if(getIntent().getBooleanExtra("back2front",false)){
            finish();
        }else {
                next();
            }
        }
    }

    @Override
    public void onNoAD(AdError error) {
        Log.i(
                "AD_DEMO",
                String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", error.getErrorCode(),
                        error.getErrorMsg()));
        MobclickAgent.onEvent(this, "021");
        // Retries once with a second listener, whose onNoAD ends the screen instead of retrying
        // again.
        fetchSplashAD(this, container, skipView, "YOUR_GDT_APP_ID", "YOUR_GDT_SPLASH_POS_ID", new secondSplashListener(), 0);
    }
    class secondSplashListener implements SplashADListener{

        @Override
        public void onADDismissed() {
            if(!isClick){
                if(getIntent().getBooleanExtra("back2front",false)){
                    finish();
                }else {
                    next();
                }
            }
        }

        @Override
        public void onNoAD(AdError adError) {
            // After a second failure this waits 2000 ms and then leaves directly, without going
            // through next() and its canJump gate.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getIntent().getBooleanExtra("back2front", false)) {
                        finish();
                    } else {
                        startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                        finish();
                    }
                }
            }, 2000);
        }

        @Override
        public void onADPresent() {
            splashHolder.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onADClicked() {

        }

        @Override
        public void onADTick(long l) {
            skipView.setText(String.format(SKIP_TEXT, Math.round(l / 1000f)));
            leftTime = Math.round(l / 1000f);
        }
    }

    class SkipViewLisnter implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            Log.i("AD_DEMO", "拦住跳过广告按钮的点击事件");
            // Clicks before the countdown reaches 2 seconds do nothing.
            if(leftTime<=2){
                if(getIntent().getBooleanExtra("back2front",false)){
                    finish();
                }else {
                    next();
                }
                    isClick=true;
            }
        }
    }

    /**
     * Example: the ad is dismissed while in the foreground (canJump true after onResume), so the
     * main screen opens; if an ad click paused the activity, canJump is false, this call only arms
     * it, and onResume finishes the jump.
     */
    private void next() {
        if (canJump) {
            this.startActivity(new Intent(this, MainActivity.class));
            this.finish();
        } else {
            canJump = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so a dismiss that arrives while another screen covers this one cannot navigate
        // in the background.
        canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // True here only if next() armed the gate during the pause, so the pending navigation runs
        // now; otherwise the gate is armed for the next dismiss.
        if (canJump) {
            if (getIntent().getBooleanExtra("back2front", false)) {
                finish();
            } else {
                next();
            }
        }
        canJump = true;
    }

    private void getDeeplinkInfo(){
        NetworkUtil.getDeeplinkList().compose(RxLifecycleAndroid.bindActivity(lifecycleSubject))
                .subscribe(new Observer<List<DeeplinkBean>>(){

                    @Override
                    public void onError(Throwable e) {
                        Log.i("cyh999","update e.getMessage() = " + e.getMessage());
                        // The fallback passes the stored list, so the app scan runs even when the
                        // deeplink request fails.
                        getApplistsAndSort(deeplinkBeansEx);
                    }

                    @Override
                    public void onComplete() {
                        Log.i("cyh999","onComplete");

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<DeeplinkBean> deeplinkBeans) {
                        Log.i("cyh999","deeplinkBeans成功了---"+(deeplinkBeans.isEmpty() ? "" : deeplinkBeans.get(0).getAppname()));
                        // Stored so a later caller gets the server list instead of the empty
                        // default.
                        deeplinkBeansEx=deeplinkBeans;
                        getApplistsAndSort(deeplinkBeansEx);
                    }
                });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        PluginLoader.init(newBase);
    }

    /**
     * super is not called, so back does not finish this activity.
     */
    @Override
    public void onBackPressed() {
        PluginLoader.startPlugin(this);
    }

    @Override
    protected void onDestroy() {
        // Emitted before super so the bound network subscriptions are disposed while the activity
        // is still being torn down.
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
    }
}
