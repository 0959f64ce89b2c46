/*
 * Bundles many small jobs into one Runnable. Each constructor stores an integer kind and two
 * untyped operands, and run() dispatches on kind to a branch that casts first and second to the
 * classes it expects. The branches show a menu's overflow popup, wire or unregister a lifecycle
 * watcher, call activity methods by reflection, dispatch subscribers, remove tracked entries, load
 * URLs, hand off download links, answer web permission requests for two WebView engines, announce
 * a file with a dialog, and show a long toast. Callers must pair each kind with operands of the
 * matching classes, or run() fails with ClassCastException.
 */
package app.browser3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.VelocityTracker;
import android.view.View;
import android.webkit.PermissionRequest;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.LinkedList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import sekx.uh00.R;

import app.browser4.TextDecoder;
import app.browser4.WebBrowserActivity;
import compat.ActivityReflection;
import compat.LifecycleWatcher;
import app.compat.CompatUtils;
import dialog.DialogAction;
import app.browser.DownloadHandler;
import events.EventBus;
import events.Subscriber;
import menu.MenuCallback;
import menu.MenuModel;
import app.browser2.HttpClientWrapper;
import tracking.TrackedEntry;
import tracking.Tracker;
import tracking.TrackerStore;
import ui.X5DownloadHandler;
import util.ToastUtil;
import app.webview.BrowserChromeClient;
import app.webview.WebChromeHandler;

/**
 * Runnable that performs one of several small actions, selected by {@code kind}.
 */
public final class ActionTask implements Runnable
{
	/**
	 * Selects the branch in run(): 0 to 12 each have their own case, and any other value, negative
	 * ones included, shows a toast.
	 */
	public final int kind;
	/**
	 * The meaning and class of first and second depend entirely on kind; each branch casts them
	 * without checking.
	 */
	public final Object first;
	public final Object second;

	/**
	 * Argument order is first, kind, second; the other two-object constructor differs only in
	 * where the int sits, so swapping arguments silently swaps the operands.
	 */
	public ActionTask(final Object first, final int kind, final Object second)
	{
		this.kind = kind;
		this.first = first;
		this.second = second;
		emptyString();
	}

	/**
	 * Argument order is second, first, kind, the reverse of the constructor above for the two
	 * objects.
	 */
	public ActionTask(final Object second, final Object first, final int kind)
	{
		this.kind = kind;
		this.second = second;
		this.first = first;
		emptyString();
	}
	
	/**
	 * Fixes kind 6 and creates a fresh HttpClientWrapper(10) as second, so runKind6 asks that new
	 * wrapper for its next subscriber.
	 */
	public ActionTask(final EventBus first)
	{
		kind = 6;
		this.first = first;
		second = new HttpClientWrapper(10);
		emptyString();
	}

	@Override
	public final void run()
	{
		// Kind 1 sets the LifecycleWatcher in second to target first; kind 2 unregisters the
		// watcher in first from the Application in second.
		switch(kind)
		{
			case 0:
				runKind0();
				break;
				
			case 1:
				((LifecycleWatcher)second).target = first;
				break;
				
			case 2:
				((Application)second).unregisterActivityLifecycleCallbacks((LifecycleWatcher)first);
				break;

			case 3:
				runKind3();
				break;
				
			case 4:
				runKind4();
				break;
				
			case 5:
				runKind5();
				break;
				
			case 6:
				runKind6();
				break;
				
			case 7:
				runKind7();
				break;
				
			case 8:
				runKind8();
				break;
				
			case 9:
				runKind9();
				break;
				
			case 10:
				runKind10();
				break;
				
			case 11:
				runKind11();
				break;
				
			case 12:
				runKind12();
				break;
				
			default:
				runKind13();
				break;
		}
		
		emptyString();
	}
	
	/**
	 * Notifies the menu's callback first, then shows the overflow popup only when the anchor view
	 * is attached to a window, which is when getWindowToken() is non-null.
	 */
	private void runKind0()
	{
		final MenuPresenter menuPresenter = (MenuPresenter)first;
        final MenuModel popup = menuPresenter.menu;
        
        if(popup != null)
        {
            final MenuCallback popupDismissCallback = popup.callback;

            if(popupDismissCallback != null)
                popupDismissCallback.onMenuChanged(popup);
        }
        
        final View anchor = menuPresenter.anchorView;

        if(anchor != null && anchor.getWindowToken() != null)
        {
            final BrowserHost overflowPopup = (BrowserHost)second;
            
            boolean showPopup = true;

            if(!overflowPopup.isShowing())
            {
				// A popup that is not showing and has no anchor is neither shown nor stored; one
				// that is already showing is stored without calling show.
				if(overflowPopup.anchor == null)
					showPopup = false;
				
                else
                    overflowPopup.show(0, 0, false, false);
            }
            
            if(showPopup)
                menuPresenter.overflowPopup = overflowPopup;
        }
        
        // Cleared on every path, including when the anchor is null or detached.
        menuPresenter.pendingOpen = null;
	}
	
