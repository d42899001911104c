/*
 * Each relay takes an Activity or Context plus the values of one lifecycle callback or account
 * action, and passes them on unchanged under a target method name. The class keeps no state other
 * than its shared instance, so nothing here enforces an order between calls; any order the target
 * relies on must come from the caller. Only callOnActivityKeyDown reads what the target returns.
 * Target method names mostly follow a callOnActivityX or callX pattern, but several differ from
 * their relay's name, so each string must be checked against the target rather than derived from
 * the relay.
 */
package com.jalveren.anysdk.joinutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.jalveren.any.Util;
import com.jalveren.anysdk.joinutil.model.OrderEntry;
import com.jalveren.anysdk.joinutil.model.PayEntry;

/**
 * Forwards lifecycle and account calls by name to com.jalveren.joinutil.JalverenAnySDKMain. In each
 * method the type array must list the same parameters in the same order as its argument array.
 */
public class JalverenAnySdkUser {
	
	/**
	 * 单例
	 */
	private static JalverenAnySdkUser staInst = null;
	
	/**
	 * Builds the instance on first use and hands back that same one afterwards.
	 */
	public static JalverenAnySdkUser getInstance() {
		if (staInst == null) {
			staInst = new JalverenAnySdkUser();
		}
		return staInst;
	}
	
	
	/********************************************************************************************************
									ACTIVITY生命周期---反射				
	********************************************************************************************************/
	/**
	 * activity onCreate
	 */
	public void callOnActivityCreateFunction(Activity activity,Bundle mSavedInstanceState) { 
		// mSavedInstanceState is forwarded as is, including the null that Android supplies on a
		// first launch.
		Class<?>[] partypes = new Class<?>[] { Activity.class,Bundle.class };
		Object[] args = new Object[] { activity,mSavedInstanceState };
		// The target class name is repeated as a literal in every relay, so moving the target
		// class means updating each string.
		Util.callAnyMethod("com.jalveren.joinutil.JalverenAnySDKMain", "callOnActivityCreate", partypes, args);
	}

	/**
	 * onStart
	 */
	public void callOnActivityStartFunction(Activity activity) {
		Class<?>[] partypes = new Class<?>[] { Activity.class };
		Object[] args = new Object[] { activity };
		Util.callAnyMethod("com.jalveren.joinutil.JalverenAnySDKMain", "callOnActivityStart", partypes, args);
	}
	
	/**
	 * onRestart
	 */
	public void callOnActivityRestartFunction(Activity activity) {
		Class<?>[] partypes = new Class<?>[] { Activity.class };
		Object[] args = new Object[] { activity };
		Util.callAnyMethod("com.jalveren.joinutil.JalverenAnySDKMain", "callOnActivityRestart", partypes, args);   
	}

	/**
	 * onPause
	 */
	public void callOnActivityPauseFunction(Activity activity) {       
		Class<?>[] partypes = new Class<?>[] { Activity.class };
		Object[] args = new Object[] { activity };
		Util.callAnyMethod("com.jalveren.joinutil.JalverenAnySDKMain", "callOnActivityPause", partypes, args);
	}

	/**
	 * onResume
	 */
	public void callOnActivityResumeFunction(Activity activity) {
		Class<?>[] partypes = new Class<?>[] { Activity.class };
		Object[] args = new Object[] { activity };
		// The target name is callActivityOnResume, not callOnActivityResume like its neighbours;
		// the string must match the target method exactly, or it names a different method.
		Util.callAnyMethod("com.jalveren.joinutil.JalverenAnySDKMain", "callActivityOnResume", partypes, args);
	}
	
	/**
	 * onStop
	 */
	public void callOnActivityStopFunction(Activity activity) {
		Class<?>[] partypes = new Class<?>[] { Activity.class };
		Object[] args = new Object[] { activity };
		Util.callAnyMethod("com.jalveren.joinutil.JalverenAnySDKMain", "callOnActivityStop", partypes, args);
	}

	/**
	 * onDestroy
	 */
	public void callOnDestoryFunction(Activity activity) {
		Class<?>[] partypes = new Class<?>[] { Activity.class };
		Object[] args = new Object[] { activity };
		// The target string keeps the spelling callOnDestory and must match the target method's
		// name exactly.
		Util.callAnyMethod("com.jalveren.joinutil.JalverenAnySDKMain", "callOnDestory", partypes, args);
	}
	
	/**
	 * onConfigurationChanged
	 */
	public void callonConfigurationChanged(Activity activity,Configuration newConfig) {
		Class<?>[] partypes = new Class<?>[] { Activity.class,Configuration.class };
		Object[] args = new Object[] { activity,newConfig };
		// newConfig is forwarded with the Activity. The application-level variant
		// callAppOnConfigurationChanged sends a Context and an extra string instead.
		Util.callAnyMethod("com.jalveren.joinutil.JalverenAnySDKMain", "callOnConfigurationChanged", partypes, args);
	}
	
