package com.obrilio.okey.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Vibrator;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obrilio.okey.R;
import com.obrilio.okey.base.BaseGameActivity;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class Utils {

	/**
	 * Network olup olmadığı kontrolün yapıldığı method.
	 *
	 * @param context      : context
	 * @param showToastMsg : true ise, bağlantı yok ise toast göster, false ise toast gösterme.
	 * @return true ise mevcut internet bağlantısı var, false ise internet bağlantısı yok demek.
	 */
	public static boolean checkConnection( Context context, boolean showToastMsg ){
		// Reports only whether the active network claims a connection, not whether the internet is
		// reachable. Having no active network counts as disconnected.
		NetworkInfo activeNetwork = ( ( ConnectivityManager ) context.getSystemService( Context.CONNECTIVITY_SERVICE ) ).getActiveNetworkInfo();
		boolean isConnected = ( activeNetwork != null && activeNetwork.isConnected() );
		if( !isConnected && showToastMsg )
			BaseGameActivity.showToast( context, context.getString( R.string.checkConnection ), Toast.LENGTH_LONG );
		return isConnected;
	}


	/**
	 * Network olup olmadığı kontrolün yapıldığı method.
	 *
	 * @param context      : context
	 * @param showToastMsg : true ise, bağlantı yok ise toast göster, false ise toast gösterme.
	 * @param useAnalytics : true ise toast hiç gösterilmez.
	 * @return true ise mevcut internet bağlantısı var, false ise internet bağlantısı yok demek.
	 */
	public static boolean checkConnection( Context context, boolean showToastMsg, boolean useAnalytics ){
		NetworkInfo activeNetwork = ( ( ConnectivityManager ) context.getSystemService( Context.CONNECTIVITY_SERVICE ) ).getActiveNetworkInfo();
		boolean isConnected = ( activeNetwork != null && activeNetwork.isConnected() );
		// The toast appears only when disconnected, showToastMsg is true and useAnalytics is
		// false.
		if( !isConnected && !useAnalytics && showToastMsg )
			BaseGameActivity.showToast( context, context.getString( R.string.checkConnection ), Toast.LENGTH_LONG );
		return isConnected;
	}

	/**
	 * Ayarlanan süre içinde dışarı açık bir adresin çözümlenmesi ile internet denetimi yapar.
	 *
	 * @param timeoutMillis : timeout
	 * @return internet varsa true.
	 */
	public static boolean internetConnectionAvailable( int timeoutMillis ){
		InetAddress inetAddress = null;
		try {
			// The lookup runs on its own thread so the caller waits at most timeoutMillis. A
			// timeout, an interruption or a failed lookup all yield false.
			ExecutorService executor = Executors.newSingleThreadExecutor();
			Future<InetAddress> future = executor.submit( () -> {
				try { return InetAddress.getByName( "google.com" ); } catch( UnknownHostException e ) { return null; }
			} );
			// shutdown lets the worker thread end once the lookup finishes, even after the caller
			// has stopped waiting.
			executor.shutdown();
			inetAddress = future.get( timeoutMillis, TimeUnit.MILLISECONDS );
			future.cancel( true );
		} catch( InterruptedException | ExecutionException | TimeoutException ignored ) {}
		return inetAddress != null && !inetAddress.equals( "" );
	}

	/**
	 * İnternet bağlantısı olup olmadığını denetleyip sonucu Firebase analytics e gönderir.
	 *
	 * @param context context
	 * @param prefKey olay adına eklenecek anahtar
	 */
	public static void sendToAnalyticsConnectionStatus( Context context, String prefKey ){
		// This blocks the calling thread for up to 5 seconds.
		boolean connectionStatus = Utils.internetConnectionAvailable( 5000 );
		Bundle bundle = new Bundle();
		bundle.putString( "internet_connection", "internet_connection_user" );
		// Example: prefKey "menu" gives the event "internet_connection_menu_yes". Firebase limits
		// event names to 40 characters, so prefKey can be at most 16 characters.
		if( connectionStatus )
			FirebaseAnalytics.getInstance( context ).logEvent( "internet_connection_" + prefKey + "_yes", bundle );
		else
			FirebaseAnalytics.getInstance( context ).logEvent( "internet_connection_" + prefKey + "_no", bundle );
	}

	/**
	 * 1/2 saniye titreşim yap
	 *
	 * @param context : context
	 */
	public static void vibrate( Context context ){
		Vibrator vibrator = ( Vibrator ) context.getSystemService( Context.VIBRATOR_SERVICE );
		// Vibrates for 500 ms. Nothing happens when no vibrator service is available.
		if( vibrator != null )
			vibrator.vibrate( 500 );
	}
}
