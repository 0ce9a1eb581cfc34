/*
 * Shows the about-us layout and, when the back image is tapped or the system Back key is pressed,
 * closes itself and opens a screen chosen from the user type saved in default shared preferences
 * under AppUtils.UT_PREFERENCE. "dealer" or "user" open HomeScreenActivity, "fos" opens
 * FOSScreenActivity, and any other value, including a missing one, opens
 * DistributorScreenActivity.
 */
package com.calriro.newbaroda;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

public class AboutusActivity extends Activity{
	
	private ImageView imageViewback;
	
	
	@Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutuspopup);
        
        // Above Gingerbread the thread policy is replaced with one that permits everything, so
        // StrictMode flags nothing done on the main thread.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
 		    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
 		    StrictMode.setThreadPolicy(policy);
 		}


     imageViewback = (ImageView)findViewById(R.id.imageViewback);
     
     
     imageViewback.setOnClickListener(new View.OnClickListener(){
 	     public void onClick(View v){
 	    	 
 	    	 // The empty default matches no named role, so a missing preference ends in the
 	    	 // distributor branch.
 	    	 String usertype = PreferenceManager.getDefaultSharedPreferences(AboutusActivity.this).getString(AppUtils.UT_PREFERENCE, "");
 	    	 
 	    	 // The match ignores case, so "FOS" or "Dealer" pick the same branches as their
 	    	 // lowercase forms.
 	    	 if(usertype.toLowerCase().equalsIgnoreCase("dealer") || usertype.toLowerCase().equalsIgnoreCase("user"))
 	    	 {
 	    		// finish() only schedules closing, so the startActivity below still runs, and Back
 	    		// from the next screen does not return here.
 	    		finish();
 	 	     	 Intent H= new Intent(AboutusActivity.this,HomeScreenActivity.class);
 	 	     	 startActivity(H);
 	 	     	 // Must follow startActivity directly for the slide animation to replace the
 	 	     	 // default transition.
 	 	     	 overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);   
 	    		 
 	    	 }
 	    	 else if(usertype.toLowerCase().equalsIgnoreCase("fos")) 
 	    	 {
 	    		 finish();
 	 	     	 Intent H= new Intent(AboutusActivity.this,FOSScreenActivity.class);
 	 	     	 startActivity(H);
 	 	     	 overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);   
 	    		 
 	    	 }
 	    	 else 
 	    	 {
 	    		 finish();
 	 	     	 Intent H= new Intent(AboutusActivity.this,DistributorScreenActivity.class);
 	 	     	 startActivity(H);
 	 	     	 overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);   
 	    		 
 	    	 }
 	    	 
 	    	 
 	    	 
 	    	 
 	    	 
 	     }
 	     });
	
	}
	
	
	 /**
	  * Overridden without calling super, so Back runs the same role routing as the back image
	  * instead of only closing; change both places together when adding a role.
	  */
	 @Override
		public void onBackPressed() {
		 
		 	String usertype = PreferenceManager.getDefaultSharedPreferences(AboutusActivity.this).getString(AppUtils.UT_PREFERENCE, "");
		 	 if(usertype.toLowerCase().equalsIgnoreCase("dealer") || usertype.toLowerCase().equalsIgnoreCase("user"))
		 	 {
		 		 
		 		finish();
		 	     	 Intent H= new Intent(AboutusActivity.this,HomeScreenActivity.class);
		 	     	 startActivity(H);
		 	     	overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);   
		 		 
		 	 }
		 	else if(usertype.toLowerCase().equalsIgnoreCase("fos"))
	    	 {
			 	finish();
		     	 Intent H= new Intent(AboutusActivity.this,FOSScreenActivity.class);
		     	 startActivity(H);
		     	overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);  
				 
	    	 }
			else
			{
				finish();
		     	 Intent H= new Intent(AboutusActivity.this,DistributorScreenActivity.class);
		     	 startActivity(H);
		     	overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);  
			}
		 	
		 	
		 }


}