	/**
	 * onActivityResult
	 */
	public void callOnActivityResultFunction(Activity activity, int requestCode, int resultCode, Intent data ) {
		Class<?>[] partypes = new Class<?>[] { Activity.class,int.class,int.class,Intent.class };
		Object[] args = new Object[] { activity,requestCode, resultCode, data };
		// requestCode and resultCode are boxed to Integer in args, while the type array describes
		// them as primitive int parameters.
		Util.callAnyMethod("com.jalveren.joinutil.JalverenAnySDKMain", "callOnActivityResult", partypes, args);
	}
	
	/**
	 * attachBaseContext
	 */
	public void callOnActivityAttachBaseContextFunction(Context newBase) {
		Class<?>[] partypes = new Class<?>[] { Context.class};
		Object[] args = new Object[] { newBase };
		// Unlike the other Activity relays, this one takes only a Context, mirroring Android's
		// attachBaseContext(Context) signature.
		Util.callAnyMethod("com.jalveren.joinutil.JalverenAnySDKMain", "callOnActivityAttachBaseContext", partypes, args);
	}
	
	/**
	 * onAttachedToWindow
	 */
	public void callOnActivityAttachedToWindowFunction(Activity activity) {
		Class<?>[] partypes = new Class<?>[] { Activity.class };
		Object[] args = new Object[] { activity };
		Util.callAnyMethod("com.jalveren.joinutil.JalverenAnySDKMain", "callOnActivityAttachedToWindow", partypes, args);
	}
	
	/**
	 * onSaveInstanceState
	 */
	public void callOnActivitySaveInstanceStateFunction(Activity activity,Bundle outState) {
		Class<?>[] partypes = new Class<?>[] { Activity.class,Bundle.class };
		Object[] args = new Object[] { activity,outState };
		// outState is the Bundle Android saves after this callback. The same Bundle object is
		// handed on, so anything the target writes into it is kept.
		Util.callAnyMethod("com.jalveren.joinutil.JalverenAnySDKMain", "callOnActivitySaveInstanceState", partypes, args);
	}
	
	/**
	 * onRestoreInstanceState
	 */
	public void callOnActivityRestoreInstanceState(Activity activity,Bundle savedInstanceState) {
		Class<?>[] partypes = new Class<?>[] { Activity.class,Bundle.class };
		Object[] args = new Object[] {activity, savedInstanceState };
		Util.callAnyMethod("com.jalveren.joinutil.JalverenAnySDKMain", "callOnActivityRestoreInstanceState", partypes, args);
	}
	
	/**
	 * onRequestPermissionsResult
	 */
	public void callOnRequestPermissionsResult(Activity activity,int requestCode, String[] permissions, int[] grantResults) {
		// String[].class and int[].class describe the array parameters. Each array sits in args as
		// one element, so permissions and grantResults reach the target whole rather than spread
		// into separate arguments.
		Class<?>[] partypes = new Class<?>[] { Activity.class, int.class, String[].class, int[].class };
		Object[] args = new Object[] { activity, requestCode, permissions, grantResults };
		Util.callAnyMethod("com.jalveren.joinutil.JalverenAnySDKMain", "callOnActivityRequestPermissionsResult", partypes, args);
	}
	
	/**
	 * onKeyDown
	 */
	public boolean callOnActivityKeyDown(Activity activity,int keyCode, KeyEvent event) {
		Class<?>[] partypes = new Class<?>[] { Activity.class,int.class,KeyEvent.class };
		Object[] args = new Object[] { activity,keyCode, event };
		Object result = Util.callAnyMethod("com.jalveren.joinutil.JalverenAnySDKMain", "callOnActivityKeyDown", partypes, args);
		// A null result yields false. Otherwise the object is cast to Boolean and unboxed, so a
		// target returning Boolean.TRUE makes this return true, and a non-Boolean result would
		// throw ClassCastException at the cast.
		if (result!=null) {
			return (Boolean) result;
		} else {
			return false;
		}
	}
	
	/**
	 * onNewActivityIntent
	 */
	public void callonNewActivityIntentFunction(Activity activity,Intent intent) {
		Class<?>[] partypes = new Class<?>[] { Activity.class,Intent.class };
		Object[] args = new Object[] { activity, intent };
		// The target is callOnActivityNewIntent; the relay's lowercase callon prefix is not part
		// of the target name.
		Util.callAnyMethod("com.jalveren.joinutil.JalverenAnySDKMain", "callOnActivityNewIntent", partypes, args);
	}
		
	
	/********************************************************************************************************
										ACTIVITY生命周期---反射				
	********************************************************************************************************/
	