	/**
	 * second is the receiver and first the first argument, with Boolean.FALSE always second. When
	 * threeArgMethod is null and twoArgMethod is also null, the resulting NullPointerException is
	 * not exactly RuntimeException, so it is silently ignored. A failure inside the invoked method
	 * arrives as InvocationTargetException, which is not a RuntimeException, and is logged.
	 */
	private void runKind3()
	{
		// Reflective call; a plain RuntimeException with a matching message is rethrown,
		// other runtime exceptions are ignored and any other failure is logged.
        try
		{
			final Method threeArgMethod = ActivityReflection.threeArgMethod;
			
			if(threeArgMethod != null)
			{
				final Object[] args = new Object[3];
				args[0] = first;
				args[1] = Boolean.FALSE;
				emptyString();
				VelocityTracker.obtain();
				args[2] = TextDecoder.decodeText(decodeText(""));
				Thread.yield();
            	threeArgMethod.invoke(second, args);
			}
			
            else
            {
            	final Method twoArgMethod = ActivityReflection.twoArgMethod;
            	final Object[] args = {first, Boolean.FALSE};
            	Resources.getSystem();
            	twoArgMethod.invoke(second, args);
            }
		}

        catch(RuntimeException e)
        {
            // The exact-class test means subclasses such as IllegalStateException are never
            // rethrown, only a bare RuntimeException whose message has the decoded prefix.
            if(e.getClass() == RuntimeException.class && e.getMessage() != null)
            {
            	final String message = e.getMessage();
            	emptyString();
            	Parcel.obtain();
            	
            	if(message.startsWith(TextDecoder.decodeText(decodeText(""))))
            		throw e;
            }
        }

        catch(Throwable t)
        {
        	emptyString();
        	noOp("", "");
        	final String tag = TextDecoder.decodeText(decodeText(""));
        	emptyString();
        	noOp("", "");
            Log.e(tag, TextDecoder.decodeText(decodeText("")), t);
        }
	}
	
	/**
	 * A null host throws IllegalArgumentException before any lookup. The handler list for the
	 * fixed key is read once, then read again while holding the monitor of the interned key, which
	 * is one shared object for all equal strings. If both reads find nothing, nothing is
	 * dispatched.
	 */
	private void runKind4()
	{
		final HttpClientWrapper registry = (HttpClientWrapper)first;
        final androidx.fragment.app.u_2 hostActivity = (androidx.fragment.app.u_2)second;

        if(hostActivity == null)
        {
        	emptyString();
            throw new IllegalArgumentException(TextDecoder.decodeText(decodeText("")));
        }
        
        emptyString();
        noOp("", "");
        final String key = TextDecoder.decodeText(decodeText(""));
        LinkedList<Subscriber> list = registry.handlers.get(key);
        
        if(list == null)
        {
        	synchronized(key.intern())
        	{
        		list = registry.handlers.get(key);
        	}
        }
        
        if(list != null)
        	HttpClientWrapper.dispatch(list, hostActivity);
	}
	
	/**
	 * Removes the entry from the owner's store and then drops its id from the tracker's active
	 * ids.
	 */
	private void runKind5()
	{
		final Tracker tracker = (Tracker)first;
		final TrackerStore store = tracker.owner.store;
		final TrackedEntry entry = (TrackedEntry)second;
		
        store.delete(entry);
        // Integer.valueOf forces List.remove(Object), so the id is removed as a value; passing the
        // raw int would select remove(int) and drop whatever element sits at that index.
        tracker.activeIds.remove(Integer.valueOf(entry.id));
	}
	
	/**
	 * Hands the wrapper's next subscriber to the event bus; if the wrapper has none, an
	 * IllegalStateException is thrown and nothing is delivered.
	 */
	private void runKind6()
	{
		final HttpClientWrapper registry = (HttpClientWrapper)second;
		final EventBus eventBus = (EventBus)first;
		final Subscriber subscriber = registry.nextSubscriber();

		if(subscriber == null)
		{
			emptyString();
			noOp("", "");
			throw new IllegalStateException(TextDecoder.decodeText(decodeText("")));
		}

		eventBus.deliver(subscriber);
	}
	
	private void runKind7()
	{
		((WebBrowserActivity)first).loadUrl((String)second);
	}
	
	/**
	 * When the browser declines the link, a KindRunnable with kind 10 wrapping this task is posted
	 * to the browser's UI handler instead of running inline.
	 */
	private void runKind8()
	{
		final X5DownloadHandler event = (X5DownloadHandler)first;
		final WebBrowserActivity browser = event.target;
		final String url = (String)second;
		
		if(!browser.handleDownloadLink(browser.activity, url))
			browser.uiHandler.post(new androidx.activity.KindRunnable(10, this));
	}
	
