/*
 * Main soundboard: grid position p plays the raw resource named "nr(p+1)", which is looked up by
 * name at run time, and a long press copies that resource to external storage as an mp3.
 * lastPlayed remembers the most recent tap. The add-favourite menu item appends it to
 * lastPlayedList, and the favourite-window item sends that list to FavoriteWindow as the
 * "fav_liasta" extra and then clears it, so only new additions travel. The pending list survives
 * re-creation through onSaveInstanceState under the same key. The stop, explosion and shot buttons
 * behave as on the favourites screen.
 */
package com.raldalix.allahuakbarsoundboard;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

public class MainActivity extends ActionBarActivity {
	
	
	private ImageView stop_btn,explo_btn,shoot_btn;
	private MediaPlayer mPlayer,mPlayerExplosion,mPlayerShoot,mPlayerBeep;
	/**
	 * 0 means no sound has been tapped yet, which the add-favourite item checks before adding.
	 */
	private int lastPlayed=0;
	/**
	 * Ids added since the favourites window was last opened; FavoriteWindow merges them with its
	 * stored list.
	 */
	private ArrayList<Integer> lastPlayedList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		lastPlayedList=new ArrayList<Integer>();
		// Restores the pending additions saved by onSaveInstanceState, so a re-created screen does
		// not lose them.
		if(savedInstanceState!=null){lastPlayedList.addAll(savedInstanceState.getIntegerArrayList("fav_liasta"));}
		
		GridView gv = (GridView) findViewById(R.id.gridView1);
		gv.setAdapter(new CustonGridAdapter(this));
		
		//ReKlama
		AdView adView = (AdView) this.findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
		