	/**
	 * 前台初始化
	 */
	public void callInitFunction(Activity activity,String extra, JalverenAnySdkListener jalveRenAnySDKListener) {       
		// The listener is handed to the target and not kept here. The type array lists
		// JalverenAnySdkListener.class, so the target must accept that exact type.
		Class<?>[] partypes = new Class<?>[] { Activity.class,String.class,JalverenAnySdkListener.class };
		Object[] args = new Object[] { activity,extra,jalveRenAnySDKListener };
		Util.callAnyMethod("com.jalveren.joinutil.JalverenAnySDKMain", "callInit", partypes, args);
	}
	
	/**
	 * 登陆/注册
	 */
	public void callLoginFunction(Activity activity,String extra) {       
		Class<?>[] partypes = new Class<?>[] {Activity.class,String.class};
		Object[] args = new Object[] {activity, extra};
		// extra is forwarded as an opaque String that this class neither parses nor checks; a null
		// extra goes into args as null.
		Util.callAnyMethod("com.jalveren.joinutil.JalverenAnySDKMain", "callLogin", partypes, args);
	}
	
	/**
	 * 创建订单
	 */
	public void callCreateOrderNoFunction(Activity activity,OrderEntry order) {       
		// OrderEntry here, and PayEntry in the pay relay, are passed by reference, so any change
		// the target makes to them is visible to the caller.
		Class<?>[] partypes = new Class<?>[] {Activity.class, OrderEntry.class};
		Object[] args = new Object[] {activity, order};
		Util.callAnyMethod("com.jalveren.joinutil.JalverenAnySDKMain", "callCreateOrderNo", partypes, args);
	}
	
	/**
	 * 充值
	 */
	public void callPayFunction(Activity activity, PayEntry payEntry) {       
		Class<?>[] partypes = new Class<?>[] {Activity.class, PayEntry.class};
		Object[] args = new Object[] {activity, payEntry};
		Util.callAnyMethod("com.jalveren.joinutil.JalverenAnySDKMain", "callPay", partypes, args);
	}
	
	/**
	 * 登出
	 */
	public void callLogoutFunction(Activity activity,String extra) {       
		Class<?>[] partypes = new Class<?>[] {Activity.class,String.class};
		Object[] args = new Object[] {activity, extra};
		Util.callAnyMethod("com.jalveren.joinutil.JalverenAnySDKMain", "callLogout", partypes, args);
	}
	 
	/**
	 * 进入用户中心
	 */
	public void callEnterUserCenterFunction(Activity activity,String extra) {       
		Class<?>[] partypes = new Class<?>[] {Activity.class,String.class};
		Object[] args = new Object[] {activity, extra};
		Util.callAnyMethod("com.jalveren.joinutil.JalverenAnySDKMain", "callEnterUserCenter", partypes, args);
	}	
		
	/**
	 * 退出游戏
	 */
	public void callExitGameFunction(Activity activity,String extra) {       
		Class<?>[] partypes = new Class<?>[] {Activity.class,String.class};
		Object[] args = new Object[] {activity, extra};
		// The target name is callExitGameSDK, not callExitGame.
		Util.callAnyMethod("com.jalveren.joinutil.JalverenAnySDKMain", "callExitGameSDK", partypes, args);
	}
	
	/**
	 * 角色上报
	 */
	public void callSubmitLoginFunction(Activity activity,int nRoleLevel,String strRoleName,String strRoleId,String strServrID,
			String strServrName,String extra) {       
		// Seven entries go in this order: level as int, then role name, role ID, server ID, server
		// name and extra. Here the server ID precedes the server name, the reverse of
		// callCreateRoleFunction.
		Class<?>[] partypes = new Class<?>[] {Activity.class,int.class,String.class,String.class,String.class
				,String.class,String.class};
		Object[] args = new Object[] {activity, nRoleLevel,strRoleName,strRoleId,strServrID,strServrName,extra};
		Util.callAnyMethod("com.jalveren.joinutil.JalverenAnySDKMain", "callSubmitLogin", partypes, args);
	}
	
	/**
	 * 创建角色
	 */
	public void callCreateRoleFunction(Activity activity,String strRoleName,String strRoleId,String strServrName,String strServrID,
			String extra) {       
		// Here the server name precedes the server ID. Because all of these are String, a
		// misordered args array would still match the type array and would deliver swapped values.
		Class<?>[] partypes = new Class<?>[] {Activity.class,String.class,String.class
				,String.class,String.class,String.class};
		Object[] args = new Object[] {activity, strRoleName,strRoleId,strServrName,strServrID,extra};
		Util.callAnyMethod("com.jalveren.joinutil.JalverenAnySDKMain", "callCreateRole", partypes, args);
	}
	