	/**
	 * Same hand-off as runKind8, but the browser is reached through the handler's config and the
	 * posted runnable uses kind 11.
	 */
	private void runKind9()
	{
		final DownloadHandler event = (DownloadHandler)first;
		final String url = (String)second;
		
		if(!event.config.handleDownloadLink(event.config.activity, url))
			event.config.uiHandler.post(new androidx.activity.KindRunnable(11, this));
	}
	
	/**
	 * Maps the request's resources to at most one Android permission. Each resource can overwrite
	 * neededPermission, so the last matching resource wins, and within one resource the later
	 * checks override the earlier ones.
	 */
	private void runKind10()
	{
		final WebChromeHandler chromeHandler = (WebChromeHandler)first;
        final PermissionRequest request = (PermissionRequest)second;
        final String[] requestedResources = request.getResources();
        
        final int requestCode = WebChromeHandler.DEFAULT_VALUE;
        
        final int length = requestedResources.length;
        emptyString();
        noOp("", "");
        String neededPermission = "";
        
        // Pick the permission that matches the requested resources.
        for(int i = 0; i < length; i++)
        {
        	final String resource = requestedResources[i];
        	emptyString();
        	noOp("", "");
        	
            if(!resource.contains(TextDecoder.decodeText(decodeText(""))))
            {
            	emptyString();
            	noOp("", "");
            	
            	if(resource.contains(TextDecoder.decodeText(decodeText(""))))
            	{
            		emptyString();
            		noOp("", "");
            		neededPermission = TextDecoder.decodeText(decodeText(""));
            	}
            }
            
            else
            {
            	emptyString();
            	noOp("", "");
                neededPermission = TextDecoder.decodeText(decodeText(""));
            }
            
            emptyString();
            SystemClock.uptimeMillis();
            
            if(!resource.contains(TextDecoder.decodeText(decodeText(""))))
            {
            	emptyString();
            	Collections.emptyList();
            	
            	if(!resource.contains(TextDecoder.decodeText(decodeText(""))))
            		continue;
            }
            
            emptyString();
            noOp("", "");
            neededPermission = TextDecoder.decodeText(decodeText(""));
        }
        
        // An empty value means no resource matched; the request is then granted with no permission
        // check at all.
        if(!"".equals(neededPermission))
        {
        	final Context context = chromeHandler.host.context;
        	final String[] permissions = {neededPermission};
        	
        	if(context != null)
        	{
        		boolean granted;
        		
        		// Below Android M, runtime permissions do not exist, so install-time permissions
        		// count as granted. A null context also skips the check and grants.
        		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        		{
        			boolean missing = false;
        			
        			for(final String permission : permissions)
        			{
        				if(CompatUtils.checkContextPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
        				{
        					missing = true;
        					break;
        				}
        			}
        			
        			if(missing)
        			{
        				// The context is cast to WebBrowserActivity to start the system permission
        				// dialog; any other context type throws ClassCastException here.
        				CompatUtils.requestPermissions((WebBrowserActivity) context, permissions);
        				granted = false;
        			}
        			
        			else
        				granted = true;
        		}
        		
        		else
        			granted = true;
        		
        		// A missing permission denies this request after showing a toast, so the page must
        		// ask again once the user has answered the system dialog.
        		if(!granted)
        		{
        			final Context toastContext = chromeHandler.host.context;
        			emptyString();
        			noOp("", "");
        			ToastUtil.show(toastContext, TextDecoder.decodeText(decodeText("")));
        			request.deny();
        			return;
        		}
        	}
        }
        
        // Grants every resource the page requested, not only the one whose permission was checked.
        request.grant(request.getResources());
	}
	
	/**
	 * Mirrors runKind10 for the Tencent X5 PermissionRequest type: the same resource scan,
	 * permission check, toast, deny and grant steps, with the host context taken from the chrome
	 * client.
	 */
	private void runKind11()
	{
		final BrowserChromeClient chromeClient = (BrowserChromeClient)first;
		final com.tencent.smtt.export.external.interfaces.PermissionRequest tencentRequest = (com.tencent.smtt.export.external.interfaces.PermissionRequest)second;
		final String[] requestedTencentResources = tencentRequest.getResources();
        
        final int tencentLength = requestedTencentResources.length;
        emptyString();
        Looper.getMainLooper();
        String neededTencentPermission = "";
        
        // Pick the permission that matches the requested resources.
        for(int i = 0; i < tencentLength; i++)
        {
        	final String resource = requestedTencentResources[i];
        	emptyString();
        	Runtime.getRuntime();
        	
            if(!resource.contains(TextDecoder.decodeText(decodeText(""))))
            {
            	emptyString();
            	noOp("", "");
            	
                if(resource.contains(TextDecoder.decodeText(decodeText(""))))
                {
                	emptyString();
                	neededTencentPermission = TextDecoder.decodeText(decodeText(""));
                }
            }
            
            else
            {
            	emptyString();
                neededTencentPermission = TextDecoder.decodeText(decodeText(""));
            }
            
            emptyString();
            noOp("", "");
                
            if(!resource.contains(TextDecoder.decodeText(decodeText(""))))
            {
            	emptyString();
            	Parcel.obtain();
            	
            	if(!resource.contains(TextDecoder.decodeText(decodeText(""))))
            		continue;
            }
            
            emptyString();
            noOp("", "");
            neededTencentPermission = TextDecoder.decodeText(decodeText(""));
        }
        
        if(!"".equals(neededTencentPermission))
        {
        	final Context context = chromeClient.host.context;
        	final String[] permissions = {neededTencentPermission};
        	
        	if(context != null)
        	{
        		boolean granted;
        		
        		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        		{
        			boolean missing = false;
        			
        			for(final String permission : permissions)
        			{
        				if(CompatUtils.checkContextPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
        				{
        					missing = true;
        					break;
        				}
        			}
        			
        			if(missing)
        			{
        				CompatUtils.requestPermissions((WebBrowserActivity) context, permissions);
        				granted = false;
        			}
        			
        			else
        				granted = true;
        		}
        		
        		else
        			granted = true;
        		
        		if(!granted)
        		{
        			final Context toastContext = chromeClient.host.context;
        			emptyString();
        			Parcel.obtain();
        			ToastUtil.show(toastContext, TextDecoder.decodeText(decodeText("")));
        			tencentRequest.deny();
        			return;
        		}
        	}
        }

        tencentRequest.grant(tencentRequest.getResources());
	}
	
	/**
	 * Broadcasts an intent carrying the file's Uri, then shows a dialog whose message is formatted
	 * with the file. A positive DialogAction with code 1 and a negative one with code 0 (system OK
	 * label) both receive this task.
	 */
	private void runKind12()
	{
		final Context context = (Context)second;
		final File file = (File)first;
		final Uri uri = Uri.fromFile(file);
		emptyString();
		noOp("", "");
		final String action = TextDecoder.decodeText(decodeText(""));
            
        context.sendBroadcast(new Intent(action, uri));

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.dialog_title);
        final String message = String.format(context.getString(R.string.dialog_message), file);
        builder.setMessage(message);
        
        final DialogAction positiveAction = new DialogAction(this, 1);
        builder.setPositiveButton(R.string.dialog_positive, positiveAction);

        builder.setNegativeButton(android.R.string.ok, new DialogAction(this, 0));
        
        final Dialog dialog = builder.create();
        
        // Not cancelable, so back or an outside tap cannot dismiss it; the user must press one of
        // the two buttons.
        dialog.setCancelable(false);
        dialog.show();
	}
	
	/**
	 * Default branch: first is the message text and second the Context, the reverse of the order
	 * used in runKind12.
	 */
	private void runKind13()
	{
		Toast.makeText((Context)second, (String)first, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Both helpers have no effect: noOp ignores its arguments and emptyString always returns "",
	 * and every result of these calls is discarded.
	 */
	public static void noOp(@SuppressWarnings("unused") final String first, @SuppressWarnings("unused") final String second) { }
	public static String emptyString() { return ""; }

	/**
	 * Base64-decodes the input with default flags and turns the bytes into a String in the
	 * platform charset. Splitting on the empty regex yields single characters, and element 1 is
	 * kept. Any exception, including input that decodes to fewer than two characters, returns the
	 * input unchanged.
	 */
	public static String decodeText(String dataToDecrypt)
	{
		String decoded;
		
        try
        {
			TimeUnit.values();
			final byte[] bytePart = Base64.decode(dataToDecrypt, 0);
			Executors.defaultThreadFactory();
			final String text = new String(bytePart);
			emptyString();
			Collections.emptyList();
			final String[] parts = text.split("");
			Collections.emptyList();
			decoded = parts[1];
        }
        
        catch(Exception e)
        {
        	emptyString();
            return dataToDecrypt;
        }
        
        SystemClock.uptimeMillis();
        emptyString();
        noOp("\\'", "\\'");
        emptyString();
        noOp("'", "'");
        // Turns each escaped quote (backslash followed by apostrophe) back into a plain
        // apostrophe.
        decoded = decoded.replace("\\'", "'");
        emptyString();
        emptyString();
        noOp("\n", "\n");
        decoded = decoded.replace("", "\n");
        Collections.emptySet();
        emptyString();
        System.nanoTime();
        emptyString();
        noOp("", "");
        decoded = decoded.replace("", "");
        Collections.emptyList();
        emptyString();

        return decoded;
	}
}