	    //Zwykle odtwarzanie nagrań
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		    @Override
		    public void onItemClick(AdapterView<?> parent, View view,
		            int position, long id) {
		    	int dzwiekID;
		    	// Maps position to resource name, e.g. position 0 gives "nr1" and position 4 gives
		    	// "nr5", looked up in this package's raw folder.
		    	dzwiekID = getResources().getIdentifier("nr"+(position+1),"raw",getPackageName());
		    	
		    	if(mPlayer!=null){mPlayer.release();}
		    			
		        mPlayer = MediaPlayer.create(getApplicationContext(),
		        dzwiekID);
		        mPlayer.start();
		        lastPlayed=dzwiekID;
		    }
		});
		
		//Zapisywanie nagrań
		gv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The folder and the target file share this base path; mkdirs also creates any
				// missing parent folders.
				String sciezka="/Music/AllahuAkbar";
		        String pathToSdCard = Environment.getExternalStorageDirectory() + sciezka;
				File file = new File(Environment.getExternalStorageDirectory() + sciezka);
				
				if(!file.exists()) file.mkdirs();
				
				int dzwiekID;
		    	dzwiekID = getResources().getIdentifier("nr"+(position+1),"raw",getPackageName());
				// Copies the resource in 1024-byte chunks until read returns -1. An existing file with
				// the same name is overwritten. Both streams close, even when the copy fails.
				try (InputStream fis = getResources().openRawResource(dzwiekID);
				    FileOutputStream fos = new FileOutputStream(pathToSdCard+"/nr"+(position+1)+".mp3")) {
				    byte [] readData = new byte [1024];
				    int i = fis.read(readData);
				    while (i != -1){
				    	fos.write(readData,0,i);
				    	i=fis.read(readData);
				    }
				    Toast.makeText(getApplicationContext(), "The sound has been saved. Check " +sciezka+ "/nr"+(position+1)+".mp3", Toast.LENGTH_LONG).show();	    
				} catch(IOException io){io.printStackTrace();
				Toast.makeText(getApplicationContext(), "The sound could not be saved.", Toast.LENGTH_LONG).show();}
				
				return true;
			}
		});
		
		stop_btn = (ImageView) findViewById(R.id.przycisk_stop);
		stop_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(mPlayer!=null){mPlayer.release();}
				if(mPlayerExplosion!=null){mPlayerExplosion.release();}
				if(mPlayerShoot!=null){mPlayerShoot.release();}
				
			}
		});
		explo_btn = (ImageView) findViewById(R.id.przycisk_explosion);
		explo_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				int[] eksplozje = {R.raw.bomb1,R.raw.bomb2,R.raw.bomb3,R.raw.bomb4,R.raw.bomb5};
				Random rm_nr;
				if(mPlayerExplosion!=null){ mPlayerExplosion.release();}
				rm_nr=new Random();
				mPlayerExplosion = MediaPlayer.create(getApplicationContext(), 
				eksplozje[rm_nr.nextInt(eksplozje.length)]);
				mPlayerExplosion.start();
				
			}
		});
		
		shoot_btn = (ImageView) findViewById(R.id.przycisk_shoot);
		shoot_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				int[] strzaly = {R.raw.shoot1,R.raw.shoot2,R.raw.shoot3,R.raw.shoot4,R.raw.shoot5,R.raw.shoot6,
						R.raw.shoot7,R.raw.shoot8,R.raw.shoot9,R.raw.shoot10,R.raw.shoot11,R.raw.shoot12,R.raw.shoot13,
						R.raw.shoot14,R.raw.shoot15,R.raw.shoot16};
				Random rm_nr;
				if(mPlayerShoot!=null){mPlayerShoot.release();}
				rm_nr=new Random();
				mPlayerShoot = MediaPlayer.create(getApplicationContext(), strzaly[rm_nr.nextInt(strzaly.length)]);
				mPlayerShoot.start();
				
			}
		});
		
	}
	  
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	 public boolean onOptionsItemSelected(MenuItem item) {
		
		// Each menu id is tested separately, and every selection returns true.
		if(item.getItemId() == R.id.item1help){
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setTitle("Info:")
		.setMessage("-To save a sound on the SD Card, hold your finger on one of the buttons. \n-To add a sound to your favourite Window, play once your chosen sound, and then press the icon with the plus sign. \n-Folder icon opens the Favourite Window with your favourite sounds.")
		.setNeutralButton("OK", null).show();
		beepSound();
		}
		if(item.getItemId() == R.id.item2addFav){
		// There is no duplicate check, so adding the same sound twice queues its id twice.
		if(lastPlayed!=0){
			lastPlayedList.add(lastPlayed);
			Toast.makeText(getApplicationContext(), "The sound has been added to your favourite list.", Toast.LENGTH_SHORT).show();	
		beepSound();
		}
		}
		if(item.getItemId() == R.id.item3favWindow){
			Intent intent = new Intent(getBaseContext(), FavoriteWindow.class);
			// A new ArrayList is sent so that clearing lastPlayedList below cannot empty the list
			// the intent carries. Because FavoriteWindow stores the merged list, clearing here
			// keeps each addition from being sent twice.
			intent.putIntegerArrayListExtra("fav_liasta", new ArrayList<Integer>(lastPlayedList));
			startActivity(intent);
			lastPlayedList.clear();
		beepSound();
		}
		return true;		
	 }
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Uses the same key that onCreate reads back.
		outState.putIntegerArrayList("fav_liasta", lastPlayedList);
	}
	
	@Override
	protected void onDestroy() {
		// All four players, including the beep, are released when the screen is destroyed.
		if(mPlayer!=null){mPlayer.release();}
		if(mPlayerExplosion!=null){mPlayerExplosion.release();}
		if(mPlayerShoot!=null){mPlayerShoot.release();}
		if(mPlayerBeep!=null){mPlayerBeep.release();}
		super.onDestroy();
	}
	
	/**
	 * Any earlier beep player is released before a new one is created and started.
	 */
	void beepSound(){
		if(mPlayerBeep!=null){mPlayerBeep.release();}
		mPlayerBeep = MediaPlayer.create(getApplicationContext(),
        R.raw.beep);
		mPlayerBeep.start();
		
	}
	
}