	/**
	 * 切换账号
	 */
	public void callSwitchAccountFunction(Activity activity,String extra) {       
		Class<?>[] partypes = new Class<?>[] {Activity.class, String.class};
		Object[] args = new Object[] {activity, extra};
		Util.callAnyMethod("com.jalveren.joinutil.JalverenAnySDKMain", "callSwitchAccount", partypes, args);
	}
	
	/**
	 * application  oncreate
	 */
	public void callAppOnCreateFunction(Context context,String extra) {       
		Class<?>[] partypes = new Class<?>[] {Context.class, String.class};
		Object[] args = new Object[] {context, extra};
		// Application-level relays take a Context instead of an Activity and use target names that
		// start with app rather than call.
		Util.callAnyMethod("com.jalveren.joinutil.JalverenAnySDKMain", "appOnCreate", partypes, args);
	}
	
	/**
	 * application  onTerminate
	 */
	public void callAppOnTerminateFunction(Context context,String extra) {       
		Class<?>[] partypes = new Class<?>[] {Context.class, String.class};
		Object[] args = new Object[] {context, extra};
		Util.callAnyMethod("com.jalveren.joinutil.JalverenAnySDKMain", "appOnTerminate", partypes, args);
	}
	
	/**
	 * application  attachBaseContext
	 */
	public void callAppAttachBaseContextFunction(Context context,String extra) {       
		Class<?>[] partypes = new Class<?>[] {Context.class, String.class};
		Object[] args = new Object[] {context, extra};
		Util.callAnyMethod("com.jalveren.joinutil.JalverenAnySDKMain", "appAttachBaseContext", partypes, args);
	}

	/**
	 * application  onConfigurationChanged
	 */
	public void callAppOnConfigurationChanged(Context context,Configuration newConfig,String extra) {       
		Class<?>[] partypes = new Class<?>[] {Context.class, Configuration.class, String.class};
		Object[] args = new Object[] {context, newConfig, extra};
		Util.callAnyMethod("com.jalveren.joinutil.JalverenAnySDKMain", "appOnConfigurationChanged", partypes, args);
	}
	
	/**
	 * 角色升级
	 */
	public void callRoleLevelUpFunction(Activity activity,int nRoleLevel,String strServrName,String strServrID,String extra) {
		// nRoleLevel is boxed to Integer while the type array lists int.class. The server name
		// comes before the server ID, as in callCreateRoleFunction.
		Class<?>[] partypes = new Class<?>[] { Activity.class,int.class,String.class,String.class,String.class};
		Object[] args = new Object[] {activity,nRoleLevel,strServrName,strServrID,extra };
		Util.callAnyMethod("com.jalveren.joinutil.JalverenAnySDKMain", "callRoleLevelUp", partypes, args);
	}
	
	/**
	 * 角色成长任务
	 */
	public void callRoleSubmitTaskFunction(Activity activity,String extra) {
		Class<?>[] partypes = new Class<?>[] {Activity.class, String.class};
		Object[] args = new Object[] {activity, extra};
		Util.callAnyMethod("com.jalveren.joinutil.JalverenAnySDKMain", "callRoleSubmitTask", partypes, args);
	}
	
	/**
	 * 防沉迷
	 */
	public void callAntiAddiction(Activity activity,String extra) {       
		// The anti-addiction, real-name and certification relays share the same Activity plus
		// extra-string shape and differ only in their target method name.
		Class<?>[] partypes = new Class<?>[] {Activity.class, String.class};
		Object[] args = new Object[] {activity, extra};
		Util.callAnyMethod("com.jalveren.joinutil.JalverenAnySDKMain", "callAntiAddiction", partypes, args);
	}
	
	/**
	 * 实名制
	 */
	public void callRealNameFunction(Activity activity,String extra) {
		Class<?>[] partypes = new Class<?>[] {Activity.class, String.class};
		Object[] args = new Object[] {activity,extra};
		Util.callAnyMethod("com.jalveren.joinutil.JalverenAnySDKMain", "callRealName", partypes, args);
	}
	
	/**
	 * 认证
	 */
	public void callCertificationintentFunction(Activity activity,String extra) {
		Class<?>[] partypes = new Class<?>[] {Activity.class, String.class};
		Object[] args = new Object[] {activity,extra};
		Util.callAnyMethod("com.jalveren.joinutil.JalverenAnySDKMain", "callCertificationintent", partypes, args);
	}
}
