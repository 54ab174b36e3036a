package es.valrelor.sonobingo.main;

import android.app.Application;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;

/**
 * Holds process-wide statics; getAppContext() returns null until onCreate has run.
 */
public class BingoOnce extends Application
{
		

	//instance variable that will be accessed by all classes...
	private static Context context;
	private static AppCompatActivity sMainActivity;
	

	//method to access anywhere....
	public static Context getAppContext() 
	{
		return context;
	}
	
	public static AppCompatActivity getMainActivity()
	{
		return sMainActivity;
	}
	
	public static void setMainActivity(AppCompatActivity activity)
	{
		sMainActivity = activity;
	}


	@Override
	public void onCreate() 
	{
		super.onCreate();
		// get the application context
		context = getApplicationContext();
	}
}
